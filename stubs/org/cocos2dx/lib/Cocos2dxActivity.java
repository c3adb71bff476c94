/*
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here. It holds no renderer:
 * the engine is a paused/running state, and its GL thread is one worker thread that runs the
 * queued tasks in order.
 */
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {

	private final ExecutorService glThread = Executors.newSingleThreadExecutor();

	private boolean enginePaused;

	/** Pauses the engine. */
	protected void onCocosPause() {
		enginePaused = true;
	}

	/** Resumes the engine. */
	protected void onCocosResume() {
		enginePaused = false;
	}

	public boolean isEnginePaused() {
		return enginePaused;
	}

	@Override
	protected void onPause() {
		super.onPause();
		onCocosPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onCocosResume();
	}

	public void runOnGLThread(Runnable task) {
		glThread.execute(task);
	}
}

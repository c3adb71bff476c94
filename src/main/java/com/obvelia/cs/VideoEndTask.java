/*
 * Runs on the GL thread after a video ends. It reads the flag from the copied intent, using -1 if
 * it is missing. It then resets the native video id to -1, reports the flag to native code and
 * clears the intent stored on the activity.
 */
package com.obvelia.cs;

import android.content.Intent;

import com.mm.jni.NativeCallJava;
import com.mm.jni.NativeInterface;

final class VideoEndTask implements Runnable {
	final VideoEndReceiver	receiver;

	private final Intent	intent;

	VideoEndTask(VideoEndReceiver receiver) {
		this.receiver = receiver;
		this.intent = receiver.activity.videoIntent;
	}

	@Override
	public final void run() {
		int flag = intent.getIntExtra(
				"flag", -1);
		NativeCallJava.setVideoId(-1);
		NativeInterface.playVideoOver(flag);
		receiver.activity.videoIntent = null;
	}
}

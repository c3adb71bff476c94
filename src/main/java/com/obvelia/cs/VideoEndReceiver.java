/*
 * Receives the video-end broadcast, stores the intent on the activity, and queues a VideoEndTask
 * on the GL thread that takes the intent from there.
 */
package com.obvelia.cs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class VideoEndReceiver extends BroadcastReceiver {

	final CFbtw	activity;

	VideoEndReceiver(CFbtw activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d(CFbtw.TAG, "action: " + action);

		// The VideoEndTask constructor on the next line copies this intent, so a later broadcast
		// cannot change which flag the task reports.
		activity.videoIntent = intent;

		CFbtw.instance.runOnGLThread(new VideoEndTask(this));
	}

}

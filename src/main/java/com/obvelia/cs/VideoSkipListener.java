/*
 * Skip button handler that stops playback and then ends the player in the same way as natural
 * completion.
 */
package com.obvelia.cs;

import android.view.View;

final class VideoSkipListener implements View.OnClickListener {

	final VideoActivity	activity;

	VideoSkipListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.videoView.stopPlayback();
		activity.sendVideoEndBroadcast();
		activity.finish();
	}
}

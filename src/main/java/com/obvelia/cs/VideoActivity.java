/*
 * Full-screen player for a raw video resource named by the "video_file" extra. Playback starts
 * each time the window gains focus. onPause saves the position so that playback resumes from it.
 * Completion, an error and the skip button all lead to the same end broadcast, carrying the file
 * and the flag, before the activity finishes.
 */
package com.obvelia.cs;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	VideoView					videoView;

	/**
	 * The value -1 means there is no saved position to restore.
	 */
	private int					pausePosition	= -1;

	private Uri					videoUri;

	private String				videoFile;

	private int					flag;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video);

		Intent intent = getIntent();

		if (!intent.hasExtra("video_file")) {
			Log.d("VideoPlayer", "no EXTRA_VIDEO_FILE");
			return;
		}

		videoView = findViewById(R.id.video);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);

		findViewById(R.id.skip).setOnClickListener(new VideoSkipListener(this));

		flag = intent.getIntExtra("flag", -1);
		videoFile = intent.getStringExtra("video_file");
		videoUri = Uri.parse(String.format("android.resource://%s/raw/%s",
				getPackageName(), videoFile));

		videoView.setVideoURI(videoUri);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so only the skip button or the end of playback closes the
		// player.
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyDown(
				keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.i("VideoPlayer", "onWindowFocusChanged: " + hasFocus);
		super.onWindowFocusChanged(hasFocus);
		// On regaining focus the player seeks back to the position saved in onPause, clears it to
		// -1 and restarts.
		if (hasFocus) {
			Log.d("VideoPlayer", "VideoView: canPause: "
					+ videoView.canPause() + ", canBackward: "
					+ videoView.canSeekBackward() + ", canForward: "
					+ videoView.canSeekForward());

			if (pausePosition != -1) {
				videoView.seekTo(pausePosition);
				pausePosition = -1;
			}

			videoView.start();
			findViewById(R.id.skip).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		pausePosition = videoView.getCurrentPosition();
		videoView.pause();

	}

	@Override
	protected void onDestroy() {
		Log.d("VideoPlayer", "onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(getApplicationContext(), "onError", Toast.LENGTH_SHORT)
				.show();
		// Returning false makes the player call onCompletion next, so an error still sends the end
		// broadcast and finishes the activity.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		sendVideoEndBroadcast();
		finish();
	}

	/**
	 * The action matches the filter that CFbtw registers; the flag goes back so native code knows
	 * which video ended.
	 */
	final void sendVideoEndBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.obvelia.action.ACTION_VIDEO_PLAY_END");
		intent.putExtra("video_file", videoFile);
		intent.putExtra("flag", flag);
		sendBroadcast(intent);
	}
}

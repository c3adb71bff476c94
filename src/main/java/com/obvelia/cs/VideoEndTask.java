package com.obvelia.cs;

import com.mm.jni.NativeCallJava;
import com.mm.jni.NativeInterface;

final class VideoEndTask implements Runnable {
	final VideoEndReceiver	receiver;

	VideoEndTask(VideoEndReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		int flag = receiver.activity.videoIntent.getIntExtra(
				"flag", -1);
		NativeCallJava.setVideoId(-1);
		NativeInterface.playVideoOver(flag);
		receiver.activity.videoIntent = null;
	}
}

package com.obvelia.download;

import java.util.TimerTask;

/**
 * Reports the download's progress to the handler each time the timer fires.
 */
final class DownloadTimerTask extends TimerTask {

	private final DownloadTask task;

	DownloadTimerTask(DownloadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.notifyHandler();
	}
}

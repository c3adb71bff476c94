/*
 * Stand-in for a stats service that no registry serves: it keeps the count of open sessions
 * (resumed, not yet paused).
 */
package com.analytics;

import android.content.Context;

public final class StatsTracker {

	private static int openSessions;

	public static synchronized void onResume(Context context) {
		openSessions++;
	}

	public static synchronized void onPause(Context context) {
		if (openSessions > 0) openSessions--;
	}
}

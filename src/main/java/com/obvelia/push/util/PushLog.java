/*
 * Writes debug lines to the Android log under the caller's tag.
 */
package com.obvelia.push.util;

import android.util.Log;

public final class PushLog {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}

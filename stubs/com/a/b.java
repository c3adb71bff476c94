/*
 * Stand-in for the MM billing SDK's start-up call, which is not rebuilt here: it keeps the app id
 * and channel that it is given.
 */
package com.a;

import android.content.Context;

public final class b {

	static String appId;

	static String channel;

	public static void c(Context context, String mmAppId, String mmChannel) {
		appId = mmAppId;
		channel = mmChannel;
	}
}

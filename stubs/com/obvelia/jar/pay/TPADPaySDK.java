/*
 * Stand-in for the TPAD billing SDK, which is not rebuilt here. It bills nothing: every payment
 * answers unpaid through the callback, on the UI thread, unless a test has called setResult.
 * Its constructor starts the SDK's updater, UpdateTask.
 */
package com.obvelia.jar.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class TPADPaySDK {

	/** The answer of a payment that was not paid. */
	public static final int UNPAID = 2001;

	public static boolean debug = false;

	private static int result = UNPAID;

	private final Activity activity;

	private final PayCallback callback;

	public TPADPaySDK(Activity activity, PayCallback callback, String appId, String appKey,
			String channelId) {
		this.activity = activity;
		this.callback = callback;
		// the updater's handler takes its -100 (update checked) and does nothing more
		new UpdateTask(activity, new Handler(Looper.getMainLooper()),
				new File(activity.getFilesDir(), "tpadpay.apk").getAbsolutePath()).execute();
	}

	/** For tests only: the answer that the following payments get. */
	public static void setResult(int answer) {
		result = answer;
	}

	public void startPay(String payCode, String price) {
		final int answer = result;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onPayResult(answer);
			}
		});
	}
}

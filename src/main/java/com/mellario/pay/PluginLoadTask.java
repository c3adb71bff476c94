/*
 * A Runnable that loads the plugin through PayUtils.loadPlugin, using the application context and
 * the activity's handler. It then posts what=2 on success, or what=3 with the error code in arg1
 * and the message in obj. Only PluginException is caught.
 */
package com.mellario.pay;

import android.os.Message;

import com.mellario.pay.sdk.SkyPayActivity;

/**
 * 插件加载
 */
public final class PluginLoadTask implements Runnable {

	final SkyPayActivity activity;
	private final boolean forceReload;

	public PluginLoadTask(SkyPayActivity activity, boolean forceReload) {
		this.activity = activity;
		this.forceReload = forceReload;
	}

	@Override
	public final void run() {
		Message msg = new Message();
		try {
			PayUtils.loadPlugin(activity.getApplicationContext(),
					SkyPayActivity.getHandler(activity), forceReload);

			msg.what = 2;
			SkyPayActivity.getHandler(activity).sendMessage(msg);
		} catch (PluginException e) {
			msg.what = 3;
			msg.arg1 = e.getCode();
			msg.obj = e.getMessage();
			SkyPayActivity.getHandler(activity).sendMessage(msg);
		}
	}
}

/*
 * Registers the device with the push server. If the stored flag is not set, it posts the channel,
 * version, client, project, fm value and IMEI to pushregurl on a new thread. It sets the flag only
 * when the reply is not empty.
 */
package com.obvelia.push;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import com.obvelia.pay.support.DeviceUtil;
import com.obvelia.pay.support.PayConfig;
import com.obvelia.push.config.PushConfig;
import com.obvelia.push.util.PushPreferences;

/**
 * Registers this device with the push server, once per install.
 */
public final class PushManager {

	private static PushManager instance;

	public static synchronized PushManager getInstance() {
		if (instance == null) instance = new PushManager();
		return instance;
	}

	public final void init(final Context context) {
		final DeviceUtil util = new DeviceUtil(context);
		// Until a registration succeeds, every init call posts again.
		if (util.getFlag("push_registered")) {
			return;
		}
		final Map fields = new LinkedHashMap();
		fields.put("channel", PushConfig.channel);
		fields.put("version", PushConfig.version);
		fields.put("attrClient", PushConfig.attrClient);
		fields.put("project", PushConfig.project);
		fields.put("fm", PushPreferences.getInstance(context).getString("fm_value", ""));
		final String url = (String) PayConfig.getInstance(context).getConfigMap().get("pushregurl");
		new Thread() {
			@Override
			public void run() {
				// The IMEI is read on the worker thread, after the other fields were filled on the
				// caller's thread.
				fields.put("imei", util.getImei());
				// postData gives "" when the server could not be reached
				if (!"".equals(DeviceUtil.postData(url, fields))) {
					util.putFlag("push_registered");
				}
			}
		}.start();
	}
}

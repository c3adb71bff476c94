package com.obvelia.pay.support;

import android.content.Context;

import java.util.HashMap;

/**
 * The pay keys and server URLs of config/tpadkey.xml, and the fm value of the asset fm.txt.
 */
public final class PayConfig {

	private static PayConfig instance;

	private final DeviceUtil deviceUtil;

	private final HashMap configMap;

	private PayConfig(Context context) {
		deviceUtil = new DeviceUtil(context);
		configMap = deviceUtil.readXmlMap("config/tpadkey.xml");
	}

	/**
	 * One per process; the first context is kept.
	 */
	public static synchronized PayConfig getInstance(Context context) {
		if (instance == null) instance = new PayConfig(context.getApplicationContext());
		return instance;
	}

	public final HashMap getConfigMap() {
		return configMap;
	}

	public final String getChannelId() {
		return (String) configMap.get("channelId");
	}

	public final String getAppKey() {
		return (String) configMap.get("appKey");
	}

	public final String getSecretKey() {
		return (String) configMap.get("secretKey");
	}

	public final String getFmValue() {
		return deviceUtil.readAssetText("fm.txt");
	}
}

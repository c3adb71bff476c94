/*
 * Builds a RequestInfo snapshot of app, device, SIM and network details from DeviceUtil, string
 * resources and bundled files.
 */
package com.obvelia.pay.support;

import android.content.Context;
import android.os.Build;

import com.obvelia.cs.R;

public final class InfoBuilder {

	private Context context;
	private DeviceUtil deviceUtil;
	public InfoBuilder(Context context) {
		this.context = context;
		// A separate instance rather than getInstance, though both read the same preferences file.
		this.deviceUtil = new DeviceUtil(context);
	}
	/**
	 * 获取主要发送的相关参数
	 */
	public final RequestInfo buildRequestInfo() {
		RequestInfo info = new RequestInfo();
		info.setVersionName(deviceUtil.getVersionName());// 软件的版本名称
		// Formatted as width*height, for example 720*1280.
		info.setScreenSize(deviceUtil.getDisplayMetrics().widthPixels
					+ "*" + deviceUtil.getDisplayMetrics().heightPixels);
		info.setImei(deviceUtil.getImei());
		info.setImsi(deviceUtil.getImsi());
		// The fm.txt text and the channel are joined with no separator.
		info.setFmTxtAndChannel(deviceUtil.readAssetText("fm.txt")+deviceUtil.getChannel());
		info.setLanguage(deviceUtil.getLanguage());
		info.setOperatorType(deviceUtil.getOperatorType());
		// WIFI takes precedence over the cellular network type.
		if (deviceUtil.isWifiConnected())
			info.setNetworkType("WIFI");
		else
			info.setNetworkType(deviceUtil.getNetworkTypeName());
		// Spaces become underscores, so AB 12 becomes AB_12.
		info.setModel(Build.MODEL.replace(" ", "_"));
		info.setMacAddress(deviceUtil.getMacAddress());
		info.setAppName(context.getString(R.string.app_name));
		info.setConfig(deviceUtil.readXmlMap("config/tpadkey.xml"));
		info.setClientType(context.getString(R.string.clientType));
		return info;
	}

}

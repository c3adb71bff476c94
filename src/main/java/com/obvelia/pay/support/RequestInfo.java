/*
 * A plain holder for the device and app fields. The setters fill it, and OrderTask reads the
 * package-private fields directly.
 */
package com.obvelia.pay.support;

import java.util.HashMap;

/**
 * The device and app fields that every order report carries.
 */
public final class RequestInfo {

	/**
	 * These are package-private so classes in this package, such as OrderTask, can read them
	 * without getters; any field left unset stays null.
	 */
	String versionName, screenSize, imei, imsi, fmTxtAndChannel, language, operatorType,
			networkType, model, macAddress, appName, clientType;

	/**
	 * The parsed config map. OrderTask reads channelId and orderurl from it, so it must be set
	 * before the info is used.
	 */
	HashMap config;

	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public final void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public final void setImei(String imei) {
		this.imei = imei;
	}

	public final void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public final void setFmTxtAndChannel(String fmTxtAndChannel) {
		this.fmTxtAndChannel = fmTxtAndChannel;
	}

	public final void setLanguage(String language) {
		this.language = language;
	}

	public final void setOperatorType(String operatorType) {
		this.operatorType = operatorType;
	}

	public final void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public final void setModel(String model) {
		this.model = model;
	}

	public final void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final void setConfig(HashMap config) {
		this.config = config;
	}

	public final void setClientType(String clientType) {
		this.clientType = clientType;
	}
}

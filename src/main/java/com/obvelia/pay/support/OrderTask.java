/*
 * Posts one order record from a background thread. It gathers device and app fields from
 * InfoBuilder, then adds the type, data, optional product and charge type. It posts the form to
 * the configured orderurl and returns the server's reply as the task result.
 */
package com.obvelia.pay.support;

import android.content.Context;
import android.os.AsyncTask;

import java.util.LinkedHashMap;
import java.util.Map;

import com.obvelia.pay.PayBean;

/**
 * Posts one order record to the order server: type 1 paid (or the "start" order), 2 failed with
 * its error code, 3 a report such as "cs_install", 4 the startup record.
 */
public final class OrderTask extends AsyncTask {

	private final Context context;
	private final int type;
	private final String data;
	private final PayBean product;

	public OrderTask(Context context, int type, String data) {
		this(context, type, data, null);
	}

	public OrderTask(Context context, int type, String data, PayBean product) {
		this.context = context;
		this.type = type;
		this.data = data;
		this.product = product;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		RequestInfo info = new InfoBuilder(context).buildRequestInfo();
		// LinkedHashMap keeps insertion order, so the posted form lists the fields in the order
		// they are put here.
		Map fields = new LinkedHashMap();
		fields.put("versionName", info.versionName);
		fields.put("screenSize", info.screenSize);
		fields.put("imei", info.imei);
		fields.put("imsi", info.imsi);
		fields.put("fm", info.fmTxtAndChannel);
		fields.put("language", info.language);
		fields.put("operatorType", info.operatorType);
		fields.put("networkType", info.networkType);
		fields.put("model", info.model);
		fields.put("macAddress", info.macAddress);
		fields.put("appName", info.appName);
		fields.put("clientType", info.clientType);
		fields.put("channelId", info.config.get("channelId"));
		fields.put("type", type);
		fields.put("data", data);
		// The product fields are added only when a PayBean was given; the three-argument
		// constructor leaves it null.
		if (product != null) {
			fields.put("payId", product.getPayId());
			fields.put("payName", product.getPayName());
			fields.put("payPrice", product.getPayPrice());
		}
		fields.put("chargeType", com.obvelia.pay.PayConfig.getChargeType());
		return DeviceUtil.postData((String) info.config.get("orderurl"), fields);
	}
}

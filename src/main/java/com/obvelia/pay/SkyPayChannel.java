/*
 * Starts a sky payment for PayManager.currentProduct by filling an order-data object from config
 * values and constants, then passing it inside a parameter string. Results arrive through
 * ResultHandler into handleResult. In TPAD_SKY mode, handleResult adds the tpad payId to each
 * message so the recorded order names both channels.
 */
package com.obvelia.pay;

import android.app.Activity;
import android.os.SystemClock;

import com.obvelia.pay.support.DeviceUtil;

public final class SkyPayChannel extends PayChannel {

	private Activity activity;
	private com.mellario.pay.sdk.a skySdk;
	private com.obvelia.pay.support.PayConfig config;
	private String payId;

	public SkyPayChannel(Activity activity) {
		super(activity);

		this.activity = activity;

		// The config singleton supplies the sky app id, channel id, app key and secret key for
		// each order.
		config = com.obvelia.pay.support.PayConfig.getInstance(activity);

		skySdk = com.mellario.pay.sdk.a.a();
		skySdk.a(new ResultHandler(this));
	}

	public final void pay(PayListener listener, String payId) {
		this.payId = payId;
		PayChannel.listener = listener;
		
		// The handler is attached again here in case skySdk was cleared after construction.
		if (skySdk == null) {
			skySdk = com.mellario.pay.sdk.a.a();
	        skySdk.a(new ResultHandler(this));
		}

		String skyAppId = (String)config.getConfigMap().get("skyappid");
		// An absent or empty "skyappid" entry falls back to the built-in constant.
		if(skyAppId == null || skyAppId.equals("")){
			skyAppId = "YOUR_SKY_APP_ID";
		}
		
		com.mellario.pay.sdk.b skyData = new com.mellario.pay.sdk.b();
		skyData.l("YOUR_SKY_SECRET");
		skyData.a("12982");
		skyData.b(skyAppId);
        skyData.d("CF爆头王3D");
        skyData.e(DeviceUtil.getInstance(activity).getVersionCode()+"");
		skyData.f("3");
		// PayManager.currentProduct must be set before pay is called; its price text and
		// payIdForSky are read directly.
		skyData.g(PayManager.currentProduct.payPrice);
		skyData.h(SystemClock.elapsedRealtime()+"");
		skyData.i(config.getChannelId());
		skyData.j(config.getAppKey());
		skyData.k(config.getSecretKey());
		skyData.c("http://pay.example/echeck/sky.html");
				
		int result = skySdk.a(activity, "payMethod=sms"+ "&" + "systemId=300021" + "&" + "channelId=daiji_tp01"+ "&" + com.mellario.pay.sdk.a.a(skyData) +
                "&" + "orderDesc=" + PayManager.currentProduct.payIdForSky+",需花费N.NN元。");
		// A nonzero return is reported at once as a failure, with the number as its message.
		if (result != 0) {
			// 有错误
			handleResult(false, result+"");
		}
	}

	public final void handleResult(boolean success, String message) {
		// With payId "00000031001" in TPAD_SKY mode, success sends
		// "success_sky_error_tpad_00000031001" and failure code "3" sends
		// "3_error_tpad_00000031001". Other modes pass the message through unchanged.
		if(PayConfig.PayType == PayConfig.TPAD_SKY){
			if(success){
				notifyResult(success, "success_sky_error_tpad_"+payId);	
			}else{
				notifyResult(success, message+"_" +"error_tpad_" + payId);
			}
		}else{
			notifyResult(success, message);
		}
		
	}

}

/*
 * Pays through TPADPaySDK, using a pay id chosen from the current product's price. onPayResult
 * treats 2000 as success. Any other code in TPAD_SKY mode hands the payment to the sky channel
 * through PayManager; otherwise it is reported as an error code.
 */
package com.obvelia.pay;

import android.app.Activity;

import com.obvelia.jar.pay.PayCallback;
import com.obvelia.jar.pay.TPADPaySDK;

/**
 * tpadsdk渠道
 */
public final class TpadPayChannel extends PayChannel implements PayCallback {

	private Activity activity;

	private TPADPaySDK sdk;

	private PayManager payManager;

	public TpadPayChannel(PayManager payManager, Activity activity) {
		super(activity);

		this.activity = activity;
		this.payManager = payManager;

		sdk = new TPADPaySDK(activity, this, "00000031", "0000",
				com.obvelia.pay.support.PayConfig.getInstance(activity).getChannelId());
	}

	public final void pay(PayListener _listener) {
		
		listener = _listener;
		
		// The same price text is used to pick the pay id and is passed as the amount.
		sdk.startPay(transferPayId(PayManager.currentProduct.payPrice), PayManager.currentProduct.payPrice);
	}

	@Override
	public final void onPayResult(int result) {

		if (result == 2000) {

			if (PayConfig.PayType == PayConfig.TPAD_SKY) {
				notifyResult(true, "success_tpad");
			} else {
				// 成功
				notifyResult(true, "success");
			}

		} else {
			if (PayConfig.PayType == PayConfig.TPAD_SKY) {
				// The tpad code goes along as text, and the shared listener is handed on, so the
				// sky channel reports the final result.
				payManager.payByChannel(PayConfig.SKY, result + "", listener);
			} else {
				notifyError(result);
			}

		}
	}
	
	/**
	 * Maps the exact price strings "200", "400", "600", "800" and "1000" to their ids; "600", for
	 * example, gives "00000031004". Any other value, including null, gives "00000031000".
	 */
	private String transferPayId(String price){
       if(price != null && price.equals("200")){
    	   return "00000031001";
       }
       
       if(price != null && price.equals("400")){
    	   return "00000031002";
       }
       
       if(price != null && price.equals("600")){
    	   return "00000031004";
       }
       
       if(price != null && price.equals("800")){
    	   return "00000031005";
       }
       
       if(price != null && price.equals("1000")){
    	   return "00000031006";
       }
       
       return "00000031000";

	}
}

/*
 * Pays through an SMS purchase instance that is shared by the whole process. The first instance
 * set up initialises it with initOnly true, so that initialisation places no order. pay orders at
 * once if the instance already exists; otherwise it initialises first and onInitFinish places the
 * order, because initOnly is now false. onBillingFinish logs the status and reports "success".
 */
package com.obvelia.pay;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

import com.obvelia.pay.support.DeviceUtil;
import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public final class SmsPayChannel extends PayChannel implements
		OnSMSPurchaseListener {
	private Context activity;
	/**
	 * Being static, this is initialised only once, and onInitFinish goes to whichever instance
	 * called smsInit.
	 */
	private static SMSPurchase smsPurchase = null;
	private boolean initOnly;

	public SmsPayChannel(Activity activity) {
		super(activity);

		this.activity = activity;

		com.a.b.c(activity, "YOUR_MM_APP_ID", DeviceUtil.getInstance(activity).getChannel());

		initOnly = true;
		try {
			if (smsPurchase == null) {
				smsPurchase = SMSPurchase.getInstance();
				smsPurchase.setAppInfo("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY", 2);
				smsPurchase.smsInit(activity, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void pay(PayListener listener) {
		PayChannel.listener = listener;
		// Cleared before any initialisation, so that onInitFinish goes on to order instead of
		// stopping.
		initOnly = false;

		try {
			if (smsPurchase == null) {
				smsPurchase = SMSPurchase.getInstance();
				smsPurchase.setAppInfo("YOUR_MM_APP_ID", "YOUR_MM_APP_KEY", 2);
				smsPurchase.smsInit(activity, this);
			} else {
				// Passing this routes the order's billing callback to the current instance.
				smsPurchase.smsOrder(activity, PayManager.currentProduct.payIdForMm, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final void onBillingFinish(int status, HashMap arg1) {

		DeviceUtil.log("PaySDKMM", "billing finish, status code = " + status);

		// 成功
		notifyResult(true, "success");
	}

	@Override
	public final void onInitFinish(int status) {
		DeviceUtil.log("PaySDKMM", "Init finish, status code = " + status);

		// 初始化完成后，若是在支付时触发的初始化则继续下单
		if (!initOnly) {
			smsPurchase.smsOrder(activity, PayManager.currentProduct.payIdForMm, this);
		}
	}
}

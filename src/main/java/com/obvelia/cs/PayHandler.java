/*
 * Dispatches pay messages. Message 0 takes the bean from the Bundle, sets videoState to 1 and
 * starts the purchase. Messages 1 and 2 reset videoState to -1 and queue PaySuccessTask or
 * PayFailureTask on the GL thread.
 */
package com.obvelia.cs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obvelia.pay.PayBean;

final class PayHandler extends Handler {

	/**
	 * Holds the latest bean; each task copies it in its constructor, so the next message can
	 * overwrite it safely.
	 */
	PayBean	payBean;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			CFbtw.videoState = 1;
			Bundle bundle = msg.getData();
			payBean = (PayBean) bundle.getSerializable("payBean");

			CFbtw.payHelper.payProduct(payBean, CFbtw.instance);

			break;
		case 1:
			CFbtw.videoState = -1;

			payBean = (PayBean) msg.obj;
			CFbtw.instance.runOnGLThread(new PaySuccessTask(this));

			break;
		case 2:
			CFbtw.videoState = -1;
			payBean = (PayBean) msg.obj;
			CFbtw.instance.runOnGLThread(new PayFailureTask(this));

			break;
		}

	}
}

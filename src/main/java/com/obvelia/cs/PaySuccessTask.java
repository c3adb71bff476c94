/*
 * Runnable queued on the GL thread that reports the pay id of its bean to native code as a
 * successful payment.
 */
package com.obvelia.cs;

import com.mm.jni.NativeInterface;
import com.obvelia.pay.PayBean;

final class PaySuccessTask implements Runnable {

	private final PayBean	payBean;

	PaySuccessTask(PayHandler handler) {
		this.payBean = handler.payBean;
	}

	@Override
	public final void run() {
		NativeInterface
				.payResult(Integer.valueOf(payBean.getPayId()), true);
	}
}

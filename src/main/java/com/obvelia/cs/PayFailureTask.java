package com.obvelia.cs;

import com.mm.jni.NativeInterface;

final class PayFailureTask implements Runnable {

	final PayHandler	handler;

	PayFailureTask(PayHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		NativeInterface
				.payResult(Integer.valueOf(handler.payBean.getPayId()), false);
	}
}

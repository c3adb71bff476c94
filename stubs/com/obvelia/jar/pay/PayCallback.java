/*
 * Stand-in for the TPAD billing SDK's callback, which is not rebuilt here.
 */
package com.obvelia.jar.pay;

public interface PayCallback {

	void onPayResult(int result);
}

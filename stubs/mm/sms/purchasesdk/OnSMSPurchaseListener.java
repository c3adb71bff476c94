/*
 * Stand-in for the MM billing SDK's listener, which is not rebuilt here.
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {

	void onBillingFinish(int status, HashMap info);

	void onInitFinish(int status);
}

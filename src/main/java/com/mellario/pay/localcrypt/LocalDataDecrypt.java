/*
 * Returns null until PayApplication reports it is initialized, and otherwise hands the Base64
 * input to DataProcess.decrypt and returns its result.
 */
package com.mellario.pay.localcrypt;

import com.mellario.pay.app.PayApplication;
import com.mellario.pay.Logger;
import com.mellario.payment.android.util.DataProcess;

/**
 * 本地数据解密
 * 
 */
public final class LocalDataDecrypt {
	private static Logger	log	= Logger.getLogger("[LocalDataDecrptyImp]");

	public static String decrypt(String encodeBase64) {
		if (!PayApplication.initialized) {
			return null;
		} else {
			return DataProcess.decrypt(encodeBase64);
		}
	}

}

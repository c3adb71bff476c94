/*
 * Stand-in for the pay SDK's native decryptor, which is not rebuilt here. It is no decoder of
 * hidden data: it only undoes the Base64 layer that its argument's name gives.
 */
package com.mellario.payment.android.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class DataProcess {

	public static String decrypt(String encodeBase64) {
		return new String(Base64.decode(encodeBase64, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}

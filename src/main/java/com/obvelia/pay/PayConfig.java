/*
 * Keeps the active payment channel in the static PayType, which is set from a config string and
 * turned back into names for reporting. getErrorChargeType differs from getChargeType only in
 * reporting TPAD_SKY as "sky", because in that mode a tpad failure falls back to the sky channel.
 */
package com.obvelia.pay;

/**
 * 支付渠道统一配置.
 */
public class PayConfig {
	public static final int SKY = 1;
	public static final int TPAD = 2;
	public static final int TPAD_SKY = 3;
	public static final int MMSMS = 4;
	public static final int WO = 5;

	public static int PayType = MMSMS;
	public static boolean ispay = false;

	/**
	 * Empty, null or unrecognised strings leave PayType unchanged, which starts as MMSMS. The
	 * combined mode must be spelled exactly "tpad,sky".
	 */
	public static void ChangePaySDK(String paySdk) {
		if (paySdk == null || paySdk.equals(""))
			return;

		if (paySdk.equals("wo")) {
			PayType = WO;
		} else if (paySdk.equals("mmsms")) {
			PayType = MMSMS;
		} else if (paySdk.equals("sky")) {
			PayType = SKY;
		} else if (paySdk.equals("tpad")) {
			PayType = TPAD;
		} else if (paySdk.equals("tpad,sky")) {
			PayType = TPAD_SKY;
		}
	}

	public static String getChargeType() {
		String s = "";

		switch (PayType) {
		case SKY:
			s = "sky";
			break;
		case TPAD:
			s = "tpad";
			break;
		case TPAD_SKY:
			s = "tpad_sky";
			break;
		case MMSMS:
			s = "mmsms";
			break;
		case WO:
			s = "wo";
			break;

		default:
			break;
		}

		return s;
	}

	public static String getErrorChargeType() {
		String s = "";
		switch (PayType) {
		case SKY:
			s = "sky";
			break;
		case TPAD_SKY:
			s = "sky";
			break;
		case TPAD:
			s = "tpad";
			break;
		case MMSMS:
			s = "mmsms";
			break;
		case WO:
			s = "wo";
			break;

		default:
			break;
		}
		return s;
	}
}

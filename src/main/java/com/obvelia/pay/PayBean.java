/*
 * Describes one purchasable product: its pay id, display name, price kept as text, and the ids it
 * uses on each payment channel. The fields are package-private, so the channels in this package
 * read payPrice, payIdForSky and payIdForMm directly. Two beans are equal when their payId values
 * match.
 */
package com.obvelia.pay;

import java.io.Serializable;

public final class PayBean implements Serializable {
	
	public PayBean(String payId, String payName, String payPrice,
			String payIdForSky, String payIdForMm, String payIdReserved1,
			String payIdReserved2, String payIdReserved3) {
		super();
		this.payId = payId;
		this.payName = payName;
		this.payPrice = payPrice;
		this.payIdForSky = payIdForSky;
		this.payIdForMm = payIdForMm;
		this.payIdReserved1 = payIdReserved1;
		this.payIdReserved2 = payIdReserved2;
		this.payIdReserved3 = payIdReserved3;
	}

	/**
	 * 支付ID
	 */
	String payId;
	/**
	 * 商品名称
	 */
	String payName;
	/**
	 * 价格
	 */
	String payPrice;
	/**
	 * 沃商店支付ID
	 */
	String payIdForWp;
	/**
	 * MM支付ID
	 */
	String payIdForMm;
	/**
	 * SKY支付ID
	 */
	String payIdForSky;
	/**
	 * UUCUN支付ID
	 */
	String payIdForUucun;
	/**
	 * 当乐支付ID
	 */
	String payIdForDangle;
	/**
	 * 预留支付ID
	 */
	String payIdReserved1;
	String payIdReserved2;
	String payIdReserved3;
	/**
	 * The constructor never sets payIdForWp, payIdForUucun, payIdForDangle or this field, so they
	 * stay null unless assigned within the package.
	 */
	String payIdReserved4;

	public final String getPayId() {
		return payId;
	}

	public final String getPayName() {
		return payName;
	}

	public final String getPayPrice() {
		return payPrice;
	}

	@Override
	public final boolean equals(Object o) {

		// A null argument compares unequal; any other argument is cast to PayBean and compared by
		// payId alone.
		return o == null ? false : ((PayBean) o).payId.equals(payId);
	}

	@Override
	public final String toString() {
		return "PayBean [payName=" + payName + ", payPrice=" + payPrice
				+ ", payIDForWP=" + payIdForWp + ", payIDForMM=" + payIdForMm
				+ ", payIDForSKY=" + payIdForSky + ", payIDForUUCUN="
				+ payIdForUucun + ", payIDForDANGLE=" + payIdForDangle
				+ ", payIDForReserved1=" + payIdReserved1
				+ ", payIDForReserved2=" + payIdReserved2
				+ ", payIDForReserved3=" + payIdReserved3
				+ ", payIDForReserved4=" + payIdReserved4 + "]";
	}

}

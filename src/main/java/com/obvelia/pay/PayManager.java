/*
 * Holds a fixed catalogue of purchasable items and sends each purchase to a payment channel. The
 * constructor fills the catalogue. Unless PayConfig.ispay is set, it also picks PayConfig.PayType
 * from the SIM operator, starts an OrderTask and builds the matching channel. payProduct records
 * the item in the static currentProduct and bumps per-item counters through DeviceUtil. It then
 * passes the callback to payByChannel, which dispatches on PayType. Mode state lives in
 * PayConfig's static fields: the constructor writes PayType and payProduct reads it.
 */
package com.obvelia.pay;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

import com.obvelia.pay.support.DeviceUtil;
import com.obvelia.pay.support.OrderTask;

public final class PayManager {
	private Activity activity;
	/**
	 * Each of these objects is also added to products, so a field and getProduct reach the same
	 * PayBean.
	 */
	public PayBean shouleiProduct, kongxiProduct, relifeProduct, openProduct, yiyaoProduct, hujiaProduct,
			goldenInPlayProduct, deProduct, ak47Product, goldenAkProduct,
			huoqilingProduct, m4Product, bateleiProduct, tulangzheProduct, huoshenProduct, shixueProduct,
			rocketProduct, rocket2Product, grenadeProduct, grenade2Product, medicineProduct, medicine2Product, armorProduct, armor2Product, discount1Product,
			discount2Product, discount3Product, buygolden1Product, buygolden2Product, buygolden3Product;
	/**
	 * A fresh empty list per instance, so the constructor's isEmpty check passes on every new
	 * PayManager and the catalogue is rebuilt each time. It is a raw list, so entries are cast
	 * back to PayBean when read.
	 */
	public ArrayList products = new ArrayList();
	/**
	 * Static, so it is shared by every PayManager. payProduct overwrites it on each call and hands
	 * it to the success callback.
	 */
	public static PayBean currentProduct;
	private TpadPayChannel tpadPay;
	private SkyPayChannel skyPay;
	private SmsPayChannel smsPay;
	
	/**
	 * Keeps only the most recently started OrderTask; each new task replaces the reference.
	 */
	private OrderTask payTask;
	/**
	 * The Activity is passed on to DeviceUtil, OrderTask and every channel, so it must be usable
	 * for the whole life of this object.
	 */
	public PayManager(Activity activity) {
		this.activity = activity;
		if (products.isEmpty()) {
			shouleiProduct = new PayBean("0", "pay_shoulei", "200", "生化手雷3枚", "30000815007806", "00000023012", "","140530038154");
			kongxiProduct = new PayBean("1", "pay_kongxi", "400", "火箭弹3枚", "30000815007807", "00000023014", "","140530038155");
			relifeProduct = new PayBean("2", "pay_relife", "200", "复活", "mm", "00000023019", "","");
			openProduct = new PayBean("3", "pay_open", "200", "开启关卡", "mm", "00000023000", "","");
			yiyaoProduct = new PayBean("4", "pay_yiyao", "200", "医药箱3件 ", "30000815007808", "00000023016", "","140530038156");
			hujiaProduct = new PayBean("5", "pay_hujia", "200", "防弹衣3件", "30000815007809", "00000023018", "","140530038157");
			goldenInPlayProduct = new PayBean("6", "pay_2000goldeninplay","200", "购买200金币", "30000815007821", "00000023020", "","");
			deProduct = new PayBean("7", "pay_de", "200", "沙漠之鹰", "mm", "00000023000", "","");
			ak47Product = new PayBean("8", "pay_ak47", "200", "ak47", "mm", "00000023000", "","");
			goldenAkProduct = new PayBean("9", "pay_goldenak", "400", "黄金ak", "mm", "00000023001", "","");
			huoqilingProduct = new PayBean("10", "pay_huoqiling", "600", "火麒麟 ", "mm", "00000023002", "","");
			m4Product = new PayBean("11", "pay_m4", "800", "雷神m4", "mm", "00000023003", "","");
			bateleiProduct = new PayBean("12", "pay_batelei", "200", "巴特雷狙击枪", "mm", "00000023004", "","");
			tulangzheProduct = new PayBean("13", "pay_tulangzhe", "600", "屠狼者狙击枪", "mm", "00000023005", "","");
			huoshenProduct = new PayBean("14", "pay_huoshen", "600", "火神加特林", "mm", "00000023006", "","");
			shixueProduct = new PayBean("15", "pay_shixue", "800", "嗜血加特林", "mm", "00000023007", "","");
			rocketProduct = new PayBean("16", "pay_rocket", "200", "火箭弹1枚", "mm", "00000023013", "","");
			rocket2Product = new PayBean("17", "pay_rocket2", "400", "火箭弹3枚", "mm", "00000023014", "","");
			grenadeProduct = new PayBean("18", "pay_grenade", "100", "生化手雷1枚", "mm", "00000023011", "","");
			grenade2Product = new PayBean("19", "pay_grenade2", "200", "生化手雷3枚", "mm", "00000023012", "","");
			medicineProduct = new PayBean("20", "pay_medicine", "100", "医药箱1件", "mm", "00000023015", "","");
			medicine2Product = new PayBean("21", "pay_medicine2", "200", "医药箱3件 ", "mm", "00000023016", "","");
			armorProduct = new PayBean("22", "pay_armor", "100", "防弹衣1件", "mm", "00000023017", "","");
			armor2Product = new PayBean("23", "pay_armor2", "200", "防弹衣3件 ", "mm", "00000023018", "","");
			discount1Product = new PayBean("24", "pay_discount1", "600", "武器套餐A", "30000815007818", "00000023008", "","140530038158");
			discount2Product = new PayBean("25", "pay_discount2", "800", "武器套餐B", "30000815007819", "00000023009", "","140530038159");
			discount3Product = new PayBean("26", "pay_discount3", "1000", "武器套餐C", "30000815007820", "00000023010", "","140530038160");
			buygolden1Product = new PayBean("27", "pay_buygolden1", "200", "购买金币200", "30000815007821", "00000023020", "","140530038161");
			buygolden2Product = new PayBean("28", "pay_buygolden2", "400", "购买金币500", "30000815007822", "00000023021", "","140530038162");
			buygolden3Product = new PayBean("29", "pay_buygolden3", "600", "购买金币800", "30000815007823", "00000023022", "","140530038163");
			
			// getProduct scans in this insertion order, so if two entries share a payId the
			// earlier one is returned.
			products.add(shouleiProduct);
			products.add(kongxiProduct);
			products.add(relifeProduct);
			products.add(openProduct);
			products.add(yiyaoProduct);
			products.add(hujiaProduct);
			products.add(goldenInPlayProduct);
			products.add(deProduct);
			products.add(ak47Product);
			products.add(goldenAkProduct);
			products.add(huoqilingProduct);
			products.add(m4Product);
			products.add(bateleiProduct);
			products.add(tulangzheProduct);
			products.add(huoshenProduct);
			products.add(shixueProduct);
			products.add(rocketProduct);
			products.add(rocket2Product);
			products.add(grenadeProduct);
			products.add(grenade2Product);
			products.add(medicineProduct);
			products.add(medicine2Product);
			products.add(armorProduct);
			products.add(armor2Product);
			products.add(discount1Product);
			products.add(discount2Product);
			products.add(discount3Product);
			products.add(buygolden1Product);
			products.add(buygolden2Product);
			products.add(buygolden3Product);
		}
		if (!PayConfig.ispay){
			// getOperatorType returns null when there is no SIM operator, hence the null check;
			// null selects TPAD_SKY.
			String type = DeviceUtil.getInstance(this.activity).getOperatorType();
			// Only the string YD selects the SMS channel, and getOperatorType returns YD for any
			// non-empty SIM operator.
			if (type!=null && type.equals("YD")){
				PayConfig.PayType = PayConfig.MMSMS;
			}else{
				PayConfig.PayType = PayConfig.TPAD_SKY;
			}
			// While ispay is false, this order task starts on every construction, before any
			// channel exists.
			payTask = new OrderTask(activity, 4, "");
			payTask.execute("");
			// PayType can only be TPAD_SKY or MMSMS at this point. Only that channel is built now,
			// and payByChannel creates the others on first use.
			switch (PayConfig.PayType) {
			case PayConfig.SKY:
				skyPay = new SkyPayChannel(this.activity);
				break;
			case PayConfig.TPAD:
			case PayConfig.TPAD_SKY:
				tpadPay = new TpadPayChannel(this, this.activity);
				break;
			case PayConfig.MMSMS:
				smsPay = new SmsPayChannel(this.activity);
				break;
			default:
				PayConfig.PayType = PayConfig.TPAD;
				break;
			}
		}
	}

	/**
	 * A linear search that compares each payId with the decimal text of id, so getProduct(5)
	 * matches the entry whose payId is "5". It returns null when nothing matches, so callers must
	 * check before passing the result to payProduct.
	 */
	public final PayBean getProduct(int id) {
		for (int i=0;i<products.size();i++){
			PayBean product = (PayBean)products.get(i);
			if (product.payId.equals(id+""))
				return product;
		}
		return null;
	}
	
	/**
	 * Creates each channel lazily and reuses it afterwards. Only SKY receives data. Unknown
	 * types use the TPAD channel, the same as TPAD and TPAD_SKY.
	 */
	public final void payByChannel(int type, String data, PayListener callback) {
		switch (type) {
		case PayConfig.SKY:
			if (skyPay == null)
				skyPay = new SkyPayChannel(this.activity);
			skyPay.pay(callback, data);
			break;
		case PayConfig.TPAD:
		case PayConfig.TPAD_SKY:
			if (tpadPay == null) 
				tpadPay = new TpadPayChannel(this, this.activity);
			tpadPay.pay(callback);
			break;
		case PayConfig.MMSMS:
			if (smsPay == null) 
				smsPay = new SmsPayChannel(this.activity);
			smsPay.pay(callback);
			break;
		default:
			if (this.tpadPay == null)
				this.tpadPay = new TpadPayChannel(this, this.activity);
			tpadPay.pay(callback);
		}
	}
	
	/**
	 * A null product fails at the toString call below, after currentProduct has already been set
	 * to null.
	 */
	public final void payProduct(PayBean product, PayListener callback) {
		currentProduct = product;
		Log.e("TpadPay", currentProduct.toString());
		// With ispay set, success is reported at once, and no channel, counter or order task is
		// touched.
		if (PayConfig.ispay) {
			callback.onPaySuccess(currentProduct);
		}else{
			// The paystart flag is stored in SharedPreferences, so this start order runs once per
			// app data rather than once per launch.
			if (DeviceUtil.getInstance(activity).getFlag("paystart") == false){
				DeviceUtil.getInstance(activity).putFlag("paystart");
				payTask = new OrderTask(activity, 1, "start", currentProduct);
				payTask.execute("");
			}
			// Per-item counter keyed by payName, raised before the channel runs, so payments that
			// later fail are counted too. For example, a stored 2 becomes 3.
			int count = DeviceUtil.getInstance(activity).getIntValue(currentProduct.payName);
			DeviceUtil.getInstance(activity).putInt(currentProduct.payName, ++count);
			// Passes null data, so a SKY channel always receives null from this path.
			payByChannel(PayConfig.PayType, null, callback);
		}
	}

	/**
	 * Starts a new OrderTask with data and returns without waiting; nothing here passes its
	 * outcome back to the caller.
	 */
	public final void reportOrder(String data) {
		payTask = new OrderTask(activity, 3, data);
		payTask.execute("");
	}
	
}

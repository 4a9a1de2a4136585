package com.dalrotor.pay;

import java.util.List;

/**
 * Every callback's payName is the reporting handler's getName(). onQueryResult receives null lists
 * when the loading box is cancelled.
 */
public interface PayResult {
	enum ePayResult {
		none, // initial value
		suc, // payment succeed
		fail, // payment failed
		cancel, // payment canceled
		init_no_network, // network error
		init_fail, // payment initialization failed
		owned, // payment failed & item is purchased
		unfinished
		// payment failed & purchased but not consumed
	}

	// 准备支付工作，例如显示提示信息等
	void prePay();
	
	/**
	 * Payment result call back
	 * 
	 * @param paySKU
	 *            purchased SKU
	 * @param result
	 *            payment result
	 * @param deltaTimeS
	 *            seconds elapsed since the payment started
	 * @param orderId
	 *            order id for purchased item
	 */
	void onPayResult(String payName, String paySKU, ePayResult result, float deltaTimeS, String orderId);

	/**
	 * Query result call back
	 * 
	 * @param payKeyList
	 *            registered payment key list
	 * @param purchasedSKUList
	 *            already purchased SKU
	 * @param result
	 *            query result
	 */
	void onQueryResult(String payName, List<String> payKeyList, List<String> purchasedSKUList, ePayResult result);
	
	void onConsumeResult(String payName, String key, ePayResult r);
}

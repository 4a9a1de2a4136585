/*
 * Builds this build's pay handlers and maps between ePayType values and the names PayManager keys
 * them by. init registers only the redeem handler and then has PayManager recompute its list.
 * destroy unregisters that same name, so the two calls pair up.
 */
package com.dalrotor.pay;

import android.app.Activity;

import com.dalrotor.pay.PayHandler.eCategory;

import org.dalrotor.contra.ChannelConfig;

/**
 * Makes and registers the pay handlers of this build. Names are the ePayType names.
 */
public class PayFactory {
	public enum ePayType {
		eCMPay,
		eCTPay,
		eRedeemPay,
		eInvalidPay
	}

	private static PayFactory mInstance = null;

	public static PayFactory getInstance() {
		if (mInstance == null) {
			mInstance = new PayFactory();
		}
		return mInstance;
	}

	public static String getNameFromType(ePayType type) {
		return type.name();
	}

	/**
	 * Matches the exact, case-sensitive enum name. A null or unknown name gives eInvalidPay
	 * instead of throwing.
	 */
	public static ePayType getPayTypeFromName(String name) {
		for (ePayType type : ePayType.values()) {
			if (type.name().equals(name)) {
				return type;
			}
		}
		return ePayType.eInvalidPay;
	}

	public void init(Activity activity, PayResult cb) {
		PayManager.registerHandler(new RedeemPayHandler(eCategory.eOther, getNameFromType(ePayType.eRedeemPay),
				activity, cb));
		PayManager.computePayList();
	}

	public String getPrimaryPayName() {
		if (ChannelConfig.isChannelCM()) {
			return getNameFromType(ePayType.eCMPay);
		} else if (ChannelConfig.isChannelCT()) {
			return getNameFromType(ePayType.eCTPay);
		}
		return getNameFromType(ePayType.eInvalidPay);
	}

	public void destroy() {
		PayManager.unregister(getNameFromType(ePayType.eRedeemPay));
	}

	public void resume() {
		PayManager.resume();
	}
}

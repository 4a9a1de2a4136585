/*
 * Static registry of payment handlers keyed by name, plus a derived list of payment names per
 * category. Handlers are added with registerHandler. computePayList must run after registration
 * and before getPayNumber or getPayType, which otherwise log and return 0. Activity results go
 * only to the handler set with SetCurPayHandler.
 */
package com.dalrotor.pay;

import android.content.Intent;

import com.dalrotor.pay.PayHandler.eCategory;
import com.dalrotor.utility.KshLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map.Entry;
import java.util.Set;

public class PayManager {
	private static final String kLogTag = "PayManager";
	private static HashMap<String, PayHandler> mPayHandlers = new HashMap<String, PayHandler>();
	private static PayHandler mCurPayHandler = null;
	private static boolean mIsPayKeyMapInit = false;
	private static HashMap<PayHandler.eCategory, HashSet<String>> mPayKeyMap = new HashMap<PayHandler.eCategory, HashSet<String>>();

	public static PayHandler getPayHandler(String name) {
		return mPayHandlers.containsKey(name) ? mPayHandlers.get(name) : null;
	}

	public static void registerHandler(PayHandler h) {
		String key = h.getName();
		// Null names are ignored, and the first handler registered under a name keeps it; later
		// ones are dropped without notice.
		if (key != null && !mPayHandlers.containsKey(key)) {
			mPayHandlers.put(key, h);
		}
	}

	public static void unregister(String name) {
		if (name != null && mPayHandlers.containsKey(name)) {
			PayHandler h = mPayHandlers.get(name);
			if (h != null)
				h.destroy();
			mPayHandlers.remove(name);
		}
	}

	public static void resume() {
		Set<Entry<String, PayHandler>> set = mPayHandlers.entrySet();
		for (Entry<String, PayHandler> e : set) {
			e.getValue().resume();
		}
	}

	public static void SetCurPayHandler(PayHandler ph) {
		mCurPayHandler = ph;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mCurPayHandler != null) {
			mCurPayHandler.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void computePayList() {
		for (eCategory ec : eCategory.values()) {
			HashSet<String> set = new HashSet<String>();
			// Fresh sets are made on each call, so recomputing drops the names of handlers that
			// were unregistered.
			mPayKeyMap.put(ec, set);
		}

		String primaryKey = PayFactory.getInstance().getPrimaryPayName();
		// The primary slot holds the factory's primary name whether or not a handler with that
		// name is registered; registered handlers of category ePrimary are skipped below.
		mPayKeyMap.get(eCategory.ePrimary).add(primaryKey);
		for (String s : PayManager.mPayHandlers.keySet()) {
			PayHandler ph = PayManager.mPayHandlers.get(s);
			eCategory category = ph.getCategory();
			if (category != eCategory.ePrimary) {
				mPayKeyMap.get(category).add(s);
			}
		}
		mIsPayKeyMapInit = true;
	}

	public static int getPayNumber() {
		if (!mIsPayKeyMapInit) {
			KshLog.DLog(kLogTag, "mPayKeyMap is not init");
			return 0;
		}

		int cnt = 0;
		for (eCategory ec : eCategory.values()) {
			// eOther names are left out of this count, although getPayType still indexes them.
			if (ec != eCategory.eOther) {
				HashSet<String> set = mPayKeyMap.get(ec);
				cnt += set.size();
			}
		}
		return cnt;
	}

	public static int getPayType(int index) {
		if (!mIsPayKeyMapInit) {
			KshLog.DLog(kLogTag, "mPayKeyMap is not init");
			return 0;
		}

		int cnt = 0;
		// Indexes run across categories in enum order: primary, then secondary, then other. Within
		// a category the order is the HashSet's. Example: primary {A}, secondary {B, C} and other
		// {D} give index 0 to A, indexes 1 and 2 to B and C in hash order, index 3 to D, and index
		// 4 to eInvalidPay.
		for (eCategory ec : eCategory.values()) {
			HashSet<String> set = mPayKeyMap.get(ec);
			for (String s : set) {
				if (cnt == index) {
					return PayFactory.getPayTypeFromName(s).ordinal();
				}
				cnt++;
			}
		}
		return PayFactory.ePayType.eInvalidPay.ordinal();
	}
}

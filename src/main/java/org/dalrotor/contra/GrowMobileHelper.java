/*
 * Every method body is empty, so lifecycle calls and purchase or action reports passed here do
 * nothing.
 */
package org.dalrotor.contra;

import android.app.Activity;

public class GrowMobileHelper {
	private static final String kLogTag = "GrowMobileHelper";

	public static void onCreate(Activity ctx) {
	}

	public static void onStart() {
	}

	public static void reportPurchase(String currency, float number) {
	}

	public static void reportAction(String key, String value) {
	}
}

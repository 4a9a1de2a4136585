/*
 * Static switches, all off by default, that gate logging and redeeming. initialized must run
 * before anything reads app facts through c, which stores the PBAppInfo.
 */
package org.cocos2dx;

import android.util.Log;

import org.cocos2dx.c.RedeemCode;
import org.cocos2dx.d.c;

public class PBInstance {
	private static boolean mIsLogEnabled = false;
	private static boolean mTestUrlEnabled = false;
	private static boolean mIsRedeemEnabled = false;

	public static void setIsLogEnabled(boolean enabled) {
		mIsLogEnabled = enabled;
	}

	public static void setTestUrlEnabled(boolean enabled) {
		mTestUrlEnabled = enabled;
	}

	public static boolean getTestUrlEnabled() {
		return mTestUrlEnabled;
	}

	public static void setIsRedeemEnabled(boolean enabled) {
		mIsRedeemEnabled = enabled;
	}

	public static void initialized(PBAppInfo appInfo) {
		c.a(appInfo);
	}

	public static void LogD(String tag, String msg) {
		if (mIsLogEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void redeemWithCode(String code, PBRedeemListener listener) {
		// With redeeming off, RedeemCode is never called and the listener fails at once, on the
		// caller's thread, with code -1.
		if (mIsRedeemEnabled) {
			RedeemCode.redeem(code, listener);
		} else {
			listener.RedeemFailed(-1, "Redeem is not enabled");
		}
	}
}

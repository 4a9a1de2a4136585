/*
 * Debug logging that can be switched off globally: DLog writes only while the level is debug,
 * which is the default.
 */
package com.dalrotor.utility;

import android.util.Log;

public class KshLog {
	public enum eLogLevel {
		debug,
		release
	}

	private static eLogLevel mLogLevel = eLogLevel.debug;

	public static void setLogLevel(eLogLevel level) {
		mLogLevel = level;
	}

	public static eLogLevel getLogLevel() {
		return mLogLevel;
	}

	public static void DLog(String tag, String msg) {
		if (mLogLevel == eLogLevel.debug) {
			Log.d(tag, msg);
		}
	}
}

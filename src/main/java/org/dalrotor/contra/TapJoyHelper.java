/*
 * Builds a table of TapJoy connect flags, adding enable_logging set to true only when the KshLog
 * level is debug or more verbose.
 */
package org.dalrotor.contra;

import android.app.Activity;

import com.dalrotor.utility.KshLog;

import java.util.Hashtable;

public class TapJoyHelper {

	public static void initTracking(Activity parent) {
		Hashtable<String, String> m_connectFlags = new Hashtable<String, String>();
		if (KshLog.getLogLevel().ordinal() <= KshLog.eLogLevel.debug.ordinal()) {
			m_connectFlags.put("enable_logging", "true"); // Optional TapJoy
															// tracking log
		}
	}
}

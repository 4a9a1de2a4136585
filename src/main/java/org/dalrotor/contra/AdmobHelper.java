/*
 * Static forwarders to the ad controls in contra_android, each logging the call first. No state is
 * kept here.
 */
package org.dalrotor.contra;

import com.dalrotor.utility.KshLog;

public class AdmobHelper {
	private static final String kLogTag = "AdmobHelper";

	public static void showAdmob(int type) {
		KshLog.DLog(kLogTag, "show admob type:" + Integer.toString(type));
		contra_android.showAdmob(type);
	}

	public static void hideAdmob() {
		KshLog.DLog(kLogTag, "hide admob");
		contra_android.hideAdmob();
	}

	public static boolean shouldShowAdmob() {
		KshLog.DLog(kLogTag, "should admob");
		return contra_android.shouldShowAdmob();
	}
}

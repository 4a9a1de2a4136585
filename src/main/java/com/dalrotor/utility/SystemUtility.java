/*
 * Keeps the activity handed to init and uses its package manager to log the signing-certificate
 * hashes. init must run first; otherwise the null activity throws inside the try and only the
 * error is logged.
 */
package com.dalrotor.utility;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public class SystemUtility {
	private static final String kLogTag = "SystemUtility";
	private static Activity mActivity;

	public static void init(Activity activity) {
		mActivity = activity;
	}

	// Logs the key hash that Facebook asks for: the Base64 SHA-1 of each signing certificate.
	public static void printHashKeyForFacebook() {
		try {
			PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// One hash is logged per signing certificate. With debug logging off in KshLog,
			// nothing appears at all.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				KshLog.DLog(kLogTag, "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (Exception e) {
			KshLog.DLog(kLogTag, "KeyHash: " + e);
		}
	}
}

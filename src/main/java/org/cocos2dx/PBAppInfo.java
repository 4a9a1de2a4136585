/*
 * Bundles what the app reports about itself: a context, the app id, the channel and the device's
 * ANDROID_ID, read once at construction.
 */
package org.cocos2dx;

import android.content.Context;
import android.provider.Settings;

public class PBAppInfo {
	private Context mContext;
	private String mAppId;
	private String mChannel;
	private String mUid;

	public PBAppInfo(Context context, String appId, String channel) {
		mContext = context;
		mAppId = appId;
		mChannel = channel;
		mUid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A device may report no ANDROID_ID. The empty string keeps getUid from ever returning
		// null.
		if (mUid == null) {
			mUid = "";
		}
	}

	public Context getContext() {
		return mContext;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getChannel() {
		return mChannel;
	}

	public String getUid() {
		return mUid;
	}
}

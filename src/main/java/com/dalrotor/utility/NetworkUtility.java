/*
 * Holds a context in a static field, set by init.
 */
package com.dalrotor.utility;

import android.content.Context;

public class NetworkUtility {
	private static Context mContext;

	public static void init(Context context) {
		mContext = context;
	}
}

/*
 * Holds one PBAppInfo statically. Every getter dereferences it, so each throws
 * NullPointerException until a(PBAppInfo) has run.
 */
package org.cocos2dx.d;

import android.content.Context;

import org.cocos2dx.PBAppInfo;

public final class c {
	private static PBAppInfo info;

	public static void a(PBAppInfo appInfo) {
		info = appInfo;
	}

	public static Context a() {
		return info.getContext();
	}

	public static String b() {
		return info.getAppId();
	}

	public static String c() {
		return info.getChannel();
	}

	public static String g() {
		return info.getUid();
	}
}

/*
 * Logs a hit through FlurryHelper as text such as "type:3,actived:true".
 */
package org.dalrotor.contra;

public class KshHits {
	public static void sendKshHits(int type, boolean isActivated) {
		FlurryHelper.logEvent("KshHits", "type:" + type + ",actived:" + isActivated);
	}
}

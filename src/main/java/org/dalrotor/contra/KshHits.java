package org.dalrotor.contra;

public class KshHits {
	public static void sendKshHits(int type, boolean isActived) {
		FlurryHelper.logEvent("KshHits", "type:" + type + ",actived:" + isActived);
	}
}

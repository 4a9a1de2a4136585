// Stand-in for the BeeAds ad SDK, which is not served here: it prints the placement of each ad,
// and with quit set it ends the process as its closing exit ad would.
package com.popup.dialogmanage;

import android.os.Process;

public class BeeAds {
	public static boolean quit = false;

	public static void start() {
		System.out.println("BeeAds.start");
	}

	public static void showAds(String placement) {
		System.out.println("BeeAds.showAds " + placement + (quit ? " (quit)" : ""));
		if (quit) {
			Process.killProcess(Process.myPid());
		}
	}
}

// Stand-in for the AdFlax ad SDK, which is not served here: it shows no ads.
package com.adflax.core;

import android.app.Activity;

public class AdFlax {
	public static void start(Activity activity) {
		System.out.println("AdFlax.start " + activity.getLocalClassName());
	}
}

// Stand-in for Google Play licensing's checker. The licence server can't be reached here, and its
// client needs the app's Play key, which this project does not have: so every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	public static final int REASON_NOT_LICENSED = 1;

	/**
	 * Takes only a Context, unlike the library's constructor, which also takes a Policy and the
	 * app's public key.
	 */
	public LicenseChecker(Context context) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow(REASON_NOT_LICENSED);
	}
}

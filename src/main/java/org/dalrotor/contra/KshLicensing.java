/*
 * Runs a licence check through LicenseChecker and turns any outcome but allow into an exit dialog.
 * Each callback outcome goes to contra_android.licensingResult, tagged with one of the three
 * kLicensing constants. init must run first: check needs the checker and doLicensingResult needs
 * the stored activity.
 */
package org.dalrotor.contra;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.metal.hero.war.R;

/**
 * Asks the licence server whether this copy is licensed; any answer but allow ends in a dialog
 * whose only button quits the game.
 */
public class KshLicensing {
	public static final int kLicensingAllow = 0;
	public static final int kLicensingNotAllow = 1;
	public static final int kLicensingError = 2;

	private static KshLicensing mInstance = null;
	private Activity mActivity;
	private LicenseChecker mChecker;

	public static KshLicensing getInstance() {
		if (mInstance == null) {
			mInstance = new KshLicensing();
		}
		return mInstance;
	}

	public void init(Activity activity) {
		mActivity = activity;
		mChecker = new LicenseChecker(activity);
	}

	public void check() {
		mChecker.checkAccess(new LicenseCheckerCallback() {
			@Override
			public void allow(int reason) {
				contra_android.licensingResult(kLicensingAllow, reason);
			}

			@Override
			public void dontAllow(int reason) {
				contra_android.licensingResult(kLicensingNotAllow, reason);
			}

			@Override
			public void applicationError(int errorCode) {
				contra_android.licensingResult(kLicensingError, errorCode);
			}
		});
	}

	/**
	 * Any ret other than kLicensingAllow, including values outside the three constants, shows the
	 * dialog.
	 */
	public static void doLicensingResult(int ret, int info) {
		if (ret == kLicensingAllow) {
			return;
		}
		final Activity activity = getInstance().mActivity;
		// Posted to the UI thread so the dialog is built there, whichever thread reports the
		// result.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The activity stored by init must be a contra_android, because the cast runs when
				// this dialog is built. setCancelable(false) leaves the quit button as the only
				// way to close it.
				new AlertDialog.Builder(activity).setTitle(R.string.unlicensed_dialog_title)
						.setMessage(R.string.unlicensed_dialog_body).setCancelable(false)
						.setPositiveButton(R.string.unlicensed_quit_button,
								new ExitClickListener((contra_android) activity))
						.show();
			}
		});
	}
}

/*
 * Wraps a ProgressDialog that back presses and outside touches cannot close. Its negative button,
 * which reports to the LoadingBoxCallback, is the user's only way out. show and dismiss pass
 * straight through to the dialog.
 */
package com.dalrotor.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * A progress dialog whose cancel button calls back.
 */
public class LoadingBox {
	private ProgressDialog mDialog;

	public LoadingBox(Activity activity, String text, String cancelText, final LoadingBoxCallback cb) {
		mDialog = new ProgressDialog(activity);
		mDialog.setMessage(text);
		mDialog.setCancelable(false);
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cb.onClickCancelButton();
			}
		});
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}

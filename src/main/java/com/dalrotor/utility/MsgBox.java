/*
 * Shows a one-button message. The builder is kept, so each show call builds and shows a new dialog
 * from the same settings.
 */
package com.dalrotor.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with one button; a null listener only closes the dialog.
 */
public class MsgBox {
	private AlertDialog.Builder mBuilder;

	public MsgBox(Context context, String msg, String button, DialogInterface.OnClickListener listener) {
		mBuilder = new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(button, listener);
	}

	public void show() {
		mBuilder.show();
	}
}

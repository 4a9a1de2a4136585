/*
 * Shows a two-button question and routes each click to a SelectBoxCallback with the id given at
 * construction, so one callback can tell several boxes apart. As with MsgBox, each show call
 * builds a fresh dialog from the kept builder.
 */
package com.dalrotor.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A question with two buttons; each click calls back with the id the box was made with.
 */
public class SelectBox {
	private AlertDialog.Builder mBuilder;

	public SelectBox(Activity activity, final int id, String title, String msg, String ok, String cancel,
			final SelectBoxCallback cb) {
		mBuilder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cb.onClickPositiveButton(id);
					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cb.onClickNegativeButton(id);
					}
				});
	}

	public void show() {
		mBuilder.show();
	}
}

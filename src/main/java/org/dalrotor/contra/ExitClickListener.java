/*
 * Handles a dialog click by ending the whole process through Cocos2dxActivity, whichever button
 * was pressed, so no later dialog or activity code runs.
 */
package org.dalrotor.contra;

import android.content.DialogInterface;

import org.cocos2dx.lib.Cocos2dxActivity;

class ExitClickListener implements DialogInterface.OnClickListener {
	final contra_android activity;

	ExitClickListener(contra_android activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		Cocos2dxActivity.terminateProcess();
	}
}

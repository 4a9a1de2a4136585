/*
 * Checks that a refused licence check shows a dialog that can't be cancelled and carries the
 * unlicensed body text. The process must end only when the dialog's button is pressed.
 */
package org.dalrotor.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Process;

import com.metal.hero.war.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class LicensingTest extends StartedGame {

	@Test
	public void refusedLicenceShowsExitDialog() {
		// The test needs checkLicense to end refused here; idle then runs the posted dialog.
		SystemInfo.checkLicense();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(game.get().getString(R.string.unlicensed_dialog_body), shadowOf(dialog).getMessage().toString());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}

/*
 * Redeems codes through the real screen against a stub server seeded with GOLD100=100 before each
 * test. Checks the results the native game receives and the dialogs shown.
 */
package org.dalrotor.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.metal.hero.war.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.NativeGame;
import stubs.StubServer;

public class RedeemTest extends StartedGame {
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start("GOLD100=100");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	// Opens the redeem screen as the native game does, types the code and presses the button.
	private void redeem(String code) {
		// showRedeem only starts an intent, so the test builds RedeemActivity from it. The click
		// must finish the screen.
		contra_android.showRedeem();
		idle();
		Intent intent = shadowOf(game.get()).getNextStartedActivity();
		RedeemActivity screen = Robolectric.buildActivity(RedeemActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.redeem_code)).setText(code);
		screen.findViewById(R.id.redeem_button).performClick();
		assertTrue(screen.isFinishing());
	}

	private String errorDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void goodCodeGivesItsRewardOnceThenIsUsed() throws Exception {
		redeem("GOLD100");
		// The stored count for the code must reach 3. getInt defaults to 1, so a missing key can't
		// pass.
		waitUntil(() -> nativeCall("nativeOnPayResult[2, 100, 1, ") != null);
		waitUntil(() -> game.get().getSharedPreferences("RedeemCode", 0).getInt("GOLD100", 1) == 3);

		NativeGame.calls.clear();
		// A second use of the same code must fail with the code-used dialog.
		redeem("GOLD100");
		idle();
		assertNotNull(nativeCall("nativeOnPayResult[2, 1, 2, "));
		assertEquals(game.get().getString(R.string.redeem_error_code_used), errorDialogMessage());
	}

	@Test
	public void emptyCodeShowsProgressThenInvalidDialog() {
		View progress = game.get().findViewById(R.id.progressBar);
		redeem("");
		// runOneTask runs only the first posted task, catching the progress bar while it is
		// visible. The later idle runs the rest, which hides it.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(View.VISIBLE, progress.getVisibility());

		idle();
		assertNotNull(nativeCall("nativeOnPayResult[2, 2, 2, "));
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(game.get().getString(R.string.redeem_error_code_invalid), errorDialogMessage());
	}
}

/*
 * Drives SystemInfo's static calls and the activity's callbacks on a started game, and checks what
 * reaches the native side through the NativeGame call log. Each test starts from StartedGame's
 * fresh game and cleared log. idle runs whatever was posted to the main looper, and any global
 * default a test changes is restored in a finally block.
 */
package org.dalrotor.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalrotor.pay.PayFactory;
import com.dalrotor.pay.PayFactory.ePayType;
import com.dalrotor.pay.PayManager;
import com.dalrotor.pay.PayResult.ePayResult;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.taltaZo.TaltaZo;

import stubs.NativeGame;

public class GameCallsTest extends StartedGame {

	/**
	 * Before a subscriber id is set, the carrier is 0. getUdid gives the same id for a second
	 * argument of 0 or 1, and no_android_udid for 2, 3 or 9 or for a first argument of 100.
	 */
	@Test
	public void deviceIdsAndCarrier() {
		assertEquals("020000000000", SystemInfo.getUdid(1, 1));
		assertEquals("020000000000", SystemInfo.getUdid(1, 0));
		assertEquals("no_android_udid", SystemInfo.getUdid(1, 2));
		assertEquals("no_android_udid", SystemInfo.getUdid(1, 3));
		assertEquals("no_android_udid", SystemInfo.getUdid(1, 9));
		assertEquals("no_android_udid", SystemInfo.getUdid(100, 1));
		assertEquals(0, SystemInfo.getCarrier());

		TelephonyManager telephony = game.get().getSystemService(TelephonyManager.class);
		shadowOf(telephony).setSubscriberId("460071234567890");
		// setupSystemInfo re-reads the subscriber id, so it must run after each change before
		// getCarrier reflects it.
		contra_android.setupSystemInfo();
		assertEquals(SystemInfo.kCarrier_cm, SystemInfo.getCarrier());
		shadowOf(telephony).setSubscriberId("460011234567890");
		contra_android.setupSystemInfo();
		assertEquals(SystemInfo.kCarrier_cu, SystemInfo.getCarrier());
		shadowOf(telephony).setSubscriberId("460031234567890");
		contra_android.setupSystemInfo();
		assertEquals(SystemInfo.kCarrier_ct, SystemInfo.getCarrier());

		// A newer system refuses the phone state: the game still starts and reads the android id.
		shadowOf(telephony).setReadPhoneStatePermission(false);
		Settings.Secure.putString(game.get().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		// Restarting the activity reruns startup with phone state refused. The android id then
		// comes back only for a second argument of 3, and the carrier falls back to 0.
		game.pause().stop().destroy();
		game = Robolectric.buildActivity(contra_android.class).setup();
		assertEquals("no_android_udid", SystemInfo.getUdid(1, 2));
		assertEquals("a1b2", SystemInfo.getUdid(1, 3));
		assertEquals(0, SystemInfo.getCarrier());
	}

	/**
	 * Checks fixed app facts, and that the language code depends on the locale: Taiwan gives the
	 * country TW, while France gives the language fr.
	 */
	@Test
	public void appFacts() {
		assertEquals("1.0.0", SystemInfo.getVersionNumber());
		assertEquals("com.pdcontra.metal.combat", SystemInfo.getAppId());
		assertEquals("1.0.0", SystemInfo.getDevelopVersion());
		assertEquals("000001", SystemInfo.getChannelNumber());
		assertEquals("robolectric_robolectric", SystemInfo.getPlatform());
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.TAIWAN);
			assertEquals("TW", SystemInfo.getCurrentLanguage());
			Locale.setDefault(Locale.FRANCE);
			assertEquals("fr", SystemInfo.getCurrentLanguage());
		} finally {
			Locale.setDefault(locale);
		}
	}

	/**
	 * setToday takes UTC: 23:30 on 28 February plus eight hours is 07:30 on the 29th in GMT+08:00.
	 * Months count from 1, so getDaysToToday(2024, 1, 1) is 31 + 28 = 59, and 1 March, one day
	 * ahead, gives -1.
	 */
	@Test
	public void datesFollowTheDeviceTimeZone() {
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
			SystemInfo.setToday(2024, 2, 28, 23, 30, 0);
			assertEquals(2024, SystemInfo.getYearOfToday());
			assertEquals(2, SystemInfo.getMonthOfToday());
			assertEquals(29, SystemInfo.getDayOfToday());
			assertEquals(59, SystemInfo.getDaysToToday(2024, 1, 1));
			assertEquals(-1, SystemInfo.getDaysToToday(2024, 3, 1));
			// Range ends are inclusive to the second. The single instant 07:30:00 matches, while a
			// range starting at 07:30:01 or ending at 07:29:59 misses.
			assertTrue(SystemInfo.isTodayInRange(2024, 2, 29, 7, 30, 0, 2024, 2, 29, 7, 30, 0));
			assertFalse(SystemInfo.isTodayInRange(2024, 2, 29, 7, 30, 1, 2024, 3, 1, 0, 0, 0));
			assertFalse(SystemInfo.isTodayInRange(2024, 2, 1, 0, 0, 0, 2024, 2, 29, 7, 29, 59));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * The url must reach a VIEW intent wrapped in a chooser, not be opened directly.
	 */
	@Test
	public void openUrlOffersAChooser() {
		SystemInfo.openUrl("http://example.com/news");
		idle();
		Intent chooser = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/news", view.getDataString());
	}

	/**
	 * exitGame kills the process without telling the native game. The back key first calls
	 * nativeOnBackPressed and then ends the same way. ShadowProcess.reset clears the first kill,
	 * so the second check proves the back path.
	 */
	@Test
	public void backAndExitEndTheGameThroughTheExitAd() {
		SystemInfo.exitGame();
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(NativeGame.calls.isEmpty());

		ShadowProcess.reset();
		game.get().onBackPressed();
		assertEquals("nativeOnBackPressed[]", NativeGame.calls.get(0));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * Box ids 7 and 8 come back with their clicks in click order, so the native side can tell the
	 * boxes apart.
	 */
	@Test
	public void msgBoxAndSelectBox() {
		SystemInfo.showMsgBox("Saved", "OK");
		idle();
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Saved", shadowOf(box).getMessage().toString());
		assertEquals("OK", box.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		SystemInfo.showSelectBox(7, "Quit", "Leave the level?", "Yes", "No");
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SystemInfo.showSelectBox(8, "Quit", "Leave the level?", "Yes", "No");
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("[nativeSelectBoxOnClickPositiveButton[7], nativeSelectBoxOnClickNegativeButton[8]]",
				NativeGame.calls.toString());
	}

	/**
	 * query shows a progress dialog. Its cancel button reports a cancel result with no items,
	 * while onQueryResult passes its item list and status through. getPayType maps only index 1 to
	 * the redeem handler; 0 and 2 both give eInvalidPay.
	 */
	@Test
	public void queryCancelAndPayOrder() {
		PayManager.getPayHandler(PayFactory.getNameFromType(ePayType.eRedeemPay)).query(true, null);
		idle();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		loading.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("nativeOnQueryResult[2, null, " + ePayResult.cancel.ordinal() + "]", NativeGame.calls.get(0));
		game.get().onQueryResult(PayFactory.getNameFromType(ePayType.eRedeemPay), List.of(), List.of("coin"), ePayResult.suc);
		idle();
		assertEquals("nativeOnQueryResult[2, [coin], " + ePayResult.suc.ordinal() + "]", NativeGame.calls.get(1));

		assertEquals(ePayType.eInvalidPay.ordinal(), PayManager.getPayType(0));
		assertEquals(ePayType.eRedeemPay.ordinal(), PayManager.getPayType(1));
		assertEquals(ePayType.eInvalidPay.ordinal(), PayManager.getPayType(2));
	}

	/**
	 * On this channel sound is off and moreGames starts no activity.
	 */
	@Test
	public void soundAndMoreGamesOnThisChannel() {
		assertEquals(0, SystemInfo.getSoundEnabled());
		SystemInfo.moreGames();
		idle();
		assertNull(shadowOf(game.get()).getNextStartedActivity());
	}

	/**
	 * Expects exactly one file, so the Pictures directory must be empty when the test starts. The
	 * PNG must match the GL view's size.
	 */
	@Test
	public void screenShotIsSavedAsPng() {
		SystemInfo.takeScreenShot();
		idle();
		File[] shots = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, shots.length);
		assertTrue(shots[0].getName().endsWith(".png"));
		Bitmap shot = BitmapFactory.decodeFile(shots[0].getPath());
		assertEquals(contra_android.getView().getWidth(), shot.getWidth());
		assertEquals(contra_android.getView().getHeight(), shot.getHeight());
	}

	/**
	 * Event text is logged as key->value pairs, and a key with an empty value, such as c:, is
	 * still logged.
	 */
	@Test
	public void hitsAndEventsAreLogged() {
		SystemInfo.sendHits(3, true);
		idle();
		FlurryHelper.logEvent("level", "a:1,b:2,c:");
		String log = ShadowLog.getLogsForTag("FlurryHelper").toString();
		assertTrue(log.contains("type->3"));
		assertTrue(log.contains("actived->true"));
		assertTrue(log.contains("a->1"));
		assertTrue(log.contains("b->2"));
		assertTrue(log.contains("c->"));
	}

	/**
	 * shouldShowAdmob follows the last ad callback: false at start, true after a response, and
	 * false again after hide.
	 */
	@Test
	public void admobFollowsTheAdResponse() {
		assertFalse(AdmobHelper.shouldShowAdmob());
		game.get().getDisplayAdResponse(contra_android.getView());
		assertTrue(AdmobHelper.shouldShowAdmob());
		game.get().getDisplayAdHide();
		assertFalse(AdmobHelper.shouldShowAdmob());
	}

	/**
	 * Only the asset's presence is asserted; the player calls pass as long as none of them throws.
	 */
	@Test
	public void musicPlaysFromTheAssets() throws Exception {
		TaltaZo.playBGM("level1.jet", 0, -1);
		TaltaZo.playBGMWithStartAndLoop("level1.jet");
		TaltaZo.pause();
		TaltaZo.play();
		TaltaZo.clearQueue();
		TaltaZo.playDemoBGM();
		assertNotNull(game.get().getAssets().openFd("level1.jet"));
	}
}

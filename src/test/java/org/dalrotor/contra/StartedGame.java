/*
 * Base for the game tests. Each test gets a freshly set-up contra_android and an empty NativeGame
 * call log, and helpers run or poll the main looper.
 */
package org.dalrotor.contra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.NativeGame;

/**
 * Starts the game before each test, as the README's start does, and leaves it after.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedGame {
	protected ActivityController<contra_android> game;

	@Before
	public void startGame() {
		NativeGame.calls.clear();
		game = Robolectric.buildActivity(contra_android.class).setup();
	}

	@After
	public void leaveGame() {
		if (game != null) {
			game.pause().stop().destroy();
			// Runs what destroying posted, so its effects are visible to checks made after
			// leaving.
			idle();
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Runs the main looper until the condition holds, for at most ten seconds.
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 20 ms make the ten seconds. Each round also runs the main looper so posted
		// replies arrive, and the final assert fails the test on timeout.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Returns the first recorded call starting with prefix, or null. The prefix may include
	 * leading arguments, as in nativeOnPayResult[2, 100, 1, .
	 */
	protected static String nativeCall(String prefix) {
		synchronized (NativeGame.calls) {
			return NativeGame.calls.stream().filter(c -> c.startsWith(prefix)).findFirst().orElse(null);
		}
	}
}

/*
 * Starts the game through the normal lifecycle, prints the content view tree and the native calls
 * seen, then takes the game back down. It only prints and makes no assertions.
 */
package org.dalrotor.contra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.NativeGame;

/**
 * Starts the game as Android would, prints its screen and the native calls seen, then leaves it.
 * Run: mvn -B test -Dtest=PlayGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {

	@Test
	public void play() {
		ActivityController<contra_android> game = Robolectric.buildActivity(contra_android.class)
				.create().start().resume().visible();
		// Runs what startup posted to the main looper, so the printed screen and call log include
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== screen ==");
		print(game.get().getWindow().getDecorView().findViewById(android.R.id.content), "");
		System.out.println("== native calls seen: " + NativeGame.calls);
		game.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== left the game");
	}

	/**
	 * Prints one line per view, indented two spaces per level, with its id name when it has one.
	 * Any visibility other than VISIBLE or GONE prints as invisible.
	 */
	private static void print(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " @id/" + view.getResources().getResourceEntryName(view.getId());
		String visibility = view.getVisibility() == View.VISIBLE ? "visible"
				: view.getVisibility() == View.GONE ? "gone" : "invisible";
		System.out.println(indent + view.getClass().getName() + id + " " + visibility);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}

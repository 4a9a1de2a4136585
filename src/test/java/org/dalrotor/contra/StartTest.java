/*
 * Checks what a started game shows, and that exactly one pay handler, the redeem one, is
 * registered until the game leaves.
 */
package org.dalrotor.contra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.dalrotor.pay.PayFactory;
import com.dalrotor.pay.PayManager;
import com.metal.hero.war.R;

import org.junit.Test;

public class StartTest extends StartedGame {

	@Test
	public void startShowsTheGameAndRegistersRedeemPay() {
		contra_android activity = game.get();
		assertNotNull(activity.findViewById(R.id.game_gl_surfaceview));
		assertNotNull(activity.findViewById(R.id.textField));
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

		String redeem = PayFactory.getNameFromType(PayFactory.ePayType.eRedeemPay);
		assertNotNull(PayManager.getPayHandler(redeem));
		assertEquals(1, PayManager.getPayNumber());

		// Leaving by hand and clearing game keeps the base class's @After from destroying the
		// activity twice.
		leaveGame();
		game = null;
		assertNull(PayManager.getPayHandler(redeem));
	}
}

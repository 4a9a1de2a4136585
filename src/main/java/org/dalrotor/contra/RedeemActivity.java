/*
 * Shows the redeem layout. On a button press it passes the typed text unchanged, empty text
 * included, as pay_code to the handler registered under the eRedeemPay name, then closes the
 * screen.
 */
package org.dalrotor.contra;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dalrotor.pay.PayFactory;
import com.dalrotor.pay.PayManager;
import com.dalrotor.pay.PayParameter;
import com.metal.hero.war.R;

/**
 * Takes a redeem code from the player and hands it to the redeem pay handler.
 */
public class RedeemActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redeem);
		final EditText codeField = findViewById(R.id.redeem_code);
		findViewById(R.id.redeem_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayParameter ppm = new PayParameter();
				ppm.addParameter("pay_code", codeField.getText().toString());
				// The lookup depends on PayFactory.init having registered the handler. StartTest
				// shows the lookup returns null once the game has left, and pay would then be
				// called on null.
				PayManager.getPayHandler(PayFactory.getNameFromType(PayFactory.ePayType.eRedeemPay)).pay(ppm);
				finish();
			}
		});
	}
}

/*
 * Thanks a newly signed-up user and closes on its button. The greeting starts with the decrypted
 * user name and then the text from message(), which subclasses override to change the wording.
 */
package com.Galnelin.payamakdoon;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Greets the user after sign-up; InsertUser starts it above the relaunched app.
 */
public class Wellcome extends ActionBarApplication {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.onActivityCreateSetTheme(this, G.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellcome);
		G.setStatusBarColor(findViewById(R.id.statusBarBackground), G.DefaultDark, this, 1);
		setActionBar2("خوش آمدید");
		TextView txt = (TextView) findViewById(R.id.txt);
		Button btn01 = (Button) findViewById(R.id.btn01);
		txt.setTypeface(G.sans);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		txt.setLineSpacing(10, 1);
		btn01.setTypeface(G.sansl);
		try {
			// The stored name is decrypted first; if that throws, the greeting falls back to
			// message() alone.
			txt.setText("سلام " + G.crypto.armorDecrypt(G.usernames) + " ، " + message());
		} catch (Exception e) {
			e.printStackTrace();
			txt.setText(message());
		}
		btn01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Package-private so WellcomeRecovery can replace the text.
	 */
	String message() {
		return "خوش آمدی .\nحساب کاربری شما ایجاد شد .";
	}
}

/*
 * Entry screen that offers login or sign-up and confirms before exiting. Each button finishes this
 * screen and then starts the chosen activity. The back key opens dialog 3, an exit prompt built in
 * onCreateDialog whose yes button is handled by ExitConfirmListener. exitApplication tells the
 * splash screen to exit through a local "splash_intent" broadcast and then finishes this screen.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;

import com.suntalk.tolkmore.R;

public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		
		
		 KeyCharacterMap keyCharacterMap = KeyCharacterMap.load(event.getDeviceId());
	        keyCharacterMap.getNumber( keyCode );
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The id must match the case in onCreateDialog; once created, the dialog is kept by
			// the activity and shown again on later presses.
			showDialog(3);
			break;
		default :
			break;

		}

		return false;
	}
	
	public void onLogin(View v) {
		Intent intent;
		// Finishing before starting means this screen is not left under the login screen.
		this.finish();
		intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}
	
	public void onSignUp(View v) {
		Intent intent;
		this.finish();
		intent = new Intent(this, SignupActivity.class);
		startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {

		case 3:
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setMessage(R.string.exit_confirmation)
					.setTitle(R.string.exit_title)
					.setPositiveButton(R.string.yes_button,
							new ExitConfirmListener(this))
					.setNegativeButton(R.string.no_button, null).create();
			break;

		}
		// Any id other than 3 gets null.
		return dialog;
	}

	// Asks the splash screen to exit via a local broadcast, then closes this screen.
	static void exitApplication(WelcomeActivity activity) {
		Intent intent = new Intent("splash_intent");
		intent.putExtra("exit", "");
		// The broadcast only reaches receivers registered with this app's LocalBroadcastManager.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		activity.finish();
	}

}

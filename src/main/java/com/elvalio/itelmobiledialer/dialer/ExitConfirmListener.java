/*
 * Handles the exit dialog's positive button: any click calls the static
 * WelcomeActivity.exitApplication with the welcome activity given at construction.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * The exit dialog's Yes: exits the application from the welcome screen.
 */
public class ExitConfirmListener implements DialogInterface.OnClickListener {
	private final WelcomeActivity activity;

	public ExitConfirmListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		WelcomeActivity.exitApplication(activity);
	}
}

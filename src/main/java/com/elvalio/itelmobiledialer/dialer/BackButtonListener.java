/*
 * Forwards a click on the rate screen's header back button to that screen's backPressed, passing
 * the clicked view along.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

/**
 * The rate screen's header back button.
 */
public class BackButtonListener implements View.OnClickListener {
	private final RateShowActivityMimOne activity;

	public BackButtonListener(RateShowActivityMimOne activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.backPressed(view);
	}
}

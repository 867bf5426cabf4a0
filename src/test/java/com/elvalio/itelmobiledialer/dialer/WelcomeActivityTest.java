/*
 * Checks the welcome screen's buttons and its back-key exit dialog under Robolectric, on a fresh
 * activity for each test because the field is built with each test instance. assertOpens clicks a
 * child of the first content view by index and expects the screen to finish after starting the
 * given activity. backShowsExitDialog presses back and returns the dialog that must then be
 * showing with the title Exit.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	private final WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);

	private void assertOpens(int button, Class<?> screen) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(button).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logInOpensLoginScreen() {
		assertOpens(0, LoginActivity.class);
	}

	@Test
	public void signUpOpensSignupScreen() {
		assertOpens(1, SignupActivity.class);
	}

	private AlertDialog backShowsExitDialog() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Exit", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void exitYesBroadcastsAndFinishes() {
		final List<Intent> received = new ArrayList<Intent>();
		// The receiver has to be registered before Yes is pressed, or the splash_intent broadcast
		// would be missed.
		LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter("splash_intent"));
		backShowsExitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper delivers the local broadcast before the received list is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, received.size());
		assertTrue(received.get(0).hasExtra("exit"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitNoOnlyClosesDialog() {
		AlertDialog dialog = backShowsExitDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling lets the dismissal finish before checking that the dialog is gone and the screen
		// stays open.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}

package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;

/**
 * The sign-up screen that the welcome screen opens.
 */
public class SignupActivity extends Activity {
}

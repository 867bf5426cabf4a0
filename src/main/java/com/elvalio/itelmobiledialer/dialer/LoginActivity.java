package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;

/**
 * The login screen that the welcome screen opens.
 */
public class LoginActivity extends Activity {
}

/*
 * Drives the rate screen against a local HTTP server that records the raw query of each
 * checkRate.jsp request and answers with a status and body set per test. startServer points the
 * shared SIPProvider billingUrl at that server before each test, so every screen opened afterwards
 * calls it. open launches the screen with a country extra and waits until a chosen view turns
 * visible. The tests then check the query string, the header, the voice rate list, the SMS rates
 * kept apart, the no-rate and no-network views, and the back button.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.suntalk.tolkmore.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class RateShowActivityMimOneTest {
	private HttpServer server;
	/**
	 * Volatile because the server's thread writes it while the test thread reads it; it stays null
	 * when no request arrives.
	 */
	private volatile String query;
	/**
	 * The reply for the next request; each test may change these before calling open.
	 */
	private int status = 200;
	private String body = "";

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api/checkRate.jsp", exchange -> {
			query = exchange.getRequestURI().getRawQuery();
			// A length of -1 sends no body for an empty answer; body.length() counts chars, which
			// equals the byte count only for the ASCII bodies used here.
			exchange.sendResponseHeaders(status, body.isEmpty() ? -1 : body.length());
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
		server.start();
		// Port 0 let the system choose a free port, so the URL is built from the bound address; it
		// ends in "/" as billingUrl expects.
		SIPProvider.getInstance().billingUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private RateShowActivityMimOne open(String country, int shownId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RateShowActivityMimOne.class);
		RateShowActivityMimOne activity = Robolectric.buildActivity(RateShowActivityMimOne.class,
				intent.putExtra("country_name_for_rate", country)).setup().get();
		// Up to 500 rounds of 10 ms (about 5 s): sleeping gives the request time to be answered,
		// and idling the main looper runs the UI work posted to it.
		for (int i = 0; i < 500 && activity.findViewById(shownId).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, activity.findViewById(shownId).getVisibility());
		return activity;
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void listsVoiceRatesAndKeepsSmsApart() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit()
				.putString("username", "alice").commit();
		// Three rows split by "</br>", each as code,type,rate; the SMS row must stay out of the
		// voice list, so that list holds 2 rows.
		body = "1,Voice,0.1</br>1,SMS,0.05</br>1800,Voice Mobile,1.5";
		RateShowActivityMimOne activity = open("United States", R.id.voice_rate_details);
		ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Getting Rates...", shadowOf(spinner).getMessage());
		assertFalse(spinner.isShowing());
		// Spaces in the country are sent as %20, not as +.
		assertEquals("username=alice&country=United%20States", query);
		View screen = activity.getWindow().getDecorView();
		assertEquals("Rates", text(screen, R.id.textViewHeaderLabel));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rate_country_name).getVisibility());
		assertEquals("United States", text(screen, R.id.rate_country_name));
		ListView list = activity.findViewById(R.id.voice_rates);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("1800", text(row, R.id.destination_code));
		assertEquals("Voice Mobile", text(row, R.id.service_type));
		// Rates show with $ and four decimals, so 1.5 gives $1.5000 while 0.1 gives $.1000 with no
		// leading zero.
		assertEquals("$1.5000", text(row, R.id.rates_per_operator));
		assertEquals("$.1000", text(list.getAdapter().getView(0, null, list), R.id.rates_per_operator));
		assertEquals("$.0500", activity.smsRates.get(0).get("SMSRate"));
	}

	@Test
	public void emptyAnswerShowsNoRate() throws Exception {
		open("Chad", R.id.no_rate_found);
	}

	@Test
	public void quotesAmpersandAndHashInQuery() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit()
				.putString("username", "a#b").commit();
		open("Trinidad & Tobago", R.id.no_rate_found);
		// # and & must be percent-encoded, since unencoded they would end the query or split a
		// pair.
		assertEquals("username=a%23b&country=Trinidad%20%26%20Tobago", query);
	}

	@Test
	public void failedRequestShowsNoNetwork() throws Exception {
		// A 500 reply counts as a failed request, which shows the no-network view.
		status = 500;
		open("Chad", R.id.no_net_text);
	}

	@Test
	public void headerBackClosesScreen() throws Exception {
		RateShowActivityMimOne activity = open("Chad", R.id.no_rate_found);
		activity.findViewById(R.id.headerLeft).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noBillingUrlMakesNoRequest() throws Exception {
		SIPProvider.getInstance().billingUrl = null;
		// headerLeft is visible at once, so open returns without waiting for any reply.
		open("Chad", R.id.headerLeft);
		// No spinner and no recorded query show that nothing is requested while billingUrl is
		// null.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(query);
	}
}

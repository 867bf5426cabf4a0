/*
 * Looks up call and SMS rates for one country from the billing server and shows the call rates in
 * a list. onCreate builds a checkRate.jsp query from the stored username and the country name
 * passed in the launching intent, and starts RateFetchTask only when SIPProvider has a billing
 * URL. The task shows a spinner and reads the whole response body off the UI thread. Back on the
 * UI thread it splits the body into rows on "</br>" and into fields on commas, sorting rows into
 * smsRates or into rateTable and rates. showRates then binds rates to the list.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.suntalk.tolkmore.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class RateShowActivityMimOne extends Activity {
	private TextView countryNameView, noRateView, noNetView;

	private ListView ratesList;
	private LinearLayout detailsLayout;
	private SharedPreferences prefs;
	/**
	 * Set by fetchRates when any exception is caught, and checked first in onPostExecute, so a
	 * network failure shows the no-network text rather than the no-rate text.
	 */
	private String errorMessage;

	ProgressDialog progressDialog;
	public String rateResponse;
	/**
	 * One row per response line with three columns, filled only for non-SMS rows through their own
	 * counter, so when SMS rows exist the last rows stay null.
	 */
	public String[][] rateTable = null;
	public int rowCount;
	private ListAdapter adapter;
	public ArrayList<HashMap<String, String>> rates;
	public ArrayList<HashMap<String, String>> smsRates;

	private String countryName = "";
	public String billingUrl;
	private ImageButton backButton;
	private TextView headerLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rate_result_activity_mimone);
		prefs = this.getApplicationContext().getSharedPreferences(
				"MobileDialer", Context.MODE_PRIVATE);
		ratesList = (ListView) findViewById(R.id.voice_rates);
		detailsLayout = (LinearLayout) findViewById(R.id.voice_rate_details);
		
		backButton = (ImageButton) findViewById(R.id.headerLeft);
		headerLabel = (TextView) findViewById(R.id.textViewHeaderLabel);
		backButton.setImageResource(R.drawable.back_selector);
		headerLabel.setText(getString(R.string.menu_rates));
		backButton.setOnClickListener(new BackButtonListener(this));
	

		countryNameView = (TextView) findViewById(R.id.rate_country_name);
		noRateView = (TextView) findViewById(R.id.no_rate_found);
		noNetView = (TextView) findViewById(R.id.no_net_text);
		// The launching intent must carry extras, or getExtras returns null and this call throws.
		countryName = getIntent().getExtras().getString("country_name_for_rate");
		String username = prefs.getString("username", "");
		prefs.getString("password", "");
		SIPProvider sipProvider = SIPProvider.getInstance();
		// Without a billing URL no request is made, and none of the result or error views become
		// visible.
		if (sipProvider.billingUrl != null) {
			// Uri.encode quotes spaces and '&', so a country such as "Trinidad & Tobago" stays one
			// query value, giving "...&country=Trinidad%20%26%20Tobago".
			billingUrl = sipProvider.billingUrl
					+ "api/checkRate.jsp?username=" + Uri.encode(username) + "&country="
					+ Uri.encode(countryName);
			countryNameView.setText(countryName);
			// The URL actually fetched is the one handed to execute, which arrives in
			// doInBackground as arg[0].
			new RateFetchTask(rateResponse).execute(billingUrl);
		}
	}

	private final class RateFetchTask extends
			AsyncTask<String, Integer, String> {
		String url;

		public RateFetchTask(String url) {
			this.url = url;
		}

		/**
		 * Runs on the UI thread before doInBackground; every branch of onPostExecute dismisses
		 * this dialog.
		 */
		protected final void onPreExecute() {
			progressDialog = new ProgressDialog(RateShowActivityMimOne.this);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.setMessage("Getting Rates...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
		}

		protected final String doInBackground(String... arg) {
			return fetchRates(arg);
		}

		/**
		 * Lines are joined with no separator, so rows can only be told apart by the "</br>"
		 * markers in the body. Any exception, from building the URL to reading, sets errorMessage
		 * and yields null.
		 */
		private String fetchRates(String... urls) {
			try {
				URL url = new URL(urls[0]);
				// The query values are quoted in onCreate, so a country name like "United States" is
				// sent as "United%20States"; toURI keeps that quoting.
				URI uri = url.toURI();
				URL nUrl = uri.toURL();
				Log.v("rateUrl", String.valueOf(nUrl));
				HttpURLConnection connection = (HttpURLConnection) nUrl
						.openConnection();
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(connection.getInputStream()));

					StringBuilder builder = new StringBuilder();

					String string;

					while ((string = reader.readLine()) != null) {
						builder.append(string);
					}

					reader.close();
					return builder.toString();
				} finally {
					connection.disconnect();
				}
			} catch (Exception exception) {

				errorMessage = "nonet";
			}

			return null;
		}

		protected final void onPostExecute(String response) {
			if (errorMessage != null) {
				progressDialog.dismiss();
				noNetView.setVisibility(View.VISIBLE);
				return;
			}
			if (response != null) {
				rateResponse = response;
				// Counts every row, SMS rows included, which sizes rateTable. An empty body splits
				// into one empty string, so rowCount is 1 and the empty check below shows the
				// no-rate text.
				rowCount = rateResponse.split("</br>").length;
				rateTable = new String[rowCount][3];
				rates = new ArrayList<HashMap<String, String>>();
				smsRates = new ArrayList<HashMap<String, String>>();
				if (!rateResponse.equals("")) {

					String str[] = rateResponse.split("</br>");
					int n = 0;
					int m = 0;
					for (String item : str) {
						// A row counts as SMS if "SMS" appears anywhere in it; readLine has
						// already stripped line breaks, so '.' matches the whole row.
						if (item.matches("(.*)SMS(.*)")){
							HashMap<String, String> map = new HashMap<String, String>();
							// Fields after the third are ignored, since the switch has no default.
							// A non-numeric third field makes parseDouble throw
							// NumberFormatException, which nothing here catches.
							String strItem[] = item.split(",");
							m = 0;
							for (String temp : strItem) {
								
								switch(m){
								case 0:
									map.put("SMSDestinationCode", temp);
									break;
								case 1:
									map.put("SMSServiceType", temp);
									break;
								case 2:
									double smsRate=Double.parseDouble(temp);
									DecimalFormat dcf= new DecimalFormat(".0000");
									// The pattern ".0000" prints no leading zero: the row
									// "44,SMS,0.05" gives SMSDestinationCode "44", SMSServiceType
									// "SMS" and SMSRate "$.0500".
									map.put("SMSRate", "$"+dcf.format(smsRate));
									map.put("SMSCurrencyUnit", "usd/min");
									break;

								}
								m++;					
							}

						smsRates.add(map);
							
						}
						else{
						HashMap<String, String> map = new HashMap<String, String>();
						String strItem[] = item.split(",");
						m = 0;
						for (String temp : strItem) {
							// The raw field is kept in rateTable before the formatted copy goes
							// into the map.
							rateTable[n][m] = temp;
							switch (m) {
							case 0:
								map.put("DestinationCode", rateTable[n][m]);
								break;
							case 1:
								map.put("ServiceType", rateTable[n][m]);
								break;
							case 2:
								double rate=Double.parseDouble(rateTable[n][m]);
								DecimalFormat dcForm= new DecimalFormat(".0000");
								// For example "1,Mobile,0.12345" becomes Rate "$.1234", since
								// DecimalFormat rounds half-even to four places.
								map.put("Rate", "$"+dcForm.format(rate));
								break;

							}
							m++;
						}
						rates.add(map);
						// n advances only for call-rate rows, keeping rateTable rows packed in
						// response order.
						n++;
						}

					}
					progressDialog.dismiss();
					countryNameView.setVisibility(View.VISIBLE);
					showRates();

				} else {
					progressDialog.dismiss();
					noRateView.setVisibility(View.VISIBLE);
				}

			} else {
				progressDialog.dismiss();
				noRateView.setVisibility(View.VISIBLE);
			}
		}
	}

	public final void showRates() {
		// The keys must match those put into each map in onPostExecute, and each one pairs by
		// position with a view id in the second array.
		adapter = new RateListAdapter(this, RateShowActivityMimOne.this, rates,
				new String[] {
						"DestinationCode", "ServiceType", "Rate" }, new int[] {
						R.id.destination_code, R.id.service_type,
						R.id.rates_per_operator });
		ratesList.setAdapter(adapter);
		detailsLayout.setVisibility(View.VISIBLE);
	}

	public void backPressed(View view) {
		finish();
	}
	
	public void cancel(View view){
		finish();
	}

}

/*
 * Wraps the rate list in a SimpleAdapter whose rows always use the rate_list_item layout; the
 * context inflates each row, and the row's views are filled from the map at that list position.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Context;
import android.widget.SimpleAdapter;

import com.suntalk.tolkmore.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists rates, one row each: the value under each key in from goes into the view with the id at
 * the same place in to.
 */
public class RateListAdapter extends SimpleAdapter {

	public RateListAdapter(Context context, Activity activity,
			ArrayList<HashMap<String, String>> rates, String[] from, int[] to) {
		super(context, rates, R.layout.rate_list_item, from, to);
	}
}

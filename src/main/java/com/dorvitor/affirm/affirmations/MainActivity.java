/*
 * Shows today's quote as the whole screen, after asking QuotesDB to start a quote download with
 * the stored app state.
 */
package com.dorvitor.affirm.affirmations;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dorvitor.common.LocalData;
import com.dorvitor.common.QuotesDB;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuotesDB.startQuotesDownload(this, LocalData.getInstance(this));
		TextView quote = new TextView(this);
		// The text is set once here and does not follow later changes to the stored quote.
		quote.setText(QuotesDB.getInstance(this).getTodayQuote());
		setContentView(quote);
	}
}

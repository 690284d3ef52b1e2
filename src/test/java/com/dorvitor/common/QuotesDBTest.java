/*
 * Checks under Robolectric which quote MainActivity shows: the shipped data file's quote for
 * today, a quote stored for today, and quotes fetched from a local HTTP server on the quoteurl
 * port and path.
 */
package com.dorvitor.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.content.Context;
import android.widget.TextView;

import com.dorvitor.affirm.affirmations.MainActivity;
import com.dorvitor.affirm.affirmations.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QuotesDBTest {

	Context app = RuntimeEnvironment.getApplication();
	int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

	// A new QuotesDB stands for a restart of the app.
	@Before
	public void restart() {
		setStaticField(QuotesDB.class, "mQDB", null);
		setStaticField(QuotesDB.class, "DONT_DOWNLOAD_QUOTES", true);
	}

	String openApp() {
		restart();
		TextView quote = (TextView) shadowOf(Robolectric.setupActivity(MainActivity.class)).getContentView();
		System.out.println(quote.getText());
		return quote.getText().toString();
	}

	@Test
	public void showsTodaysShippedQuoteAllDay() throws Exception {
		String[] lines = new String(app.getResources().openRawResource(R.raw.data).readAllBytes()).split("\n");
		// The first line is the quote count, so with count 10 on day 45 the id is 45 % 10 + 1 = 6.
		int count = Integer.parseInt(lines[0]), id = day % count + 1;
		assertEquals(lines[id], openApp());
		// A different id stored for today must win on the next start.
		LocalData.getInstance(app).setQuoteDay(day, id % count + 1);
		assertEquals(lines[id % count + 1], openApp());
	}

	String download(LocalData data) throws Exception {
		QuotesDB.startQuotesDownload(app, data);
		QuotesDB.startQuotesDownload(app, data);
		// Idles the main looper so onPostExecute can move the state off 1, and gives up after
		// about 9 seconds.
		for (int i = 0; i < 999 && data.isFileDownloadStarted(); i++) {
			Thread.sleep(9);
			ShadowLooper.idleMainLooper();
		}
		return QuotesDB.getInstance(app).getTodayQuote();
	}

	@Test
	public void downloadsOnceAndAgainWhenTodayIsMissing() throws Exception {
		setStaticField(QuotesDB.class, "DONT_DOWNLOAD_QUOTES", false);
		URL url = new URL(app.getString(R.string.quoteurl));
		int[] hits = { 0 };
		HttpServer server = HttpServer.create(new InetSocketAddress(url.getPort()), 0);
		server.createContext(url.getPath(), x -> {
			x.sendResponseHeaders(200, 0);
			// The first line is the count: day + 1 gives id day + 1, a line the file lacks, while
			// day gives id 1, the line Today.
			x.getResponseBody().write(((hits[0]++ == 0 ? day + 1 : day) + "\nToday\n").getBytes());
			x.close();
		});
		server.start();
		LocalData data = LocalData.getInstance(app);
		// With today's line missing, the quote0 string is shown.
		assertEquals(app.getString(R.string.quote0), download(data));
		assertEquals("Today", download(data));
		// Two double-started downloads plus this start made only two fetches.
		QuotesDB.startQuotesDownload(app, data);
		assertEquals(2, hits[0]);
	}
}

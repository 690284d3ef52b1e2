/*
 * Keeps small app state in the private SharedPreferences store "localdata"; each instance opens
 * the same store, so a fresh instance per call still sees earlier writes.
 */
package com.dorvitor.common;

import android.content.Context;
import android.content.SharedPreferences;

// The download state (0 none, 1 started, 2 done) and today's quote.
public class LocalData {

	SharedPreferences mPrefs;

	private LocalData(Context con) {
		mPrefs = con.getSharedPreferences("localdata", Context.MODE_PRIVATE);
	}

	public static LocalData getInstance(Context con) {
		return new LocalData(con);
	}

	public boolean isFileDownloaded() {
		return mPrefs.getInt("download", 0) == 2;
	}

	public boolean isFileDownloadStarted() {
		return mPrefs.getInt("download", 0) == 1;
	}

	void setDownloadState(int state) {
		// commit writes synchronously, so a read right after this call sees the new state.
		mPrefs.edit().putInt("download", state).commit();
	}

	public void downloadFileError() {
		setDownloadState(0);
	}

	public int[] getQuoteDay() {
		// Day -1 means no quote has been stored yet.
		return new int[] { mPrefs.getInt("day", -1), mPrefs.getInt("quote", 0) };
	}

	public void setQuoteDay(int day, int quoteId) {
		mPrefs.edit().putInt("day", day).putInt("quote", quoteId).commit();
	}
}

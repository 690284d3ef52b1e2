/*
 * Copies the resource at a URL into a file off the main thread and records progress in LocalData:
 * state 1 before the copy, then 2 on success or 0 on any failure.
 */
package com.dorvitor.common;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class DownloadFileFromURL extends AsyncTask<String, Void, Boolean> {

	LocalData mLocalData;
	String mFileName;

	public DownloadFileFromURL(LocalData ldata, String absfname) {
		mLocalData = ldata;
		mFileName = absfname;
	}

	@Override
	protected void onPreExecute() {
		mLocalData.setDownloadState(1);
	}

	@Override
	protected Boolean doInBackground(String... url) {
		// Only url[0] is read, and an existing file is overwritten.
		try (InputStream in = new URL(url[0]).openStream()) {
			Files.copy(in, Paths.get(mFileName), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean done) {
		mLocalData.setDownloadState(done ? 2 : 0);
	}
}

/*
 * Picks one quote per day of the year, either from a bundled raw resource or from a file
 * downloaded into the app's data directory. A single shared instance caches the chosen line and
 * its day, so later calls on the same day skip file reads. The bundled path stores the day and
 * chosen index in LocalData, and the download path falls back to a string resource when no line
 * matches.
 */
package com.dorvitor.common;

import android.content.Context;

import com.dorvitor.affirm.affirmations.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class QuotesDB {

	

	// CHANGE DONT_DOWNLOAD_QUOTES = true , IF QUOTE DOWNLOAD IS NOT DESIRED
	private static boolean DONT_DOWNLOAD_QUOTES = true;
	
	
	public static String QUOTE_FILE = "quotes.txt";
	private static QuotesDB mQDB = null;
	String mTodayQ = null;
	private int mTodayDay = -1;
	Context mContext;

	LocalData mLocalData ;
	
	private QuotesDB(Context cont) {
		mContext = cont;
		mLocalData = LocalData.getInstance(mContext);
	}
	
	/**
	 * Keeps the first context passed in, and later calls return that instance whatever context
	 * they give.
	 */
	public static QuotesDB getInstance(Context con) {
		if (mQDB == null) {
			mQDB = new QuotesDB(con);
		}
		return mQDB;
	}

	 public static void startQuotesDownload(Context con, LocalData ldata) {
		  
		 if (DONT_DOWNLOAD_QUOTES)
			 return;
		 
		 // A download starts only when none has finished or started, so repeated calls do not
		 // launch parallel downloads.
		 if (!ldata.isFileDownloaded() && !ldata.isFileDownloadStarted()) {
			 String url = con.getApplicationContext().getResources()
					 .getString(R.string.quoteurl);
			  String absfname = con.getApplicationInfo().dataDir+"/"+QUOTE_FILE;
			  new DownloadFileFromURL(ldata,absfname).execute(url);
		 }
	}
	  
	public String getTodayQuote() {
		
		if (DONT_DOWNLOAD_QUOTES)
			return getQuoteAppFile();
		
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		// A cached quote counts only when its day matches, since the day changes while the
		// instance lives on.
		if ( mTodayQ!=null && mTodayDay == day ) {
			return mTodayQ;
		}
		mTodayQ = null;
		if (mLocalData.isFileDownloaded()) {
		  loadQuote(); 
		  if (mTodayQ != null)
			  return mTodayQ;
		}
		return mContext.getApplicationContext().getResources()
				 .getString(R.string.quote0);
	}
	
	private String getQuoteAppFile(){
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if ( mTodayQ==null || mTodayDay != day ) {
			BufferedReader reader = null;
			int numQuotes=0;
			String line=""; 
			
			try {
				InputStream is = mContext.getResources().openRawResource(R.raw.data);
			     reader = new BufferedReader(new InputStreamReader(is));
				line = reader.readLine();
				// The first line holds the quote count, and any read or parse failure returns
				// null.
				numQuotes = Integer.parseInt(line);
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}
			
			
			int[] dayQuoteId = mLocalData.getQuoteDay();
			int sDay = dayQuoteId[0];
			int sQuoteId = dayQuoteId[1];
			if (sDay != day) {
				
				sDay = day;
				// Gives an index from 1 to numQuotes, e.g. day 45 with 30 quotes gives 45 % 30 + 1
				// = 16.
				sQuoteId = (sDay % numQuotes ) +1 ;
				mLocalData.setQuoteDay(sDay, sQuoteId);
			}
			
			int count=0; 
			// Reads sQuoteId lines after the count line, so line ends as the sQuoteId-th quote.
			while ( count < sQuoteId) {
					try {
						line = reader.readLine();
						count++;
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}			
			}
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mTodayDay = sDay; 
			mTodayQ = line;
		}
		return mTodayQ;
	}
	
	private void loadQuote() {
		
	  String absfname = mContext.getApplicationInfo().dataDir+"/"+QUOTE_FILE;
	  int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	  try {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				    new FileInputStream(absfname)));
		 int count = -1;
		 String line;
		 while ( true) {
		     line = reader.readLine();
		     if (line == null) 
			     break;
		     // The first line sets the counter, and each later line raises it until it equals
		     // today, e.g. start 1 on day 3 selects the fourth line.
		     if (count==-1) {
		    	 count = Integer.parseInt(line);
		    	 continue;
		     }
		     if (count != day) {
		    	 count++;
		    	 continue;
		     }
		     mTodayDay= day; 
		     mTodayQ = line;
		     break;		     
		 }	
		 // No matching line marks the download as failed in LocalData.
		 if (mTodayQ == null) {
			 // error!
			 mLocalData.downloadFileError();
		 }
		 
		  reader.close();
		  
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		} catch (IOException e) {		
			e.printStackTrace();
		}
	}
	
	
}

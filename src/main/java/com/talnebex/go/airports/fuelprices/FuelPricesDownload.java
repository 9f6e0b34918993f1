/*
 * Background task that, when the device is online, downloads the fuel price list one line per
 * record, sorts it, and splits every line into a key part and a prices part held in two parallel
 * lists. Both lists are saved as object files named with the download time, older files of that
 * naming pattern are removed, the time is stored in preferences, and the lists are handed to the
 * shared FBOData instance. Any exception stops these steps where it occurs and sets one of four
 * flags according to its type.
 */
package com.talnebex.go.airports.fuelprices;

import android.os.AsyncTask;

import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.airports.fbos.FBOData;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.Libs;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

public class FuelPricesDownload extends AsyncTask<Void,Void,Void> {
	private Root root;
	boolean sockettimeout;
	boolean inputoutput;
	boolean malformed;
	boolean exception;
	public FuelPricesDownload( Root root ) {
		super();
		this.root = root;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ArrayList<String> arr = new ArrayList<>(4000);	// initial capacity; the list grows on its own if more lines arrive
		BufferedInputStream in=null;
		BufferedReader reader=null;
		InputStreamReader input=null;
		if( InetUtil.isConnected(Static.root)) {
        	// One timestamp taken before the download names both files and is the value stored in
        	// preferences, so the pair and the preference share the same value.
        	long fileTimeStamp = System.currentTimeMillis();
			try {
				URL url = new URL(Source.Urls.ipadfuelprices());
				URLConnection connection = url.openConnection();
				// Both connect and read waits are capped at 60 seconds; hitting either raises
				// SocketTimeoutException, caught below.
				connection.setConnectTimeout(60000);// 60 sec
				connection.setReadTimeout(60000);
				in = new BufferedInputStream(connection.getInputStream(), 16384);
				input = new InputStreamReader(in, "UTF-8");
				reader = new BufferedReader(input, 16384);
				for (String line = reader.readLine(); line != null; line = reader.readLine())
					arr.add(line);
				arr.trimToSize();
				// Sorting happens before the split, so entry i of fboKeys and fboPrices always comes
				// from the same line.
				Collections.sort(arr);
				ArrayList<String> fboKeys = new ArrayList<>(arr.size());
				ArrayList<String> fboPrices = new ArrayList<>(arr.size());
				for (String line : arr) {
					// The split point is the first '|' at or after index 5: for "KXYZ|A|B" the
					// search starts at "A|B" and finds '|' at 1, so the key is "KXYZ|A" and the
					// prices part is "B". A line under five characters throws here and ends the
					// whole run.
					fboKeys.add(line.substring(0, line.substring(5).indexOf("|") + 5));
					fboPrices.add(line.substring(line.substring(5).indexOf("|") + 5 + 1));
				}
				fboKeys.trimToSize();
				fboPrices.trimToSize();
				
				// New files are written before old ones are deleted, so a failed write leaves the
				// previous pair in place.
				Libs.writeObjFile(Source.Dirs.fltdeckguide+"_fp0."+Long.toString(fileTimeStamp)+".ref", fboKeys);
				Libs.writeObjFile(Source.Dirs.fltdeckguide+"_fp1."+Long.toString(fileTimeStamp)+".ref", fboPrices);

				// delete any old files
				for (String f : new File(Source.Dirs.fltdeckguide).list()) {
					// Matches names such as "_fp0.<digits>.ref"; the two files just written are
					// kept and every other match is removed.
					if (f.matches("_fp[0|1]\\.[\\d]+\\.ref")) {
						if (!f.equalsIgnoreCase("_fp0." + Long.toString(fileTimeStamp)+".ref")
								&& !f.equalsIgnoreCase("_fp1." + Long.toString(fileTimeStamp)+".ref"))
							new File(Source.Dirs.fltdeckguide, f).delete();
					}
				}
				// Stored only after both write calls and the cleanup have returned.
				root.setter.putString(Source.Pref.FUELPRICE_TIMESTAMP,Long.toString(fileTimeStamp));
				root.setter.commit();
				FBOData fboData=FBOData.getInstance(false);
				fboData.setList0(fboKeys);
				fboData.setList1(fboPrices);
			}catch (MalformedURLException badURL) {
				malformed=true;
				badURL.printStackTrace();
			}catch (SocketTimeoutException socktimeout) {
				sockettimeout=true;
				socktimeout.printStackTrace();
			} catch (IOException ioe) {
				inputoutput=true;
				ioe.printStackTrace();
			} catch (Exception e) {
				exception=true;
				e.printStackTrace();
			} finally {
				// Each stream is closed in its own try, so a failure closing one does not skip the
				// others.
				if (in != null)
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (input!= null)
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (reader != null)
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
 	return null;
	}
}

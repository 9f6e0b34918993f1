/*
 * Downloads weather or NOTAM text for one airport on a background thread. It first probes a
 * reachability URL, then fetches the data URL for airportid and username. onPostExecute parses the
 * body into a map of section name to lines and reports to the AirportLayout as weather or NOTAMs,
 * chosen by returnto. setAirportId must be called before execute, because both phases read
 * airportid.
 */
package com.talnebex.go.airports.data.wxnotams;

import android.os.AsyncTask;

import com.talnebex.go.Source;
import com.talnebex.go.airports.AirportLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.TreeMap;

/**Class responsible for retrieving the WX and NOTAMs data via HTTP*/
public class WXNOTAMData extends AsyncTask<Void, Void, Void> {

	/**
	 * The raw response body, left null unless it was read in full.
	 */
	private String data;
	private AirportLayout layout;
	private String username;
	private String returnto;
	private String airportid;
	/**
	 * -1 until a download succeeds or setTimestamp is called.
	 */
	private long timestamp;
	private boolean failed;
	private boolean bad_network;

	public WXNOTAMData(AirportLayout layout, String username, String returnto) {
		this.layout = layout;
		this.username = username;
		this.returnto = returnto;
		timestamp = -1;
	}

	@Override
	protected Void doInBackground(Void... params) {

		data = null;
		HttpURLConnection conn = null;
		HttpURLConnection dataConn = null;
		BufferedReader br = null;
		// failed is cleared only after the whole body is read, while bad_network marks a failed
		// probe or a timeout.
		failed = true;
		bad_network = false;
		try {
			
			URL url = new URL(Source.Urls.integer);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(1500);
			conn.setRequestProperty("User-Agent", "Android TalneBex Go");
			conn.setRequestProperty("Connection", "close");
			conn.connect();

			// A non-200 probe marks the network bad and skips the data request.
			if(conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				bad_network = true;
				return null;
			}
			
			dataConn = (HttpURLConnection) new URL(Source.Urls.droidwxdata_exe(airportid, username)).openConnection();
			dataConn.connect();

			if(dataConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				br = new BufferedReader(new InputStreamReader(dataConn.getInputStream(), "UTF-8"), 1024);
			} else {
				// A non-200 data response leaves failed true, so onPostExecute reports the
				// download as incomplete.
				return null;
			}

			StringWriter sw = new StringWriter(1024);

			char[] cbuf = new char[1024];

			while (true) {
				int numchars = br.read(cbuf);
				if (numchars == -1) {
					break;
				}
				sw.write(cbuf, 0, numchars);
			}
			
			data = sw.toString();
			timestamp = System.currentTimeMillis();
			failed = false;

			return null;
			
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			bad_network = true;
			System.out.println("bad internet");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block also runs on the early returns, releasing both connections and the
			// reader.
			if(conn != null) {
				conn.disconnect();
			}
			if(dataConn != null) {
				dataConn.disconnect();
			}
			if(br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// The fragment may have been detached, or another airport shown, during the download, and
		// its callbacks are skipped then.
		if (!layout.isAdded() || !airportid.equals(AirportLayout.airport.id)) {
			return;
		}

		// Only "$weather" and "$notams" produce a callback, and any other returnto value does
		// nothing.
		if (returnto.equals("$weather")) {

			if (!failed && !bad_network) {
				if(data != null) {
					TreeMap<String, ArrayList<String>> text_data = parse(data);
					layout.notifyWXDownloadComplete(text_data, timestamp);
				} else {
					layout.notifyWXDownloadIncomplete(true);
				}
			} else {
				layout.notifyWXDownloadIncomplete(true);
			}

		} else if (returnto.equals("$notams")) {

			if (!failed && !bad_network) {
				if(data != null) {
					TreeMap<String, ArrayList<String>> text_data = parse(data);
					layout.notifyNOTAMsDownloadComplete(text_data, timestamp);
				} else {
					layout.notifyNOTAMsDownloadIncomplete(true);
				}
			} else {
				layout.notifyNOTAMsDownloadIncomplete(true);
			}

		}
	}

	/**
	 * Splits text into sections: "##NAME^^" starts section NAME and the lines after it form its
	 * body. Example: "##METAR^^ KABC 1||##TAF^^ KABC 2" becomes lines "##METAR^^", " KABC 1",
	 * "##TAF^^", " KABC 2". A key's lines are stored when the next header line is reached, so
	 * METAR maps to ["KABC 1"]. Lines before the first header are dropped, and a repeated key
	 * replaces the earlier list.
	 */
	public static TreeMap<String, ArrayList<String>> parse(String anything) {

		anything = anything.replace("\r\n", "").replace("\r", "").replace("\n", "");
		// Only runs of three or more whitespace characters collapse to one space, and shorter runs
		// stay as they are.
		anything = anything.replaceAll("[\\s]{3,}", " ");
		// Each "^^" gains a line break after it, and every "||" becomes one, so header text ends
		// its own line.
		anything = anything.replace("^^", "^^||").replace("||", "\r\n");

		StringReader stringReader = new StringReader(anything);
		LineNumberReader lnReader = new LineNumberReader(stringReader, 0x2000);

		String line;
		TreeMap<String, ArrayList<String>> hashMap = new TreeMap<String, ArrayList<String>>();
		ArrayList<String> textArrayList = new ArrayList<String>();
		String key = null;

		try {
			while(true) {
				line = lnReader.readLine();
				if(line == null) {
					break;
				} else if(line.trim().equals("")) {
				} else if(line.contains("##") && line.contains("^^")) {
					String sub = line.substring(line.indexOf("##")+2, line.indexOf("^^"));
					if(key != null) {
						textArrayList.trimToSize();
						// The finished lines are copied into a list sized to fit, and a fresh list
						// starts for the new key.
						ArrayList<String> addList = new ArrayList<String>(textArrayList.size());
						for(String s : textArrayList) {
							addList.add(s);
						}
						hashMap.put(key, addList);
						textArrayList = new ArrayList<String>();
					}
					key = sub;
				} else {
					if(key != null) {
						textArrayList.add(line.trim());
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				lnReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			stringReader.close();
		}

		return hashMap;
	}

	public void setAirportId(String airportid) {
		this.airportid = airportid;
	}

	public void setTimestamp() {
		timestamp = System.currentTimeMillis();
	}

	public String getAirportId() {
		return airportid;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Leaves layout, username and returnto null, and doInBackground and onPostExecute read those
	 * fields.
	 */
	public WXNOTAMData() {
		timestamp = -1;
	}
}

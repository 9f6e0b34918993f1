/*
 * Holds one shared client for a weather receiver reached over HTTP at RECEIVER, managing a session
 * cookie and fetching text products, map-layer addresses and radio status. A session begins with
 * acquire, which stores the dhsession cookie pair. prepareConnection sends that cookie on each
 * request, keep renews it, and release or stop drops it. keepAlive is the periodic entry point: it
 * connects when no cookie is held and otherwise renews. Requests build addresses through getTMSUrl
 * and getTextUrl, download through DownloadUtil and hand the JSON to XMParser, while layer
 * settings come from XMPreferences once, at construction.
 */
package com.talnebex.go.baronxm;

import android.location.Location;

import com.talnebex.go.downloads.DownloadUtil;
import com.talnebex.go.util.CrashlyticsUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMManager {

	/** The receiver's address; the system property talnebex.xm.receiver can point it elsewhere. */
	static final String RECEIVER = System.getProperty("talnebex.xm.receiver", "http://10.1.11.1");
	/**
	 * Session endpoints: acquire hands out the cookie, keep renews it, release ends it and status
	 * reports on it.
	 */
	private static final String KEEP_URL = RECEIVER + "/session/keep";
	private static final String RELEASE_URL = RECEIVER + "/session/release";
	private static final String ACQUIRE_URL = RECEIVER + "/session/acquire";
	private static final String SESSION_STATUS_URL = RECEIVER + "/session/status";

	private static final String MOBILE_LINK = RECEIVER;
	private static final String METAR_URL = RECEIVER + "/text/metar";
	private static final String TAF_URL = RECEIVER + "/text/taf";
	/**
	 * Addresses under /tms/ are map layers chosen by getTMSUrl, and addresses under /text/ are
	 * products chosen by getTextUrl and requested with a .json suffix.
	 */
	private static final String MAP_URL = RECEIVER + "/tms/map";
	private static final String TFR_URL = RECEIVER + "/text/tfr";
	private static final String AIRMET_URL = RECEIVER + "/text/airmet";
	private static final String SIGMET_URL = RECEIVER + "/text/sigmet";
	private static final String PIREP_URL = RECEIVER + "/text/pirep";
	private static final String TURBULENCE_URL = RECEIVER + "/tms/turbulence";
	private static final String TURBULENCE_T_URL = RECEIVER + "/text/turbulence";
	private static final String WINDS_URL = RECEIVER + "/text/winds";
	private static final String SID_T_URL = RECEIVER + "/text/sid";
	private static final String CIP_URL = RECEIVER + "/tms/cip";
	private static final String CIP_T_URL = RECEIVER + "/text/cip";
	private static final String ZDI_URL = RECEIVER + "/text/zdi";
	private static final String LIGHTNING_URL = RECEIVER + "/text/lightning";
	private static final String SCIT_URL = RECEIVER + "/text/scit";
	private static final String PRECTYPE_URL = RECEIVER + "/tms/prectype";
	private static final String US_RADAR_URL = RECEIVER + "/tms/radar";
	private static final String PR_RADAR_URL = RECEIVER + "/tms/puertoricoradar";
	private static final String CAN_RADAR_URL = RECEIVER + "/tms/canadaradar";

	private static final String SATELLITE_URL = RECEIVER + "/tms/satellitemosaic";

	private static final String ECHO_TOPS_URL = RECEIVER + "/tms/echotops";
	private static final String US_COVERAGE_URL = RECEIVER + "/tms/uscoverage";
	private static final String CAN_COVERAGE_URL = RECEIVER + "/tms/canadacoverage";

	/**
	 * getStatus reads these radio endpoints in this order, and getLocation also reads GPS_URL on
	 * its own.
	 */
	private static final String ID_URL = RECEIVER + "/radio/id.json";
	private static final String SIGNAL_URL = RECEIVER + "/radio/signal.json";
	private static final String STATUS_URL = RECEIVER + "/radio/actstatus.json";
	private static final String GPS_URL = RECEIVER + "/radio/gps.json";
	/**
	 * acquire takes a Set-Cookie header as the session only when its name is exactly this.
	 */
	private static final String COOKIE_NAME = "dhsession";

	/**
	 * Altitudes getTMSUrl accepts for TURBULENCE and CIP; a value outside the list is logged but
	 * still put into the address.
	 */
	public static final int[] TurbulenceAltitudes = { 21, 24, 27, 30, 33, 36, 39, 42, 45 };
	public static final int[] CIPAltitudes = { 1, 3, 6, 9, 12, 15, 18, 21, 24, 27, 30 };

	private static XMManager instance;
	/**
	 * Only initialConnect replaces it, with a fresh object from getStatus, so until then its
	 * fields are null.
	 */
	public XMStatus status = new XMStatus();
	/**
	 * Per-layer opacity and altitude, loaded from XMPreferences only in the constructor, so later
	 * preference writes are not seen here.
	 */
	public EnumMap<XMManager.LayerResource, LayerParameters> layerParameters;
	/**
	 * The "dhsession=value" pair sent as the Cookie header; null means no session, which is what
	 * isConnected reports.
	 */
	private String cookieStr;

	/**
	 * Created lazily on the first call, so every caller shares one cookie and one status object.
	 */
	public static XMManager getInstance() {
		if (instance == null)
			instance = new XMManager();
		return instance;
	}

	private XMManager() {
		layerParameters = loadParameters();
	}

	private EnumMap<LayerResource, LayerParameters> loadParameters() {
		EnumMap<LayerResource, LayerParameters> res = new EnumMap<XMManager.LayerResource, LayerParameters>(
				LayerResource.class);

		// The map comes entirely from XMPreferences, with an entry for each LayerResource.
		res = XMPreferences.getLayerParameters();

		return res;
	}

	/**
	 * Returns true whenever no exception escapes, even when acquire or keep reported false, so it
	 * says only that the receiver answered; isConnected tells whether a cookie is held.
	 */
	public boolean keepAlive() {
		try {
			if (cookieStr == null)
				initialConnect();
			else {
				System.out.println("keeping");
				keep();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isConnected() {
		return cookieStr != null;
	}

	// ===================calls
	public void stop() throws IOException {
		// The cookie is cleared even when release got a 503 and kept it, but if release throws,
		// the cookie stays.
		release();
		cookieStr = null;
	}

	/**
	 * One retry: after a failed acquire it releases any server-side session, only logging whether
	 * that worked, then acquires again and returns the second result.
	 */
	private boolean reAcquire() throws IOException {
		boolean res = acquire();
		if (!res) {
			System.out.println("can't acquire 1");
			if (!release())
				System.out.println("can't release");
			res = acquire();
			System.out.println("acqui 2: " + res);
		}
		return res;
	}

	/**
	 * Same acquire, release, acquire sequence as reAcquire, then a status refresh that runs even
	 * when both acquires failed; if that refresh throws, status keeps its old value.
	 */
	public boolean initialConnect() throws IOException {
		boolean res = acquire();
		if (!res) {
			release();
			res = acquire();
		}
		status = getStatus();
		return res;
	}

	public boolean acquire() throws IOException {
		// Cleared first so that any false return or exception leaves isConnected false.
		cookieStr = null;
		URL url = new URL(ACQUIRE_URL);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// 5000 ms for both connecting and reading; requests made through prepareConnection get no
		// timeouts.
		int timeoutConnection = 5000;
		conn.setConnectTimeout(timeoutConnection);
		conn.setReadTimeout(timeoutConnection);
		conn.connect();
		// A 503 means no session was granted; initialConnect and reAcquire answer it with release
		// and one more attempt.
		if (conn.getResponseCode() == 503) {
			return false;
		}
		Map<String, List<String>> map = conn.getHeaderFields();
		if (map != null && map.get("Set-Cookie") != null) {
			// keep the "name=value" part of the session cookie
			for (String coStr : map.get("Set-Cookie"))
				if (coStr.contains(";")) {
					// For "dhsession=abc; Path=/", cookiePair is "dhsession=abc" and cookieName is
					// "dhsession". A header with no ";" is skipped.
					String cookiePair = coStr.substring(0, coStr.indexOf(";"));
					if (coStr.contains(";")) {
						String cookieName = cookiePair.substring(0, cookiePair.indexOf("="));
						if (cookieName.equals(COOKIE_NAME)) {
							cookieStr = cookiePair;
							break;
						}
					}
				}
			// Headers arrived, but none was a dhsession cookie with a ";" after its value.
			if (cookieStr == null) {
				System.out.println("acq: null cookie");
				return false;
			}
		} else {
			// A response with no Set-Cookie header at all counts as a failure.
			System.out.println("aquire failed: ");
			return false;
		}
		return true;
	}

	/**
	 * For diagnosis only: prints at most the first 1000 characters of the session status and
	 * stores nothing.
	 */
	public void status() throws IOException {
		HttpURLConnection conn = null;
		String res = null;
		conn = prepareConnection(SESSION_STATUS_URL);
		DownloadUtil util = new DownloadUtil();

		res = util.downloadToString(conn);
		System.out.println("status: " + res.substring(0, res.length() <= 1000 ? res.length() : 1000));
	}

	/**
	 * Renews the session, acquiring first if no cookie is held. A 503 on the renewal means the
	 * session was lost, so it re-acquires and renews once more; only a second 503 returns false,
	 * and any other code counts as success.
	 */
	private boolean keep() throws IOException {
		if (cookieStr == null) {
			if (!reAcquire()) {
				System.out.println("reacquire fail");
				return false;
			}
		}

		HttpURLConnection conn = prepareConnection(KEEP_URL);
		int code = conn.getResponseCode();
		// Only the status code is needed, so the connection is closed without reading a body.
		conn.disconnect();
		if (code == 503) {
			System.out.println("requiring");
			boolean acq = reAcquire();
			if (!acq) {
				System.out.println("requ fail");
				return false;
			}
			conn = prepareConnection(KEEP_URL);
			code = conn.getResponseCode();
			conn.disconnect();
			if (code == 503) {
				System.out.println("c2 fail");
				return false;
			}
		}
		if (cookieStr == null)
			System.out.println("keep: null cookie");
		return true;
	}

	/**
	 * A 503 keeps the cookie and returns false. Any other code reads the body, prints up to 1000
	 * characters of it, clears the cookie and returns true.
	 */
	public boolean release() throws IOException {
		boolean res = false;

		HttpURLConnection conn = prepareConnection(RELEASE_URL);

		if (conn.getResponseCode() == 503) {
		} else {
			DownloadUtil util = new DownloadUtil();
			String s = util.downloadToString(conn);
			System.out.println("release: " + s.substring(0, s.length() <= 1000 ? s.length() : 1000));
			cookieStr = null;
			res = true;
		}
		return res;
	}

	public String getCookieStr() {
		return cookieStr;
	}

	/**
	 * Opens a GET carrying the current cookie and connects, leaving the response to the caller. On
	 * IOException the URL and the exception are logged to CrashlyticsUtil, then the exception is
	 * rethrown so callers still see it.
	 */
	protected HttpURLConnection prepareConnection(String urlStr) throws IOException {
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Cookie", cookieStr);
			conn.connect();
			return conn;
		} catch (IOException e) {
			CrashlyticsUtil.logMessage("ur: " + urlStr);
			CrashlyticsUtil.logException(e);
			throw e;
		}
	}

	/**
	 * Downloads the layer document and parses the text between <Time> and </Time> as a UTC instant
	 * in the form yyyy-MM-dd'T'HH:mm:ss'Z'. If no tag matches or parsing fails, the returned
	 * Calendar holds the current time.
	 */
	public Calendar getLayerTimeStamp(LayerResource type, int altitude, int history) throws IOException {
		Calendar res = Calendar.getInstance();

		String url = getTMSUrl(type, altitude, history);

		HttpURLConnection conn = prepareConnection(url);
		DownloadUtil downloadUtil = new DownloadUtil();
		String stamp = "";
		String q = downloadUtil.downloadToString(conn);
		Pattern pat = Pattern.compile("<Time>(.+)</Time>");
		Matcher m = pat.matcher(q);

		if (m.find()) {
			try {
				stamp = m.group(1);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
				format.setTimeZone(TimeZone.getTimeZone("GMT"));

				res.setTime(format.parse(stamp));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return res;
	}

	/**
	 * Maps a text product to its /text/ address; GPS has no case here and gets an empty string.
	 */
	private static String getTextUrl(TextResource type) {
		String url = "";
		switch (type) {
		case METAR:
			url = METAR_URL;
			break;
		case TAF:
			url = TAF_URL;
			break;
		case TFR:
			url = TFR_URL;
			break;
		case AIRMET:
			url = AIRMET_URL;
			break;
		case SIGMET:
			url = SIGMET_URL;
			break;
		case PIREP:
			url = PIREP_URL;
			break;
		case TURBULENCE:
			url = TURBULENCE_T_URL;
			break;
		case WINDS:
			url = WINDS_URL;
			break;
		case SID:
			url = SID_T_URL;
			break;
		case CIP:
			url = CIP_T_URL;
			break;
		case ZDI:
			url = ZDI_URL;
			break;
		case LIGHTNING:
			url = LIGHTNING_URL;
			break;
		case SCIT:
			url = SCIT_URL;
			break;
		default:
			break;
		}
		return url;
	}

	/**
	 * Builds a layer address from the base URL, then, for TURBULENCE and CIP, the altitude
	 * appended with no separator, then "-history" when history is not 0. TURBULENCE with altitude
	 * 30 and history 2 gives RECEIVER + "/tms/turbulence30-2", and RADAR with history 0 gives
	 * RECEIVER + "/tms/radar". A bad altitude or a history above 5 is only logged.
	 */
	public static String getTMSUrl(LayerResource type, int altitude, int history) {
		String url = "";
		switch (type) {
		case RADAR:
			url = US_RADAR_URL;
			break;
		case RADAR_CN:
			url = CAN_RADAR_URL;
			break;
		case RADAR_PR:
			url = PR_RADAR_URL;
			break;
		case ECHOTOPS:
			url = ECHO_TOPS_URL;
			break;
		case SATELLITE:
			url = SATELLITE_URL;
			break;
		case MAP:
			url = MAP_URL;
			break;
		case PRECTYPE:
			url = PRECTYPE_URL;
			break;
		case COVERAGE:
			url = US_COVERAGE_URL;
			break;
		case COVERAGE_CN:
			url = CAN_COVERAGE_URL;
			break;
		case TURBULENCE:
			if (!verifyAltitude(TurbulenceAltitudes, altitude))
				CrashlyticsUtil.logMessage("invalid turbulence alt: " + altitude);
			url = TURBULENCE_URL + altitude;
			break;
		case CIP:
			if (!verifyAltitude(CIPAltitudes, altitude))
				CrashlyticsUtil.logMessage("invalid cipsid alt: " + altitude);
			url = CIP_URL + altitude;
			break;
		default:
			CrashlyticsUtil.logMessage("unknown type: " + type);
			url = null;
		}
		if (history != 0) {
			if (history > 5)
				CrashlyticsUtil.logMessage("invalid history: " + history);
			url += "-" + history;
		}
		return url;
	}

	/**
	 * Linear scan that is true only on an exact match: 30 is in TurbulenceAltitudes but 31 is not.
	 */
	private static boolean verifyAltitude(int[] alts, int alt) {
		for (int a : alts) {
			if (a == alt)
				return true;
		}
		return false;
	}

	/**
	 * Adds .json and a bounding box given as lat,lon,lat,lon: corners (40.0, -75.0) and (41.0,
	 * -74.0) give ?bb=40.0,-75.0,41.0,-74.0. %s formats a double with Double.toString, so the
	 * decimal point is "." in any locale, and the body is returned unparsed.
	 */
	public String getTextResource(TextResource res, Location corner1, Location corner2) throws IOException {
		String type = getTextUrl(res) + ".json";
		String urlStr = type
				+ String.format("?bb=%s,%s,%s,%s", corner1.getLatitude(), corner1.getLongitude(),
						corner2.getLatitude(), corner2.getLongitude());
		HttpURLConnection conn = prepareConnection(urlStr);
		DownloadUtil util = new DownloadUtil();

		return util.downloadToString(conn);
	}

	/**
	 * Reads the receiver's GPS report into a Location tagged with provider; parse errors and
	 * network errors alike come out as IOException.
	 */
	public Location getLocation(String provider) throws IOException {
		XMParser parser = new XMParser();
		DownloadUtil util = new DownloadUtil();
		try {
			String json = util.downloadToString(prepareConnection(GPS_URL));
			return parser.parseGPS(json, provider);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	// ===============================================================

	private XMStatus getStatus() throws IOException {
		// Builds a fresh status from four requests in a fixed order: id, signal, activation
		// status, then GPS. Any failed request or parse drops the partial result and is raised as
		// IOException.
		XMStatus res = new XMStatus();
		XMParser parser = new XMParser();
		DownloadUtil util = new DownloadUtil();
		try {
			String json;
			json = util.downloadToString(prepareConnection(ID_URL));
			parser.parseRadioId(json, res);
			json = util.downloadToString(prepareConnection(SIGNAL_URL));
			parser.parseSignal(json, res);
			json = util.downloadToString(prepareConnection(STATUS_URL));
			parser.parseStatus(json, res);
			json = util.downloadToString(prepareConnection(GPS_URL));
			parser.parseGPS(json, res);
			return res;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	// ==============================================================

	public enum LayerResource {
		/**
		 * XMPreferences saves these names and reads them back with valueOf, so renaming a constant
		 * makes getLayers throw on a saved old name.
		 */
		RADAR, RADAR_CN, RADAR_PR, ECHOTOPS, SATELLITE, MAP, TURBULENCE, PRECTYPE, CIP, COVERAGE, COVERAGE_CN
	}

	public enum TextResource {
		/**
		 * getTextUrl uses these to pick a /text/ address; GPS has no text address and is read from
		 * the radio endpoint.
		 */
		GPS, METAR, TAF, TFR, AIRMET, SIGMET, PIREP, TURBULENCE, WINDS, SID, CIP, ZDI, LIGHTNING, SCIT
	}

	/**
	 * Inner, not static, so each instance is tied to an XMManager; XMParser fills these text
	 * fields, and any it leaves unset stay null.
	 */
	public class XMStatus {
		public String id;
		public String quality;
		public String antenna;
		public String gpsFix;
		public String level;
		public String state;
	}
}

/*
 * Builds signed request URLs for a weather web service and fetches JSON from it. Each request
 * joins the host, the access key and an endpoint path. It then passes the result to
 * BaronSignature.signRequest, which appends an HMAC signature and a seconds timestamp and encodes
 * the URL. requestMETAR and requestNDFDHourly return the signed URL without fetching it.
 * requestTile first reads product-instance metadata through getJSON to learn a time, then returns
 * a signed tile URL. The catch blocks rethrow unchanged, so errors from signing or fetching reach
 * the caller.
 */
package com.talnebex.go.baronwx;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Locale;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class BaronREST {
    /**
     * Base of every URL; paths are appended as host/accesskey/endpoint.
     */
    private String host = "http://api.velocityweather.com/v1";
    
    /**
     * Sent in clear inside each path and inside the signed string; the secret is used only as the
     * HMAC key.
     */
    private String accesskey = "YOUR_ACCESS_KEY";
    private String accesssecret = "YOUR_ACCESS_SECRET";


    public String requestMETAR(String stationId) throws java.security.InvalidKeyException,
            java.security.NoSuchAlgorithmException, Exception {

        // stationId is inserted unencoded here; the Uri.encode in signRequest later escapes
        // characters outside its kept separators.
        String url = String.format("/reports/metar/station/%s.json", stationId);
        url = String.format("%s/%s%s", host, accesskey, url);

        try {
            return BaronSignature.signRequest(url, accesskey, accesssecret);
        } catch (java.security.InvalidKeyException e) {
            throw e;
        } catch (java.security.NoSuchAlgorithmException nsae) {
            throw nsae;
        } catch (java.lang.IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
    }

    public String requestNDFDHourly(float lat, float lng, Calendar c)
            throws java.security.InvalidKeyException, java.security.NoSuchAlgorithmException,
            Exception {

        // Year-month-dayThour:minute:second with a literal Z, taken from the Calendar's own zone
        // fields, so the Calendar must be in UTC for the Z to hold.
        String timestamp = String.format("%1$tY-%1$tm-%1$tdT%1$tH:%1$tM:%1$tSZ", c);

        // Locale.US keeps '.' as the decimal separator, and lat 35.5f becomes "35.500000"; because
        // the path already has '?', signRequest joins its parameters with '&'.
        String path = String.format(Locale.US, "/reports/ndfd/hourly.json?lat=%.6f&lon=%.6f&utc=%s", lat, lng,
                timestamp);
        String url = String.format("%s/%s%s", host, accesskey, path);
        try {
            return BaronSignature.signRequest(url, accesskey, accesssecret);
        } catch (java.security.InvalidKeyException e) {
            throw e;
        } catch (java.security.NoSuchAlgorithmException nsae) {
            throw nsae;
        } catch (java.lang.IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
    }

    public String requestTile(String prod, String mask, int z, int x, int y)
            throws java.security.InvalidKeyException, java.security.NoSuchAlgorithmException,
            Exception {


        // Metadata for the product and mask; the response must be a JSON array whose first element
        // carries the instance time.
        String path = String.format("%s/%s/meta/tiles/product-instances/%s/%s", host, accesskey, prod, mask);

        path = BaronSignature.signRequest(path, accesskey, accesssecret);

        try {
        	JSONArray values;
			// getJSON returns null on any failure, so values.get(0) then throws
			// NullPointerException, which the catch blocks pass to the caller.
			values = (JSONArray) getJSON(path);
            JSONObject object = (JSONObject) values.get(0);
            String timestamp = (String) object.get("time");

            // Product, mask and time are joined with '+' into one TMS layer name followed by
            // z/x/y.png; this second signRequest call computes a fresh signature and timestamp.
            String tilePath = String.format("%s/%s/tms/1.0.0/%s+%s+%s/%d/%d/%d.png", host, accesskey, prod, mask,
            		timestamp, z, x, y);
            
            tilePath = BaronSignature.signRequest(tilePath, accesskey, accesssecret);
	        return tilePath;
        } catch (java.security.InvalidKeyException e) {
            throw e;
        } catch (java.security.NoSuchAlgorithmException nsae) {
            throw nsae;
        } catch (java.lang.IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Reads the whole stream in 8192-char chunks without closing the reader or stream, which the
     * caller owns; synchronized on this instance, so concurrent reads through one BaronREST run
     * one at a time.
     */
    private synchronized String readStreamToString(InputStream stream, String encoding) throws java.io.UnsupportedEncodingException, java.io.IOException, Exception
    {
        StringBuffer sb = new StringBuffer();
        try {
            
            InputStreamReader content = new InputStreamReader(stream, encoding);

            char[] buf = new char[8192];
            for (int len; (len = content.read(buf)) != -1; ) {
                sb.append(buf, 0, len);
            }
            sb.trimToSize();
        } catch( java.io.UnsupportedEncodingException ue ) {
            throw ue;
        } catch( java.io.IOException ie ) {
            throw ie;
        } catch( Exception e ) {
            throw e;
        }

        return sb.toString();
    }
    
    /**
     * Opens the URL with a 15-second connect timeout and parses the body with JSONValue.parse. Any
     * exception is printed and swallowed, so callers get null on failure and must check for it.
     * The result may be a JSONObject or a JSONArray, depending on the body.
     */
    public Object getJSON(String path) throws java.net.MalformedURLException, java.io.IOException, Exception
    {
        String content = null;
        Object jsonObj = null;
    	try {
            URL url = new URL(path);
            URLConnection urlC = url.openConnection();
            urlC.setConnectTimeout(15000);
            InputStream inStream = urlC.getInputStream();
            // The finally block closes the stream even when reading throws.
            try {
                content = readStreamToString( inStream, "UTF-8" );
            } finally {
                inStream.close();
            }

            jsonObj = JSONValue.parse(content);
    	} catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    	return jsonObj;
    }
}

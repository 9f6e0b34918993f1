/*
 * Looks up the latest instance time of several tiled weather products from a web service and keeps
 * the results for later tile requests. Each public set...Timestamp method takes the current time
 * in epoch seconds and signs "appkey:timestamp" with the secret key. It stores the signature and a
 * "sig=...&ts=..." query suffix in shared fields, then fetches the product-instances JSON for one
 * product code. Because timestamp, signature and suffix are shared, each call overwrites them, and
 * the getters report whichever call ran last. A failed lookup leaves that product's stored value
 * unchanged, so it keeps the fixed default until a lookup succeeds.
 */
package com.talnebex.go.baronwx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

// Class used to get the time stamp required to get the correct product instance
public class BaronWX {
    
	/**
	 * Used both as a URL path segment and as the left half of the string to sign.
	 */
	private String appkey = "YOUR_APP_KEY";
	/**
	 * Only ever passed as the HMAC key; it never appears in a URL.
	 */
	private String secretkey = "YOUR_SECRET_KEY";
	
	// these are for US radar & satellite
	private String productcode_radar = "C39-0x0302-0.5min";
	private String productcode_IRSatellite = "C39-0x0304-0";
	private String productcode_visibleSatellite = "SA3-0x0301-0";
	private String productcode_surfaceAnalysis = "surface-analysis";
    private String productcode_echoTops = "C39-0x0311-0";
    
    // and one with the canada product
    private String productcode_radarCN = "C01-0x0306-0";
    
    // and another for alaska product
    private String productcode_radarAK = "C09-0x0340-0";
	
	
	// product instance times, updated from the product instance lookups
	private String producttime_radar = "2013-09-12T20:00:30Z";
	private String producttime_radarCN = "2013-09-12T20:00:30Z";
	private String producttime_IRSatellite = "2013-09-12T20:00:30Z";
	private String producttime_visibleSatellite = "2013-09-12T20:00:30Z";
	private String producttime_surfaceAnalysis = "2013-09-12T20:00:30Z";
    /**
     * Set only inside the surface-analysis branch of getProductTimeFromUrl, to the last entry of
     * the valid_times array.
     */
    private String producttime_valid_surfaceAnalysis = "2013-09-12T20:00:30Z";
    private String producttime_echoTops = "2013-09-12T20:00:30Z";
    private String producttime_radarAK = "2013-09-12T20:00:30Z";

	/**
	 * Epoch seconds from the most recent signing call, including getLightningUrl.
	 */
	private long timestamp;
	private String stringtosign;
    private String signature;
	/**
	 * Stays null until one of the set...Timestamp methods runs, so getRadarURL returns null before
	 * that.
	 */
	private String radarurl;
	/**
	 * Holds a whole query suffix, not a time: "sig=...&ts=...&valid_time=...". It stays empty
	 * until the first surface-analysis lookup succeeds.
	 */
	private String urlsuffix_surfaceAnalysis = "";
	
	/**
	 * Query suffix shared by every lookup; it must be rebuilt from the current signature before
	 * each request.
	 */
	private String addtoend;

	String getProductCodeRadar(){
		return productcode_radar;
	}
	String getProductCodeRadarCN(){
		return productcode_radarCN;
	}
	String getProductCodeIRSatellite(){
		return productcode_IRSatellite;
	}
	String getProductCodeVisSatellite(){
		return productcode_visibleSatellite;
	}
	String getProductCodeSurfaceAnalysis(){
		return productcode_surfaceAnalysis;
	}
	String getProductCodeEchoTops(){
	    return productcode_echoTops;
	}
	String getProductTimeEchoTops(){
	    return producttime_echoTops;
	}
	String getProductTimeRadarCN(){
		return producttime_radarCN;
	}
	String getProductTimeIRSatellite(){
		return producttime_IRSatellite;
	}
	String getProductTimeVisSatellite(){
		return producttime_visibleSatellite;
	}
	String getProductTimeSurfaceAnalysis(){
		return producttime_surfaceAnalysis;
	}
	String getProductTimeRadar(){
		return producttime_radar;
	}
	/**
	 * Returns the full surface-analysis suffix, signature and ts included, not only the valid
	 * time.
	 */
	String getSurfaceAnalysisValidTime(){
		return urlsuffix_surfaceAnalysis;
	}
	String getRadarURL(){
		return radarurl;
	}
	String getSignature(){
		return signature;
	}
	String getAppKey(){
		return appkey;
	}
	String getProductcode_radarAK(){ return productcode_radarAK; }
	String getProducttime_radarAK(){ return producttime_radarAK; }
	
	public long getTimestamp(){
	    return timestamp;
	}
	
	//returns current time in seconds
    private long createTimeStamp()
    {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.setTime(new Date());
        // Epoch milliseconds do not depend on the time zone set above; integer division truncates,
        // so 1700000000999 ms gives 1700000000.
        return (c.getTimeInMillis() / 1000);
    }
	
	/**
	 * Reads the whole response, parses it as a JSON array and takes element 0. It returns that
	 * element's "time", or the surface suffix when getvalidtime is true. Any exception, such as a
	 * timeout, an empty array or a missing key, yields null.
	 */
	private String getProductTimeFromUrl(String address, boolean getvalidtime){

		URLConnection connection = null;
		BufferedReader rd = null;
		String line = null;
		StringBuilder sb = new StringBuilder(8192);
		String result = "";
		
		JSONArray myaRay;
		JSONObject myaObject;
		
		try{
			URL url = new URL(address);
			connection = url.openConnection();    	
			// Each timeout is 14 seconds, so one lookup can block for roughly 28 seconds before
			// failing.
			connection.setConnectTimeout(14000);
			connection.setReadTimeout(14000);
			rd = new BufferedReader(new InputStreamReader(connection.getInputStream()), 8192);

			while ((line = rd.readLine()) != null) {
				// readLine drops line breaks, so the JSON is joined without newlines, which the
				// parser accepts.
				sb.append(line);
			}
			sb.trimToSize();

			if (getvalidtime){

				myaRay = new JSONArray(sb.toString());
				myaObject = (JSONObject) myaRay.get(0);

				JSONArray validtimes = myaObject.getJSONArray("valid_times");
				// This field is written directly, so it changes even if reading valid_times below
				// then throws.
				producttime_surfaceAnalysis = myaObject.getString("time");
				// An empty valid_times array makes the index -1, which throws, and the method
				// returns null.
				producttime_valid_surfaceAnalysis= validtimes.getString(validtimes.length()-1);

				// With addtoend "sig=abc&ts=1700000000", the result is
				// "sig=abc&ts=1700000000&valid_time=" followed by the last valid time.
				result = addtoend+"&valid_time="+producttime_valid_surfaceAnalysis;

			}else{

				myaRay = new JSONArray(sb.toString());
				myaObject = (JSONObject) myaRay.get(0);
				result = myaObject.getString("time"); 

			}

		}catch(Exception e){
			e.printStackTrace();
			// Returning null lets the callers fall back to their previous value through
			// orPrevious.
			return null;
		} finally {
			// The reader is closed on both success and failure.
			if(rd != null){
				try {
					rd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	// keeps the previous value when the lookup did not return one
	private static String orPrevious(String value, String previous){
		return value != null ? value : previous;
	}

	private void getRadarProductInstances(String productcode_timestamp){

		// Builds radarurl + appkey + "/meta/tiles/product-instances/" + code +
		// "/Standard-Mercator.json?" + addtoend. Both radarurl and addtoend must already be set.
		producttime_radar = orPrevious(getProductTimeFromUrl(String.format("%s%s/meta/tiles/product-instances/%s/Standard-Mercator.json?%s", this.radarurl, appkey, productcode_timestamp, addtoend), false), producttime_radar);
	}

		private void getRadarCNProductInstances(String productcode_timestamp){

		producttime_radarCN = orPrevious(getProductTimeFromUrl(String.format("%s%s/meta/tiles/product-instances/%s/Standard-Mercator.json?%s", this.radarurl, appkey, productcode_timestamp, addtoend), false), producttime_radarCN);
	}

	private void getRadarAKProductInstances(String productcode_timestamp){
        producttime_radarAK = orPrevious(getProductTimeFromUrl(String.format("%s%s/meta/tiles/product-instances/%s/Standard-Mercator.json?%s", this.radarurl, appkey, productcode_timestamp, addtoend), false), producttime_radarAK);
    }

	private void getIRSatelliteProductInstances(String productcode_timestamp){

        producttime_IRSatellite = orPrevious(getProductTimeFromUrl(String.format("%s%s/meta/tiles/product-instances/%s/Standard-Mercator.json?%s", this.radarurl, appkey, productcode_timestamp, addtoend), false), producttime_IRSatellite);
    }

       private void getVisibleSatelliteProductInstances(String productcode_timestamp){

        producttime_visibleSatellite = orPrevious(getProductTimeFromUrl(String.format("%s%s/meta/tiles/product-instances/%s/Standard-Mercator.json?%s", this.radarurl, appkey, productcode_timestamp, addtoend), false), producttime_visibleSatellite);
    }
 	private void getSurfaceAnalysisProductInstances(String productcode_timestamp){

        // Stores the returned suffix rather than a time, so getSurfaceAnalysisValidTime yields a
        // ready query string.
        urlsuffix_surfaceAnalysis = orPrevious(getProductTimeFromUrl(String.format("%s%s/meta/tiles/product-instances/%s/Standard-Mercator.json?%s", this.radarurl, appkey, productcode_timestamp, addtoend), true), urlsuffix_surfaceAnalysis);

 	}

    private void getEchoTopsProductInstances(String productcode_timestamp){

        // Uses the Enhanced-Mercator.json instance list, unlike the other products.
        producttime_echoTops = orPrevious(getProductTimeFromUrl(String.format("%s%s/meta/tiles/product-instances/%s/Enhanced-Mercator.json?%s", radarurl, appkey, productcode_timestamp, addtoend), false), producttime_echoTops);

    }

	// try this for us radar
	public void setUSRadarTimestamp(){

		try{
            this.radarurl = "http://api.velocityweather.com/v1/";
		    
		    // The order matters: the timestamp feeds the string to sign, the signature feeds
		    // addtoend, and the lookup reads addtoend.
		    timestamp = createTimeStamp();
			stringtosign=String.format("%s:%s", appkey, timestamp);
 
			// If signing throws, the lookup is skipped and the radar time keeps its old value,
			// although timestamp has already been updated.
			signature = BaronSignature.calculateRFC2104Hmac(stringtosign, secretkey);
			addtoend = "sig=" + signature + "&ts=" + timestamp;
			getRadarProductInstances(productcode_radar);

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

		// try this for canada radar
	public void setCanadaRadarTimestamp(){

		try{

			this.radarurl = "http://api.velocityweather.com/v1/";

			timestamp = createTimeStamp();
			stringtosign=String.format("%s:%s", appkey, timestamp);
 
			signature = BaronSignature.calculateRFC2104Hmac(stringtosign, secretkey);

			addtoend = "sig=" + signature + "&ts=" + timestamp;

			// Runs the Canada lookup with the suffix signed just above.
			getRadarCNProductInstances(productcode_radarCN);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	// try this for alaska radar
	public void setAlaskaRadarTimestamp(){

		try{

			this.radarurl = "http://api.velocityweather.com/v1/";

			timestamp = createTimeStamp();
			stringtosign=String.format("%s:%s", appkey, timestamp);
 
			signature = BaronSignature.calculateRFC2104Hmac(stringtosign, secretkey);

			addtoend = "sig=" + signature + "&ts=" + timestamp;

			// Runs the Alaska lookup with the suffix signed just above.
			getRadarAKProductInstances(productcode_radarAK);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	
	// try this for IR satellite
	public void setIRSatelliteTimestamp(){

		try{

			this.radarurl = "http://api.velocityweather.com/v1/";

			timestamp = createTimeStamp();
			stringtosign=String.format("%s:%s", appkey, timestamp);
 
			signature = BaronSignature.calculateRFC2104Hmac(stringtosign, secretkey);

			addtoend = "sig=" + signature + "&ts=" + timestamp;

			// Runs the IR satellite lookup with the suffix signed just above.
			getIRSatelliteProductInstances(productcode_IRSatellite);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	
		// try this for visible satellite
	public void setVisibleSatelliteTimestamp(){

		try{

			this.radarurl = "http://api.velocityweather.com/v1/";

			timestamp = createTimeStamp();
			stringtosign=String.format("%s:%s", appkey, timestamp);
 
			signature = BaronSignature.calculateRFC2104Hmac(stringtosign, secretkey);

			addtoend = "sig=" + signature + "&ts=" + timestamp;

			// Runs the visible satellite lookup with the suffix signed just above.
			getVisibleSatelliteProductInstances(productcode_visibleSatellite);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	
		// try this for surface analisis
	public void setSurfaceAnalysisTimestamp(){

		try{

			this.radarurl = "http://api.velocityweather.com/v1/";

			timestamp = createTimeStamp();
			stringtosign=String.format("%s:%s", appkey, timestamp);
 
			signature = BaronSignature.calculateRFC2104Hmac(stringtosign, secretkey);

			addtoend = "sig=" + signature + "&ts=" + timestamp;

			// The surface lookup also refreshes producttime_surfaceAnalysis and
			// producttime_valid_surfaceAnalysis as side effects.
			getSurfaceAnalysisProductInstances(productcode_surfaceAnalysis);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

    // try this for echo tops
    public void setEchoTopsTimestamp(){
        try{

            this.radarurl = "http://api.velocityweather.com/v1/";

            timestamp = createTimeStamp();
            stringtosign=String.format("%s:%s", appkey, timestamp);

            signature = BaronSignature.calculateRFC2104Hmac(stringtosign, secretkey);

            addtoend = "sig=" + signature + "&ts=" + timestamp;

            // Fetches the echo tops instance time, keeping the old value on failure.
            getEchoTopsProductInstances(productcode_echoTops);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public String getLightningUrl()
    {
        String url = "";

        try{
            // Overwrites the shared timestamp and signature but not addtoend or radarurl, so
            // afterwards getSignature no longer matches the stored suffix.
            timestamp = createTimeStamp();
            stringtosign=String.format("%s:%s", appkey, timestamp);
            signature = BaronSignature.calculateRFC2104Hmac(stringtosign, secretkey);

            // The bounding box is fixed: longitude -179 to -30 and latitude 0 to 75.
            url = "http://api.velocityweather.com/v1/" + getAppKey() + "/reports/lightning/region.json?sig=" + getSignature() +
                    "&ts=" + getTimestamp() + "&w_lon=-179.0&e_lon=-30.00&n_lat=75&s_lat=0.0";

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns an empty string if signing throws.
        return url;
    }
}

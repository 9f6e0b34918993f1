package com.dalnetec.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.dalnetec.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Base class for fetched data that tracks its HTTP status, expiration and accumulated errors.
 */
public class Data {
	public static final String AVOID_GZIP = "avoid_gzip";
	public static final String EXTRA_CONTENT_TYPE = "content_type";
	
	public static final String FORCE_REQUEST = "force_request";
	
	private static final String FIELD_EXPIRES = "Expires";
    
    /**
     * Minimum lifetime of fetched data.
     */
    private static final int FIVE_MINUTES = 5 * 60 * 1000;
    
    /**
     * Possible values for the format of a GET response
     */
    public static final int RAW             = 0;
    public static final int XML             = 1;
    public static final int JSON            = 2;
    public static final int EMPTY           = 3;
    
    /**
     * Defines the expiration time of the data associated with this object.
     * In other words, the amount of time until we think the data needs to be refreshed.
     */
    protected long expirationTime = 0;
    
    /**
     * the most recent error that was encountered when reading the data
     */
    protected Throwable mError = null;
    
    /**
     * A concatenated list of all error messages generated because of problems receiving
     * or parsing this data.
     */
    protected StringBuilder mErrorMessages = new StringBuilder();

    /**
     * The response code from any HTTP requests
     */
    private int responseCode = -1;
    
    /**
     * This method can be used to define the proper input stream processing based on the 
     * type of data that this data object represents.  Most of the time this should instead
     * be handled in the "setup" section of the downstream data object.
     */
    public static interface XmlProcessor {
    	public void process(XmlPullParser parser);
    }
    
    public static interface JSONProcessor {
    	public void process(JSONObject jsonObject);
    }
    
    /**
     * Should use this method to communicate any errors that happened during loading of the data.
     * This should include both network and parse errors -- anything that prevents the object 
     * from loading data fresh from the server.
     * 
     * @param exception
     * @param errorMessage
     */
    public void appendError(Throwable exception, String errorMessage) {
    	// Only the latest throwable is kept, and it may be null. The non-200 path passes null, so
    	// hasErrors() relies on the messages instead.
    	mError = exception;
    	mErrorMessages.append(errorMessage).append('\n');
    }
	
    /**
	 * @return A set of ContentValues that are defined by this object.
	 */
	public ContentValues getContentValues() {
		return new ContentValues();
	}
	
	/**
	 * Retrieves the time that this data should be considered valid, taken from the
	 * Expires header of the HTTP response when present.
	 * 
	 * @return time that this data object is valid until.  Corresponds to {@link java.lang.System#currentTimeMillis()}.
	 */
	public long getDataExpirationTime() {
		return expirationTime;
	}
	
	/**
	 * @return the {@link Throwable} that is the most recent error associated with this object.
	 * If no errors have been encountered, it will return null.
	 */
	public Throwable getError() {
		return mError;
	}
	
	/**
	 * @return all of the collected error messages from this data or the empty string if there were no errors
	 */
	public String getErrorMessages() {
		return mErrorMessages.toString();
	}
	
	/**
	 * @return the response code for any server-side requests this Data object made
	 * and -1 if no server requests were made
	 */
	public int getResponseCode() {
		return responseCode;
	}
	
	/**
	 * Identifies whether errors were encountered when initializing this object.
	 * 
	 * @return true if errors were encountered, and false otherwise.
	 */
	public boolean hasErrors() {
		return mErrorMessages.length() > 0;
	}

	/**
	 * @return true if this data object has expired and the data should be pulled from the server
	 */
	public boolean isExpired() {
		// Because expirationTime starts at 0, a new object reports itself as expired.
		return System.currentTimeMillis() >= getDataExpirationTime();
	}
    
    /**
     * Processes the response fetched from either the cache or from the server.
     * 
     * @param response
     * @param extras
     * @throws IOException
     */
    public void processResponse(HttpResponse response, Bundle extras) throws IOException {
    	
		// Set the HTTP response code
		responseCode = response.getStatusLine().getStatusCode();

		// If the response code is something other than 200, then record the error
		if (responseCode != HttpStatus.SC_OK) {
			
			// It is important to consume the content, otherwise the connection cannot be released properly.
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				entity.consumeContent();
			}
			
			// Don't wait too long to retry..
			setExpirationTime(0);
			
			// Set the error message
			appendError(null, response.getStatusLine().toString());
			// Returning here skips the Expires header and the body. The error path therefore
			// always leaves the data valid for exactly five minutes.
			return;
		}

    	// See if this response includes an expiration time
    	Header expHeader = response.getLastHeader(FIELD_EXPIRES);

    	// The last Expires header wins. If it is missing or unparseable, expirationTime keeps its
    	// previous value, which starts at 0 and so counts as already expired.
    	if(expHeader != null) {
    		String expString = expHeader.getValue();
    		if(expString != null) {

    			try {
    				setExpirationTime(DateUtils.parseDate(expString).getTime());
    			} catch (DateParseException e) {
    				// We weren't able to set the expiration time.
    				e.printStackTrace();
    			}
    		}
    	}
    	
    	// Populate the object from the HTTP response
    	switch (extras.getInt(EXTRA_CONTENT_TYPE)) {
    	// A missing EXTRA_CONTENT_TYPE reads as 0 (RAW) and goes to setup(). The XML and JSON
    	// cases cast this object, so a subclass must implement the matching processor or a
    	// ClassCastException is thrown.
    	case XML:
    		setupXML(response, response.getEntity(), (XmlProcessor) this);
    		break;
    	case JSON:
    		setupJSON(response, response.getEntity(), (JSONProcessor) this);
    		break;
    	case EMPTY:
    		/* Do nothing */
    		break;
    	case RAW:	// Fall through
    	default:
    		setup(response);
    		break;
    	}    	
    }
    
    public void setExpirationTime(long expirationTime) {
    	// The result is never less than five minutes ahead. With now = 1,000,000 and FIVE_MINUTES
    	// = 300,000, passing 0 gives 1,300,000, and passing 2,000,000 keeps 2,000,000.
    	this.expirationTime = expirationTime > System.currentTimeMillis() + FIVE_MINUTES ? 
    			expirationTime :
    			System.currentTimeMillis() + FIVE_MINUTES;
    }
	
	/**
	 * This method should be overridden in order to initialize the object using data provided
	 * via the HttpResponse.  Currently all parsing must be done here, and is especially important
	 * for XML.
	 * 
	 * @param response
	 * @throws IOException
	 */
	public void setup(HttpResponse response) throws IOException {
		// Subclasses using RAW or an unknown content type must override this.
		throw new RuntimeException("Must define a setup method to read data");
	}
	
	/**
	 * Reads the (possibly gzip-encoded) response body as JSON and hands it to the processor.
	 * 
	 * @param response
	 * @param entity
	 * @param processor
	 */
	protected void setupJSON(HttpResponse response, HttpEntity entity, JSONProcessor processor) {

		try {
			final Header contentEncHead = response.getFirstHeader("Content-Encoding");
			InputStream dataStream;
			// Only a Content-Encoding of exactly "gzip", in any case, is unzipped. Any other value
			// is read as-is.
			if (contentEncHead!=null && contentEncHead.getValue().equalsIgnoreCase("gzip")) {
				dataStream = new GZIPInputStream(entity.getContent());
				Log.i("gzip", "got gzip JSON content!");
			} else {
				Log.i("gzip", "got regular JSON content!");
				dataStream = entity.getContent();
			}

			// Read static blocks of chars and assemble the string dynamically.
			char[] charArray = new char[64 * 1024];
			StringBuilder sb = new StringBuilder();
			// InputStreamReader without a charset decodes with the platform default.
			Reader reader = new InputStreamReader(dataStream);
			int chunkLength;
			do {
				// The loop ends only on -1. A read of 0 chars appends nothing and continues.
				chunkLength = reader.read(charArray, 0, charArray.length);
				if (chunkLength>0) {
					sb.append(charArray, 0, chunkLength);
				}

			} while (chunkLength >= 0);

			JSONObject jsonObject = new JSONObject(sb.toString());
			processor.process(jsonObject);
		} catch (ParseException e) {
			// Checked parse and IO failures leave this method as unchecked RuntimeExceptions, not
			// as the IOException declared by processResponse.
			throw new RuntimeException(e);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}

	/**
	 * Reads the (possibly gzip-encoded) response body as XML and hands a pull parser over it
	 * to the processor.
	 * 
	 * @param response
	 * @param entity
	 * @param processor
	 */
	protected void setupXML(HttpResponse response, HttpEntity entity, XmlProcessor processor) {

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			
			InputStream dataStream;
			Header contentEncodingHeader = response.getFirstHeader("Content-Encoding");
			if (contentEncodingHeader!=null 
					&& contentEncodingHeader.getValue().equalsIgnoreCase("gzip")) {
				Log.i("gzip", "got gzip XML content!");
				dataStream = new GZIPInputStream(entity.getContent());
			} else {
				Log.i("gzip", "got regular XML content!");
				dataStream = entity.getContent();
			}
			
			// Skip a leading UTF-8 Byte Order Mark (BOM) if present.
			PushbackInputStream pushedBackDataStream = new PushbackInputStream(dataStream, 3);
			byte[] bom = new byte[3];
			int bomLength = pushedBackDataStream.read(bom, 0, 3);
			// The first three bytes are dropped only when they are exactly EF BB BF. Anything
			// else, including a short read, is pushed back. An empty stream returns -1, so nothing
			// is unread.
			if( bomLength > 0 && !(bomLength == 3 && bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF) ) {
				// No BOM, unread the bytes read.
				pushedBackDataStream.unread(bom, 0, bomLength);
			}
			parser.setInput(new InputStreamReader(pushedBackDataStream));
			processor.process(parser);

		} catch (XmlPullParserException e) {
			throw new RuntimeException(e);
		} catch (IllegalStateException e) {
			throw new RuntimeException(e);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}

	/**
	 * Signal that the data has changed. Does nothing by default.
	 * 
	 * @param context
	 */
	public void signalDataChanged(Context context) {
	}
	
	/**
	 * Save this data through the given resolver. Does nothing by default.
	 */
	public void save(ContentResolver resolver) {
		
	}
	
	/**
	 * Load data from the specified cursor.
	 * 
	 * @param cursor
	 */
	@SuppressWarnings("unused")
	public void load(ContentResolver resolver, Cursor cursor) {
		// Do nothing
	}
	
	/**
	 * Delete data from the shared contentResolver.
	 *
	 * @param contentResolver
	 */
	@SuppressWarnings("unused")
	public void delete(ContentResolver contentResolver) {
		// Do nothing
	}
}

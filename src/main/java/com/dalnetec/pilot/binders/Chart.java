package com.dalnetec.pilot.binders;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.dalnetec.net.FileStreamingHttpDataProcessor;
import com.dalnetec.net.HttpRequest;
import com.dalnetec.net.HttpRequestFuture;
import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.airport.ChartMetadata;
import com.dalnetec.pilot.download.DownloadableBundle;
import com.dalnetec.pilot.download.DownloadableType;
import com.dalnetec.pilot.util.NullFirstComparator;
import com.dalnetec.util.Log;
import com.dalnetec.util.workunit.handy.DciSimpleAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;

/**
 * Equality uses name, filename and chart code only; id, ICAO, airport name, identifier, cached
 * meta data and download state never affect equals or hashCode.
 */
public class Chart implements Parcelable
{
	public static final Chart[] ZERO_LEN_ARRAY = new Chart[0];
	
	public static final Comparator<Chart> DISPLAY_ORDER_COMPARATOR = new NullFirstComparator<Chart>(new StandardOrderingComparator());
	
	protected static final String TAG = Chart.class.getSimpleName(); 
	
	private long mId;
	private String mName;
	private String mFilename;
	/**
	 * Never null, because setChartCode maps null to BLANK. getContentValues, writeToParcel and the
	 * comparators call methods on it without a null check.
	 */
	private ChartCode chartCode = ChartCode.BLANK;
	private String mAirportICAO;
	private String mAirportName;
	private String mIdentifier;
	
	/**
	 * Locally cached meta data for this chart
	 */
	private ChartMetadata mMetaData = null;
	
	// Downloading vars
	private boolean bIsDownloading = false;
	
	
	public void setId(long id)
	{
		mId = id;
	}
	
	public long getId()
	{
		return mId;
	}
	
	public void setName(String name)
	{
		mName = name;
	}
	
	public String getName()
	{
		return mName;
	}
	
	public void setFileName(String filename)
	{
		mFilename = filename;
	}
	
	public String getFileName()
	{
		return mFilename;
	}
	
	/**
	 * Gets the code object that this chart was saved as. May contain an empty or unknown value.
	 * 
	 * @return the code object that this chart was saved as. May contain an empty or unknown value.
	 */
	public ChartCode getChartCode()
	{
		return this.chartCode;
	}
	
	/**
	 * Saves the code that this chart should have for this chart.
	 * 
	 * @param chartCode The chart code that this chart should have.
	 */
	public void setChartCode(ChartCode chartCode)
	{
		this.chartCode = chartCode != null ? chartCode : ChartCode.BLANK;
	}
	
	public String getAirportICAO()
	{
		return mAirportICAO;
	}
	
	public void setAirportICAO(String icao)
	{
		mAirportICAO = icao;
	}
	
	public String getAirportName()
	{
		return mAirportName;
	}
	
	public void setAirportName(String airportName)
	{
		mAirportName = airportName;
	}
	
	public String getIdentifier()
	{
		return mIdentifier;
	}
	
	/**
	 * this is also set automatically by {@link #getMetaData(boolean)} from the meta data, or to null if there is none
	 * @param sDefCode the new value
	 */
	public void setIdentifier(String sDefCode)
	{
		mIdentifier = sDefCode;
	}
	
	public String getState()
	{
		// Uses the cached meta data when present, so the state can be stale until the next forced
		// lookup.
		ChartMetadata metaData = getMetaData(false);
		return metaData == null ? null : metaData.getState();
	}
	
	public ContentValues getContentValues()
	{
		// The 4 is only an initial capacity hint; up to six values are put.
		ContentValues values = new ContentValues(4);
		// An id of 0 is left out of the values entirely rather than stored as 0.
		if (mId != 0) {
			values.put("id", mId);
		}
		values.put("name", mName);
		values.put("filename", mFilename);
		values.put("code", chartCode.getCode());
		values.put("airport_icao", mAirportICAO);
		values.put("airport_name", mAirportName);
		return values;
	}
	
	@Override
	public int hashCode()
	{
		// Hashes only name and filename, a subset of what equals compares, so equal charts always
		// hash equal. Because XOR is symmetric, swapping name and filename gives the same hash,
		// and a chart whose name equals its filename hashes to 0.
		int hash = (mName == null ? 0 : mName.hashCode());
		hash ^= (mFilename == null ? 0 : mFilename.hashCode());
		return hash;
	}
	
	/**
	 * Return true if this and the object passed in have the same name, filename and chart code.  Other values are ignored for the 
	 * sake of this comparison.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o) {
			return true;
		}
		else if (o == null || !this.getClass().equals(o.getClass())) {
			return false;
		}
		
		Chart other = (Chart) o;
		// compare this & o's name, filename and chart code - if any is different, chart is different
		return isSame(this.mName, other.mName) && isSame(this.mFilename, other.mFilename) && isSame(this.chartCode, other.chartCode);
	}
	
	/**
	 * Null-safe equality: two nulls count as the same, and null never matches a non-null value.
	 */
	private static boolean isSame(Object one, Object other) 
	{
		return one == other || (one != null && other != null && one.equals(other));
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// The write order here must match the read order in CREATOR.createFromParcel. Meta data
		// and the downloading flag are not written, so an unparcelled chart starts with neither.
		parcel.writeLong(mId);
		parcel.writeString(mName);
		parcel.writeString(mFilename);
		parcel.writeString(chartCode.getCode());
		parcel.writeString(mAirportICAO);
		parcel.writeString(mAirportName);
		parcel.writeString(mIdentifier);
	}
	
	/**
	 * @return the metaData, freshly looked up
	 */
	public ChartMetadata getMetaData()
	{
		return getMetaData(true);
	}
	
	/**
	 * @param check true to look the meta data up again even if it is already cached.
	 * @return the metaData
	 */
	public ChartMetadata getMetaData(boolean check)
	{
		// Any lookup, found or not, overwrites mIdentifier, replacing whatever setIdentifier
		// stored earlier. With check false, a null result is looked up again on every call.
		if (mMetaData == null || check) {
			mMetaData = PilotApplication.getChartsManager().findChartMetaFor(this);
			if (mMetaData != null) {
				setIdentifier(mMetaData.getIdentifier());
			}
			else {
				setIdentifier(null);
			}
		}
		return mMetaData;
	}
	
	/**
	 * @return true if we have a downloaded file for this chart
	 */
	public boolean isDownloaded()
	{
		
		String fileName = getFileName();
		//Check for IAPs only
		DownloadableBundle bestValidIAP = PilotApplication.getDownloadCatalog().getBestValidForTypeRegion(DownloadableType.IAP, getState(), true, true);
		File chartFile = new File(PilotApplication.getFileManager().basePath(bestValidIAP), fileName);
		
		return chartFile.exists();
		
	}
	
	/**
	 * Async download the chart if it is available.
	 * @param callback the callback to be called when the download completes
	 */
	public void downloadIfAvailable(final DownloadListener callback)
	{
		// Check-and-set under the lock so at most one download per chart is in flight. The flag is
		// cleared in ChartDownloadTask.onPostExecute.
		synchronized (this) {
			if (this.bIsDownloading) {
				return;
			}
			else {
				this.bIsDownloading = true;
			}
		}
		
		new ChartDownloadTask(callback);
	}
	
	@Override
	public String toString()
	{
		return new StringBuffer("Chart[")
				.append("name=").append(mName).append(", ")
				.append("icao=").append(mAirportICAO).append(", ")
				.append("filename=").append(mFilename).append(", ")
				.append("chartCode=").append(chartCode).append(", ")
				.append("metaData=").append(mMetaData).append("]").toString();
	}
	
	private static void logi(String message, Object... params)
	{
		Log.i("Chart", String.format(message, params) + " [" + Thread.currentThread().getName() + "]");
	}
	
	//------------------------ comparator used to sort charts for display
	/**
	 * Comparator used to sort a list of charts for display. Compares more significant ordering values first sorting less
	 * significant ordering values only if the first value matches a compared value.
	 */
	private static class StandardOrderingComparator implements Comparator<Chart>
	{
		private static final Comparator<String> ALPHA_COMPARATOR = new NullFirstComparator<String>(new Comparator<String>() {
			public int compare(String object1, String object2)
			{
				// not for collation
				return object1.compareToIgnoreCase(object2);
			}
		});
		
		/**
		 * Compare analyzes this list of properties in this order
		 * 
		 * 1. AirportDiagram charts lowest. 2. Chart Codes (IAP, STAR...) are next, ordered by their display order.
		 * 3. ICAOs next, then chart names, then filename and ID.
		 * 
		 * @param oChart the first object to compare.
		 * @param oOtherChart the second object to compare.
		 * @return negative Int if the first argument is less than the second argument, positive Int if otherwise, 0 (zero)
		 *         if the two arguments are equal. If both charts are equal int wise the comparator is inconsistent with
		 *         equals.
		 */
		public int compare(Chart oChart, Chart oOtherChart)
		{
			if (oChart == oOtherChart) {
				return 0;
			}
			else if (isAirportDiagram(oChart)) {
				if (isAirportDiagram(oOtherChart)) {
					return compareAirportNameOther(oChart, oOtherChart);
				}
				else {
					return -1;
				}
			}
			else if (isAirportDiagram(oOtherChart)) {
				return 1;
			}
			else { // chart is not an airport diagram so sort by code
				// Only the code types are compared, so two different codes of the same type tie
				// here and fall through to ICAO and name.
				int codeResult = ChartCode.DISPLAY_ORDER_COMPARATOR.compare(oChart.getChartCode(), oOtherChart.getChartCode());
				if (codeResult == 0) { // code the same so compare all other values
					return compareAirportNameOther(oChart, oOtherChart);
				}
				else { // aren't airport diagrams and both are different codes so the code order decides
					return codeResult;
				}
			}
		}
		
		/**
		 * Compares the fields that are common to charts with the same code and chart type.
		 * 
		 * 3. ICAOs next, then chart names, then filename and ID.
		 * 
		 * @param oChart the first object to compare.
		 * @param oOtherChart the second object to compare.
		 * @return negative Int if the first argument is less than the second argument, positive Int if otherwise, 0 (zero)
		 *         if the two arguments are equal. If both charts are equal int wise the comparator is inconsistent with
		 *         equals.
		 */
		private static int compareAirportNameOther(Chart oChart, Chart oOtherChart)
		{
			// for equals, both charts will have same ICAO, name, filename, and id in that order
			int icaoCompare = ALPHA_COMPARATOR.compare(oChart.getAirportICAO(), oOtherChart.getAirportICAO());
			if (icaoCompare != 0) {
				return icaoCompare;
			}
			else {
				int nameCompare = ALPHA_COMPARATOR.compare(oChart.getName(), oOtherChart.getName());
				if (nameCompare != 0) {
					return nameCompare;
				}
				else {
					int filenameCompare = ALPHA_COMPARATOR.compare(oChart.getFileName(), oOtherChart.getFileName());
					if (filenameCompare != 0) {
						return filenameCompare;
					}
					else {
						// difference in IDs is truncated to int
						return (int) (oChart.getId() - oOtherChart.getId());
					}
				}
			}
		}
		
		/**
		 * @param oChart the chart to check
		 * @return true if the code type for the chart is "other" and the name of the
		 *         given chart is "airport diagram".
		 */
		private static boolean isAirportDiagram(Chart oChart)
		{
			// A case-insensitive exact name match, and only for charts of type OTHER. A chart of
			// any other type named "Airport Diagram" is sorted by its code.
			return oChart.getChartCode().getCodeType() == ChartCodeType.OTHER && "Airport Diagram".equalsIgnoreCase(oChart.getName());
		}
	}
	
	/**
	 * Inner, non-static class: it reads the enclosing chart and clears its downloading flag when
	 * it finishes.
	 */
	public class ChartDownloadTask extends DciSimpleAsyncTask
	{
		
		private DownloadListener mListener;
		
		private IOException exception;
		
		private Uri result;
		
		public ChartDownloadTask(final DownloadListener callback)
		{
			mListener = callback;
		}
		
		@Override
		protected void doInBackground()
		{
			// Forces a fresh lookup, which also refreshes the chart's identifier.
			ChartMetadata chartMetadata = Chart.this.getMetaData();
			if (chartMetadata == null) {
				Log.d(TAG, "null chartMetadata.");
				return;
			}
			String pdfName = chartMetadata.getPdfName();
			
			if (pdfName == null) {
				Log.d(TAG, "chartMetadata has null pdfName");
				return;
			}
			
			//Check for IAPs only
			DownloadableBundle bestValidIAP = PilotApplication.getDownloadCatalog().getBestValidForTypeRegion(DownloadableType.IAP, Chart.this.getState(), true, true);
			
			if (bestValidIAP == null) {
				Log.d(TAG, "no bundle exists for " + pdfName);
				return;
			}
			
			File chartFile = new File(PilotApplication.getFileManager().basePath(bestValidIAP), pdfName);
			
			if (!chartFile.exists()) {
				// create directories
				chartFile.getParentFile().mkdirs();
				
				// Plain concatenation, so the root URL must already end where pdfName can be
				// appended.
				Uri uri = Uri.parse(bestValidIAP.getRootUrl() + pdfName);
				HttpRequest request = PilotApplication.getHttpRequestFactory().createRequest(uri);
				HttpRequestFuture future = PilotApplication.getHttpRequestManager().submitRequest(request, new FileStreamingHttpDataProcessor(chartFile));
				// Blocks this background thread until the request ends; an interrupt does not end
				// the wait.
				future.awaitUninterruptibly();
				
				// On failure, exception is set and result stays null, so onPostExecute reports
				// failure.
				if (!future.isSuccessfulResponse()) {
					String msg;
					if (future.getCause() == null || future.getCause().getMessage() == null) {
						msg = "Unable to retrieve chart.";
					}
					else {
						msg = future.getCause().getMessage();
					}
					exception = new IOException(msg);
					return;
				}
				
			}
			
			// The georef download result is never checked. The chart download still reports
			// success if only the georef file fails.
			String georefPdfName = chartMetadata.getGeoRefFileName();
			if (georefPdfName != null) {
				File georefFile = new File(PilotApplication.getFileManager().basePath(bestValidIAP), georefPdfName);
				if (!georefFile.exists()) {
					georefFile.getParentFile().mkdirs();
					Uri uriGeoRef = Uri.parse(bestValidIAP.getRootUrl() + georefPdfName);
					HttpRequest request = PilotApplication.getHttpRequestFactory().createRequest(uriGeoRef);
					HttpRequestFuture futureGeo = PilotApplication.getHttpRequestManager().submitRequest(request, new FileStreamingHttpDataProcessor(georefFile));
					futureGeo.awaitUninterruptibly();
				}
			}
			
			// Only this path sets result. Every early return leaves it null, which onPostExecute
			// reads as failure.
			result = Uri.fromFile(chartFile);
		}
		
		@Override
		protected void onPostExecute()
		{
			boolean success;
			// A cancelled task reports failure even if the file was fetched.
			if (!isCancelled()) {
				if (result != null) {
					success = true;
				}
				else {
					success = false;
					if (exception != null && exception instanceof IOException) {
						Log.d(TAG, "Can not connect to server to download chart " + Chart.this.getName());
					}
				}
			}
			else {
				success = false;
			}
			
			// The listener is called at most once and then dropped.
			if (mListener != null) {
				mListener.downloadComplete(success);
				mListener = null;
			}
			
			// Clearing the flag allows the next downloadIfAvailable call to start a new task.
			bIsDownloading = false;
		}
	}
	
	public static final Parcelable.Creator<Chart> CREATOR = new Parcelable.Creator<Chart>(){
		public Chart createFromParcel(Parcel parcel)
		{
			Chart chart = new Chart();
			chart.setId(parcel.readLong());
			chart.setName(parcel.readString());
			chart.setFileName(parcel.readString());
			// Rebuilding from the string re-derives the code type. The empty code written for
			// BLANK comes back as a new empty code of type OTHER, which equals BLANK.
			chart.setChartCode(new ChartCode(parcel.readString()));
			chart.setAirportICAO(parcel.readString());
			chart.setAirportName(parcel.readString());
			chart.setIdentifier(parcel.readString());
			return chart;
		}
		
		public Chart[] newArray(int size)
		{
			return new Chart[size];
		}
	};
	
	/**
	 * Callback for a chart download
	 */
	public interface DownloadListener
	{
		
		public void downloadComplete(boolean success);
	}
}

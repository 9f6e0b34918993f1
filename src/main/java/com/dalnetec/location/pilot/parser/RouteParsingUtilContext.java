package com.dalnetec.location.pilot.parser;

import com.dalnetec.dataprovider.spatial.store.SimpleLatLonKey;

import java.util.List;

/**
 * The tokens of a route (departure first, destination last), which one is being looked up, and an
 * optional position that picks the nearest of several matches.
 */
public class RouteParsingUtilContext {
	private final ProductDomain mDomain;
	private final List<String> mTokens;
	private int mSelectedIndex = 0;
	private SimpleLatLonKey mNearby = null;

	public RouteParsingUtilContext(ProductDomain domain, List<String> tokens) {
		mDomain = domain;
		mTokens = tokens;
	}

	public ProductDomain getProductDomain() {
		return mDomain;
	}

	public int getCount() {
		return mTokens.size();
	}

	public boolean isValidIndexIntoTokens(int index) {
		return index >= 0 && index < mTokens.size();
	}

	/** The token at index, or null outside the route. */
	public String getToken(int index) {
		return isValidIndexIntoTokens(index) ? mTokens.get(index) : null;
	}

	public String getFirstToken() {
		return getToken(0);
	}

	public String getLastToken() {
		return getToken(mTokens.size() - 1);
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public void setSelectedIndex(int index) {
		mSelectedIndex = index;
	}

	public String getSelectedToken() {
		return getToken(mSelectedIndex);
	}

	public SimpleLatLonKey getNearbyLatLon() {
		return mNearby;
	}

	public void setNearbyLatLon(float lat, float lon) {
		mNearby = SimpleLatLonKey.Create(lat, lon);
	}

	/** A departure follows the departure airport: the second token of a route of three or more. */
	public boolean isIndexForDeparture() {
		return mSelectedIndex == 1 && mTokens.size() >= 3;
	}

	/** An arrival precedes the destination airport: the last token but one of a route of three or more. */
	public boolean isIndexForArrival() {
		return mSelectedIndex == mTokens.size() - 2 && mTokens.size() >= 3;
	}

	/** A combined departure and arrival stands alone between the two airports. */
	public boolean isIndexForCombinedStarSid() {
		return mTokens.size() == 3 && mSelectedIndex == 1;
	}

	/** A VOR and radial needs a token before it (the VOR or the point it is reached from) and one after. */
	public boolean isIndexForVorAndRadial() {
		return mSelectedIndex > 0 && mSelectedIndex < mTokens.size() - 1;
	}
}

/*
 * Looks up flight service stations in the native navigation database. Nearby stations are found by
 * latitude index range and then filtered by distance. Stations at the same position are merged and
 * their frequencies combined. The constructor opens the shared database, which must happen before
 * any query.
 */
package com.dalnetec.dcinavdb.store.fss;

import android.database.Cursor;

import com.dalnetec.dataprovider.spatial.store.SimpleLatLonKey;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_fcomm_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_sscposn_type;
import com.dalnetec.dcinavdb.SWIGTYPE_p_unsigned_char;
import com.dalnetec.dcinavdb.SWIGTYPE_p_unsigned_short;
import com.dalnetec.dcinavdb.store.FrequencyGnavArtccFssImpl;
import com.dalnetec.dcinavdb.store.GnavStore;
import com.dalnetec.location.LocationLookupException;
import com.dalnetec.location.Util;
import com.dalnetec.location.store.FilterSet;
import com.dalnetec.location.store.LocationStore;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class FssGnavStore implements LocationStore<Fss> {

	public static final float METERS_PER_NM = 1852.0F;
	public static final double DCI_NAVDB_UTL_RAD_TO_DEG = 57.29577951308232;

	
	public FssGnavStore() {
		GnavStore.open();
	}

	/**
	 * Returns at most limit stations within radiusMeters, nearest first. Example: a radiusMeters
	 * of 18520 gives an nmRadius of 10.
	 */
	public List<Fss> getLocationsNear(float lat, float lon, int limit, int radiusMeters) {

		double nmRadius = radiusMeters / METERS_PER_NM;

		SimpleLatLonKey centerLL = SimpleLatLonKey.Create(lat, lon);
		SimpleLatLonKey northPoint = centerLL.radialEndPointAlongHeading(0.0, nmRadius);
		SimpleLatLonKey southPoint = centerLL.radialEndPointAlongHeading(180.0, nmRadius);
		double northLat = northPoint.getLat();
		double southLat = southPoint.getLat();

		// latitude index units are pi / 2^15 radians
		double latRadiansAcc = 1.0 / Math.pow(2, 15);
		// Degrees are converted to index units of PI/2^15 radians, which works out to deg * 32768
		// / 180. For example, 45 degrees gives 8192.
		double latMinIndex = southLat * (Math.PI / 180.0) / (latRadiansAcc * Math.PI);
		double latMaxIndex = northLat * (Math.PI / 180.0) / (latRadiansAcc * Math.PI);

		/* Find the start and end indices of the fss that pass the initial filter */
		SWIGTYPE_p_unsigned_short minIndex = DCI_NAVDB_ADB.new_uint16p();
		SWIGTYPE_p_unsigned_short maxIndex = DCI_NAVDB_ADB.new_uint16p();
		// The native call fills the two pointers with the first and last station uid whose
		// latitude index falls in the band.
		DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_fss_lat_idx((short) latMinIndex, (short) latMaxIndex, minIndex, maxIndex);
		int minIndexRaw = DCI_NAVDB_ADB.uint16p_value(minIndex);
		int maxIndexRaw = DCI_NAVDB_ADB.uint16p_value(maxIndex);
		// Each pointer's value is read before the native memory is freed, because reading after
		// delete would use freed memory.
		DCI_NAVDB_ADB.delete_uint16p(minIndex);
		DCI_NAVDB_ADB.delete_uint16p(maxIndex);

		List<Fss> fssList = new ArrayList<Fss>(maxIndexRaw - minIndexRaw + 1);

		DCI_NAVDB_sscposn_type fssPosn = new DCI_NAVDB_sscposn_type();

		for( int fssUid = minIndexRaw; fssUid <= maxIndexRaw; ++fssUid) {
			DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_fss_prx_posn(fssUid, fssPosn);

			// This reverses the index encoding: raw * PI / 2^15 gives radians, which are then
			// converted to degrees.
			double fLat = (fssPosn.getLat() * Math.PI) / Math.pow(2,15) * DCI_NAVDB_UTL_RAD_TO_DEG;
			double fLon = (fssPosn.getLon() * Math.PI) / Math.pow(2,15) * DCI_NAVDB_UTL_RAD_TO_DEG;
			SimpleLatLonKey fssLL = SimpleLatLonKey.Create(fLat, fLon);

			double dist = Util.DistanceBetween(fssLL.getLat(), fssLL.getLon(), lat, lon);
			// The latitude band is only a coarse filter, so the distance check is what enforces
			// the circular radius.
			if( dist <= nmRadius) {
				fssList.add(buildFss(fssUid, fssLL));
			}

		}

		// merge stations at the same position, combining their frequencies
		List<Fss> ret = new ArrayList<Fss>();
		// Stations match only when their lat and lon are exactly equal. A matching station's
		// frequencies are added to the kept station's list, and a frequency string that is already
		// present is skipped.
		for(Fss fss : fssList) {
			if(ret.size() == 0) {
				ret.add(fss);
			} else {
				boolean foundMatch = false;
				for(Fss rFss : ret) {
					if(isSameStation(fss, rFss)) {
						List<FrequencyGnavArtccFssImpl> freqs = rFss.getFrequencies();

						for(FrequencyGnavArtccFssImpl newFreq : fss.getFrequencies()) {
							boolean alreadyListed = false;
							for( FrequencyGnavArtccFssImpl keptFreq : freqs) {
								if(newFreq.getFrequency().equals(keptFreq.getFrequency())) {
									alreadyListed = true;
								}
							}
							if( !alreadyListed) {
								freqs.add(newFreq);
							}
						}

						foundMatch = true;
					}
				}
				if(!foundMatch) {
					ret.add(fss);
				}
			}
		}
		Collections.sort(ret, new Util.DistanceComparator(lat, lon));

		// A limit larger than the result size is clamped; the returned view is backed by ret.
		return ret.subList(0, limit > ret.size() ? ret.size() : limit);
	}

	private boolean isSameStation(Fss gpsFss, Fss otherFss) {
		return gpsFss.getLat() == otherFss.getLat() && gpsFss.getLon() == otherFss.getLon();
	}

	@Override
	public List<? extends Fss> getAll() throws LocationLookupException {
		return null;
	}

	@Override
	public List<? extends Fss> getLocationsByIdentifier(String identifier)
			throws LocationLookupException {
		return null;
	}

	@Override
	public Cursor getLocationsByIdentifierPrefix(String term)
			throws LocationLookupException {
		return null;
	}

	/**
	 * A non-null ident takes precedence over qualifier, and whichever is used is parsed as a
	 * numeric uid. Non-numeric text throws NumberFormatException.
	 */
	@Override
	public Fss getLocationByIdentifierAndQualifier(String ident, String qualifier)
			throws LocationLookupException {
		int fssUid;
		if (ident != null) {
			fssUid = Integer.parseInt(ident);
		} else {
			if( qualifier == null) {
				throw new LocationLookupException("Attempted to lookup FSS with null indices");
			}
			fssUid = Integer.parseInt(qualifier);
		}

		DCI_NAVDB_sscposn_type fssPosn = new DCI_NAVDB_sscposn_type();
		DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_fss_prx_posn(fssUid, fssPosn);

		// Uses the same index-to-degree conversion as getLocationsNear.
		double fLat = (fssPosn.getLat() * Math.PI) / Math.pow(2,15) * DCI_NAVDB_UTL_RAD_TO_DEG;
		double fLon = (fssPosn.getLon() * Math.PI) / Math.pow(2,15) * DCI_NAVDB_UTL_RAD_TO_DEG;
		SimpleLatLonKey fssLL = SimpleLatLonKey.Create(fLat, fLon);

		return buildFss(fssUid, fssLL);

	}

	@Override
	public List<? extends Fss> findLocationsLikeIdentiferPart(
			String identifierPart) throws LocationLookupException {
		return null;
	}

	@Override
	public List<? extends Fss> getAllInIdentifierSet(
			Set<String> identifierSet) throws LocationLookupException {
		return null;
	}

	@Override
	public List<? extends Fss> getAllWithFilterSet(FilterSet filterSet)
			throws LocationLookupException {
		return null;
	}

	/**
	 * Reads the station's call sign into a StringBuffer. The length pointer is needed only as an
	 * argument to the native call and is freed without being read.
	 */
	private Fss buildFss(int fssUid, SimpleLatLonKey fssLL) {
		StringBuffer fssId = new StringBuffer(32);
		SWIGTYPE_p_unsigned_char csignLen = DCI_NAVDB_ADB.new_uint8p();
		DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_fss_csign(fssUid, fssId, csignLen);
		DCI_NAVDB_ADB.delete_uint8p(csignLen);
		List<FrequencyGnavArtccFssImpl> frequencies = buildFrequencies(fssUid);
		return new FssGnavImpl(fssUid, fssId.toString(), fssLL.getLat(), fssLL.getLon(), frequencies);
	}

	private List<FrequencyGnavArtccFssImpl> buildFrequencies(int fssId) {
		short numComs = DCI_NAVDB_ADB.DCI_NAVDB_ADB_fcomm_count(fssId);
		DCI_NAVDB_ADB_fcomm_type fssComm = new DCI_NAVDB_ADB_fcomm_type();
		List<FrequencyGnavArtccFssImpl> fssFrequencies = new LinkedList<FrequencyGnavArtccFssImpl>();
		for( int i = 0; i < numComs; ++i ) {
			DCI_NAVDB_ADB.DCI_NAVDB_ADB_get_fcomm(fssId, (byte)i, fssComm);
			DecimalFormat ffreqLine = new DecimalFormat("000.00");
			// The raw value is divided by 1000 and formatted with two decimals. For example,
			// 122200 gives "122.20".
			String frequency = ffreqLine.format(((float)fssComm.getFreq()) / 1000.0f);
			FrequencyGnavArtccFssImpl fssFreq = new FrequencyGnavArtccFssImpl(frequency, fssComm.getRx_tx(), 
					fssComm.getPart_time(), fssComm.getRemote(), fssComm.getRmt_ident());
			fssFrequencies.add(fssFreq);
		}
		return fssFrequencies;
	}
}

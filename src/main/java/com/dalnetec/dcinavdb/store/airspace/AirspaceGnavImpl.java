/*
 * Holds one airspace record from the navigation database: its index, name, type, altitude
 * descriptor, agency text and associated airport id. Outline geometry at three densities, the
 * bounding box, altitude text and feet, and the airport identifier are each computed on first
 * request and kept in fields, so later calls return the cached value. Geometry is fetched from
 * AirspaceShapeCache by gnavIndex, and the bounding box is built from whichever density is already
 * loaded. Frequency selection combines the airspace type with text checks on the agency and name
 * to choose among an airport's frequencies.
 */
package com.dalnetec.dcinavdb.store.airspace;

import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dalnetec.dataprovider.spatial.store.Shape;
import com.dalnetec.dataprovider.spatial.store.ShapeSet;
import com.dalnetec.dataprovider.spatial.store.SimpleLatLonKey;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB;
import com.dalnetec.dcinavdb.DCI_NAVDB_ADB_sua_alt_type;
import com.dalnetec.dcinavdb.DCI_NAVDB_UTL;
import com.dalnetec.dcinavdb.store.GnavLocation;
import com.dalnetec.dcinavdb.store.airport.AirportGnavImpl;
import com.dalnetec.dcinavdb.store.airport.AirportGnavStore;
import com.dalnetec.location.LocationManager;
import com.dalnetec.location.LocationType;
import com.dalnetec.location.aviation.LatLon;

import java.util.Iterator;

public class AirspaceGnavImpl implements Airspace, GnavLocation {

	private long gnavIndex;
	private String name;
	private AirspaceType type;
	/**
	 * Supplies the min/max value, units code and flight-level flag that the altitude getters read.
	 */
	DCI_NAVDB_ADB_sua_alt_type altitudes;
	private long airportId;
	private String agency;
    private ShapeSet lowGeometry;
    private ShapeSet mediumGeometry;
    private ShapeSet fullGeometry;
    private RectF boundingBox;

    /**
     * These four caches start null, meaning not yet computed; setHighAltitudeToUnlimited fills the
     * high pair directly.
     */
    private String lowAltitudeString = null;
    private String highAltitudeString = null;
    private Long lowAltitudefeet = null;
    private Long highAltitudefeet = null;
    private String associatedAirportPreferredIdentifier = null;

    public AirspaceGnavImpl(long gnavIndex, String name, AirspaceType type,
                            DCI_NAVDB_ADB_sua_alt_type altitudes, long airportId, String agency) {
        super();
        this.gnavIndex = gnavIndex;
        this.name = name;
        this.type = type;
        this.altitudes = altitudes;
        this.airportId = airportId;
        this.agency = agency;
    }

    private static final String[] TOWER_AGENCY_STRINGS = new String[]{"TWR", "TOWER", "TOW"};
    /**
     * Splits the trimmed agency on single spaces and returns true if any token contains any tower
     * string as a substring, so "CITY TOWER" matches through "TOWER" or "TOW". Agency must be
     * non-null because trim is called on it directly.
     */
    public boolean agencyIsControlTower() {
        boolean returnValue = false;
        String[] strings = agency.trim().split(" ");

        for (String currentString : strings) {
            for (String towerString : TOWER_AGENCY_STRINGS) {
                if (currentString.indexOf(towerString) != -1) {
                    returnValue = true;
                }
            }
        }
        return returnValue;
    }

    /**
     * Same token scan as agencyIsControlTower, but over the name and for the substring "RMZ". Name
     * must be non-null.
     */
    public boolean isRadioMandatoryZone() {
        boolean returnValue = false;
        String[] strings = name.trim().split(" ");

        for (String currentString : strings) {
            if (currentString.indexOf("RMZ") != -1) {
                returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * Relative units turn the stored meter value into rounded feet, and MSL_ALT or GND_ALT mean 0
     * feet; -1 marks "no numeric height". With the flight-level flag and a known height, feet are
     * shown in hundreds padded to three digits: 5500 ft gives 55, so "FL055". Otherwise 0 gives
     * "Surface" and other heights give plain feet. Units without a height map to fixed words, and
     * any other code yields "".
     */
    private String getAltitudeString(float altitudeValue, short units, short flAlt) {
    	long altitudeFeet = -1;
    	if ( DCI_NAVDB_ADB.DCI_NAVDB_ADB_MSL_RLTV == units || DCI_NAVDB_ADB.DCI_NAVDB_ADB_AGL_RLTV == units )
    		altitudeFeet = Math.round( altitudeValue * DCI_NAVDB_UTL.DCI_NAVDB_UTL_MT_TO_FT );
    	if ( DCI_NAVDB_ADB.DCI_NAVDB_ADB_MSL_ALT == units || DCI_NAVDB_ADB.DCI_NAVDB_ADB_GND_ALT == units )
    		altitudeFeet = 0;

        if ( 1 == flAlt && altitudeFeet != -1 )
        	return String.format("FL%03d", altitudeFeet / 100);
        else if ( altitudeFeet == 0 )
        	return "Surface";
        else if ( altitudeFeet != -1 )
        	return Long.toString(altitudeFeet);
        else if ( DCI_NAVDB_ADB.DCI_NAVDB_ADB_UNLTD_ALT == units )
        	return "Unlimited";
        else if ( DCI_NAVDB_ADB.DCI_NAVDB_ADB_NOTAM_ALT == units )
        	return "NOTAM";
        else if ( DCI_NAVDB_ADB.DCI_NAVDB_ADB_NOTSP_ALT == units )
        	return "Not Specified";
        else if ( DCI_NAVDB_ADB.DCI_NAVDB_ADB_CHART_ALT == units )
        	return "Chart";

		return "";
    }

	/**
	 * Same conversion as getAltitudeString without formatting; returns -1 for units that carry no
	 * numeric height, such as Unlimited or NOTAM.
	 */
	private long getAltitude(float altitudeValue, short units) {
		long altitudeFeet = -1;
		if ( DCI_NAVDB_ADB.DCI_NAVDB_ADB_MSL_RLTV == units || DCI_NAVDB_ADB.DCI_NAVDB_ADB_AGL_RLTV == units )
			altitudeFeet = Math.round( altitudeValue * DCI_NAVDB_UTL.DCI_NAVDB_UTL_MT_TO_FT );
		if ( DCI_NAVDB_ADB.DCI_NAVDB_ADB_MSL_ALT == units || DCI_NAVDB_ADB.DCI_NAVDB_ADB_GND_ALT == units )
			altitudeFeet = 0;
		return altitudeFeet;
	}

	public String getAgency() {
		return agency;
	}
	
	@Override
	public LocationType getLocationType() {
		return AirspaceLocationType.AIRSPACE;
	}

	@Override
	public float getLat() {
		return (float)0;
	}

	@Override
	public float getLon() {
		return 0;
	}

	@Override
	public String getQualifier() {
		return "";
	}

	@Override
	public Integer getPointRank() {
		return null;
	}

	@Override
	public String getPreferredIdentifier() {
		return name;
	}

	@Override
	public String getIdentifier() {
		return name;
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public ShapeSet getShapeSet(AirspaceShapeCache.AirspaceShapeCacheDensity densityLevel) {
		switch(densityLevel) {
			case FULL:
	            if(fullGeometry == null) {
	                fullGeometry = AirspaceShapeCache.fetchShapeForAirspace(gnavIndex, AirspaceShapeCache.AirspaceShapeCacheDensity.FULL);
	            }
				return fullGeometry;
	        case MEDIUM:
	            if(mediumGeometry == null) {
	                mediumGeometry = AirspaceShapeCache.fetchShapeForAirspace(gnavIndex, AirspaceShapeCache.AirspaceShapeCacheDensity.MEDIUM);
	            }
				return mediumGeometry;

	        case LOW:
	        default:
	            if(lowGeometry == null) {
	                lowGeometry = AirspaceShapeCache.fetchShapeForAirspace(gnavIndex, AirspaceShapeCache.AirspaceShapeCacheDensity.LOW);
	            }
				return lowGeometry;
		}
	}

    @Override
    public RectF getBoundingBox() {
    	// Once computed, the box is never recomputed, even if a different density is loaded later.
    	if(boundingBox != null) {
    		return boundingBox;
    	}

    	// Loads LOW geometry when nothing is loaded yet, so a shape set exists to measure.
    	if(lowGeometry == null && fullGeometry == null && mediumGeometry == null){
            getShapeSet(AirspaceShapeCache.AirspaceShapeCacheDensity.LOW);
        }

        // These are Float.MAX_VALUE limits: left and bottom start high, right and top start low,
        // so the first point replaces all four. An outline with no points leaves these extremes in
        // the box.
        double left = 3.4028234663852886E+38D, top = -3.4028234663852886E+38D, right = -3.4028234663852886E+38D, bottom = 3.4028234663852886E+38D;

        // The lowest loaded density is preferred, so the box may come from simplified points
        // rather than full detail.
        ShapeSet geometryToUse = (lowGeometry != null) ? lowGeometry : (mediumGeometry != null) ? mediumGeometry : (fullGeometry != null) ? fullGeometry : null;

        Iterator<Shape> shapeIterator = geometryToUse.getShapes().iterator();

        while(shapeIterator.hasNext()){

            Shape nextShape = shapeIterator.next();
            Iterator<SimpleLatLonKey> pointIterator = nextShape.getPoints().iterator();

            while(pointIterator.hasNext()){

                SimpleLatLonKey nextCoordinate = pointIterator.next();

                if(nextCoordinate.getLon() < left){
                    left = nextCoordinate.getLon();
                }

                if(nextCoordinate.getLon() > right){
                    right = nextCoordinate.getLon();
                }

                if(nextCoordinate.getLat() < bottom){
                    bottom = nextCoordinate.getLat();
                }

                if(nextCoordinate.getLat() > top){
                    top = nextCoordinate.getLat();
                }
            }
        }

        // x is longitude and y is latitude, with top as the largest latitude, so top is greater
        // than bottom here.
        boundingBox = new RectF((float)left, (float)top, (float)right, (float)bottom);

        return boundingBox;
    }

    @Override
	public boolean isRestrictedAirspace() {
		// Depends on AirspaceType declaration order: Alert and every type declared after it count
		// as restricted.
		return type.ordinal() >= AirspaceType.Alert.ordinal();
	}
	
	@Override
	public long getGnavIndex(){
		return gnavIndex;
	}

    @Override
    public String getLowAltitudeString() {
        if(lowAltitudeString == null){
            lowAltitudeString = getAltitudeString(altitudes.getMin(), altitudes.getMin_units(), altitudes.getMin_fl());
        }
        return lowAltitudeString;
    }

    public void setHighAltitudeToUnlimited(){
        // Overwrites both high caches, so getHighAltitudeString returns "Unlimited" and
        // getHighAltitude returns 10000000, ignoring the stored maximum.
        highAltitudeString = "Unlimited";
        highAltitudefeet = 10000000L;
    }

    @Override
    public String getHighAltitudeString() {
        if(highAltitudeString == null){
            highAltitudeString = getAltitudeString(altitudes.getMax(), altitudes.getMax_units(), altitudes.getMax_fl());
        }
        return highAltitudeString;
    }

    @Override
	public long getLowAltitude(){
        // Cached after the first call; -1 means the units carry no numeric height.
        if(lowAltitudefeet == null){
            lowAltitudefeet = getAltitude(altitudes.getMin(), altitudes.getMin_units());
        }
        return lowAltitudefeet;
	}
	
	@Override
	public long getHighAltitude(){
        if(highAltitudefeet == null){
            highAltitudefeet = getAltitude(altitudes.getMax(), altitudes.getMax_units());
        }
        return highAltitudefeet;
	}

    public long getRawMinAltitudeFeet() {
        // Converts the stored value whatever the units, so for GND_ALT or MSL_ALT it can differ
        // from the 0 that getLowAltitude returns.
        return Math.round(altitudes.getMin() * DCI_NAVDB_UTL.DCI_NAVDB_UTL_MT_TO_FT);
    }

    public AltitudeUnits getMinAltitudeUnits() {
        // Returns null when the units code matches no AltitudeUnits constant.
        return AltitudeUnits.get(altitudes.getMin_units());
    }

    public long getRawMaxAltitudeFeet() {
        return Math.round(altitudes.getMax() * DCI_NAVDB_UTL.DCI_NAVDB_UTL_MT_TO_FT);
    }

    public AltitudeUnits getMaxAltitudeUnits() {
        return AltitudeUnits.get(altitudes.getMax_units());
    }
	
	@Override
	public AirspaceType getType(){
		return type;
	}
	
	public long getAirportGnavId() {
		return airportId;
	}
	
	@Override
	public String getAssociatedAirport() {
        // Resolves the airport through the LocationManager airport store and caches only its
        // preferred identifier. The lookup result is dereferenced without a check, so airportId
        // must resolve to an airport.
        if(associatedAirportPreferredIdentifier == null){
            associatedAirportPreferredIdentifier = ((AirportGnavStore)LocationManager.Instance().getLocationStore(LocationType.AIRPORT.getImplClass()))
                    .lookupLocation(airportId).getPreferredIdentifier();
        }

		return associatedAirportPreferredIdentifier;
	}

    /**
     * Checks run in priority order: a Class D with a tower agency gives the tower frequency;
     * otherwise an RMZ name gives the info frequency; otherwise Class B, C or TRSA gives the
     * frequencies for the given position, joined with ", ". Any other case returns "". Latitude
     * and longitude are used only in that third branch.
     */
    public String getBestFrequencyFromAirport(AirportGnavImpl airport, float latitude, float longitude) {

        String frequencyToReturn = "";

        if (this.getType() == AirspaceType.ClassD && agencyIsControlTower()) {
            frequencyToReturn = airport.getTowerFrequency();
        } else if (this.isRadioMandatoryZone()) {
            frequencyToReturn = airport.getInfoFrequrency();
        } else if (this.getType() == AirspaceType.ClassB ||
                this.getType() == AirspaceType.ClassC ||
                this.getType() == AirspaceType.TerminalRadarServiceArea) {
            LatLon latLon = new LatLon(latitude, longitude);
            frequencyToReturn = TextUtils.join(", ", airport.displayFrequenciesForLocation(latLon));
        }

        return frequencyToReturn;
    }

    /**
     * Maps navdb altitude units codes to constants; get looks a raw code up in a SparseArray
     * filled once, when the enum class is initialized.
     */
    public enum AltitudeUnits {

        MSL_RLTV(DCI_NAVDB_ADB.DCI_NAVDB_ADB_MSL_RLTV),
        AGL_RLTV(DCI_NAVDB_ADB.DCI_NAVDB_ADB_AGL_RLTV),
        GND_ALT(DCI_NAVDB_ADB.DCI_NAVDB_ADB_GND_ALT),
        MSL_ALT(DCI_NAVDB_ADB.DCI_NAVDB_ADB_MSL_ALT),
        NOTAM(DCI_NAVDB_ADB.DCI_NAVDB_ADB_NOTAM_ALT),
        NOTSP(DCI_NAVDB_ADB.DCI_NAVDB_ADB_NOTSP_ALT),
        UNLTD(DCI_NAVDB_ADB.DCI_NAVDB_ADB_UNLTD_ALT),
        CHART(DCI_NAVDB_ADB.DCI_NAVDB_ADB_CHART_ALT);

        private final int raw;
        private static final SparseArray<AltitudeUnits> altitudeUnitsMap = new SparseArray<AltitudeUnits>();

        static {
            for (AltitudeUnits altitudeUnits : AltitudeUnits.values()) {
                altitudeUnitsMap.put(altitudeUnits.raw, altitudeUnits);
            }
        }

        public static AltitudeUnits get(int raw) {
            return altitudeUnitsMap.get(raw);
        }

        AltitudeUnits(int raw) {
            this.raw = raw;
        }
    }
}

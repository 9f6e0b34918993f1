/*
 * Builds a fresh catalog of downloadable items from a remote index hierarchy and stores it in the
 * app's download database. The static factory create drives a fixed sequence on one instance.
 * First init resets the per-run collections. Then requestRootIndex fetches and parses the root
 * index, and requestChildIndices fetches the "chart-index" child index. Next
 * requestSecondaryIndices turns selected enroute chart index entries into bundles or fetches
 * nested indices, and finally convertDownloads maps every collected release to a
 * DownloadableBundle and saves it. The steps share state through instance fields, and three static
 * tables, filled once at class load, turn feature types, subtypes, identifiers and data types into
 * bundle kinds or accept/reject decisions.
 */
package com.dalnetec.pilot.download.intl;

import android.graphics.PointF;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.download.DownloadCatalog;
import com.dalnetec.pilot.download.DownloadUtils;
import com.dalnetec.pilot.download.DownloadableBundle;
import com.dalnetec.pilot.download.DownloadableType;
import com.dalnetec.pilot.download.DownloadablesDbHelper;
import com.dalnetec.pilot.downloadRootIndex.DownloadChildIndex;
import com.dalnetec.pilot.downloadRootIndex.FeatureGroup;
import com.dalnetec.pilot.downloadRootIndex.FeatureType;
import com.dalnetec.pilot.downloadRootIndex.RootIndex;
import com.dalnetec.pilot.downloadRootIndex._DownloadRootIndexMessageFactory;
import com.dalnetec.pilot.downloadSecondaryIndex.Download;
import com.dalnetec.pilot.downloadSecondaryIndex.DownloadBoundaryPoint;
import com.dalnetec.pilot.downloadSecondaryIndex.DownloadIndex;
import com.dalnetec.pilot.downloadSecondaryIndex.DownloadMapArea;
import com.dalnetec.pilot.downloadSecondaryIndex.DownloadRelease;
import com.dalnetec.pilot.downloadSecondaryIndex.FeatureGrant;
import com.dalnetec.pilot.downloadSecondaryIndex.FeatureRegion;
import com.dalnetec.pilot.downloadSecondaryIndex.SecondaryIndex;
import com.dalnetec.pilot.downloadSecondaryIndex._DownloadSecondaryIndexMessageFactory;
import com.dalnetec.pilot.subscriptions.types.SubFeatureType;
import com.dalnetec.scope.serialization.tokenizer.XmlTokenizer;
import com.dalnetec.util.Log;
import com.j256.ormlite.dao.Dao;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class IntlDownloadSnapshot {

    private static final boolean DEBUG = false;

    private static final String TAG = IntlDownloadSnapshot.class.getSimpleName();

    /**
     * Links each parsed secondary index back to the child index entry it was fetched from, so
     * requestSecondaryIndices can reach that entry's urlBase; filled only by requestChildIndices.
     */
    private HashMap<SecondaryIndex, DownloadChildIndex> mUrlMap;

    /**
     * Downloads grouped by the base URL they were fetched under. A later index parsed under the
     * same key appends to the stored list rather than replacing it, and convertDownloads passes
     * each key on as the bundle's URL.
     */
    private HashMap<String, List<Download>> mDownloads;

    /**
     * Bundle kinds keyed either by a bare feature type or by "featureType,subType";
     * featureTypeToType tries the combined key first and the bare one second.
     */
    private static HashMap<String, DownloadableType> mTypeMap = new HashMap<String, DownloadableType>();

    /**
     * Fallback kinds keyed by download identifier, used when no feature-type key matches;
     * verifyIdMap also uses it to give placeholder rows already in the database their proper kind.
     */
    private static HashMap<String, DownloadableType> mIdMap = new HashMap<String, DownloadableType>();

    /**
     * Maps each accepted feature type to the single data type whose releases may become bundles;
     * see isTypeAllowed.
     */
    private static HashMap<String, String> mAllowedTypes = new HashMap<String, String>();

    /**
     * Map area identifier to display name, gathered from every parsed secondary index; a later
     * index with the same identifier overwrites the name. Handed to the database at the start of
     * convertDownloads.
     */
    private HashMap<String, String> mMapAreas;

    /**
     * Builds the root, child and secondary index requests; mClient below executes them
     * synchronously.
     */
    private IntlOkRequestFactory okFactory = new IntlOkRequestFactory();

    /**
     * Bundles built straight from directly linked index releases in requestSecondaryIndices;
     * convertDownloads appends them to its own list just before saving, after correctIdentifiers
     * has already run.
     */
    private List<DownloadableBundle> indexBundles = new ArrayList<DownloadableBundle>();

    /**
     * Progress marker read through getStatus: create sets it to 1 before the first request and to
     * 3 once conversion has finished.
     */
    private int mStatus = 0;

    /**
     * Null until requestRootIndex parses a root index; create abandons the run when it is still
     * null.
     */
    private RootIndex mParsedRootIndex;

    /**
     * Successfully parsed child indices. Stays null, not empty, when none parsed, which
     * requestSecondaryIndices treats as nothing to do.
     */
    private List<SecondaryIndex> mParsedChildIndices;

    private OkHttpClient mClient = PilotApplication.getOkHttpClient();

    /**
     * First error code recorded in a run; later failures leave it unchanged so the earliest cause
     * is kept. Reset by init.
     */
    private int mError;

    private final boolean mForce;

    /**
     * Only stores the flag; the collections the request steps write to are created by init, not
     * here, so an instance must go through init before any request.
     */
    public IntlDownloadSnapshot(boolean force){
        mForce = force;
    }

    static {
        // Runs once at class load. Static initializers run in text order, so the three maps
        // declared above already exist here; moving this block above those declarations would make
        // the setup calls hit null maps.
        setupTypeMap();
        setupIdMap();
        setupAllowedTypeMap();
    }

    /**
     * Runs the whole refresh on a new instance and returns it only when every step finishes. Any
     * exception, including an IOException from a request, is logged and yields null, as does a
     * root index that could not be fetched or parsed. Child and secondary index failures do not
     * stop the run: they are recorded in mError and the later steps still convert whatever was
     * collected. All network calls block the calling thread.
     */
    public static IntlDownloadSnapshot create(boolean force){
        try {
            IntlDownloadSnapshot snapshot = new IntlDownloadSnapshot(force);
            snapshot.setStatus(1);

            // Must come before any request step, since those steps add to the collections it
            // creates; supportsFeatureType, for one, reads featureTypesToDelete without a null
            // check.
            snapshot.init();

            snapshot.requestRootIndex();

            // The code returned by requestRootIndex is not consulted; the run continues only if a
            // parsed root index was stored.
            if(!snapshot.valid()){
                return null;
            }

            // Each later step depends on the state the previous one left: secondary processing
            // needs mParsedChildIndices and mUrlMap, and conversion reads mDownloads, indexBundles
            // and identifiersToDelete.
            snapshot.requestChildIndices();

            snapshot.requestSecondaryIndices();

            snapshot.convertDownloads();

            snapshot.setStatus(3);

            return snapshot;
        } catch (Exception e) {
            Log.d(TAG,"ERROR while updating download snapshot.",e);
        }
        return null;
    }

    private void setStatus(int status) {
        mStatus = status;
    }

    private boolean valid(){
        return (mParsedRootIndex != null);
    }


    /**
     * The trailing Z is a quoted literal, so it is matched as text, and the formatter is set to
     * UTC to match it. This one static instance is used by every snapshot.
     */
    private static SimpleDateFormat df =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    static {
        // Must follow the df declaration above, because static initializers run in text order.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * One data type per feature type, so a feature type offered in several formats yields bundles
     * only for the listed one or for releases with no data type. A feature type missing from this
     * table yields no bundles at all.
     */
    private static void setupAllowedTypeMap(){
        mAllowedTypes.put("APDOCS","AFD_IDX");
        mAllowedTypes.put("APINFO","AOPA_INFO");
        mAllowedTypes.put("DECODERNAVDATA","NAVTXT");
        mAllowedTypes.put("ENROUTECHART_IFR_HELI","PNG");
        mAllowedTypes.put("ENROUTECHART_IFR_HIGH","PNG");
        mAllowedTypes.put("ENROUTECHART_IFR_LOW","PNG");
        mAllowedTypes.put("ENROUTECHART_IFR_LOW_TAC","PNG");
        mAllowedTypes.put("ENROUTECHART_VFR","PNG");
        mAllowedTypes.put("ENROUTECHART_VFR_HELI","PNG");
        mAllowedTypes.put("ENROUTECHART_VFR_TAC","PNG");
        mAllowedTypes.put("ENROUTECHART_WAC","PNG");
        mAllowedTypes.put("FLCHART","FLCHART_IDX");
        mAllowedTypes.put("MAPDATA","MAP_GMAP");
        mAllowedTypes.put("NAVDB","GNAV");
        mAllowedTypes.put("OBSTACLE","ODB");
        mAllowedTypes.put("RWYDIAG","AOPA_RWY");
        mAllowedTypes.put("SAFETAXI","ST_GMAP");
        mAllowedTypes.put("TERRAIN","TER");
    }

    /**
     * Combined keys use exactly the form featureTypeToType builds: feature type, a comma, subtype,
     * no spaces. A bare entry acts as the default for subtypes without their own key. APDOCS and
     * FLCHART have no bare entry, so their unknown subtypes fall through to the identifier table.
     * MAPDATA, NAVDB, SAFETAXI and TERRAIN have no entry at all.
     */
    private static void setupTypeMap() {
        mTypeMap.put("OBSTACLE",DownloadableType.OBSTACLES);
        mTypeMap.put("APINFO",DownloadableType.AOPA_FULL);
        mTypeMap.put("RWYDIAG",DownloadableType.RUNWAY_DIAGRAMS);
        mTypeMap.put("ENROUTECHART_VFR",DownloadableType.SECTIONAL_VFR);
        mTypeMap.put("ENROUTECHART_VFR_TAC",DownloadableType.TAC);
        mTypeMap.put("ENROUTECHART_VFR_HELI",DownloadableType.VFR_HELI_US);
        mTypeMap.put("ENROUTECHART_WAC",DownloadableType.SECTIONAL_WAC);
        mTypeMap.put("ENROUTECHART_IFR_HIGH",DownloadableType.SECTIONAL_IFR_HIGH);
        mTypeMap.put("ENROUTECHART_IFR_LOW",DownloadableType.SECTIONAL_IFR_LOW);
        mTypeMap.put("ENROUTECHART_IFR_LOW_TAC",DownloadableType.TAC_IFR_LOW);
        mTypeMap.put("ENROUTECHART_IFR_HELI",DownloadableType.IFR_HELI_GULF);

        // Several keys may share one kind, as the three AIP variants do.
        mTypeMap.put("APDOCS,APDOCS_US_AFD",DownloadableType.AFD_SQLITE);
        mTypeMap.put("APDOCS,APDOCS_CA_AFD",DownloadableType.CFS_SQLITE);
        mTypeMap.put("APDOCS,APDOCS_EU_AIP",DownloadableType.AIP_SQLITE);
        mTypeMap.put("APDOCS,APDOCS_EU_AIP_VFR",DownloadableType.AIP_SQLITE);
        mTypeMap.put("APDOCS,APDOCS_AU_AIP",DownloadableType.AIP_SQLITE);

        mTypeMap.put("FLCHART,FLCHART_US",DownloadableType.IAP_SQLITE_INDEX);
        mTypeMap.put("FLCHART,FLCHART_EU", DownloadableType.FLCHART_IDX_EU);
        mTypeMap.put("FLCHART,FLCHART_AU",DownloadableType.FLCHART_IDX_AU);
        mTypeMap.put("FLCHART,FLCHART_AU_SUP",DownloadableType.FLCHART_IDX_AU_SUP);
        mTypeMap.put("FLCHART,FLCHART_VIS_OP",DownloadableType.FLCHART_VIS_OP);


        mTypeMap.put("ENROUTECHART_VFR,ENROUTECHART_VFR_CA",DownloadableType.SECTIONAL_VFR);
        mTypeMap.put("ENROUTECHART_VFR,ENROUTECHART_VFR_US",DownloadableType.SECTIONAL_VFR);
        mTypeMap.put("ENROUTECHART_VFR,ENROUTECHART_VFR_EU",DownloadableType.SECTIONAL_VFR);
        mTypeMap.put("ENROUTECHART_VFR,ENROUTECHART_VFR_UK",DownloadableType.SECTIONAL_VFR);
        mTypeMap.put("ENROUTECHART_VFR_TAC,ENROUTECHART_VFR_TAC_CA",DownloadableType.TAC);
        mTypeMap.put("ENROUTECHART_VFR_TAC,ENROUTECHART_VFR_TAC_US",DownloadableType.TAC);
        mTypeMap.put("ENROUTECHART_VFR_HELI,ENROUTECHART_VFR_HELI_US",DownloadableType.VFR_HELI_US);
        mTypeMap.put("ENROUTECHART_VFR_HELI,ENROUTECHART_VFR_HELI_GULF",DownloadableType.VFR_HELI_GULF);
        mTypeMap.put("ENROUTECHART_VFR_HELI,ENROUTECHART_VFR_HELI_BRAZIL",DownloadableType.VFR_HELI_BRAZIL);
        mTypeMap.put("ENROUTECHART_WAC,ENROUTECHART_WAC_US",DownloadableType.SECTIONAL_WAC);
        mTypeMap.put("ENROUTECHART_IFR_HIGH,ENROUTECHART_IFR_HIGH_CA",DownloadableType.SECTIONAL_IFR_HIGH);
        mTypeMap.put("ENROUTECHART_IFR_HIGH,ENROUTECHART_IFR_HIGH_US",DownloadableType.SECTIONAL_IFR_HIGH);
        mTypeMap.put("ENROUTECHART_IFR_HIGH,ENROUTECHART_IFR_HIGH_CARIB",DownloadableType.SECTIONAL_IFR_HIGH);
        mTypeMap.put("ENROUTECHART_IFR_HIGH,ENROUTECHART_IFR_HIGH_EU",DownloadableType.SECTIONAL_IFR_HIGH);
        mTypeMap.put("ENROUTECHART_IFR_LOW,ENROUTECHART_IFR_LOW_CA",DownloadableType.SECTIONAL_IFR_LOW);
        mTypeMap.put("ENROUTECHART_IFR_LOW,ENROUTECHART_IFR_LOW_US",DownloadableType.SECTIONAL_IFR_LOW);
        mTypeMap.put("ENROUTECHART_IFR_LOW,ENROUTECHART_IFR_LOW_CARIB",DownloadableType.SECTIONAL_IFR_LOW);
        mTypeMap.put("ENROUTECHART_IFR_LOW,ENROUTECHART_IFR_LOW_EU",DownloadableType.SECTIONAL_IFR_LOW);
        mTypeMap.put("ENROUTECHART_IFR_LOW_TAC,ENROUTECHART_IFR_LOW_TAC_CA",DownloadableType.TAC_IFR_LOW);
        mTypeMap.put("ENROUTECHART_IFR_HELI,ENROUTECHART_IFR_HELI_GULF",DownloadableType.IFR_HELI_GULF);
        // DECODERNAVDATA has only a bare entry, so every subtype of it reaches this kind through
        // the bare-key fallback.
        mTypeMap.put("DECODERNAVDATA",DownloadableType.NAVDATA_DECODER);

    }

    /**
     * Consulted only after featureTypeToType returns null, by exact, case-sensitive identifier
     * match. Example: a FLCHART download whose subtype has no combined key but whose identifier is
     * "ca-flchart-idx" becomes FLCHART_IDX_CA.
     */
    private static void setupIdMap() {
        mIdMap.put("grmn-navdb-na",DownloadableType.NAVDATA_NA_GNAV);
        mIdMap.put("grmn-navdb-ww",DownloadableType.NAVDATA_WW_GNAV);
        mIdMap.put("jepp-navdb-na",DownloadableType.NAVDATA_NA_JEPP);
        mIdMap.put("jepp-navdb-ww",DownloadableType.NAVDATA_WW_JEPP);


        mIdMap.put("map-hires",DownloadableType.GMAP_GEOGRAPHY_HIRES);
        mIdMap.put("map-lores",DownloadableType.GMAP_GEOGRAPHY_LORES);


        mIdMap.put("terrain-ww-low",DownloadableType.TERRAIN_WORLDWIDE_LOW);
        mIdMap.put("terrain-ww-med",DownloadableType.TERRAIN_WORLDWIDE_MEDIUM);
        mIdMap.put("terrain-namerica-med",DownloadableType.TERRAIN_US_MEDIUM);
        mIdMap.put("terrain-namerica-hi",DownloadableType.TERRAIN_US_HIGH);
        mIdMap.put("terrain-samerica-hi",DownloadableType.TERRAIN_SOUTH_AMERICA_HIGH);
        mIdMap.put("terrain-samerica-med",DownloadableType.TERRAIN_SOUTH_AMERICA_MEDIUM);
        mIdMap.put("terrain-natlantic-hi",DownloadableType.TERRAIN_NORTH_ATLANTIC_HIGH);
        mIdMap.put("terrain-natlantic-med",DownloadableType.TERRAIN_NORTH_ATLANTIC_MEDIUM);
        mIdMap.put("terrain-satlantic-hi",DownloadableType.TERRAIN_SOUTH_ATLANTIC_HIGH);
        mIdMap.put("terrain-satlantic-med",DownloadableType.TERRAIN_SOUTH_ATLANTIC_MEDIUM);
        mIdMap.put("terrain-npacific-hi",DownloadableType.TERRAIN_NORTH_PACIFIC_HIGH);
        mIdMap.put("terrain-npacific-med",DownloadableType.TERRAIN_NORTH_PACIFIC_MEDIUM);
        mIdMap.put("terrain-spacific-hi",DownloadableType.TERRAIN_SOUTH_PACIFIC_HIGH);
        mIdMap.put("terrain-spacific-med",DownloadableType.TERRAIN_SOUTH_PACIFIC_MEDIUM);

        mIdMap.put("can-safetaxi",DownloadableType.GMAP_SAFETAXI_CANADA);
        mIdMap.put("eur-safetaxi",DownloadableType.GMAP_SAFETAXI_EUROPE);
        mIdMap.put("us-safetaxi",DownloadableType.GMAP_SAFETAXI);
        mIdMap.put("aus-safetaxi",DownloadableType.GMAP_SAFETAXI_AUSTRALIA);
        mIdMap.put("bra-safetaxi",DownloadableType.GMAP_SAFETAXI_BRAZIL);

        mIdMap.put("ca-flchart-idx",DownloadableType.FLCHART_IDX_CA);
        mIdMap.put("eu-flchart-idx",DownloadableType.FLCHART_IDX_EU);
        mIdMap.put("de-visual-idx",DownloadableType.FLCHART_VIS_OP);
    }

    /**
     * Gives database rows saved as PLACEHOLDER their real kind once their identifier has an entry
     * in mIdMap. All queries and writes run inside one ORMLite batch task on the bundle DAO. When
     * the catalog reports a conflicting bundle, the placeholder is deleted instead, after passing
     * its local path to that bundle if it has none. Exceptions are printed and swallowed, so a
     * failure here does not stop convertDownloads.
     */
    public static void verifyIdMap() {
        try {
            final Dao<DownloadableBundle, Integer> dao = PilotApplication.getDownloadDbHelper().getBundleDao();

            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    DownloadCatalog catalog = PilotApplication.getDownloadCatalog();
                    for (Map.Entry<String, DownloadableType> entry : mIdMap.entrySet()) {
                        String id = entry.getKey();
                        DownloadableType newKind = entry.getValue();

                        // Only rows still marked PLACEHOLDER are touched; rows that already have a
                        // real kind are left as they are.
                        List<DownloadableBundle> bundles = dao.queryBuilder().where().eq("identifier", id).and().eq("kind", DownloadableType.PLACEHOLDER).query();
                        for (DownloadableBundle bundle : bundles) {

                            // A non-null result means the catalog holds another bundle in conflict
                            // with this one; the placeholder is then merged into it rather than
                            // given the new kind.
                            DownloadableBundle duplicate = catalog.getConflictingDownload(bundle, false);
                            if (duplicate == null) {
                                bundle.setKind(newKind);
                                dao.update(bundle);
                            } else {
                                String localPath = bundle.getLocalPath();
                                // The path is copied only when the surviving bundle has none, so
                                // an existing path on that bundle always wins.
                                if (localPath != null) {
                                    if (duplicate.getLocalPath() == null) {
                                        duplicate.setLocalPath(localPath);
                                        dao.update(duplicate);
                                    }
                                }

                                dao.delete(bundle);
                                // The Throwable only supplies a stack trace for the log in
                                // debuggable builds; nothing is thrown.
                                if (PilotApplication.isDebuggable()) {
                                    Log.w("GP_DEBUG", "Local Path resolution deletion. " + bundle, new Throwable());
                                }
                            }




                        }


                    }

                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Turns every collected download release into a bundle, then writes map areas, raw downloads
     * and bundles to the database. verifyIdMap runs first so placeholder rows get their kind
     * before new bundles are saved. Each release gets its kind from the feature type, then the
     * identifier, then PLACEHOLDER. A release whose dates fail to parse is skipped on its own. A
     * failure while saving is logged and does not prevent the removal steps at the end.
     */
    private void convertDownloads() {
        DownloadablesDbHelper dbHelper = PilotApplication.getDownloadDbHelper();
        dbHelper.addMapAreas(mMapAreas);

        verifyIdMap();

        List<DownloadableBundle> bundles = new ArrayList<DownloadableBundle>();

        List<Download> ds = new ArrayList<>();

        Set<String> unknownIdentifiers = new HashSet<String>();

        // The key is the base URL the downloads were fetched under and becomes the URL of each
        // bundle built from them.
        for (Map.Entry<String,List<Download>> urls : mDownloads.entrySet()) {
            String url = urls.getKey();
            List<Download> downloads = urls.getValue();

            for(Download download : downloads){
                // Downloads of a removed feature type, with a null identifier, or whose identifier
                // starts with one marked for removal get no bundles; they are still forwarded to
                // addIntlDownloads below.
                if(!supportsFeatureType(download.featureType) || !supportsIdentifier(download.identifier)){
                } else {
                    // Each release of a kept download becomes its own bundle, so one download can
                    // yield several.
                    for (DownloadRelease release : download.downloadReleases) {
                        DownloadableType type = null;
                        try {
                            // Example: ENROUTECHART_IFR_LOW with subtype ENROUTECHART_IFR_LOW_EU
                            // hits its combined key and gives SECTIONAL_IFR_LOW. TERRAIN has no
                            // key at all, so identifier terrain-ww-low gives
                            // TERRAIN_WORLDWIDE_LOW, and an unlisted identifier falls to
                            // PLACEHOLDER.
                            type = featureTypeToType(download.featureType, download.subType);
                            if (type == null) {
                                type = identifierToType(download.identifier);
                                if (type == null) {
                                    unknownIdentifiers.add(download.identifier);
                                    type = DownloadableType.PLACEHOLDER;
                                }
                            }

                            String name = download.name;
                            // An absent or empty date becomes null; a date that fails to parse
                            // throws ParseException, which drops this release only.
                            java.util.Date effective = (release.effective == null || release.effective.isEmpty())
                                    ? null
                                    : df.parse(release.effective);
                            java.util.Date expiration = (release.expiration == null || release.expiration.isEmpty())
                                    ? null
                                    : df.parse(release.expiration);
                            String location = release.location;
                            Long size = release.size;
                            // Grants, regions and boundary points come from the download, so every
                            // release of it carries the same arrays' contents.
                            String[] bestowals = extractBestowals(download.featureGrants);
                            String[] regions = extractRegions(download.featureRegions);
                            String featureType = download.featureType;
                            String subType = download.subType;
                            Integer priority = download.priority;
                            String cycle = release.cycle;
                            String version = release.version;
                            String identifier = download.identifier;
                            Integer order = download.order;
                            String dataType = release.dataType;
                            PointF[] boundaryPoints = extractBoundaryPoints(download.downloadBoundaryPoints);
                            String mapArea = download.mapArea;
                            String fileName = release.fileName;

                            // A release whose data type differs from the one allowed for its
                            // feature type is dropped here, after all its fields were read.
                            if (isTypeAllowed(featureType, dataType)) {
                                bundles.add(new DownloadableBundle(type,
                                        name,
                                        "0",
                                        cycle,
                                        version,
                                        effective,
                                        expiration,
                                        url,
                                        location,
                                        size,
                                        null,
                                        null,
                                        null,
                                        bestowals,
                                        regions,
                                        featureType,
                                        subType,
                                        priority,
                                        identifier,
                                        order,
                                        dataType,
                                        boundaryPoints,
                                        mapArea,
                                        fileName
                                        ));
                            }


                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }



                }

            }

            // Every download list is forwarded whole, including downloads skipped by the filter
            // above.
            ds.addAll(downloads);
        }


        // Runs on the bundles converted here only; indexBundles are appended afterwards and never
        // pass through it.
        PilotApplication.getDownloadDbHelper().correctIdentifiers(bundles);

        PilotApplication.getDownloadDbHelper().addIntlDownloads(ds);

        try {

            bundles.addAll(indexBundles);

            DownloadCatalog.saveBundlesToCatalog(bundles);

            // The flag is written once, the first time a run saves at least one bundle, and is
            // never cleared here; commit writes it synchronously.
            if(bundles.size() > 0 && !PilotApplication.getSharedPreferences().getBoolean("PREF_DOWNLOAD_ROOT_INDEX_SUCCESS", false)) {
                PilotApplication.getSharedPreferences().edit().putBoolean("PREF_DOWNLOAD_ROOT_INDEX_SUCCESS", true).commit();
            }
        } catch (Exception e){
            Log.d(TAG,"Error saving bundles.", e);
        }


        DownloadablesDbHelper helper = PilotApplication.getDownloadDbHelper();
        // Removal runs even when saving failed. The identifiers are those whose releases had no
        // usable location in requestSecondaryIndices.
        for(String featureType : featureTypesToDelete){
            Log.d(TAG,"Removing feature type "+featureType+" from our database due to nulled location.");
            helper.removeFeatureType(featureType);
        }
        helper.removeIdentifiers(identifiersToDelete);

        Log.d(TAG, "Downloads converted.");
    }

    /**
     * Returns null, not an empty array, for a null or empty list; otherwise the region identifiers
     * in list order.
     */
    public static String[] extractRegions(List<FeatureRegion> featureRegions) {
        if (featureRegions == null || featureRegions.isEmpty()) {
            return null;
        }
        int count = featureRegions.size();
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = featureRegions.get(i).identifier;
        }
        return result;
    }



    /**
     * Same shape as extractRegions: null for a null or empty list, otherwise each grant's
     * identifier in list order.
     */
    public static String[] extractBestowals(List<FeatureGrant> featureGrants) {
        if (featureGrants == null || featureGrants.isEmpty()) {
            return null;
        }
        int count = featureGrants.size();
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = featureGrants.get(i).identifier;
        }
        return result;
    }


    /**
     * Each point becomes a PointF with x as longitude and y as latitude, in list order. Both
     * coordinates are unboxed, so every point needs both set. Null or empty input gives null.
     */
    public static PointF[] extractBoundaryPoints(List<DownloadBoundaryPoint> downloadBoundaryPoints) {
        if (downloadBoundaryPoints == null || downloadBoundaryPoints.isEmpty()) {
            return null;
        }
        int count = downloadBoundaryPoints.size();
        PointF[] result = new PointF[count];
        for (int i=0; i<count; i++) {
            DownloadBoundaryPoint p = downloadBoundaryPoints.get(i);
            result[i] = new PointF(p.longitude.floatValue(), p.latitude.floatValue());
        }
        return result;
    }

    /**
     * Feature types whose downloads convertDownloads skips and whose rows it removes from the
     * database; created empty by init.
     */
    private Set<String> featureTypesToDelete;
    /**
     * Identifiers taken from releases with a missing, empty or literal "null" location; matched by
     * case-insensitive prefix in supportsIdentifier and removed from the database by
     * convertDownloads.
     */
    private Set<String> identifiersToDelete;

    private boolean supportsFeatureType(String featureType) {
        return !featureTypesToDelete.contains(featureType);
    }

    /**
     * Rejects a null identifier and any identifier that begins with a marked one, ignoring case;
     * null entries in the set are ignored. Example: with "map" marked, both "map-hires" and
     * "MAP-LORES" are rejected while "terrain-ww-low" passes.
     */
    private boolean supportsIdentifier(String identifier){
        if(identifier == null){
            return false;
        }
        if(identifiersToDelete == null){
            return true;
        }

        for(String ident : identifiersToDelete){
            if(ident == null){
                continue;
            }
            if(identifier.toLowerCase().startsWith(ident.toLowerCase())){
                return false;
            }
        }
        return true;
    }

    /**
     * Builds "featureType,subType" when a subtype exists and falls back to the bare feature type
     * if that key is missing. Example: ("ENROUTECHART_VFR", "ENROUTECHART_VFR_XX") misses the
     * combined key and returns SECTIONAL_VFR from the bare key; ("APDOCS", "APDOCS_XX") misses
     * both and returns null.
     */
    private DownloadableType featureTypeToType(String featureType, String subType) {
        if(featureType == null) return null;
        String str = featureType;
        if(subType != null)
            str += "," + subType;
        DownloadableType type = mTypeMap.get(str);
        if(type == null && subType != null){
            type = mTypeMap.get(featureType);
        }
        return type;
    }

    /**
     * Exact lookup in mIdMap; null for a null or unlisted identifier.
     */
    private DownloadableType identifierToType(String identifier){

        if(identifier == null) return null;

        return mIdMap.get(identifier);
    }



    /**
     * Logs one line per download and one per release from the same mDownloads map convertDownloads
     * reads, so it shows something only after the requests have filled it.
     */
    private void print() {
        if(mDownloads == null){
            Log.d(TAG,"ERROR: downloads null.");
            return;
        }
        Log.d(TAG,"Printing download information: (name, featureType, detailText, identifier, mapArea, subType, mapOrder, order, priority)");
        for (Map.Entry<String,List<Download>> urls : mDownloads.entrySet()) {
            for(Download download : urls.getValue()){
                Log.d(TAG,"- "+download.name+", "+download.featureType+", "+download.detailText+", "+download.identifier+", "+download.mapArea+", "+download.subType+", "+download.mapOrder+", "+download.order+", "+download.priority);

                for(DownloadRelease d : download.downloadReleases){
                    Log.d(TAG, "--- " + d.dataType + " / " + d.version + " / " + d.location + " / " + d.size + " / " + d.fileName + " / " + d.cycle);
                }

            }
        }

        Log.d(TAG,"Finished print()");
    }


    /**
     * Recreates every per-run collection and clears the parsed indices and error code;
     * indexBundles is cleared in place rather than replaced.
     */
    private void init() {
        mDownloads = new HashMap<String, List<Download>>();
        mUrlMap = new HashMap<SecondaryIndex, DownloadChildIndex>();
        mMapAreas = new HashMap<String, String>();
        featureTypesToDelete = new HashSet<String>();
        identifiersToDelete = new HashSet<String>();
        indexBundles.clear();
        mParsedRootIndex = null;
        mParsedChildIndices = null;
        mError = DOWNLOAD_ERROR_NONE;

    }

    // ERROR CODES

    private static final int DOWNLOAD_ERROR_NONE = 0;

    /**
     * Root index could not be fetched or parsed.
     */
    private static final int DOWNLOAD_ERROR_RI = 1;

    /**
     * A child index or a nested secondary index could not be fetched or parsed.
     */
    private static final int DOWNLOAD_ERROR_ICI = 2;

    private static final int DOWNLOAD_ERROR_UK = 3;

    /**
     * Fetches the root index synchronously and stores the parsed result in mParsedRootIndex. The
     * body is read only for a successful response. A failed request, missing body or unparseable
     * XML sets DOWNLOAD_ERROR_RI and returns it, while exceptions from execute propagate to the
     * caller.
     */
    public int requestRootIndex() throws IOException {
        Request request = okFactory.createRootIndexRequest();
        Response response = mClient.newCall(request).execute();
        String responseBody = null;
        if (response != null && response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                responseBody = body.string();
            }
        }
        // Closed only after the body has been read into a string, since an OkHttp body cannot be
        // read once its response is closed.
        if (response != null) response.close();

        if (responseBody == null ) {
            mError = DOWNLOAD_ERROR_RI;
            return mError;
        }

        mParsedRootIndex = parseRootIndex(responseBody);

        if(mParsedRootIndex == null){
            mError = DOWNLOAD_ERROR_RI;
            return mError;
        }

        return DOWNLOAD_ERROR_NONE;
    }

    /**
     * Deserializes XML whose root element is "RootIndex" using the platform default charset name,
     * then hands the result to the download catalog's addFeatureStructures before returning it.
     * Any exception while tokenizing or registering is logged and gives null, which
     * requestRootIndex reports as DOWNLOAD_ERROR_RI.
     */
    public RootIndex parseRootIndex(String xml){
        RootIndex rootIndex = new RootIndex();
        try {
            rootIndex.deserialize(new XmlTokenizer(xml, Charset.defaultCharset().name(), _DownloadRootIndexMessageFactory.Instance(), true), "RootIndex");
            List<DownloadChildIndex> downloadChildIndices = rootIndex.downloadChildIndices;
            List<FeatureGroup> featureGroups = rootIndex.featureGroups;
            List<com.dalnetec.pilot.downloadRootIndex.FeatureRegion> featureRegions = rootIndex.featureRegions;
            List<FeatureType> featureTypes = rootIndex.featureTypes;
            PilotApplication.getDownloadCatalog().addFeatureStructures(rootIndex);
        } catch (Exception e) {
            Log.d(TAG, "Error tokenizing...", e);
            return null;
        }
        return rootIndex;
    }

    /**
     * Fetches and parses only the child index whose identifier is "chart-index"; every other entry
     * is skipped. A failed fetch or parse sets DOWNLOAD_ERROR_ICI if no earlier error is recorded
     * and moves on. Each parsed index is linked to its entry in mUrlMap, and its downloads are
     * filed in mDownloads under the entry's urlBase.
     */
    private int requestChildIndices() throws IOException {

        List<DownloadChildIndex> downloadChildIndices = mParsedRootIndex.downloadChildIndices;
        for(DownloadChildIndex downloadChildIndex : downloadChildIndices){
            if(!downloadChildIndex.identifier.equals("chart-index")) {
                continue;
            }

            Request request = okFactory.createChildIndexRequest(downloadChildIndex);
            Response response = mClient.newCall(request).execute();
            String responseBody = null;
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    responseBody = body.string();
                }
            }
            if (response != null) response.close();
            if(responseBody == null){
                if (mError == DOWNLOAD_ERROR_NONE) {
                    mError = DOWNLOAD_ERROR_ICI;
                }
                continue;
            }

            SecondaryIndex parsedChildIndex = parseChildIndex(downloadChildIndex.urlBase, responseBody);

            if(parsedChildIndex == null){
                if (mError == DOWNLOAD_ERROR_NONE) {
                    mError = DOWNLOAD_ERROR_ICI;
                }
                continue;
            }

            // Created lazily so it stays null when nothing parsed; the capacity is the total
            // number of root entries.
            if(mParsedChildIndices == null){
                mParsedChildIndices = new ArrayList<SecondaryIndex>(mParsedRootIndex.downloadChildIndices.size());
            }
            mParsedChildIndices.add(parsedChildIndex);
            mUrlMap.put(parsedChildIndex,downloadChildIndex);
        }


        return mError;
    }

    /**
     * Deserializes a "SecondaryIndex" document, records its map area names and files its downloads
     * under url in mDownloads. Exceptions are logged and give null, but map areas recorded before
     * a failure stay recorded.
     */
    public SecondaryIndex parseChildIndex(String url, String responseBody){
        SecondaryIndex secondary = new SecondaryIndex();
        try {
            secondary.deserialize(new XmlTokenizer(responseBody, Charset.defaultCharset().name(), _DownloadSecondaryIndexMessageFactory.Instance(), true), "SecondaryIndex");

            List downloads = secondary.downloads;
            List<DownloadIndex> downloadIndices = secondary.downloadIndices;
            List<DownloadMapArea> downloadMapAreas = secondary.downloadMapAreas;

            for(DownloadMapArea area : downloadMapAreas){
                mMapAreas.put(area.identifier,area.name);
            }

            // Appending to the stored list keeps the downloads of several indices fetched under
            // one base URL; a plain put would keep only the last.
            List existingDownloads = mDownloads.get(url);

            if(existingDownloads!=null){
                existingDownloads.addAll(downloads);
                downloads = existingDownloads;
            }

            mDownloads.put(url,downloads);



        } catch (Exception e) {
            Log.d(TAG, "Error tokenizing...", e);
            return null;
        }
        return secondary;
    }

    /**
     * True only when the index has a subtype and its feature type and subtype form one of the
     * fourteen listed pairs, compared against the subscription FeatureType ids and SubFeatureType
     * values. A null subtype returns false before any comparison.
     */
    private Boolean talnebexGoFile(DownloadIndex downloadindex){
        Boolean talneBexFile = false;
        if (downloadindex.subType == null) return talneBexFile;
        if ((downloadindex.featureType.equals(com.dalnetec.pilot.subscriptions.types.FeatureType.IFR_HIGH_CHARTS.id) && downloadindex.subType.equals(SubFeatureType.IFR_HIGH_CHART_US.subFeaturetype)
            || (downloadindex.featureType.equals(com.dalnetec.pilot.subscriptions.types.FeatureType.IFR_HIGH_CHARTS.id) && downloadindex.subType.equals(SubFeatureType.IFR_HIGH_CHART_CA.subFeaturetype))
            || (downloadindex.featureType.equals(com.dalnetec.pilot.subscriptions.types.FeatureType.IFR_HIGH_CHARTS.id) && downloadindex.subType.equals(SubFeatureType.IFR_HIGH_CHART_CARIB.subFeaturetype))
            || (downloadindex.featureType.equals(com.dalnetec.pilot.subscriptions.types.FeatureType.IFR_LOW_CHARTS.id) && downloadindex.subType.equals(SubFeatureType.IFR_LOW_CHART_US.subFeaturetype))
            || (downloadindex.featureType.equals(com.dalnetec.pilot.subscriptions.types.FeatureType.IFR_LOW_CHARTS.id) && downloadindex.subType.equals(SubFeatureType.IFR_LOW_CHART_CA.subFeaturetype))
            || (downloadindex.featureType.equals(com.dalnetec.pilot.subscriptions.types.FeatureType.IFR_LOW_CHARTS.id) && downloadindex.subType.equals(SubFeatureType.IFR_LOW_CHART_CARIB.subFeaturetype))
            || (downloadindex.featureType.equals(com.dalnetec.pilot.subscriptions.types.FeatureType.IFR_LOW_TAC_CHARTS.id) && downloadindex.subType.equals(SubFeatureType.IFR_LOW_TAC_CHART_US.subFeaturetype))
            || (downloadindex.featureType.equals(com.dalnetec.pilot.subscriptions.types.FeatureType.IFR_LOW_TAC_CHARTS.id) && downloadindex.subType.equals(SubFeatureType.IFR_LOW_TAC_CHART_CA.subFeaturetype))
            || (downloadindex.featureType.equals(com.dalnetec.pilot.subscriptions.types.FeatureType.VFR_CHARTS.id) && downloadindex.subType.equals(SubFeatureType.VFR_CHART_US.subFeaturetype))
            || (downloadindex.featureType.equals(com.dalnetec.pilot.subscriptions.types.FeatureType.VFR_CHARTS.id) && downloadindex.subType.equals(SubFeatureType.VFR_CHART_CA.subFeaturetype))
            || (downloadindex.featureType.equals(com.dalnetec.pilot.subscriptions.types.FeatureType.VFR_TAC_CHARTS.id) && downloadindex.subType.equals(SubFeatureType.VFR_TAC_CHART_US.subFeaturetype))
            || (downloadindex.featureType.equals(com.dalnetec.pilot.subscriptions.types.FeatureType.VFR_TAC_CHARTS.id) && downloadindex.subType.equals(SubFeatureType.VFR_TAC_CHART_CA.subFeaturetype))
            || (downloadindex.featureType.equals(com.dalnetec.pilot.subscriptions.types.FeatureType.VFR_HELI_CHARTS.id) && downloadindex.subType.equals(SubFeatureType.VFR_HELI_CHART_US.subFeaturetype))
            || (downloadindex.featureType.equals(com.dalnetec.pilot.subscriptions.types.FeatureType.VFR_HELI_CHARTS.id) && downloadindex.subType.equals(SubFeatureType.VFR_HELI_CHART_GULF.subFeaturetype))))
        {
            talneBexFile = true;
        }
        return talneBexFile;
    }

    /**
     * Works through each parsed child index in two passes. The first marks for removal the
     * identifier of any download with a release lacking a usable location. The second handles only
     * index entries accepted by talnebexGoFile: it picks the best published release and the best
     * release in effect now. It then builds a bundle directly or, for a location ending in .xml,
     * fetches and parses that nested index into mDownloads. Fetch or parse failures set
     * DOWNLOAD_ERROR_ICI if no earlier error exists and skip that release.
     */
    private int requestSecondaryIndices() throws IOException {

        if(mParsedChildIndices == null){
            // Returns 3 without touching any state when no child index parsed; create does not
            // read the result.
            return 3;
        }

        for(SecondaryIndex secondIndex : mParsedChildIndices) {
            // An index without download indices is skipped whole, including the location check
            // below.
            if(secondIndex.downloadIndices == null){
                continue;
            }

            // removing bad download options from the list
            for (Download download : secondIndex.downloads) {
                for(DownloadRelease release : download.downloadReleases) {

                    // A location counts as missing when null, empty or the literal text "null";
                    // the same test is applied to index releases further down.
                    if (release.location == null || release.location.equals("null") || release.location.isEmpty()) {
                        // One release without a location is enough to mark the whole identifier,
                        // even when its other releases have one.
                        if (download.identifier != null && !download.identifier.isEmpty()){
                            identifiersToDelete.add(download.identifier);
                        }
                    }
                }
            }

            for(DownloadIndex downloadIndex : secondIndex.downloadIndices){
                // Only the US, Canadian, Caribbean and Gulf enroute chart subtypes listed in
                // talnebexGoFile are processed here.
                if (!talnebexGoFile(downloadIndex)) {
                    continue;
                }

                List<DownloadRelease> releases = downloadIndex.downloadReleases;
                List<FeatureGrant> featureGrants = downloadIndex.featureGrants;
                List<FeatureRegion> featureRegions = downloadIndex.featureRegions;

                String name = downloadIndex.name;
                for(DownloadRelease release : releases){
                }

                // check for most recent effective release and most recent published release.
                java.util.Date now = new java.util.Date();
                DownloadRelease effective = null;
                DownloadRelease published = null;

                // Dates that are absent or fail to parse count as open-ended here, so such a
                // release can still be chosen; the bundle branch below instead skips a release
                // whose dates fail to parse.
                for (DownloadRelease release : releases) {
                    java.util.Date release_effective;
                    java.util.Date release_expiration;

                    try {
                        release_effective = ((release.effective == null || release.effective.isEmpty())
                                ? null 
                                : df.parse(release.effective));
                    } catch (ParseException e) {
                        release_effective = null;
                    }
                    try {
                        release_expiration = ((release.expiration == null || release.expiration.isEmpty())
                                ? null
                                : df.parse(release.expiration));
                    } catch (ParseException e) {
                        release_expiration = null;
                    }
                    // keep track of the "newest" published file.
                    if (published == null || DownloadUtils.isBetterThan(release, published)) {
                        published = release;
                    }
                    // keep track of the best release that is in effect right now.
                    boolean future_start = release_effective != null && !release_effective.before(now);
                    boolean past_end = release_expiration != null && !release_expiration.after(now);
                    // In effect means the start is strictly before now and the end strictly after.
                    // Example: a release that started an hour ago and ends in a week qualifies;
                    // one whose start equals now, or whose end has passed, does not.
                    if (!future_start && !past_end) {
                        if (effective == null || DownloadUtils.isBetterThan(release, effective)) {
                            effective = release;
                        }
                    }
                }

                // The published release goes first and the effective one is added only when it is
                // a different object, so at most two releases are handled and a release that is
                // both is handled once.
                List<DownloadRelease> releasesToAdd = new ArrayList<DownloadRelease>();
                if(published != null){
                    releasesToAdd.add(published);
                }
                if(effective != null && effective != published){
                    releasesToAdd.add(effective);
                }

                for(DownloadRelease release : releasesToAdd) {

                    // Found by the same SecondaryIndex object requestChildIndices stored, so it is
                    // present for every index in mParsedChildIndices.
                    DownloadChildIndex downloadChildIndex = mUrlMap.get(secondIndex);

                    if (downloadChildIndex == null || release == null) {
                        continue;
                    }

                    // Such a release marks its entry's identifier for removal, which
                    // convertDownloads later applies by prefix to downloads and to the database.
                    if (release.location == null || release.location.equals("null") || release.location.isEmpty()) {
                        if (downloadIndex.identifier != null && !downloadIndex.identifier.isEmpty()) {
                            identifiersToDelete.add(downloadIndex.identifier);
                        }
                        continue;
                    } else if (!release.location.endsWith(".xml")) {
                        // directly linked file
                          DownloadableType type = featureTypeToType(downloadIndex.featureType, downloadIndex.subType);
                          // Same resolution order as convertDownloads, except that an unknown
                          // identifier is not recorded anywhere.
                          if(type == null) {
                              type = identifierToType(downloadIndex.identifier);
                              if (type == null) {
                                  type = DownloadableType.PLACEHOLDER;
                              }
                          }

                        String bundleName = downloadIndex.name;

                        java.util.Date effectiveDate;
                        java.util.Date expirationDate;
                        try {
                            effectiveDate = (release.effective == null || release.effective.isEmpty())
                                    ? null
                                    : df.parse(release.effective);
                            expirationDate = (release.expiration == null || release.expiration.isEmpty())
                                    ? null
                                    : df.parse(release.expiration);
                        } catch (ParseException e) {
                            // A release with an unparseable date gets no bundle here.
                            continue;
                        }

                        String urlBase = downloadChildIndex.urlBase;
                        String location = release.location;
                        Long size = release.size;
                        String[] bestowals = extractBestowals(downloadIndex.featureGrants);
                        String[] regions = extractRegions(downloadIndex.featureRegions);
                        String featureType = downloadIndex.featureType;
                        String subType = downloadIndex.subType;
                        String cycle = release.cycle;
                        String version = release.version;
                        String identifier = downloadIndex.identifier;
                        String dataType = release.dataType;
                        String fileName = release.fileName;

                        // Priority, order, boundary points and map area are left null for these
                        // bundles, and the URL is the child index's urlBase as stored, not a
                        // resolved one.
                        if (isTypeAllowed(featureType, dataType)) {
                            DownloadableBundle bundle = new DownloadableBundle(type,
                                    bundleName,
                                    "0",
                                    cycle,
                                    version,
                                    effectiveDate,
                                    expirationDate,
                                    urlBase,
                                    location,
                                    size,
                                    null,
                                    null,
                                    null,
                                    bestowals,
                                    regions,
                                    featureType,
                                    subType,
                                    null,
                                    identifier,
                                    null,
                                    dataType,
                                    null,
                                    null,
                                    fileName
                            );

                            indexBundles.add(bundle);
                        }

                    } else {
                            // An .xml location points to a further index, which is fetched instead
                            // of becoming a bundle itself.
                            Request request = okFactory.createSecondaryIndexRequest(downloadChildIndex.urlBase, release);


                            // The key for the nested index's downloads is the request's directory.
                            // A path like /a/b/index.xml resolves "." to /a/b/, while a path
                            // already ending in a slash, such as /a/b/, resolves ".." to /a/, one
                            // level up.
                            URI currentUri = request.url().uri();
                            String up = ".";
                            if (currentUri.getPath().endsWith("/")) {
                                up = "..";
                            }
                            URI resolvedUri = currentUri.resolve(up);

                            Response response = mClient.newCall(request).execute();
                            String responseBody = null;
                            if (response != null && response.isSuccessful()) {
                                ResponseBody body = response.body();
                                if (body != null) {
                                    responseBody = body.string();
                                }
                            }
                            if (response != null) response.close();
                            if (responseBody == null) {
                                if (mError == DOWNLOAD_ERROR_NONE) {
                                    mError = DOWNLOAD_ERROR_ICI;
                                }
                                continue;
                            }

                            // Only the null check uses the returned index; its downloads and map
                            // areas are already stored by parseSecondaryIndex under the resolved
                            // URI.
                            SecondaryIndex parsedChildIndex = parseSecondaryIndex(resolvedUri.toString(), responseBody);

                            if (parsedChildIndex == null) {
                                if (mError == DOWNLOAD_ERROR_NONE) {
                                    mError = DOWNLOAD_ERROR_ICI;
                                }
                                continue;
                            }
                    }
                }


            }

        }


        // Failures are reported only through mError; this path always returns 0.
        return 0;
    }

    /**
     * False for a feature type without an entry in mAllowedTypes; otherwise true when the data
     * type is null or equals the allowed one exactly. Example: ("TERRAIN", "TER") and ("TERRAIN",
     * null) pass, ("TERRAIN", "PNG") fails, and any release of an unlisted feature type fails.
     */
    private static boolean isTypeAllowed(String featureType, String dataType) {
        String allowed = mAllowedTypes.get(featureType);
        if (allowed == null) {
            return false;
        }

        return (dataType == null || dataType.equals(allowed));
    }

    /**
     * Same steps as parseChildIndex, filing downloads under urlBase; called for nested indices
     * reached from a release location, with the resolved directory URI as the key.
     */
    public SecondaryIndex parseSecondaryIndex(String urlBase, String responseBody){
        SecondaryIndex secondary = new SecondaryIndex();
        try {
            secondary.deserialize(new XmlTokenizer(responseBody, Charset.defaultCharset().name(), _DownloadSecondaryIndexMessageFactory.Instance(), true), "SecondaryIndex");

            List downloads = secondary.downloads;
            List<DownloadIndex> downloadIndices = secondary.downloadIndices;


            List<DownloadMapArea> downloadMapAreas = secondary.downloadMapAreas;

            for(DownloadMapArea area : downloadMapAreas){
                mMapAreas.put(area.identifier,area.name);
            }

            List existingDownloads = mDownloads.get(urlBase);

            if(existingDownloads!=null){
                existingDownloads.addAll(downloads);
                downloads = existingDownloads;
            }

            mDownloads.put(urlBase,downloads);



        } catch (Exception e) {
            Log.d(TAG, "Error tokenizing...", e);
            return null;
        }
        return secondary;
    }

    /**
     * 0 on a new instance, 1 once create begins and 3 after convertDownloads has returned.
     */
    public int getStatus() { return mStatus; }

}

/*
 * Builds and maintains the ArcGIS graphics overlays that put ADS-B data on the map: traffic,
 * METAR, TAF, PIREP and NOTAM markers, plus two radar fill layers named CONUS and REGUS. Point
 * layers read every stored row from the ADSBData tables, project each WGS84 latitude/longitude to
 * Web Mercator and add one graphic per row to a static overlay held in ADSBLayers. Radar layers
 * get a renderer that picks a fill from each graphic's "Symbol" attribute, and the drawing is
 * handed to RadarRender or RadarUpdate along with two parallel block lists and the Handler.
 * onTakeView has to run first, since the loads use the MapView it stores. refreshADSBMap rebuilds
 * or updates whichever layers the preferences enable, while reloadADSBLayers loads them when the
 * connector reports ADS-B.
 */
package com.talnebex.go.maps.adsb;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;
import com.esri.arcgisruntime.symbology.UniqueValueRenderer;
import com.talnebex.go.R;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.adsb.ColoredMetars;
import com.talnebex.go.adsb.sqlite.dao.ADSBData;
import com.talnebex.go.adsb.sqlite.tables.CONUSFilled;
import com.talnebex.go.adsb.sqlite.tables.METAR;
import com.talnebex.go.adsb.sqlite.tables.NOTAM;
import com.talnebex.go.adsb.sqlite.tables.PIREP;
import com.talnebex.go.adsb.sqlite.tables.REGUSFilled;
import com.talnebex.go.adsb.sqlite.tables.TAF;
import com.talnebex.go.external.connection.ConnectorController;
import com.talnebex.go.external.garmin.GarminManager;
import com.talnebex.go.maps.adsb.model.NEXRADBlock;
import com.talnebex.go.maps.adsb.model.RadarRender;
import com.talnebex.go.maps.adsb.model.RadarUpdate;
import com.talnebex.go.maps.overlays.OverlayManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ADSBLayerManager {

    /**
     * Single shared instance, created lazily by getInstance; all layer state below lives on it,
     * apart from the overlays in ADSBLayers, which are static.
     */
    private static ADSBLayerManager instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the view
     * and Handler set by onTakeView persist across callers.
     */
    public static ADSBLayerManager getInstance() {
        if (instance == null)
            instance = new ADSBLayerManager();
        return instance;
    }

    /**
     * Created in onTakeView with the no-argument constructor, so it is bound to the Looper of the
     * thread that called onTakeView. It stays null until then and is passed to every RadarRender
     * and RadarUpdate.
     */
    public Handler handler;
    /**
     * True while a CONUS load or update is in progress, and refreshADSBMap skips updateCONUSLayer
     * while it is set. It is cleared when an update finds no fills or throws, or when
     * setConusRenderingFinished is called.
     */
    private boolean conus_rendering;
    /**
     * Same busy flag for the REGUS layer, read by refreshADSBMap and cleared by
     * setRegusRenderingFinished or by an empty or failed updateREGUSLayer.
     */
    private boolean regus_rendering;

    /**
     * Target of every overlay add and remove below; the load methods dereference it, so onTakeView
     * must have been given a view first.
     */
    private MapView mapView;

    /**
     * Radar overlays, each with its own renderer, kept as fields so updates and the deferred
     * unloads can reach them and exposed through getConusLayer and getRegusLayer.
     */
    private GraphicsOverlay conusLayer;
    private GraphicsOverlay regusLayer;

    /**
     * Rows carry WGS84 latitude and longitude; each point is built in wgs84 and projected into
     * mercator before it is added to an overlay.
     */
    private SpatialReference wgs84 = SpatialReferences.getWgs84();
    private SpatialReference mercator = SpatialReferences.getWebMercator();

    /**
     * Parallel lists: the entry at index i of the numbers list belongs to the int[] at index i of
     * the stats list. They are created empty in loadCONUSLayer, handed to RadarRender and
     * RadarUpdate, and pruned by updateCONUSLayer.
     */
    private ArrayList<String> conus_layer_block_numbers;
    private ArrayList<int[]> conus_layer_block_stats;
    /**
     * Same paired layout for the REGUS layer, created in loadREGUSLayer and pruned in
     * updateREGUSLayer.
     */
    private ArrayList<String> regus_layer_block_numbers;
    private ArrayList<int[]> regus_layer_block_stats;

    /**
     * Static holders for the point and traffic overlays, shared by every caller. A null field
     * means the layer is not loaded; each unload method removes its overlay from the map and sets
     * the field to null.
     */
    public static class ADSBLayers {
        public static GraphicsOverlay Traffic;

        public static GraphicsOverlay METARs;
        public static GraphicsOverlay TAFs;

        public static GraphicsOverlay PIREPs;
        public static GraphicsOverlay NOTAMs;
    }

    /**
     * A null view is ignored, which keeps the previous view and Handler; otherwise the Handler is
     * recreated on the calling thread.
     */
    public void onTakeView(MapView mapView) {
        if (mapView != null) {
            this.mapView = mapView;
            this.handler = new Handler();
        }
    }

    /**
     * A missing overlay, including a null one, is created and inserted at the index OverlayManager
     * returns. The overlay is attached even when no traffic source exists, in which case it is
     * left empty.
     */
    public void loadTrafficLayer() {
        if (overlayMissing(ADSBLayers.Traffic)) {
            ADSBLayers.Traffic = new GraphicsOverlay();

            int index = OverlayManager.getInstance().findOverlayIndex();

            mapView.getGraphicsOverlays().add(index, ADSBLayers.Traffic);
        }

        // Goes on only if the connector has traffic or the Garmin manager reports ADS-B; when both
        // are false the method returns here.
        ConnectorController cc = ConnectorController.getInstance();
        if (!cc.hasTraffic() && !GarminManager.Companion.getInstance(Static.root).getHasADSB())
            return;

        if (ADSBLayers.Traffic != null) {
            // A new TrafficLayer is built on each call and fills the shared overlay through
            // update.
            TrafficLayer trafficLayer = new TrafficLayer();
            trafficLayer.update(ADSBLayers.Traffic);
        }
    }

    /**
     * Besides detaching the overlay, this writes false to the ADSB_TRAFFIC_BC preference and
     * commits it. refreshADSBMap unloads before reloading, so that preference is reset on every
     * traffic refresh.
     */
    void unloadTrafficLayer() {
        if (ADSBLayers.Traffic != null) {
            mapView.getGraphicsOverlays().remove(ADSBLayers.Traffic);
            ADSBLayers.Traffic = null;
        }

        Static.root.setter.putBoolean(Source.Pref.ADSB_TRAFFIC_BC, false);
        Static.root.setter.commit();
    }

    /**
     * Graphics are appended without clearing first, so calling this twice while the overlay stays
     * attached shows each METAR twice. refreshADSBMap unloads first to avoid that.
     */
    public void loadMETARLayer() {
        if (overlayMissing(ADSBLayers.METARs)) {
            ADSBLayers.METARs = new GraphicsOverlay(GraphicsOverlay.RenderingMode.STATIC);
            // The traffic overlay passed here may be null.
            int index =
                    OverlayManager.getInstance().findOverlayIndex(ADSBLayers.Traffic);
            // If the index is out of range, the add is skipped and the overlay stays detached, yet
            // the rows below are still added to it. The next call sees it as missing and builds a
            // fresh one.
            try {
                mapView.getGraphicsOverlays().add(index, ADSBLayers.METARs);
            } catch (IndexOutOfBoundsException ignore) {}
        }

        ArrayList<METAR> airportMetars = ADSBData.getMETARs().getAllRowsColumns();
        for (METAR metar : airportMetars) {
            addMETAR(metar);
        }
    }

    /**
     * Null rows are skipped. Point takes x before y, so longitude goes first: a row at latitude
     * 40, longitude -105 becomes the point (-105, 40) in WGS84 before projection.
     */
    private void addMETAR(METAR metar) {
        if (metar == null) return;
        double latitude = metar.getLatitude();
        double longitude = metar.getLongitude();
        Point wgs84Point = new Point(longitude, latitude, wgs84);
        Point webMercatorPoint = (Point) GeometryEngine.project(wgs84Point, mercator);
        // A new ColoredMetars is made per row. The parsed attribute map is both stored on the
        // graphic and used to pick its symbol, so the two always come from the same parse.
        ColoredMetars theColoredMetars = new ColoredMetars(Static.root);
        HashMap<String, Object> attributes = theColoredMetars.parseMetarsDataString(metar);
        Symbol metarSymbol = theColoredMetars.getSymbolForGraphic(attributes);
        // If ADSBLayers.METARs has been set to null, the row is dropped instead of added.
        if (ADSBLayers.METARs != null) {
            ADSBLayers.METARs.getGraphics().add(new Graphic(webMercatorPoint, attributes, metarSymbol));
        }
    }

    void unloadMETARLayer() {
        if (ADSBLayers.METARs != null) {
            mapView.getGraphicsOverlays().remove(ADSBLayers.METARs);
            ADSBLayers.METARs = null;
        }
    }

    /**
     * The NOTAM, METAR and traffic overlays are all passed to OverlayManager, and any of them may
     * be null at this point. Graphics are appended, as in loadMETARLayer.
     */
    public void loadTAFLayer() {
        if (overlayMissing(ADSBLayers.TAFs)) {
            ADSBLayers.TAFs = new GraphicsOverlay(GraphicsOverlay.RenderingMode.STATIC);
            int index = OverlayManager.getInstance().
                    findOverlayIndex(ADSBLayers.NOTAMs, ADSBLayers.METARs, ADSBLayers.Traffic);
            mapView.getGraphicsOverlays().add(index, ADSBLayers.TAFs);
        }

        ArrayList<TAF> tafs = ADSBData.getTAFs().getAllRowsColumns();
        for (TAF taf : tafs) {
            addTAF(taf);
        }
    }

    /**
     * Every TAF gets the same fixed square of size 25 with a white outline of width 2. Only the
     * title attribute, the airport id, differs between graphics.
     */
    private void addTAF(TAF taf) {
        double latitude = taf.getLatitude();
        double longitude = taf.getLongitude();
        Point wgs84Point = new Point(longitude, latitude, wgs84);

        Point webMercatorPoint = (Point) GeometryEngine.project(wgs84Point, mercator);

        SimpleMarkerSymbol pointSymbol =
                new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.SQUARE, Color.parseColor("#1b75bb"), 25);
        pointSymbol.setOutline(new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.WHITE, 2));

        HashMap<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("title", taf.getAirportId());

        if (ADSBLayers.TAFs != null) {
            ADSBLayers.TAFs.getGraphics().add(new Graphic(webMercatorPoint, attributes, pointSymbol));
        }
    }

    void unloadTAFLayer() {
        if (ADSBLayers.TAFs != null) {
            mapView.getGraphicsOverlays().remove(ADSBLayers.TAFs);
            ADSBLayers.TAFs = null;
        }
    }

    /**
     * Same flow as loadTAFLayer, using the PIREP table; an empty result adds nothing.
     */
    public void loadPIREPLayer() {
        if (overlayMissing(ADSBLayers.PIREPs)) {
            ADSBLayers.PIREPs = new GraphicsOverlay(GraphicsOverlay.RenderingMode.STATIC);
            int index = OverlayManager.getInstance().
                    findOverlayIndex(ADSBLayers.NOTAMs, ADSBLayers.METARs, ADSBLayers.Traffic);
            mapView.getGraphicsOverlays().add(index, ADSBLayers.PIREPs);
        }

        ArrayList<PIREP> pireps = ADSBData.getPIREPS().getAllRowsColumns();
        if (pireps.size() > 0) {
            for (PIREP pirep : pireps) {
                addPIREP(pirep);
            }
        }
    }

    /**
     * The drawable is fetched and turned into a symbol again for each row, and get() blocks until
     * the async symbol creation completes.
     */
    private void addPIREP(PIREP pirep) {
        double latitude = pirep.getLatitude();
        double longitude = pirep.getLongitude();
        Point wgs84Point = new Point(longitude, latitude, wgs84);

        Point webMercatorPoint = (Point) GeometryEngine.project(wgs84Point, mercator);

        BitmapDrawable drawPireps = ((BitmapDrawable) ContextCompat.getDrawable(Static.root, R.drawable.pirep_pilot));

        try {
            PictureMarkerSymbol pirepSymbol = PictureMarkerSymbol.createAsync(drawPireps).get();
            pirepSymbol.setWidth(25);
            pirepSymbol.setHeight(25);

            HashMap<String, Object> attributes = new HashMap<String, Object>();
            attributes.put("title", pirep.getStationId());

            if (ADSBLayers.PIREPs != null) {
                ADSBLayers.PIREPs.getGraphics().add(new Graphic(webMercatorPoint, attributes, pirepSymbol));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void unloadPIREPLayer() {
        if (ADSBLayers.PIREPs != null) {
            mapView.getGraphicsOverlays().remove(ADSBLayers.PIREPs);
            ADSBLayers.PIREPs = null;
        }
    }

    /**
     * Rows are fetched in two queries, "FDC" then "D", and joined in that order, so every FDC
     * graphic is added before any D graphic.
     */
    public void loadNOTAMLayer() {
        if (overlayMissing(ADSBLayers.NOTAMs)) {
            ADSBLayers.NOTAMs = new GraphicsOverlay(GraphicsOverlay.RenderingMode.STATIC);
            int index = OverlayManager.getInstance().
                    findOverlayIndex(ADSBLayers.METARs, ADSBLayers.Traffic);
            mapView.getGraphicsOverlays().add(index, ADSBLayers.NOTAMs);
        }

        ArrayList<NOTAM> allNotams = new ArrayList<NOTAM>();
        ArrayList<NOTAM> fdcNotams = ADSBData.getNOTAMs().getAllRowsColumns("FDC");
        ArrayList<NOTAM> dNotams = ADSBData.getNOTAMs().getAllRowsColumns("D");
        allNotams.addAll(fdcNotams);
        allNotams.addAll(dNotams);

        for (NOTAM notam : allNotams) {
            addNOTAM(notam);
        }
    }

    /**
     * Uses the same marker size and outline as addTAF with a different fill colour, so NOTAM and
     * TAF squares differ only in colour.
     */
    private void addNOTAM(NOTAM notam) {
        double latitude = notam.getLatitude();
        double longitude = notam.getLongitude();
        Point wgs84Point = new Point(longitude, latitude, wgs84);

        Point webMercatorPoint = (Point) GeometryEngine.project(wgs84Point, mercator);

        SimpleMarkerSymbol pointSymbol =
                new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.SQUARE, Color.parseColor("#8E24AA"), 25);
        pointSymbol.setOutline(new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.WHITE, 2));

        HashMap<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("title", notam.getAirportId());

        if (ADSBLayers.NOTAMs != null) {
            ADSBLayers.NOTAMs.getGraphics().add(new Graphic(webMercatorPoint, attributes, pointSymbol));
        }
    }

    void unloadNOTAMLayer() {
        if (ADSBLayers.NOTAMs != null) {
            mapView.getGraphicsOverlays().remove(ADSBLayers.NOTAMs);
            ADSBLayers.NOTAMs = null;
        }
    }

    /**
     * Empties the four point overlays but leaves them attached and referenced, so a following load
     * refills them in place. Traffic and radar overlays are not touched.
     */
    public void clearGraphics() {
        if (ADSBLayers.METARs != null) ADSBLayers.METARs.getGraphics().clear();
        if (ADSBLayers.NOTAMs != null) ADSBLayers.NOTAMs.getGraphics().clear();
        if (ADSBLayers.TAFs != null) ADSBLayers.TAFs.getGraphics().clear();
        if (ADSBLayers.PIREPs != null) ADSBLayers.PIREPs.getGraphics().clear();
    }


    /**
     * The flag is set before the query so refreshADSBMap will not start a second update while this
     * one runs. The try block resets it on an empty result or on any exception, including the
     * block lists still being null because loadCONUSLayer never ran.
     */
    public void updateCONUSLayer() {
        conus_rendering = true;

        // Fills are requested relative to the current clock reading, taken afresh on each call.
        ArrayList<CONUSFilled> CONUS =
                ADSBData.getCONUSFills().getAllRowsColumnsForPast60Sec(System.currentTimeMillis());

        try {
            if (CONUS.size() != 0) {
                // Drops the stored entry for every block that appears in the new fills and keeps
                // the two lists aligned. Example: numbers [A, B, C] with stats [s0, s1, s2] and a
                // fill for B give index 1, leaving [A, C] and [s0, s2]; a fill for D gives -1 and
                // changes nothing.
                for (CONUSFilled fill : CONUS) {
                    int blockIndex = conus_layer_block_numbers.indexOf(fill.getBlockNumber());
                    if (blockIndex != -1 && conus_layer_block_numbers.size() != 0) {
                        // Each list is checked on its own, so if their lengths have drifted apart,
                        // a removal from the shorter one is skipped instead of throwing.
                        if (conus_layer_block_numbers.size() > blockIndex) {
                            conus_layer_block_numbers.remove(blockIndex);
                        }
                        if (conus_layer_block_stats.size() > blockIndex) {
                            conus_layer_block_stats.remove(blockIndex);
                        }
                    }
                }
                conus_layer_block_numbers.trimToSize();
                conus_layer_block_stats.trimToSize();

                // The pruned lists and the new fills go to RadarUpdate with the handler.
                // conus_rendering stays true after start() until setConusRenderingFinished is
                // called.
                RadarUpdate update = new RadarUpdate(handler);
                update.setCONUSInfo(conusLayer, CONUS, conus_layer_block_numbers, conus_layer_block_stats);
                update.start();

            } else {
                conus_rendering = false;
            }
        } catch (Exception e) {
            conus_rendering = false;
        }
    }

    /**
     * Always starts from empty block lists and a new overlay, replacing the fields.
     * conus_rendering is set here and nothing in this method clears it.
     */
    void loadCONUSLayer() {
        conus_rendering = true;

        conus_layer_block_numbers = new ArrayList<>();
        conus_layer_block_stats = new ArrayList<>();

        SimpleFillSymbol vip1 =
                new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, NEXRADBlock.Intensity.VIP_1.color, null);
        SimpleFillSymbol vip2 =
                new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, NEXRADBlock.Intensity.VIP_2.color, null);
        SimpleFillSymbol vip3 =
                new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, NEXRADBlock.Intensity.VIP_3.color, null);
        SimpleFillSymbol vip4 =
                new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, NEXRADBlock.Intensity.VIP_4.color, null);
        SimpleFillSymbol vip5 =
                new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, NEXRADBlock.Intensity.VIP_5.color, null);
        SimpleFillSymbol vip6 =
                new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, NEXRADBlock.Intensity.VIP_6.color, null);

        // Renderer values are the strings "2" to "7", mapped in order to VIP_1 to VIP_6; a graphic
        // whose Symbol attribute is "4" gets the VIP_3 fill. The fills are created with a null
        // outline.
        List<Object> values1 = new ArrayList<>();
        values1.add("2");
        UniqueValueRenderer.UniqueValue uniqueValue1 =
                new UniqueValueRenderer.UniqueValue(null, null, vip1, values1);

        List<Object> values2 = new ArrayList<>();
        values2.add("3");
        UniqueValueRenderer.UniqueValue uniqueValue2 =
                new UniqueValueRenderer.UniqueValue(null, null, vip2, values2);

        List<Object> values3 = new ArrayList<>();
        values3.add("4");
        UniqueValueRenderer.UniqueValue uniqueValue3 =
                new UniqueValueRenderer.UniqueValue(null, null, vip3, values3);

        List<Object> values4 = new ArrayList<>();
        values4.add("5");
        UniqueValueRenderer.UniqueValue uniqueValue4 =
                new UniqueValueRenderer.UniqueValue(null, null, vip4, values4);

        List<Object> values5 = new ArrayList<>();
        values5.add("6");
        UniqueValueRenderer.UniqueValue uniqueValue5 =
                new UniqueValueRenderer.UniqueValue(null, null, vip5, values5);

        List<Object> values6 = new ArrayList<>();
        values6.add("7");
        UniqueValueRenderer.UniqueValue uniqueValue6 =
                new UniqueValueRenderer.UniqueValue(null, null, vip6, values6);

        // The renderer reads the "Symbol" attribute and has no default symbol set.
        UniqueValueRenderer uniqueValueRenderer = new UniqueValueRenderer();
        uniqueValueRenderer.getFieldNames().add("Symbol");
        uniqueValueRenderer.getUniqueValues().add(uniqueValue1);
        uniqueValueRenderer.getUniqueValues().add(uniqueValue2);
        uniqueValueRenderer.getUniqueValues().add(uniqueValue3);
        uniqueValueRenderer.getUniqueValues().add(uniqueValue4);
        uniqueValueRenderer.getUniqueValues().add(uniqueValue5);
        uniqueValueRenderer.getUniqueValues().add(uniqueValue6);

        conusLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.STATIC);
        conusLayer.setRenderer(uniqueValueRenderer);
        // Index 0 puts the radar beneath every overlay already attached.
        mapView.getGraphicsOverlays().add(0, conusLayer);

        // RadarRender gets the overlay, the fills table and both lists, and receives the handler
        // as its callback.
        RadarRender radarRender =
                new RadarRender(conusLayer, ADSBData.getCONUSFills(), conus_layer_block_numbers, conus_layer_block_stats);
        radarRender.setCallback(handler);
        radarRender.start();
    }

    void unloadCONUSLayer() {
        if (conusLayer != null) {
            // Cleanup is queued onto the map view's thread, so it runs after work already posted
            // there. The field is cleared only if it still holds this overlay, because a reload may
            // have replaced it by the time it runs.
            final GraphicsOverlay layer = conusLayer;
            // The lists captured here belong to this overlay. A loadCONUSLayer that runs before
            // the posted task assigns new lists to the fields, and those new lists are left alone.
            final ArrayList<String> blockNumbers = conus_layer_block_numbers;
            final ArrayList<int[]> blockStats = conus_layer_block_stats;
            mapView.post(new Runnable() {
                @Override
                public void run() {
                    mapView.getGraphicsOverlays().remove(layer);
                    layer.getGraphics().clear();
                    if (conusLayer == layer) {
                        conusLayer = null;
                    }
                    blockNumbers.clear();
                    blockStats.clear();
                }
            });

        }
    }

    /**
     * Deferred onto the map view's thread like the CONUS unload, with the overlay and both lists
     * captured at call time, so a reload in the meantime keeps its new overlay and lists.
     */
    void unloadREGUSLayer() {
        if (regusLayer != null) {
            final GraphicsOverlay layer = regusLayer;
            final ArrayList<String> blockNumbers = regus_layer_block_numbers;
            final ArrayList<int[]> blockStats = regus_layer_block_stats;
            mapView.post(new Runnable() {
                @Override
                public void run() {
                    mapView.getGraphicsOverlays().remove(layer);
                    layer.getGraphics().clear();
                    if (regusLayer == layer) {
                        regusLayer = null;
                    }
                    blockNumbers.clear();
                    blockStats.clear();
                }
            });
        }
    }

    /**
     * Mirror of updateCONUSLayer for the REGUS table, flag and lists; here the index checks are
     * written as blockIndex < size, which is the same test.
     */
    public void updateREGUSLayer() {
        regus_rendering = true;

        ArrayList<REGUSFilled> REGUS =
                ADSBData.getREGUSFills().getAllRowsColumnsForPast60Sec(System.currentTimeMillis());

        try {
            if (REGUS.size() != 0) {
                for (REGUSFilled fill : REGUS) {
                    // Example: numbers [X, Y] and a fill for X remove index 0 from both lists,
                    // leaving [Y] and its stats entry.
                    int blockIndex = regus_layer_block_numbers.indexOf(fill.getBlockNumber());
                    if (blockIndex != -1 && regus_layer_block_numbers.size() != 0) {
                        if (blockIndex < regus_layer_block_numbers.size()) {
                            regus_layer_block_numbers.remove(blockIndex);
                        }
                        if (blockIndex < regus_layer_block_stats.size()) {
                            regus_layer_block_stats.remove(blockIndex);
                        }
                    }
                }
                regus_layer_block_numbers.trimToSize();
                regus_layer_block_stats.trimToSize();

                RadarUpdate update = new RadarUpdate(handler);
                update.setREGUSInfo(regusLayer, REGUS, regus_layer_block_numbers, regus_layer_block_stats);
                update.start();
            } else {
                regus_rendering = false;
            }
        } catch (Exception e) {
            regus_rendering = false;
        }
    }

    /**
     * Like loadCONUSLayer but with one extra class: the value "1" maps to BG_2, and "2" to "7" map
     * to VIP_1 to VIP_6 as before.
     */
    void loadREGUSLayer() {
        regus_rendering = true;

        regus_layer_block_numbers = new ArrayList<>();
        regus_layer_block_stats = new ArrayList<>();

        SimpleFillSymbol bg2 =
                new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, NEXRADBlock.Intensity.BG_2.color, null);
        SimpleFillSymbol vip1 =
                new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, NEXRADBlock.Intensity.VIP_1.color, null);
        SimpleFillSymbol vip2 =
                new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, NEXRADBlock.Intensity.VIP_2.color, null);
        SimpleFillSymbol vip3 =
                new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, NEXRADBlock.Intensity.VIP_3.color, null);
        SimpleFillSymbol vip4 =
                new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, NEXRADBlock.Intensity.VIP_4.color, null);
        SimpleFillSymbol vip5 =
                new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, NEXRADBlock.Intensity.VIP_5.color, null);
        SimpleFillSymbol vip6 =
                new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, NEXRADBlock.Intensity.VIP_6.color, null);

        List<Object> values0 = new ArrayList<>();
        values0.add("1");
        UniqueValueRenderer.UniqueValue uniqueValue0 =
                new UniqueValueRenderer.UniqueValue(null, null, bg2, values0);

        List<Object> values1 = new ArrayList<>();
        values1.add("2");
        UniqueValueRenderer.UniqueValue uniqueValue1 =
                new UniqueValueRenderer.UniqueValue(null, null, vip1, values1);

        List<Object> values2 = new ArrayList<>();
        values2.add("3");
        UniqueValueRenderer.UniqueValue uniqueValue2 =
                new UniqueValueRenderer.UniqueValue(null, null, vip2, values2);

        List<Object> values3 = new ArrayList<>();
        values3.add("4");
        UniqueValueRenderer.UniqueValue uniqueValue3 =
                new UniqueValueRenderer.UniqueValue(null, null, vip3, values3);

        List<Object> values4 = new ArrayList<>();
        values4.add("5");
        UniqueValueRenderer.UniqueValue uniqueValue4 =
                new UniqueValueRenderer.UniqueValue(null, null, vip4, values4);

        List<Object> values5 = new ArrayList<>();
        values5.add("6");
        UniqueValueRenderer.UniqueValue uniqueValue5 =
                new UniqueValueRenderer.UniqueValue(null, null, vip5, values5);

        List<Object> values6 = new ArrayList<>();
        values6.add("7");
        UniqueValueRenderer.UniqueValue uniqueValue6 =
                new UniqueValueRenderer.UniqueValue(null, null, vip6, values6);

        UniqueValueRenderer uniqueValueRenderer = new UniqueValueRenderer();
        uniqueValueRenderer.getFieldNames().add("Symbol");
        uniqueValueRenderer.getUniqueValues().add(uniqueValue0);
        uniqueValueRenderer.getUniqueValues().add(uniqueValue1);
        uniqueValueRenderer.getUniqueValues().add(uniqueValue2);
        uniqueValueRenderer.getUniqueValues().add(uniqueValue3);
        uniqueValueRenderer.getUniqueValues().add(uniqueValue4);
        uniqueValueRenderer.getUniqueValues().add(uniqueValue5);
        uniqueValueRenderer.getUniqueValues().add(uniqueValue6);

        regusLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.STATIC);
        regusLayer.setRenderer(uniqueValueRenderer);
        mapView.getGraphicsOverlays().add(0, regusLayer);

        RadarRender radarRender =
                new RadarRender(regusLayer, ADSBData.getREGUSFills(), regus_layer_block_numbers, regus_layer_block_stats);
        radarRender.setCallback(handler);
        radarRender.start();
    }

    /**
     * Point and traffic layers are rebuilt from scratch for each enabled preference, but the radar
     * layers are only updated incrementally, and only when no earlier render is still marked as
     * running. Disabled preferences leave their layers as they are.
     */
    void refreshADSBMap() {
        if (Static.root.getter.getBoolean(Source.Pref.ADSB_METARS, false)) {
            unloadMETARLayer();
            loadMETARLayer();
        }

        if (Static.root.getter.getBoolean(Source.Pref.ADSB_TAFS, false)) {
            unloadTAFLayer();
            loadTAFLayer();
        }

        if (Static.root.getter.getBoolean(Source.Pref.ADSB_NOTAMS, false)) {
            unloadNOTAMLayer();
            loadNOTAMLayer();
        }

        if (Static.root.getter.getBoolean(Source.Pref.ADSB_PIREPS, false)) {
            unloadPIREPLayer();
            loadPIREPLayer();
        }

        if (Static.root.getter.getBoolean(Source.Pref.ADSB_CONUS, false) && !conus_rendering) {
            updateCONUSLayer();
        }

        if (Static.root.getter.getBoolean(Source.Pref.ADSB_REGUS, false) && !regus_rendering) {
            updateREGUSLayer();
        }

        // Traffic is rebuilt last, after the other point overlays have been re-inserted.
        if (Static.root.getter.getBoolean(Source.Pref.ADSB_TRAFFIC, false)) {
            unloadTrafficLayer();
            loadTrafficLayer();
        }
    }

    /**
     * The guard reads as (neither UDP nor BT) or no ADS-B. Example: isUDP false, isBT true and
     * hasADSB true give (true && false) || false, which is false, so the layers load; with hasADSB
     * false it returns whatever the link type.
     */
    public void reloadADSBLayers() {
        ConnectorController cc = ConnectorController.getInstance();
        if (!cc.isUDP() && !cc.isBT() || !cc.hasADSB())
            return;

        // Nothing is unloaded first; each load reuses an overlay that is still attached and
        // appends its rows to it.
        if (Static.root.getter.getBoolean(Source.Pref.ADSB_METARS, false)) {
            loadMETARLayer();
        }

        if (Static.root.getter.getBoolean(Source.Pref.ADSB_TAFS, false)) {
            loadTAFLayer();
        }

        if (Static.root.getter.getBoolean(Source.Pref.ADSB_NOTAMS, false)) {
            loadNOTAMLayer();
        }

        if (Static.root.getter.getBoolean(Source.Pref.ADSB_PIREPS, false)) {
            loadPIREPLayer();
        }

        // CONUS is loaded before REGUS and both insert at index 0, so REGUS ends at index 0,
        // beneath CONUS at index 1.
        if (Static.root.getter.getBoolean(Source.Pref.ADSB_CONUS, false)) {
            loadCONUSLayer();
        }

        if (Static.root.getter.getBoolean(Source.Pref.ADSB_REGUS, false)) {
            loadREGUSLayer();
        }

        if (Static.root.getter.getBoolean(Source.Pref.ADSB_TRAFFIC, false)) {
            loadTrafficLayer();
        }
    }

    /**
     * The two radar unloads only queue their work with mapView.post, so those overlays are still
     * attached when this returns. The rest are removed immediately, and the traffic preference is
     * written as false.
     */
    void unloadAllLayers() {
        unloadTrafficLayer();
        unloadCONUSLayer();
        unloadREGUSLayer();
        unloadMETARLayer();
        unloadTAFLayer();
        unloadPIREPLayer();
        unloadNOTAMLayer();
    }

    /**
     * Looks the overlay up in the map's overlay list by equality. A null overlay is reported
     * missing, which is how the first load of a layer decides to create one.
     */
    private boolean overlayMissing(GraphicsOverlay overlay) {
        return !mapView.getGraphicsOverlays().contains(overlay);
    }

    /**
     * Clears the busy flag so the next refreshADSBMap may call updateCONUSLayer again.
     */
    public void setConusRenderingFinished() {
        this.conus_rendering = false;
    }

    /**
     * Clears the REGUS busy flag so refreshADSBMap may call updateREGUSLayer again.
     */
    public void setRegusRenderingFinished() {
        this.regus_rendering = false;
    }

    boolean getConusRendering() {
        return this.conus_rendering;
    }

    boolean getRegusRendering() {
        return this.regus_rendering;
    }

    public GraphicsOverlay getConusLayer() {
        return this.conusLayer;
    }

    public GraphicsOverlay getRegusLayer() {
        return this.regusLayer;
    }
}

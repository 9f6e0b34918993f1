/*
 * Hosts the moving-map screen in a retained fragment. It builds an ArcGIS MapView over an offline
 * world tile cache, stacks route, breadcrumb, airplane, weather, range-ring and ADS-B graphics
 * overlays on it, and keeps the view centred and rotated from GPS updates. The lifecycle sets the
 * order: onCreateView fetches the singleton layer managers and wires the views, onStart creates a
 * background HandlerThread and attaches the overlays, onResume reloads the route and starts the
 * ADS-B jobs, and onStop quits the thread and clears every overlay. A single tap runs asynchronous
 * identify queries and opens a popup matched to the overlay that was hit. A long press either
 * searches for navaids to start a route or begins rubber-banding a route leg, and the touch
 * callbacks share isMovingAFix, didStartRubberBanding and activePolyline to do this.
 */
package com.talnebex.go.maps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.PolylineBuilder;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.BackgroundGrid;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.mapping.view.MapScaleChangedEvent;
import com.esri.arcgisruntime.mapping.view.MapScaleChangedListener;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.WrapAroundMode;
import com.talnebex.go.DataSource;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.adsb.ADSBDialog;
import com.talnebex.go.adsb.sqlite.dao.ADSBData;
import com.talnebex.go.adsb.sqlite.tables.Traffic;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.airports.structs.Procedure;
import com.talnebex.go.avidyne.AvidyneManager;
import com.talnebex.go.breadcrumbs.SaveBreadcrumbs;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.downloads.objects.Item;
import com.talnebex.go.dynon.DynonManager;
import com.talnebex.go.external.connection.ConnectorController;
import com.talnebex.go.external.garmin.GarminManager;
import com.talnebex.go.garminData.GarminWaitService;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.hud.CTDraggableView;
import com.talnebex.go.hud.CTGestureDetector;
import com.talnebex.go.hud.HeadsUpDiplay;
import com.talnebex.go.maps.adsb.ADSBFragment;
import com.talnebex.go.maps.adsb.ADSBLayerManager;
import com.talnebex.go.maps.adsb.model.TrafficGraphic;
import com.talnebex.go.maps.basemaps.BasemapManager;
import com.talnebex.go.maps.basemaps.LayersFragment;
import com.talnebex.go.maps.breadcrumbs.BreadCrumbManager;
import com.talnebex.go.maps.breadcrumbs.playback.PlayBackManager;
import com.talnebex.go.maps.connectivity.DeviceOptionsPresenter;
import com.talnebex.go.maps.connectivity.DeviceOptionsView;
import com.talnebex.go.maps.edit_route.EditRouteFragment;
import com.talnebex.go.maps.fuelprices.FuelPricesCallout;
import com.talnebex.go.maps.metars.MetarsCallout;
import com.talnebex.go.maps.metars.MetarsFragment;
import com.talnebex.go.maps.metars.MetarsManager;
import com.talnebex.go.maps.mos.presenter.MOSDataPresenter;
import com.talnebex.go.maps.mos.presenter.MOSPresenter;
import com.talnebex.go.maps.mos.repo.MOSRepository;
import com.talnebex.go.maps.mos.view.MOSDataView;
import com.talnebex.go.maps.mos.view.MOSFragment;
import com.talnebex.go.maps.navaid.CustomWaypointManager;
import com.talnebex.go.maps.navaid.Navaid;
import com.talnebex.go.maps.navaid.NavaidAdapter;
import com.talnebex.go.maps.navaid.Waypoint;
import com.talnebex.go.maps.onscreen.AutoCenter;
import com.talnebex.go.maps.overlays.MeasureLayer;
import com.talnebex.go.maps.overlays.OverlayManager;
import com.talnebex.go.maps.overlays.airplane.AirplaneLayerManager;
import com.talnebex.go.maps.overlays.airports.AirportsLayerCallout;
import com.talnebex.go.maps.overlays.customs.CustomsCallout;
import com.talnebex.go.maps.overlays.procedure.AirportDispatcher;
import com.talnebex.go.maps.overlays.rangecircle.RangeCircleManager;
import com.talnebex.go.maps.overlays.stadiums.StadiumCallout;
import com.talnebex.go.maps.overlays.suas.SUACallout;
import com.talnebex.go.maps.overlays.tfrs.TFRCallout;
import com.talnebex.go.maps.route_view.RouteFragment;
import com.talnebex.go.maps.sidstars.SidStarDelegate;
import com.talnebex.go.maps.sidstars.SidStarManager;
import com.talnebex.go.maps.sidstars.view.SidStarCallout;
import com.talnebex.go.maps.sidstars.view.SidStarView;
import com.talnebex.go.maps.utilitly.MapUtil;
import com.talnebex.go.maps.weather.BaronWxLayerManager;
import com.talnebex.go.maps.weather.WeatherFragment;
import com.talnebex.go.maps.winds.WindsCallout;
import com.talnebex.go.maps.winds.WindsFragment;
import com.talnebex.go.maps.winds.WindsManager;
import com.talnebex.go.maps.xm_weather.XMLayerManager;
import com.talnebex.go.maps.xm_weather.XMWeatherFragment;
import com.talnebex.go.routes.RouteHelper;
import com.talnebex.go.routes.RouteLayerManager;
import com.talnebex.go.routes.RouteManager;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.splitscreen.SplitScreenDispatcher;
import com.talnebex.go.submit_flight_plan.SFPRepository;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.CrashlyticsUtil;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.Libs;
import com.talnebex.go.util.LocationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements three callback contracts so that child tab fragments, popups and the SID/STAR views
 * can call back into this map. Through them they dismiss the callout, open airport, procedure or
 * runway dialogs, and add or remove overlays without holding the MapView themselves.
 */
public class MapLayout extends Fragment implements MapsContract,
        SidStarDelegate.MapView, MapViewContract.Overlay {

    /**
     * Device managers are taken from process-wide getInstance singletons in onCreateView and
     * nulled in onDestroy only when the activity is finishing for good.
     */
    private DynonManager dynonManager;

    private AvidyneManager avidyneManager;

    /**
     * The one map view that every layer manager attaches to through onTakeView. It stays null
     * until onCreateView runs, which is why locationChanged checks it before doing anything.
     */
    private MapView mMapView;

    private LinearLayout tabContainer;
    /**
     * Holds every tab button of the bottom bar. tabSelectionListener scans it for the tab whose
     * text is currently white, which is how the selected tab is recognised and unhighlighted
     * before another one opens.
     */
    private ArrayList<TextView> tabs = new ArrayList<>();

    /**
     * Fade length in milliseconds for the tab container. onCreateView sets it to 300, and
     * openTabSelection and closeTabSelection both read it.
     */
    private int mAnimationDuration;

    /**
     * Route handed in by a constructor. onResume replaces it with the route read back by
     * Libs.deserializeRoute, so the constructor value only lasts until the first resume.
     */
    private Route currentroute;

    /**
     * Created in onCreateView and destroyed and nulled in onStop. Code that reaches it after
     * onStop must handle null.
     */
    public PlayBackManager playBackManager;

    /**
     * Becomes true when onDownListener finds the finger on the route's user-touch marker, and is
     * cleared on the next onUp. While it is true, move events reshape the active route leg instead
     * of panning the map, and long presses are ignored.
     */
    private boolean isMovingAFix;

    /**
     * Set once a long press has split a route leg at the press point. Only while it is true does
     * onDown run the identify that can start a fix drag.
     */
    private boolean didStartRubberBanding;
    /**
     * The route-leg graphic being reshaped. setOnLongPressListener assigns it before the drag can
     * start, and rubberbandingDrag rewrites its geometry on every move event.
     */
    private Graphic activePolyline;

    /**
     * Web Mercator is the spatial reference of every envelope and viewpoint built here. GPS
     * positions arrive in WGS84 and are projected into it with GeometryEngine.project before the
     * map is centred.
     */
    private final SpatialReference mercator = SpatialReferences.getWebMercator();
    private final SpatialReference wgs84 = SpatialReferences.getWgs84();

    /**
     * Overlay managers are singletons shared with the rest of the app. This fragment only holds
     * references to them and hands them the MapView through onTakeView.
     */
    private RangeCircleManager rangeRingManager;
    private ADSBLayerManager adsbLayerManager;

    private BasemapManager basemapManager;
    private OverlayManager overlayManager;
    private RouteLayerManager routeLayerManager;
    private SidStarManager sidStarManager;
    private BaronWxLayerManager baronWxLayerManager;

    /**
     * Views of the measuring panel. measure_total shows the running distance, reset clears the
     * points, and close tears down the MeasureLayer.
     */
    private RelativeLayout measure_layout;
    private TextView measure_total;
    private Button measure_reset;
    private ImageView measure_close;
    /**
     * Created anew by each openMeasuringTool call and removed by closeMeasuringTool. Single taps
     * feed it points only while measure_on is true.
     */
    private MeasureLayer measureLayer;


    ////////////
    private HandlerThread esriUpdateThread;
    /**
     * Background looper created in onStart and quit in onStop. ADS-B refresh work is posted here,
     * and code reads this field into a local before posting because onStop can null it between the
     * check and the use.
     */
    private Handler esriUpdateHandler;

    /**
     * Tab buttons looked up in onCreateView. Their view ids select which child fragment
     * tabSelectionListener builds.
     */
    private TextView layerTab, routeTab, editTab, metarsTab, mosTab, windsTab, wxTab, xmTab, adsbTab;
    ////////////

    public static final int TRACK_FWD = 2;
    /**
     * Values stored in tracking_type. trackingType maps the saved rotation preference onto these
     * constants, and setRotation switches on them.
     */
    public static final int TRACK_UP = 1;
    public static final int NORTH_UP = 0;

    /**
     * closeSidStarPopupWindow dismisses these two, and openSidStarProcedure dismisses them before
     * opening a chart. sidstarDialog is replaced each time the SID/STAR dialog opens.
     */
    private PopupWindow sidstarPopWindow;
    private AlertDialog sidstarDialog;
    private Button redrawFuelLayerBtn;
    /**
     * Kept so onDestroyView can unregister the receiver that onCreateView registered. It is nulled
     * afterwards so a second unregister is skipped.
     */
    private BroadcastReceiver fuelPricesReceiver;


    /**
     * ADS-B timers. A null field means the job is not running, which lets startADSBMapUpdate avoid
     * creating a second timer and lets stopADSBMapUpdate be called more than once.
     */
    private Timer adsb_traffic_update;
    private Timer adsb_map_update;
    private Timer adsb_data_removal;
    /**
     * Shown and hidden by toggleAnimateWxButton. A click starts or stops the radar animation
     * depending on the manager's isAnimating flag.
     */
    public Button animationWxBtn;

    private Button animationXMBtn;
    /**
     * The map's single callout. Every popup reuses it, and each single tap dismisses it before the
     * new identify runs.
     */
    private Callout mCallout;

    /**
     * Hosting activity. It is used as the Context, for preferences through getter and setter, for
     * UI-thread posting and for dialogs throughout.
     */
    private Root root;

    ////////////

    GestureDetector gestureDetector;


    /**
     * Rebuilt by onCreateView and setRoute around the current route. refreshHud tolerates null and
     * swallows refresh errors.
     */
    private HeadsUpDiplay hud;


    public LinearLayout layoutHUD;
    public RelativeLayout playbackMenu;

    public AlertDialog mapDialog;

    /**
     * The tab fragment now inside tab_container, or null. openTabSelection removes it before
     * adding a new one, so at most one tab fragment lives there at a time.
     */
    private Fragment previousFragment;

    /**
     * Its value field is the on-screen auto-center switch. It starts from the
     * MAPOP_AUTO_CENTER_SHIP preference and is written back to that preference on each change.
     */
    public AutoCenter onscreen_autocenter;

    /**
     * Recomputed from preferences on every location update before setRotation reads it. It holds
     * one of NORTH_UP, TRACK_UP or TRACK_FWD.
     */
    public int tracking_type;

    /**
     * When the airport constructor sets this, the map zooms to the airport once it has loaded
     * instead of restoring the last saved extent.
     */
    private Airport selectedAirport;


    /**
     * Each constructor stores the hosting activity. Nearly every method dereferences root, so it
     * must not be null.
     */
    public MapLayout(Root root) {
        super();
        this.root = root;
    }

    /**
     * route seeds currentroute, but onResume overwrites it with the deserialized route.
     */
    public MapLayout(Root root, Route route) {
        super();
        this.root = root;
        this.currentroute = route;
    }

    public MapLayout(Root root, String frag) {
        super();
        this.root = root;
    }

    /**
     * The airport is used once, in the map's done-loading listener, through zoomToSelectedAirport.
     */
    public MapLayout(Root root, Airport airport) {
        super();
        this.root = root;
        this.selectedAirport = airport;
    }

    // CTDraggableView lets the playback controller "move" along the bottom to a user defined position.
    CTDraggableView draggableDetector = new CTDraggableView(this.root);

    /**
     * setRetainInstance(true) keeps this instance across configuration changes. The manager fields
     * survive, so the null checks in onCreateView skip fetching them again, and onDestroy only
     * clears them when the activity is not merely changing configuration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(true);
    }

    /**
     * Sends every touch on the playback menu to draggableDetector, so the menu can be dragged to a
     * new position.
     */
    View.OnTouchListener playbackDraggable = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return draggableDetector.onTouch(playbackMenu, event);
        }
    };

    /**
     * Sends HUD touches to gestureDetector. That detector is created in onCreateView before this
     * listener is attached, so it is never null when touches arrive.
     */
    View.OnTouchListener hudSwipeable = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            return gestureDetector.onTouchEvent(event);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local named root is the inflated view and shadows the activity field. Below it,
        // this.root means the activity and the bare root means the layout.
        View root = inflater.inflate(R.layout.fragment__maps, container, false);
        // Registers this fragment in slot 1 of Root.currentfragment. setRoute reads slot 0,
        // expecting the MapMenu there.
        Root.currentfragment[1] = this;
        ArcGISRuntimeEnvironment.setLicense("YOUR_ARCGIS_RUNTIME_LICENSE_KEY");
        mMapView = root.findViewById(R.id.mapView);
        tabContainer = root.findViewById(R.id.tab_layout);

        measure_layout = root.findViewById(R.id.layoutMeasuringTool);
        measure_total = root.findViewById(R.id.textMeasureTotal);
        measure_reset = root.findViewById(R.id.buttonMeasureToolReset);
        measure_close = root.findViewById(R.id.buttonMeasureToolClose);

        redrawFuelLayerBtn = root.findViewById(R.id.redrawFuelLayerBtn);

        // Each manager is fetched only when its field is still null. A retained instance that
        // builds its view again keeps the managers it already has, and the setRoot or setMapView
        // call next to each fetch runs only on that first fetch.
        if (basemapManager == null) {
            basemapManager = BasemapManager.getInstance();
            basemapManager.setRoot(this.root);
        }
        if (overlayManager == null) {
            overlayManager = OverlayManager.getInstance();
            overlayManager.setRoot(this.root);
        }
        if (routeLayerManager == null) {
            routeLayerManager = RouteLayerManager.getInstance();
            routeLayerManager.setMapView(mMapView);
        }
        if (sidStarManager == null) {
            sidStarManager = SidStarManager.getInstance();
        }
        if (dynonManager == null) {
            dynonManager = DynonManager.getInstance();
        }
        if (avidyneManager == null) {
            avidyneManager = AvidyneManager.getInstance();
        }
        if (baronWxLayerManager == null) {
            baronWxLayerManager = BaronWxLayerManager.getInstance();
            baronWxLayerManager.setRoot(this.root);
        }
        if (rangeRingManager == null) {
            rangeRingManager = RangeCircleManager.getInstance();
        }
        if (adsbLayerManager == null) {
            adsbLayerManager = ADSBLayerManager.getInstance();
        }

        // Swipes on the HUD strip go through CTGestureDetector, which receives the strip itself so
        // it can act on it.
        layoutHUD = root.findViewById(R.id.layoutHUD);

        // create gesture detector to handle swipes on layout
        gestureDetector = new GestureDetector(this.root, new CTGestureDetector(this.root, layoutHUD));
        layoutHUD.setOnTouchListener(hudSwipeable);
        // The HUD is built around the route RouteManager currently holds. removeAllViews before
        // addView keeps a repeated onCreateView from stacking two HUDs.
        View hudview = this.root.getLayoutInflater().inflate(R.layout.fragment__hud, null);
        Route currentRoute = RouteManager.getInstance().getCurrentRoute();
        hud = new HeadsUpDiplay(this.root, currentRoute);
        layoutHUD.removeAllViews();
        layoutHUD.addView(hud.setupHud(hudview));


        refreshHud();

        // The playback menu content comes from a new PlayBackManager. onStop destroys that
        // manager's view, and the next onCreateView makes another.
        playbackMenu = (RelativeLayout) root.findViewById(R.id.playbackMenu);
        playBackManager = new PlayBackManager(this.root);
        playbackMenu.addView(playBackManager.showPlayBackMenu());
        playbackMenu.setOnTouchListener(playbackDraggable);

        // These views must be found before setOnClickListeners and applyOverlays run, because both
        // dereference them without checks.
        plateOptions = root.findViewById(R.id.plateOptionsBtn);
        animationWxBtn = root.findViewById(R.id.animateWxBtn);
        animationXMBtn = root.findViewById(R.id.animateXmBtn);
        onscreen_autocenter = root.findViewById(R.id.viewAutoCenter);
        sidStarButton = root.findViewById(R.id.ssLayerButton);
        ssBtnHolder = root.findViewById(R.id.ssBtnBg);

        //// Tab Bar Layers

        layerTab = root.findViewById(R.id.layersRB);
        routeTab = root.findViewById(R.id.routeRB);
        editTab = root.findViewById(R.id.editRB);
        metarsTab = root.findViewById(R.id.metarsRB);
        mosTab = root.findViewById(R.id.mosRB);
        windsTab = root.findViewById(R.id.windsRB);
        wxTab = root.findViewById(R.id.wxRB);
        xmTab = root.findViewById(R.id.xmRB);
        adsbTab = root.findViewById(R.id.adsbRB);

        // If user selects a different map tab, add our current open tab to this arraylist and unselect highlight it

        tabs.add(layerTab);
        // List order follows the bar's layout. The tab listener only uses the list to find the one
        // tab that is currently checked.
        tabs.add(routeTab);
        tabs.add(editTab);
        tabs.add(metarsTab);
        tabs.add(mosTab);
        tabs.add(windsTab);
        tabs.add(wxTab);
        tabs.add(xmTab);
        tabs.add(adsbTab);

        ////////////////////////////////

        mAnimationDuration = 300;

        // Listens for the local FUEL_PRICES_RENDERED broadcast. An isChecked extra of true shows
        // the redraw-fuel button, while false or a missing extra hides it, and a null intent
        // changes nothing.
        BroadcastReceiver br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    boolean shouldRefresh = intent.getBooleanExtra("isChecked", false);
                    if (shouldRefresh) {
                        redrawFuelLayerBtn.setVisibility(View.VISIBLE);
                    } else {
                        redrawFuelLayerBtn.setVisibility(View.GONE);
                    }
                }
            }
        };

        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach it.
        // It is paired with the unregister in onDestroyView.
        LocalBroadcastManager.getInstance(this.root).registerReceiver(br, new IntentFilter("FUEL_PRICES_RENDERED"));
        fuelPricesReceiver = br;

        // The order matters. setOnClickListeners needs the views found above, and setUpMapView
        // installs the touch listener, the tile-cache map and its done-loading listener.
        setOnClickListeners();
        setUpMapView();

        // Waits for the external data service to become ready. Only a failure produces the status
        // toast, and success is silent.
        GarminWaitService.Companion.waitCheck(Static.root.getSupportFragmentManager(),failed -> {
            if(failed) {
                CTToast.showStatusMessage(this.root, "Failed to initialize Maps service");
            }
        });

        return root;
    }

    /**
     * A fresh HandlerThread is created on each start. It has to exist before onResume, because
     * startADSBMapUpdate returns without doing anything when esriUpdateHandler is null.
     */
    @Override
    public void onStart() {
        super.onStart();

        esriUpdateThread = new HandlerThread("ESRIUpdateThread");
        esriUpdateThread.start();
        esriUpdateHandler = new Handler(esriUpdateThread.getLooper());

        // Managers attach to the map view before applyOverlays adds the fixed overlays in drawing
        // order.
        basemapManager.onTakeView(mMapView);
        adsbLayerManager.onTakeView(mMapView);
        baronWxLayerManager.onTakeView(mMapView);
        WindsManager.getInstance().setRoot(root);

        // An IllegalArgumentException from applyOverlays is dropped. The overlays added before the
        // failing step stay on the map and the later ones are skipped.
        try {
            applyOverlays();
        } catch (IllegalArgumentException e) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The map must be resumed before the route is redrawn and the viewpoint recentred.
        mMapView.resume();

        // The route is read back from serialized storage on every resume. setRoute then makes it
        // current, redraws it and rebuilds the HUD.
        currentroute = Libs.deserializeRoute();
        setRoute(currentroute);

        boolean hasGarminADSB = GarminManager.Companion.getInstance(root).hasGarminADSB();

        // Periodic ADS-B work starts when either ADS-B source reports itself available.
        if (ConnectorController.getInstance().hasADSB() || hasGarminADSB) {
            startADSBMapUpdate();
        }

        // Recentres and rotates at once from the latest GPS fix rather than waiting for the next
        // location callback.
        locationChanged();
        SFPRepository.Companion.getInstance(root).getSavedFlightPlansObservable();
    }

    /**
     * Saves the visible extent as four space-separated numbers in the order xMin xMax yMin yMax,
     * which createInitialViewpoint parses in the same order. For example, an extent from -100 to
     * 100 in x and -50 to 50 in y is stored as "-100.0 100.0 -50.0 50.0".
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mMapView.getVisibleArea() != null && mMapView.getVisibleArea().getExtent() != null) {
            Envelope env = mMapView.getVisibleArea().getExtent();
            String envelope = "";
            envelope += env.getXMin() + " ";
            envelope += env.getXMax() + " ";
            envelope += env.getYMin() + " ";
            envelope += env.getYMax();
            root.setter.putString(Source.Pref.MAP_STATE, envelope);
            // commit writes the preference synchronously, so the extent is on disk before the map
            // pauses.
            root.setter.commit();
        }
        // The map is paused only after its visible area has been read.
        mMapView.pause();

        // Stopping the jobs cancels the timers, and the traffic runnable stops rescheduling itself
        // once the map layout is no longer the current one.
        if (ConnectorController.getInstance().hasADSB()) {
            stopADSBMapUpdate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Queued callbacks are removed before the looper quits so that ADS-B runnables still
            // waiting do not run. Nulling the field also ends the self-reposting traffic runnable,
            // which reads esriUpdateHandler before it reposts.
            if (esriUpdateHandler != null) {
                esriUpdateHandler.removeCallbacksAndMessages(null);
                esriUpdateHandler = null;
            }
            if (esriUpdateThread != null) {
                esriUpdateThread.quit();
                esriUpdateThread = null;
            }
            // If a procedure layer is on the map, this records that, so the next applyOverlays
            // rebuilds it from the saved procedure preferences. It must run before removeOverlays
            // clears the map's overlays.
            if (AirportDispatcher.findProcedureLayer(mMapView) != null) {
                root.setter.putBoolean(Source.Pref.IS_PROLAYER_ON, true);
                root.setter.commit();
            }
            // Saving breadcrumbs

            boolean bcPlaybackRunning = root.getter.getBoolean(Source.Pref.BC_PLAYBACK_RUNNING, false);

            // Save Breadcrumbs to a temporary "AutoSaveFile" file

            if (!bcPlaybackRunning) {
                // Breadcrumbs are autosaved only when playback is not running and the live layer
                // holds more than five graphics. For example, six points are saved and five are
                // not.
                if (BreadCrumbManager.getInstance().getLayer().getGraphics().size() > 5) {
                    SaveBreadcrumbs autoBcSaver = new SaveBreadcrumbs(this.root);
                    autoBcSaver.saveBreadcrumbs("AutoSaveFile", true);
                }
            }

            // Playback Manager clean up

             if(playBackManager!=null){
                // The playback manager is released here, and onCreateView makes a new one next
                // time.
                playBackManager.destroyView();
                playBackManager=null;
            }

            // Clears every graphics overlay, including those the managers added. applyOverlays in
            // the next onStart rebuilds them.
            removeOverlays();
        } catch (Exception e) {
            // Any exception above is logged, and the cleanup steps after the failing one are
            // skipped.
            CrashlyticsUtil.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (fuelPricesReceiver != null) {
            // Unregistering here pairs with the registration in onCreateView, so the receiver
            // never outlives the view whose button it toggles.
            LocalBroadcastManager.getInstance(this.root).unregisterReceiver(fuelPricesReceiver);
            fuelPricesReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // During a configuration change the retained instance keeps its managers, so the next
        // onCreateView reuses them instead of fetching them again.
        if (!root.isChangingConfigurations()) {
            // Our activity is being destroyed for good; we
            // need to clean up.
            basemapManager = null;
            overlayManager = null;
            routeLayerManager = null;
            dynonManager = null;
            avidyneManager = null;
            sidStarManager = null;
            baronWxLayerManager = null;
            rangeRingManager = null;
            adsbLayerManager = null;
        }
    }

    /**
     * Starts three periodic jobs. A traffic runnable runs on esriUpdateHandler every 1000 ms after
     * a first 1000 ms delay. A Timer redraws the ADS-B weather layers every 60000 ms starting at
     * once, and another purges the ADS-B database every 15000 ms. The timers are created only when
     * their field is null, so calling this again does not duplicate them.
     */
    public void startADSBMapUpdate() {
        if (esriUpdateHandler == null) {
            return;
        }

        int delay = 1000; //ms
        final int interval = 1000;

        Runnable updateTrafficRunnable = new Runnable() {
            // This flag belongs to this one runnable instance and is set around the traffic load.
            boolean isRunning = false;

            @Override
            public void run() {
                if (!isRunning) {
                    isRunning = true;

                    // Traffic is loaded only while the map layout is the current screen and the
                    // ADS-B traffic preference is on. Otherwise the pass does nothing.
                    if (Root.isCorrectLayout(MapLayout.class)) {
                        boolean showTraffic = root.getter.getBoolean(
                                Source.Pref.ADSB_TRAFFIC, false);
                        if (showTraffic && adsbLayerManager != null)
                            adsbLayerManager.loadTrafficLayer();
                    }

                    isRunning = false;
                }

                // The handler is copied to a local so a concurrent onStop cannot null it between
                // the check and postDelayed. Rescheduling stops for good once the handler is gone
                // or another layout is showing.
                final Handler handler = esriUpdateHandler;
                if (handler != null && Root.isCorrectLayout(MapLayout.class)) {
                    handler.postDelayed(this, interval);
                }
            }
        };
        // The first run is delayed by 1000 ms. Every later run comes from the runnable posting
        // itself again.
        esriUpdateHandler.postDelayed(updateTrafficRunnable, delay);

        if (adsb_map_update == null) {
            adsb_map_update = new Timer("ADSB_MAP_UPDATE");

            // Runs on the timer's own thread. refreshADSBMap moves the actual layer work onto
            // esriUpdateHandler.
            TimerTask drawUIMapADSB = new TimerTask() {
                @Override
                public void run() {
                    // only update layers if manager is set
                    if (adsbLayerManager != null) refreshADSBMap();
                }
            };

            delay = 0;
            // scheduleAtFixedRate with a delay of 0 runs the redraw immediately and then every 60
            // seconds.
            adsb_map_update.scheduleAtFixedRate(drawUIMapADSB, delay, 60000);    // call update every 60000 ms / 60sec / 1min
        }

        if (adsb_data_removal == null) {
            adsb_data_removal = new Timer("ADSB_DATA_REMOVAL");

            TimerTask removeADSBData = new TimerTask() {
                @Override
                public void run() {
                    // Purging runs on the timer thread and does not touch the map.
                    ADSBData.purgeDatabase();
                }
            };

            delay = 0;
            adsb_data_removal.scheduleAtFixedRate(removeADSBData, delay, 15000);    // run every 15000 ms / 15sec
        }
    }

    //
    // Stop Methods
    //

    public void stopADSBMapUpdate() {
        // ADSB Map update timer/task
        if (adsb_map_update != null) {
            // cancel stops future runs and purge drops the cancelled tasks. Each field is then
            // nulled, because a cancelled Timer cannot take new tasks and startADSBMapUpdate must
            // build a fresh one.
            adsb_map_update.cancel();
            adsb_map_update.purge();
        }
        adsb_map_update = null;

        if (adsb_data_removal != null) {
            adsb_data_removal.cancel();
            adsb_data_removal.purge();
        }
        adsb_data_removal = null;

        // UI ADSB Traffic Update timer/task
        if (adsb_traffic_update != null) {
            adsb_traffic_update.cancel();
            adsb_traffic_update.purge();
        }
        adsb_traffic_update = null;
    }


    /**
     * Called from the 60-second timer thread. It returns at once unless the map layout is current
     * and the background handler still exists, and otherwise posts the layer rebuild to that
     * handler.
     */
    private void refreshADSBMap() {
        if (!Root.isCorrectLayout(MapLayout.class)) return;

        final Handler handler = esriUpdateHandler;
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adsbLayerManager == null) {
                    return;
                }

                // All ADS-B weather graphics are cleared first. Each product is then reloaded only
                // if its preference is on, so turning a preference off removes that product at the
                // next pass.
                adsbLayerManager.clearGraphics();   // clears the data, then
                // adds back only if applicable to layer

                boolean showMETAR = root.getter.getBoolean(Source.Pref.ADSB_METARS, false);
                // The null check is repeated before each load, so clearing adsbLayerManager
                // part-way through the pass skips the remaining loads.
                if (showMETAR && adsbLayerManager != null)
                    adsbLayerManager.loadMETARLayer();

                boolean showTAF = root.getter.getBoolean(Source.Pref.ADSB_TAFS, false);
                if (showTAF && adsbLayerManager != null)
                    adsbLayerManager.loadTAFLayer();

                boolean showPIREPS = root.getter.getBoolean(Source.Pref.ADSB_PIREPS, false);
                if (showPIREPS && adsbLayerManager != null)
                    adsbLayerManager.loadPIREPLayer();

                boolean showNotams = root.getter.getBoolean(Source.Pref.ADSB_NOTAMS, false);
                if (showNotams && adsbLayerManager != null)
                    adsbLayerManager.loadNOTAMLayer();

                boolean showCONUS = root.getter.getBoolean(Source.Pref.ADSB_CONUS, false);
                if (showCONUS && adsbLayerManager != null)
                    adsbLayerManager.updateCONUSLayer();

                boolean showRegUS = root.getter.getBoolean(Source.Pref.ADSB_REGUS, false);
                if (showRegUS && adsbLayerManager != null)
                    adsbLayerManager.updateREGUSLayer();
            }
        });
    }

    private void setOnClickListeners() {
        //// Center and orientation changes
        onscreen_autocenter.value = root.getter.getBoolean(Source.Pref.MAPOP_AUTO_CENTER_SHIP, true);
        // Each tap flips the auto-center value, redraws the switch and saves the new state.
        // Turning it on recentres at once through locationChanged instead of waiting for the next
        // GPS fix.
        onscreen_autocenter.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       view.startAnimation(AnimationUtils.loadAnimation(root, R.anim.shake));
                       onscreen_autocenter.value = !onscreen_autocenter.value;
                       onscreen_autocenter.invalidate();
                       boolean state = onscreen_autocenter.value;
                       root.setter.putBoolean(Source.Pref.MAPOP_AUTO_CENTER_SHIP, state);
                       root.setter.commit();
                       if (onscreen_autocenter.value) {
                           locationChanged();
                       }
                   }
               }
        );

        measure_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting shows "0 nm" even when no measure layer exists yet.
                measure_total.setText("0 nm");
                if (measureLayer != null) {
                    measureLayer.resetPoints();
                }
            }
        });

        measure_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMeasuringTool();
            }
        });

        // Redrawing the fuel layer goes through the OverlayManager singleton directly.
        redrawFuelLayerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OverlayManager.getInstance().updateFuelPricesLayer();
            }
        });

        sidStarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(root, R.anim.shake));
                // Passing a null view and contract makes openSidStarPopupWindow build its own
                // SidStarView and use it as the contract.
                MapLayout.this.openSidStarPopupWindow(null, null);

            }
        });


        //// Close out any previously open tab
        if (previousFragment != null) {
            // On a retained instance previousFragment can still hold a tab from an earlier view.
            // Closing it removes that fragment and fades the container out.
            closeTabSelection();
        }

        animationWxBtn.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  // The click toggles on the manager's isAnimating
                                                  // flag, stopping the radar animation when it runs
                                                  // and starting it otherwise.
                                                  if (baronWxLayerManager != null && baronWxLayerManager.isAnimating) {
                                                      baronWxLayerManager.shouldStopAnimation();
                                                  } else {
                                                      baronWxLayerManager.shouldStartAnimation();
                                                  }
                                              }
                                          }
        );

        animationXMBtn.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  if (XMLayerManager.getInstance().isAnimating) {
                                                      XMLayerManager.getInstance().shouldStopAnimation();
                                                  } else {
                                                      // Starting this animation hands over the background
                                                      // thread created in onStart.
                                                      XMLayerManager.getInstance().shouldStartAnimation(esriUpdateThread);
                                                  }
                                              }
                                          }
        );


        // All tab buttons share one listener, which tells them apart by view id.
        layerTab.setOnClickListener(tabSelectionListener);
        routeTab.setOnClickListener(tabSelectionListener);
        editTab.setOnClickListener(tabSelectionListener);
        metarsTab.setOnClickListener(tabSelectionListener);
        mosTab.setOnClickListener(tabSelectionListener);
        windsTab.setOnClickListener(tabSelectionListener);
        wxTab.setOnClickListener(tabSelectionListener);
        xmTab.setOnClickListener(tabSelectionListener);
        adsbTab.setOnClickListener(tabSelectionListener);


    }

    /**
     * A tab counts as selected when its current text color equals the white color resource.
     * Tapping the selected tab restyles it as unchecked and closes the container. Tapping another
     * tab unchecks the first white tab in tabs, checks this one and opens the new fragment. For
     * example, with Route selected, tapping METARs unchecks Route and shows a new METARs fragment
     * in place of the old one.
     */
    View.OnClickListener tabSelectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int id = view.getId();
            // A new fragment is built on every tap, including a tap that ends up closing the open
            // tab.
            Fragment fragment = null;

            switch (id) {
                case R.id.layersRB:
                    fragment = new LayersFragment(root);
                    break;
                case R.id.routeRB:
                    fragment = new RouteFragment(root);
                    break;
                case R.id.editRB:
                    fragment = new EditRouteFragment(root, MapLayout.this);
                    break;
                case R.id.metarsRB:
                    // The METARs fragment gets the map view through its field right after
                    // construction instead of through a constructor argument.
                    fragment = new MetarsFragment();
                    ((MetarsFragment) fragment).mapView = mMapView;
                    break;
                case R.id.mosRB:
                    // The MOS view and its presenter are created together, and the presenter is
                    // handed the view at construction.
                    MOSFragment mos = new MOSFragment(mMapView, root);
                    MOSPresenter mosPresenter = new MOSPresenter((mos), root);
                    fragment = mos;
                    break;
                case R.id.windsRB:
                    fragment = new WindsFragment(root, mMapView);
                    break;
                case R.id.wxRB:
                    fragment = new WeatherFragment();
                    break;
                case R.id.xmRB:
                    fragment = new XMWeatherFragment(root, mMapView);
                    break;
                case R.id.adsbRB:
                    fragment = new ADSBFragment(root);
                    break;
                default:
                    fragment = null;
                    break;
            }
            TextView tabView = (TextView)view;
            int currentColor = tabView.getCurrentTextColor();
            // getColor resolves the white resource to an ARGB int, so this check compares exact
            // color values.
            int checkedColor = MapLayout.this.root.getResources().getColor(R.color.white);

            if (currentColor == checkedColor) {
                tabView.setTextAppearance(root, R.style.tabBarUnChecked);
                view.setBackgroundColor(root.getResources().getColor(R.color.talnebexBG));
                closeTabSelection();
            }
            else {
                // Only the first tab found in the checked color is reset, because the loop stops
                // at the first match.
                for (TextView tab: tabs) {
                    currentColor = tab.getCurrentTextColor();
                    if (currentColor == checkedColor) {
                        tab.setTextAppearance(root, R.style.tabBarUnChecked);
                        tab.setBackgroundColor(root.getResources().getColor(R.color.talnebexBG));
                        break;
                    }
                }

                tabView.setTextAppearance(root, R.style.tabBarChecked);
                view.setBackgroundColor(root.getResources().getColor(R.color.talnebexDarkBlue));
                openTabSelection(fragment);
            }
        }
    };

    /**
     * Removes the current tab fragment before adding the new one to tab_container, so the
     * container holds one tab at a time. It then fades the container's alpha to 1 over
     * mAnimationDuration and sets it VISIBLE when the animation ends.
     */
    private void openTabSelection(final Fragment fragment) {
        try {
            if (previousFragment != null) {
                getFragmentManager().beginTransaction().remove(previousFragment).commit();
                previousFragment = null;
            }

            getFragmentManager().beginTransaction().add(R.id.tab_container, fragment).commit();
            previousFragment = fragment;
            tabContainer.animate()
                    .alpha(1f)
                    .setDuration(mAnimationDuration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            tabContainer.setVisibility(View.VISIBLE);
                        }
                    });
        } catch (IllegalStateException e) {
            // FragmentTransaction.commit throws IllegalStateException after the activity has saved
            // its state. The exception is printed, and previousFragment and the container stay as
            // they were at that point.
            e.printStackTrace();
        }
    }

    /**
     * Removes the open tab fragment if there is one, fades the container to alpha 0, and sets it
     * GONE when the fade ends. It is safe to call when no tab is open.
     */
    @Override
    public void closeTabSelection() {
        try {
            if (previousFragment != null) {
                getFragmentManager().beginTransaction().remove(previousFragment).commit();
                previousFragment = null;
            }
            tabContainer.animate()
                    .alpha(0f)
                    .setDuration(mAnimationDuration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            tabContainer.setVisibility(View.GONE);
                        }
                    });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void setUpMapView() {
        // grey background with gridlines
        BackgroundGrid backgroundGrid = new BackgroundGrid();
        // The grid is what shows wherever no tiles are drawn.
        backgroundGrid.setColor(root.getResources().getColor(R.color.talnebexBG));
        backgroundGrid.setGridLineColor(root.getResources().getColor(R.color.gray999));
        backgroundGrid.setGridLineWidth(2.0f);
        mMapView.setBackgroundGrid(backgroundGrid);

        mMapView.setAttributionTextVisible(false);
        mMapView.setMagnifierEnabled(false);
        mMapView.setCanMagnifierPanMap(false);
        // Wrap-around is off, so the map does not repeat across the antimeridian.
        mMapView.setWrapAroundMode(WrapAroundMode.DISABLED);
        mMapView.setRotation(0);
        // Each scale change tells the range-circle manager that a zoom has ended.
        mMapView.addMapScaleChangedListener(new MapScaleChangedListener() {
            @Override
            public void mapScaleChanged(MapScaleChangedEvent event) {
                RangeCircleManager.getInstance().mapViewDidEndZooming();
            }
        });

        // Overrides the default map gestures. Single taps identify graphics, long presses start
        // route editing, and drags move a route fix while isMovingAFix is true.
        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(getContext(), mMapView) {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                // Any open callout is dismissed before the tap is handled, so a tap on empty map
                // simply closes it.
                if (mCallout != null && mCallout.isShowing())
                    mCallout.dismiss();
                // get the screen point where user tapped

                android.graphics.Point screenPoint = new android.graphics.Point(Math.round(motionEvent.getX()), Math.round(motionEvent.getY()));
                // Tap handling is asynchronous. super is still called, so the default single-tap
                // behaviour also runs.
                setOnSingleTapListener(screenPoint);
                return super.onSingleTapConfirmed(motionEvent);
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                super.onLongPress(motionEvent);
                // Long presses are ignored while a fix is being dragged.
                if (isMovingAFix) return;
                // get the screen point where user tapped

                android.graphics.Point screenPoint = new android.graphics.Point(Math.round(motionEvent.getX()), Math.round(motionEvent.getY()));
                // Rubber-banding state is reset and the old tap marker hidden, so each long press
                // starts a new edit.
                isMovingAFix = false;
                didStartRubberBanding = false;
                activePolyline = null;
                RouteLayerManager.getInstance().hideUserTapPoint();
                setOnLongPressListener(screenPoint);

            }


            // While a fix is being moved, ACTION_MOVE events are consumed here and reshape the leg
            // through rubberbandingDrag instead of reaching the default handler, which would pan
            // the map. All other events fall through to super.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // while moving a fix, drag the rubberband line
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (isMovingAFix) {
                        android.graphics.Point screenPoint = new android.graphics.Point(Math.round(motionEvent.getX()), Math.round(motionEvent.getY()));
                        com.esri.arcgisruntime.geometry.Point mapPoint = mMapView.screenToLocation(screenPoint);

                        rubberbandingDrag(mapPoint);
                        return true;
                    }
                }

                return super.onTouch(view, motionEvent);
            }

            // Releasing a moved fix flags the route manager as rubber-banding and searches for
            // navaids at the release point with isNewRoute false. The chosen navaid is then
            // inserted at the index recorded by setOnLongPressListener. isMovingAFix is cleared on
            // every up.
            @Override
            public boolean onUp(MotionEvent e) {
                if (MapLayout.this.isMovingAFix) {
                    android.graphics.Point screenPoint = new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY()));
                    com.esri.arcgisruntime.geometry.Point mapPoint = mMapView.screenToLocation(screenPoint);
                    RouteLayerManager.getInstance().setRubberBanding(true);
                    MapLayout.this.openNavaidsOnMapPress(mapPoint, false);
                }
                MapLayout.this.isMovingAFix = false;
                return super.onUp(e);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Only after a long press has split a leg does a touch-down check whether the
                // finger landed on the user-touch marker.
                if (MapLayout.this.didStartRubberBanding
                )
                {
                    android.graphics.Point screenPoint = new android.graphics.Point(Math.round(e.getX()), Math.round(e.getY()));
                    onDownListener(screenPoint);
                }
                return super.onDown(e);
            }

            // Returning false without calling super keeps pinch-rotation gestures from reaching
            // the default handler.
            @Override
            public boolean onRotate(MotionEvent motionEvent, double v) {
                return false;
            }
        });

        // The path comes from MapUtil.getMapTPKPath for the world map. The download offered by
        // displayWorldMapDialog writes to this same path.
        File wmf = new File(MapUtil.getMapTPKPath("WORLD_MAP", root));

        // A missing file only shows the download prompt, and the map is still built from the path
        // below.
        if (!wmf.exists()) {
            displayWorldMapDialog();
        }
        TileCache wmtc = new TileCache(wmf.getAbsolutePath());
        ArcGISTiledLayer wml = new ArcGISTiledLayer(wmtc);
        Basemap wmb = new Basemap(wml);
        ArcGISMap map = new ArcGISMap(wmb);
        // A fixed Web Mercator envelope, padded by 3000 units on every side, is the map's initial
        // viewpoint until the done-loading listener replaces it. For example, an xMin of
        // -12211308.78 becomes -12214308.78.
        Envelope env = new Envelope(-1.2211308778729e7, 4645116.003309, -12208257.879667, 4650542.535773, mercator);

        Envelope extent_sized = new Envelope(env.getXMin() - 3000d,
                env.getYMin() - 3000d,
                env.getXMax() + 3000d,
                env.getYMax() + 3000d,
                mercator);
        map.setInitialViewpoint(new Viewpoint(extent_sized));
        // Once the map has loaded, it zooms to the airport passed to the constructor if there is
        // one, and otherwise restores the extent saved by onPause.
        map.addDoneLoadingListener(new Runnable() {
            @Override
            public void run() {
                if (selectedAirport == null)
                    createInitialViewpoint();
                else zoomToSelectedAirport();
            }
        });

        mMapView.setMap(map);
    }

    private void createInitialViewpoint() {
        // An empty string (nothing saved yet) or one containing NaN is skipped, leaving the
        // initial viewpoint in place.
        String envelope = root.getter.getString(Source.Pref.MAP_STATE, "");
        if (!envelope.equals("") && !envelope.contains("NaN")) {
            String[] params = envelope.split(" ");

            // The saved fields are in the order xMin xMax yMin yMax. The Envelope constructor
            // below takes xMin, yMin, xMax, yMax, so the values are reordered when passed to it.
            double xMin = Static.parseDouble(params[0]);
            double xMax = Static.parseDouble(params[1]);
            double yMin = Static.parseDouble(params[2]);
            double yMax = Static.parseDouble(params[3]);

            Envelope env = new Envelope(xMin, yMin, xMax, yMax, mercator);

            mMapView.setViewpointAsync(new Viewpoint(env, 0.8));
        }
    }

    private void zoomToSelectedAirport() {

        // Airport coordinates are WGS84 longitude and latitude and are projected to Web Mercator
        // before zooming.
        com.esri.arcgisruntime.geometry.Point wgspoint = new com.esri.arcgisruntime.geometry.Point(
                selectedAirport.longitude, selectedAirport.latitude, SpatialReferences.getWgs84());
        com.esri.arcgisruntime.geometry.Point ap = (com.esri.arcgisruntime.geometry.Point) GeometryEngine.project(wgspoint, SpatialReferences.getWebMercator());
        // The airport popup opens first, and then the view zooms to a square 60000 units wide
        // centred on the airport.
        openAirportInfo(selectedAirport.id);
        zoomToPoint(ap);
    }

    private void zoomToPoint(com.esri.arcgisruntime.geometry.Point point) {
        // The target extent is a square reaching 30000 units on each side of the point.
        mMapView.setViewpointAsync(new Viewpoint(generateEnvelopeFromPoint(point), 0.8));
    }


    // applies the overlays that have been saved as being applied
    private void applyOverlays() {
        // Overlays draw in list order, later ones on top. The state outlines go in first at index
        // 0, and the METARs, winds and MOS layers below are inserted at index 1, just above the
        // outlines and below the runway and route layers.
        mMapView.getGraphicsOverlays().add(overlayManager.createStateOutlineOverlay());

        // This flag is set by onStop when a procedure layer was showing, so the procedure is
        // rebuilt from saved preferences.
        boolean proOverlay = root.getter.getBoolean(Source.Pref.IS_PROLAYER_ON, false);

        if (proOverlay) {
            String previousUrl = root.getter.getString(Source.Pref.PREVIOUS_PRO_FILE, "");
            String previousProcedure = root.getter.getString(Source.Pref.PREVIOUS_PROCEDURE, "");
            // PREVIOUS_PROCEDURE is comma-separated as amdt,tpp,minLat,minLon with an optional
            // fifth filter field. For example, "3,2301,34.5,-118.2" gives filter 0, and adding
            // ",2" gives filter 2.
            String[] procedureInfo = previousProcedure.split(",");

            // The arrival airport of the current route, or an empty string when there is no route,
            // is handed to the dispatcher with the plate-options button.
            String airportId = RouteManager.getInstance().getCurrentRoute() != null ?
                    RouteManager.getInstance().getCurrentRoute().getArrivalApt() : "";

            double amdt = Static.parseDouble(procedureInfo[0]);
            double tpp = Static.parseDouble(procedureInfo[1]);
            double minLat = Static.parseDouble(procedureInfo[2]);
            double minLon = Static.parseDouble(procedureInfo[3]);

            int filter = 0;
            if (procedureInfo.length > 4) {
                filter = Static.parseInteger(procedureInfo[4]);
            }

            AirportDispatcher.addProcedureLayer(mMapView, amdt, tpp, minLat, minLon, filter, previousUrl);
            plateOptions.setVisibility(View.VISIBLE);
            AirportDispatcher airportDispatcher = new AirportDispatcher(mMapView, plateOptions, airportId);
        }

        // Runway graphics and their labels sit below the route legs, and the route fixes sit above
        // the legs.
        mMapView.getGraphicsOverlays().add(routeLayerManager.getRunwaysLayer());
        mMapView.getGraphicsOverlays().add(routeLayerManager.getRunwaysLabels());
        mMapView.getGraphicsOverlays().add(routeLayerManager.getRouteLayer());
        mMapView.getGraphicsOverlays().add(routeLayerManager.getRouteFixesLayer());
        sidStarManager.onTakeView(mMapView);
        // The breadcrumb layers go above the route, and the airplane layer above those.
        mMapView.getGraphicsOverlays().add(BreadCrumbManager.getInstance().getLayer());
        mMapView.getGraphicsOverlays().add(BreadCrumbManager.getInstance().getFileLayer());
        mMapView.getGraphicsOverlays().add(AirplaneLayerManager.getInstance().getLayer());
        overlayManager.onTakeView(mMapView);

        rangeRingManager.onTakeView(mMapView);

        // When breadcrumbs are enabled, the stored GPS points are loaded back into the breadcrumb
        // layer.
        if (root.getter.getBoolean(Source.Pref.MAPOP_BREADCRUMBS_ENABLED, false)) {
            BreadCrumbManager.getInstance().loadGPSPoints();
        }


        boolean isSidStarOn = root.getter.getBoolean("IS_SIDSTAR_ACTIVE", false);

        // The SID/STAR button holder becomes visible when the IS_SIDSTAR_ACTIVE preference is set.
        if (isSidStarOn) ssBtnHolder.setVisibility(View.VISIBLE);

        boolean showAwos = root.getter.getBoolean(Source.Pref.DISPLAY_METARS, false);

        if (showAwos) {
            // Inserting at index 1 places the METARs just above the state outlines. The winds and
            // MOS layers added after it at the same index end up below it.
            mMapView.getGraphicsOverlays().add(1, MetarsManager.getInstance().createLayer());
            MetarsManager.getInstance().loadMobileMetars();
        }

        boolean showLegacyWinds = root.getter.getBoolean(Source.Pref.DISPLAY_GRIB_WINDS, false);

        if (showLegacyWinds) {
            mMapView.getGraphicsOverlays().add(1, WindsManager.getInstance().createLayer());
            WindsManager.getInstance().renderWindsGraphics();
        }

        boolean showMosLayer = root.getter.getBoolean("kIsMosLayerToggled", false);

        if (showMosLayer) {
            MOSRepository mosRepo = MOSRepository.Companion.getInstance(root);
            GraphicsOverlay mosLayer = mosRepo.getMosLayer();
            // A repository that has no MOS layer yet simply leaves it off the map.
            if(mosLayer != null) {
                mMapView.getGraphicsOverlays().add(1, mosLayer);
            }
        }

        ADSBLayerManager.getInstance().reloadADSBLayers();

        // Check persisted layers
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Saved radar overlays are rendered on a separate plain thread so this lifecycle
                // callback returns without waiting for them.
                BaronWxLayerManager.getInstance().renderCheckedOverlays();
            }
        }).start();
    }

    /**
     * Removes every graphics overlay at once. applyOverlays must run again before any of them
     * show.
     */
    private void removeOverlays() {
        if (mMapView.getGraphicsOverlays().size() > 0) {
            mMapView.getGraphicsOverlays().clear();
        }
    }

    /**
     * Reads the latest fix from GPSData and passes it to the overload that takes a Location.
     */
    public synchronized void locationChanged() {
        Location location = GPSData.getLocationParams();
        // Call second locationChanged method
        locationChanged(location);
    }

    /**
     * synchronized on this fragment, so a GPS-thread call and a UI-thread call cannot interleave
     * their updates to tracking_type and the rotation. The Location object goes to the airplane
     * pointer and the breadcrumbs, while the centring below uses GPSData's latitude and longitude.
     */
    public synchronized void locationChanged(Location location) {

        if (mMapView == null) {
            return;
        }

        // -91 and -181 are outside the valid latitude and longitude ranges and mark a missing fix.
        // In that case only the HUD is refreshed.
        final double latitude = GPSData.getLatitude();
        final double longitude = GPSData.getLongitude();

        // Skip map updates for an invalid location
        if (latitude != -91 && longitude != -181) {
            try {
                // The rotation mode is read again on every fix, so a preference change takes
                // effect on the next location update.
                tracking_type = trackingType();

                AirplaneLayerManager.getInstance().setGPSPointer(mMapView, tracking_type, location);

                // With breadcrumbs enabled, each valid fix is offered to the breadcrumb manager as
                // the next point.
                if (root.getter.getBoolean(Source.Pref.MAPOP_BREADCRUMBS_ENABLED, false)) {
                    BreadCrumbManager.getInstance().setNextBreadcrumbPoint(location);
                }


                // Centring needs both the saved auto-center preference and the on-screen switch.
                // In north-up and track-up modes the map is centred on the ship, and the range
                // rings move with it when they are enabled. In track-forward mode the range rings
                // are removed and centring is left to setRotation.
                if (root.getter.getBoolean(Source.Pref.MAPOP_AUTO_CENTER_SHIP, true)) {
                    // CENTER MAP
                    if (tracking_type != TRACK_FWD) {
                        // STANDARD - Set map position every time there is a loc change.

                        if (onscreen_autocenter != null && onscreen_autocenter.value) {
                            com.esri.arcgisruntime.geometry.Point pt = new com.esri.arcgisruntime.geometry.Point(longitude, latitude, wgs84);

                            if (!pt.isEmpty()) {
                                com.esri.arcgisruntime.geometry.Point startOfRoute = (com.esri.arcgisruntime.geometry.Point) GeometryEngine.
                                        project(pt, mercator);
                                mMapView.setViewpointCenterAsync(startOfRoute);

                                boolean onRangeOn = root.getter.getBoolean(Source.Pref.MAPOP_RANGE_RING_ENABLED, false);

                                if (onRangeOn) {
                                    rangeRingManager.updateLocation(startOfRoute, true, false);
                                }
                            }
                        }
                    } else {
                        if (rangeRingManager != null) rangeRingManager.removeGraphics();
                    }
                }
                // ROTATE MAP

                this.setRotation();

            } catch (Exception e) {
                // An exception is printed, and the HUD refresh below still runs.
                e.printStackTrace();

            }
            // The HUD is refreshed on the UI thread because location updates can arrive on other
            // threads.
            root.runOnUiThread(new Runnable() {
                public void run() {
                    refreshHud();
                }
            });
        } else {
            root.runOnUiThread(new Runnable() {
                public void run() {
                    refreshHud();
                }
            });
        }
    }

    /**
     * The last rotation sent to the map, with -1 meaning none yet, so the first call always
     * rotates.
     */
    double lastRotation = -1;

    /**
     * North-up rotates to 0. Both track modes rotate to the GPS bearing rounded down, for example
     * 271.8 to 271. Track-forward also centres on a point offset from the ship.
     */
    private synchronized void setRotation() {
        switch (tracking_type) {
            case NORTH_UP:
                rotateIfNeeded(0);
                break;
            case TRACK_UP:
                double track_up_angle = Math.floor(GPSData.getBearing());
                rotateIfNeeded(track_up_angle);
                break;
            case TRACK_FWD:

                double track_fwd_angle = Math.floor(GPSData.getBearing());
                rotateIfNeeded(track_fwd_angle);

                if (onscreen_autocenter != null && onscreen_autocenter.value) {
                    com.esri.arcgisruntime.geometry.Point pt = new com.esri.arcgisruntime.geometry.Point(GPSData.getLongitude(), GPSData.getLatitude(), wgs84);
                    com.esri.arcgisruntime.geometry.Point ship_pt = (com.esri.arcgisruntime.geometry.Point) GeometryEngine.project(pt, mercator);
                    // The centre is set this many Web Mercator units south of the ship: 192 in
                    // landscape and 256 in portrait. For example, a ship at Y 4000000 in portrait
                    // gives a centre Y of 3999744.
                    float verticle_offset = Static.root.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 192 : 256;
                    com.esri.arcgisruntime.geometry.Point offset_ship_pt = new com.esri.arcgisruntime.geometry.Point(ship_pt.getX(), ship_pt.getY() - verticle_offset, mercator);
                    mMapView.setViewpointCenterAsync(offset_ship_pt);
                }
                break;

        }
    }

    private void rotateIfNeeded(double newAngle) {
        // The rotation is sent only on the first call or when the angle moves by more than 1
        // degree. From 90, a new angle of 91 is skipped and 92 rotates. The difference is not
        // wrapped, so 359 to 0 counts as 359 and rotates.
        double diff = Math.abs(lastRotation - newAngle);

        if ((lastRotation == -1) || (diff > 1)) {
            mMapView.setViewpointRotationAsync(newAngle);
            lastRotation = newAngle;
        }
    }

    private int trackingType() {
        // Unknown preference strings fall through to NORTH_UP, as does the default "$north_up".
        String type = root.getter.getString(Source.Pref.MAPOP_DYNAMIC_ROTATION, "$north_up");
        int tracking_type_tmp = NORTH_UP;

        if (!type.equals("$north_up")) {
            if (type.equals("$track_up")) {
                tracking_type_tmp = TRACK_UP;
            } else if (type.equals("$track_forward")) {
                tracking_type_tmp = TRACK_FWD;
            }
        }

        return tracking_type_tmp;
    }

    private void refreshHud() {
        // A null HUD is skipped, and refresh errors are printed so they do not reach location
        // updates.
        try {
            if (hud != null)
                hud.refreshHud();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //ZOOM OPTIONS
    public void showZoomOptions() {
        // The item order sets the option index used in the switch below: 0 is present position, 1
        // departure, 2 arrival, 3 full route and 4 breadcrumbs.
        CommonDialogBuilder builder = new CommonDialogBuilder(this.root);

        builder.setTitle("Zoom Options");
        CharSequence[] zoomOptions = {
                "Zoom to Present Position",
                "Zoom to Departure Airport",
                "Zoom to Arrival Airport",
                "Zoom to Full Route",
                "Zoom to Breadcrumbs",
        };
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            // cancel button click listener
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        // Picking any option turns auto-center off and saves that, so the next GPS update does not
        // pull the view back to the ship.
        builder.setItems(zoomOptions, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface di, int option) {
                di.cancel();
                boolean hasRoute = false;
                if (RouteManager.getInstance().getCurrentRoute() != null)
                    hasRoute = true;
                onscreen_autocenter.value = false;
                onscreen_autocenter.invalidate();
                root.setter.putBoolean(Source.Pref.MAPOP_AUTO_CENTER_SHIP, false);
                root.setter.commit();


                switch (option) {
                    case 0:
                        // Each option has its own try block, so a failure leaves the view where it
                        // was and is only printed.
                        try {
                            double lat = GPSData.getLatitude();
                            double lon = GPSData.getLongitude();

                            com.esri.arcgisruntime.geometry.Point pt = new com.esri.arcgisruntime.geometry.Point(lon, lat, wgs84);
                            com.esri.arcgisruntime.geometry.Point ship_pt = (com.esri.arcgisruntime.geometry.Point) GeometryEngine.project(pt, mercator);
                            if (!ship_pt.isEmpty()) {
                                mMapView.setViewpointAsync(new Viewpoint(generateEnvelopeFromPoint(ship_pt), 0.8));
                            }
                        }
                        catch(Exception e) {
                        e.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            if (hasRoute) {
                                // The departure point is the start of the first part of the first
                                // graphic in the route layer.
                                Graphic departGraphic = routeLayerManager.getRouteLayer().getGraphics().get(0);
                                Polyline ply = (Polyline) departGraphic.getGeometry();
                                com.esri.arcgisruntime.geometry.Point departure = ply.getParts().get(0).getStartPoint();
                                mMapView.setViewpointAsync(new Viewpoint(generateEnvelopeFromPoint(departure), 0.8));
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }

                        break;
                    case 2:
                        try {
                            if (hasRoute) {
                                // The arrival point is the end of the first part of the last
                                // graphic in the route layer.
                                int layersize = routeLayerManager.getRouteLayer().getGraphics().size();
                                Graphic arrivalGraphic = routeLayerManager.getRouteLayer().getGraphics().get(layersize - 1);

                                Polyline ply = (Polyline) arrivalGraphic.getGeometry();
                                com.esri.arcgisruntime.geometry.Point arrival = ply.getParts().get(0).getEndPoint();
                                mMapView.setViewpointAsync(new Viewpoint(generateEnvelopeFromPoint(arrival), 0.8));
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }

                        break;
                    case 3:
                        try {
                            if (hasRoute && (routeLayerManager.getRouteLayer() != null) && (routeLayerManager.getRouteLayer().getExtent() != null)) {
                                Envelope routeExtent = routeLayerManager.getRouteLayer().getExtent();
                                // The route's extent is padded by 40000 units on each side before
                                // zooming.
                                Envelope routeZoomEnvelope = new Envelope(routeExtent.getXMin() - 40000d, routeExtent.getYMin() - 40000d, routeExtent.getXMax() + 40000d, routeExtent.getYMax() + 40000d, mercator);
                                mMapView.setViewpointAsync(new Viewpoint(routeZoomEnvelope, 0.8));
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }

                        break;
                    case 4:
                        try {
                            Envelope breadCrumbExtent = null;
                            // Zooms to the extent of the live breadcrumb layer only. The file
                            // layer is not considered.
                            if (BreadCrumbManager.getInstance().getLayer() != null
                                    && BreadCrumbManager.getInstance().getLayer().getExtent() != null) {
                                breadCrumbExtent = BreadCrumbManager.getInstance().getLayer().getExtent();
                                mMapView.setViewpointAsync(new Viewpoint(breadCrumbExtent, 0.8));
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }

                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        if (!root.isFinishing()) {
            try{
                alert.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Window attributes are applied after show: the dialog is 350 dp wide, fits its content in
        // height, and is shifted horizontally by Static.getXOffset.
        Window window = alert.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = Static.dp(350);

        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.x = (int) (wlp.x + Static.getXOffset());
        window.setAttributes(wlp);
    }

    // Show avionics options dialog
    public void displayAvionicsDialog() {
        // The presenter is created together with the view it drives, and the view becomes the
        // dialog's content.
        DeviceOptionsView deviceOptionsView = new DeviceOptionsView(root);
        DeviceOptionsPresenter deviceOptionsPresenter = new DeviceOptionsPresenter(root, deviceOptionsView);
        CommonDialogBuilder eao_builder = new CommonDialogBuilder(root);

        eao_builder.setTitle("Connectivity");
        eao_builder.setView(deviceOptionsView);

        eao_builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            // cancel button click listener
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        eao_builder.setCancelable(true);

        eao_builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        // The dialog is kept in the public mapDialog field.
        mapDialog = eao_builder.create();
        if (!root.isFinishing()) {
            try{
                mapDialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }


        // The width is set after show, and the same horizontal offset as the other dialogs is
        // applied.
        mapDialog.getWindow().setLayout(Static.dp(350), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);  // need to set width
        WindowManager.LayoutParams wlp = mapDialog.getWindow().getAttributes();
        wlp.x = (int) (wlp.x + Static.getXOffset());   // x position
        mapDialog.getWindow().setAttributes(wlp);


    }

    //// -----------------  SHOW NAVAID CALLOUT

    private void openNavaidsWithPoint(com.esri.arcgisruntime.geometry.Point mapPoint) {
        // Runs on the AsyncTask background thread started by openNavaidsOnMapPress. The list is
        // built as custom waypoints first, then a waypoint at the press point, then database
        // navaids within 0.2 degrees of latitude and 0.3 of longitude. The callout is then shown
        // on the UI thread.
        final ArrayList<Navaid> results = new ArrayList<>();
        com.esri.arcgisruntime.geometry.Point point = (com.esri.arcgisruntime.geometry.Point) GeometryEngine.project(mapPoint, wgs84);
        // The waypoint is named from the formatted coordinates, and its latitude and longitude are
        // parsed back from that same string, so they carry only the precision of the string.
        Waypoint waypoint = new Waypoint(LocationUtil.coordsToTalneBex(point.getY(), point.getX()));
        double[] latlon = LocationUtil.convertFromLatLonString(LocationUtil.coordsToTalneBex(point.getY(), point.getX()));
        waypoint.setLatitude(latlon[0]);
        waypoint.setLongitude(latlon[1]);

        results.add(waypoint);

        // For a press at 40.0, -105.0 the query box spans latitudes 39.8 to 40.2 and longitudes
        // -105.3 to -104.7.
        double[] latBounds = {point.getY() - .2, point.getY() + .2};
        double[] lonBounds = {point.getX() - .3, point.getX() + .3};

        results.addAll(DataSource.queryFor(latBounds, lonBounds));

        // Custom waypoints are inserted at index 0, ahead of the press-point waypoint and the
        // nearby navaids.
        results.addAll(0, CustomWaypointManager.getInstance().loadCustomWaypoints());
        results.trimToSize();

        Static.root.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNavaids(results, mapPoint);
            }
        });
    }

    /**
     * Must run on the UI thread. It inflates the navaid list into the map's shared callout at
     * mapPoint and then centres the map there.
     */
    private void showNavaids(final ArrayList<Navaid> navaids, final com.esri.arcgisruntime.geometry.Point mapPoint) {
        View calloutContent = root.getLayoutInflater().inflate(R.layout.item_navaid_callout, null, false);

        TextView navaidsTextView = calloutContent.findViewById(R.id.textNavaidsResult);

        Button closeBtn = calloutContent.findViewById(R.id.buttonCloseNavaids);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNavaids();
            }
        });

        ListView listView = calloutContent.findViewById(R.id.listNavaids);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final Navaid navaid = (Navaid) parent.getAdapter().getItem(position);
                // While rubber-banding, the chosen navaid is inserted at the index set by the long
                // press. Otherwise it is appended to the route. Either way, rubber-banding is
                // cleared and the callout closed.
                if (RouteLayerManager.getInstance().isRubberBanding()) {
                    RouteLayerManager.getInstance().addFixToCurrentRouteAtIndex(navaid);
                }
                else {
                    RouteLayerManager.getInstance().addFixToCurrentRoute(navaid);
                }
                RouteLayerManager.getInstance().setRubberBanding(false);
                dismissCallout();
            }
        });

        // set navaid text here
        if (navaids != null) {
            // An empty list shows "No results found". A null list hides the list view and shows
            // "Error".
            if (navaids.size() == 0) {
                navaidsTextView.setVisibility(View.VISIBLE);
                navaidsTextView.setText("No results found");
            } else {
                NavaidAdapter adapter = new NavaidAdapter(root, this, navaids, mapPoint);
                listView.setAdapter(adapter);
            }
        } else {
            listView.setVisibility(View.INVISIBLE);
            navaidsTextView.setVisibility(View.VISIBLE);
            navaidsTextView.setText("Error");
        }

        Callout.Style style = new Callout.Style(root);
        style.setBackgroundColor(Color.parseColor("#156f99"));
        style.setBorderColor(Color.WHITE);
        style.setBorderWidth(2);

        // The map's single callout is reused, so opening this replaces any other popup content.
        mCallout = mMapView.getCallout();
        mCallout.setContent(calloutContent);
        mCallout.setStyle(style);
        mCallout.setLocation(mapPoint);
        mCallout.show();

        mMapView.setViewpointCenterAsync(mapPoint);
    }

    /**
     * Closing the navaid list also hides the marker placed at the long-press point.
     */
    public void hideNavaids() {
        dismissCallout();
        RouteLayerManager.getInstance().hideUserTapPoint();
    }

    /**
     * Makes the route current and redraws it with the false flag. It then pushes the route to the
     * menu fragment in slot 0 and rebuilds the HUD around it. If slot 0 is not a MapMenu, the cast
     * throws and the HUD rebuild is skipped.
     */
    public void setRoute(Route route) {
        RouteManager.getInstance().setCurrentRoute(route);
        // Plot route on map
        routeLayerManager.redrawRoute(route, false);
        try {
            ((MapMenu)Root.currentfragment[0]).setRoute(route);

            if (layoutHUD != null) {
                View hudview = root.getLayoutInflater().inflate(R.layout.fragment__hud, null);
                hud = new HeadsUpDiplay(root, RouteManager.getInstance().getCurrentRoute());
                layoutHUD.removeAllViews();
                layoutHUD.addView(hud.setupHud(hudview));   // last thing we need to do is add the UI view to this layout
                refreshHud();
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    public boolean isNavaidsShowing() {
        return false;
    }

    public void rulerButtonOnClick() {
        // The measuring panel's visibility decides whether a click opens or closes the tool.
        if (!measure_layout.isShown()) {
            openMeasuringTool();
        }
        else {
            closeMeasuringTool();
        }
    }

    public void openMeasuringTool() {
        // measure_on sends single taps to the measure layer instead of identify. A new
        // MeasureLayer is created on each open.
        measure_on = true;
        measure_total.setText("0 nm");

        measureLayer = new MeasureLayer(mMapView);
        measureLayer.createLayer();
        measure_layout.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        measure_layout.setVisibility(View.VISIBLE);
                    }
                });
    }

    public void closeMeasuringTool() {
        // Clearing measure_on first returns single taps to identify before the layer is removed.
        measure_on = false;
        measure_total.setText("0 nm");

        if (measureLayer != null) {
            measureLayer.removeLayer();
        }

        measure_layout.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        measure_layout.setVisibility(View.GONE);
                    }
                });
    }


    public void updateMeasureText(String measure) {
        // Callers pass the number only, and "nm" is appended with no space, so "12.4" shows as
        // "12.4nm".
        measure_total.setText(measure + "nm");
    }

    /**
     * Returns a square 60000 units wide centred on a Web Mercator point. For example, a point at
     * (0, 0) gives -30000 to 30000 on both axes.
     */
    private Envelope generateEnvelopeFromPoint(com.esri.arcgisruntime.geometry.Point point) {
        // 30000 m around the point
        return (new Envelope(
                point.getX() - 30000d,
                point.getY() - 30000d,
                point.getX() + 30000d,
                point.getY() + 30000d,
                SpatialReferences.getWebMercator()));
    }


    /**
     * True between openMeasuringTool and closeMeasuringTool.
     */
    private boolean measure_on;


    /**
     * Identifies in two stages. First, all overlays are queried at a 1-pixel tolerance for one
     * result to find the topmost overlay hit. Then that overlay alone is queried at 22 pixels for
     * up to 100 graphics. The popup is chosen by comparing that overlay to each known overlay.
     */
    private void setOnSingleTapListener(final android.graphics.Point screenPoint) {
        // get the map point where user tapped
        final com.esri.arcgisruntime.geometry.Point mapPoint = mMapView.screenToLocation(screenPoint);
        // A null map point ends the tap without doing anything.
        if (mapPoint == null) return;
        if (measure_on) {
            // Points with NaN coordinates are not added to the measurement.
            if (!Double.isNaN(mapPoint.getY()) && !Double.isNaN(mapPoint.getX())) {
                measureLayer.drawPointOnMap(mapPoint);
            }
        } else {
            RouteLayerManager.getInstance().hideUserTapPoint();

            // Identify what results we're going to get. Asynchronous so our route can post back after running this method
            final ListenableFuture<List<IdentifyGraphicsOverlayResult>> identifyGraphicOverlay = mMapView.identifyGraphicsOverlaysAsync(screenPoint, 1.0, false, 1);
            identifyGraphicOverlay.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    try {

                        List<IdentifyGraphicsOverlayResult> results = identifyGraphicOverlay.get();

                        // A tap that hits no overlay does nothing further.
                        if (results.isEmpty()) {
                            return;
                        } else {
                            GraphicsOverlay selectedOverlay = results.get(0).getGraphicsOverlay();

                            // LAUNCH CALL OUT
                            final GraphicsOverlay finalSelectedOverlay = selectedOverlay;

                            // Identify the graphics of the tapped overlay, then await its results before continuing
                            final ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphic = mMapView.identifyGraphicsOverlayAsync(selectedOverlay, screenPoint, 22, false, 100);
                            identifyGraphic.addDoneListener(new Runnable() {
                                @Override
                                public void run() {

                                    View calloutContent = null;
                                    try {
                                        IdentifyGraphicsOverlayResult result = identifyGraphic.get();
                                        List<Graphic> grs = result.getGraphics();
                                        // Overlays are matched by identity against the managers'
                                        // current layer objects.
                                        if(finalSelectedOverlay == routeLayerManager.getRouteFixesLayer()) {
                                            // Airport Dispatch
                                            didTapRouteLayer(grs.get(0));
                                        }
                                         else if (finalSelectedOverlay == overlayManager.getAirportslayer() || finalSelectedOverlay == overlayManager.getInvisibleAirportslayer()) {
                                            calloutContent = new AirportsLayerCallout(root, MapLayout.this).setupAirportsCallout(grs.get(0));
                                        } else if (finalSelectedOverlay == overlayManager.getSuaLayer()) {
                                            SUACallout sb = new SUACallout(root);
                                            // SUA and stadium popups collect every graphic within
                                            // the tolerance, so overlapping areas are listed
                                            // together.
                                            for(Graphic g : grs)
                                                sb.addGraphic(g);
                                            calloutContent = sb.setupSUACallout();
                                        } else if (finalSelectedOverlay == overlayManager.getTfrLayer()) {
                                            calloutContent = new TFRCallout(root).setupTFRCallout(grs.get(0));
                                        } else if (finalSelectedOverlay == overlayManager.getStadiumLayer()) {
                                            StadiumCallout sb = new StadiumCallout(root);
                                            for(Graphic g : grs)
                                                sb.addGraphic(g);
                                            calloutContent = sb.setupStadiumCallout();
                                        } else if(finalSelectedOverlay == overlayManager.getFuelPricesLayer()){
                                            calloutContent = new FuelPricesCallout(root).setupCalloutView(grs.get(0));
                                        } else if (finalSelectedOverlay == MetarsManager.getInstance().getMobileMetarsLayer()) {
                                            calloutContent = new MetarsCallout(root, MapLayout.this).setupCalloutView(grs.get(0));
                                        }  else if (finalSelectedOverlay == WindsManager.getInstance().getGribWindsLayer()) {
                                            calloutContent = new WindsCallout(root).setupCalloutView(grs.get(0));
                                        } else if (finalSelectedOverlay == SidStarManager.getInstance().getSidStarlayer()) {
                                            calloutContent = new SidStarCallout(root, MapLayout.this).openSidStarCallout(grs.get(0), finalSelectedOverlay.getGraphics());
                                        } else if (finalSelectedOverlay == OverlayManager.getInstance().getCustomsLayer()) {
                                            calloutContent = new CustomsCallout(root, MapLayout.this).openCustomsCallout(grs.get(0));

                                        } else {
                                            // Any other overlay is treated as ADS-B when an ADS-B
                                            // source is available, and as a MOS site otherwise,
                                            // which needs an airport_id attribute. This branch
                                            // returns without using the shared callout code below.
                                            boolean hasGarminADSB = GarminManager.Companion.getInstance(root)
                                                               .hasGarminADSB();
                                            if(ConnectorController.getInstance().hasADSB()
                                                    || hasGarminADSB) {
                                                if(finalSelectedOverlay == ADSBLayerManager.ADSBLayers.METARs
                                                        || finalSelectedOverlay == ADSBLayerManager.ADSBLayers.NOTAMs
                                                        || finalSelectedOverlay == ADSBLayerManager.ADSBLayers.PIREPs
                                                        || finalSelectedOverlay == ADSBLayerManager.ADSBLayers.TAFs) {
                                                    // open callout for adsb metar/taf
                                                    didTapADSBGraphicsLayer(grs.get(0));
                                                } else if(finalSelectedOverlay == ADSBLayerManager.ADSBLayers.Traffic) {
                                                    didTapTrafficGraphicsLayer(grs.get(0));
                                                }
                                            } else {
                                                displayMOSDialog(grs.get(0));
                                            }
                                            return;
                                        }
                                        // The callout is anchored at the tapped map point, not at
                                        // the graphic's own geometry.
                                        if (grs.isEmpty() || calloutContent == null) return;
                                        mCallout = mMapView.getCallout();
                                        mCallout.setLocation(mapPoint);
                                        mCallout.setContent(calloutContent);
                                        mCallout.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }

            });
        }
    }

    /**
     * With no route on the map, the long press marks the point and searches for navaids to start a
     * route. With a route, the press point is identified at 22 pixels. A hit on a route leg near
     * the press splits that leg for dragging, and anything else opens the navaid search with
     * isNewRoute false.
     */
    private void setOnLongPressListener(final android.graphics.Point screenPoint) {
        // get the map point where user tapped
        com.esri.arcgisruntime.geometry.Point mapPoint = mMapView.screenToLocation(screenPoint);

        GraphicsOverlay sgr = RouteLayerManager.getInstance().getRouteLayer();
        // Both the map point and the manager are checked for null before any marker is drawn.
        if (mapPoint == null || routeLayerManager == null) return;

        if (sgr == null || sgr.getGraphics().size() == 0) {
            routeLayerManager.showUserTapPointOnLayer(mapPoint);
            openNavaidsOnMapPress(mapPoint, true);
        } else {
            routeLayerManager.showUserTapPointOnLayer(mapPoint);

            final GraphicsOverlay routeOverLay = sgr;
            final ListenableFuture<List<IdentifyGraphicsOverlayResult>> identifyGraphicOverlay =
                    mMapView.identifyGraphicsOverlaysAsync(screenPoint, 22, false, 100);
            identifyGraphicOverlay.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<IdentifyGraphicsOverlayResult> results = identifyGraphicOverlay.get();
                        if (results.isEmpty()) {
                            openNavaidsOnMapPress(mapPoint, false);
                            return;
                        } else {
                            // Only the topmost result group is examined, and it must be the route
                            // layer itself.
                            if (results.get(0).getGraphicsOverlay() == RouteLayerManager.getInstance().getRouteLayer()) { // CHECK IF NAVIGATION LINE WAS TAPPED

                                Graphic graphicToMove = null;
                                Iterator<Graphic> iterator = results.get(0).getGraphics().iterator();

                                com.esri.arcgisruntime.geometry.Point startPoint = null;
                                com.esri.arcgisruntime.geometry.Point endPoint = null;

                                while (iterator.hasNext()) {
                                    Graphic g = iterator.next();
                                    // Only Polyline graphics are considered. The first one with a
                                    // part gives its vertices 0 and 1 as the leg's ends.
                                    if ((g == null) || g.getGeometry().getClass() == com.esri.arcgisruntime.geometry.Point.class || g.getGeometry().getClass() != Polyline.class) {
                                        continue;
                                    } else {
                                        Polyline ply = (Polyline) g.getGeometry();
                                        if (!ply.getParts().isEmpty()) {
                                            startPoint = ply.getParts().get(0).getPoint(0);
                                            endPoint = ply.getParts().get(0).getPoint(1);

                                            graphicToMove = g;
                                            break;
                                        }
                                    }
                                }

                                if (startPoint == null || endPoint == null) {
                                    openNavaidsOnMapPress(mapPoint, false);
                                } else {
                                    // The hit test uses the current map scale, so what counts as
                                    // on the segment depends on the zoom level.
                                    if (RouteHelper.isOnSegmentWithStartPoint(mapPoint,
                                            startPoint,
                                            endPoint,
                                            mMapView.getMapScale())) {

                                        // The fix is inserted one place after the leg's index in
                                        // the route layer. For a leg at index 2 the new fix goes
                                        // at index 3.
                                        int lineToOffset = routeOverLay.getGraphics().indexOf(graphicToMove) + 1;
                                        RouteLayerManager.getInstance().setIndexOfFixBeingAdded(lineToOffset);

                                        // Now we can update graphic pin following the users touch

                                        activePolyline = graphicToMove;

                                        // The press point becomes vertex 1, turning the two-point
                                        // leg start to end into start, press, end. This is the
                                        // shape rubberbandingDrag then keeps updating.
                                        PolylineBuilder dragLine = new PolylineBuilder((Polyline) graphicToMove.getGeometry());
                                        dragLine.getParts().get(0).addPoint(1, mapPoint);
                                        graphicToMove.setGeometry(dragLine.toGeometry());
                                        didStartRubberBanding = true;
                                    }

                                }


                            } else {
                                // A long press whose topmost hit is not the route layer falls back
                                // to the navaid search.
                                openNavaidsOnMapPress(mapPoint, false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });
        }
    }

    /**
     * Queries at a 100-pixel tolerance for up to 10 graphics per overlay, and sets isMovingAFix
     * when the route layer's user-touch graphic is among them. The result arrives asynchronously,
     * so move events that come before it still pan the map.
     */
    private void onDownListener(final android.graphics.Point screenPoint) {
        final ListenableFuture<List<IdentifyGraphicsOverlayResult>> identifyGraphicOverlay =
                mMapView.identifyGraphicsOverlaysAsync(screenPoint, 100, false, 10);
        identifyGraphicOverlay.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    List<IdentifyGraphicsOverlayResult> results = identifyGraphicOverlay.get();
                    for (IdentifyGraphicsOverlayResult rGroup : results) {
                        if (rGroup.getGraphicsOverlay() == RouteLayerManager.getInstance().getRouteLayer()) {
                            Iterator<Graphic> iterator = rGroup.getGraphics().iterator();

                            while (iterator.hasNext()) {
                                Graphic g = iterator.next();
                                if (g != null) {
                                    if (g.equals(RouteLayerManager.getInstance().getUserTouchGraphic())) {
                                       MapLayout.this.isMovingAFix = true;
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Rebuilds the active leg as a three-point line: its original start, the finger position, and
     * its original end. It also moves the tap marker to the finger. activePolyline must already
     * hold a leg with at least one part.
     */
    private void rubberbandingDrag(com.esri.arcgisruntime.geometry.Point mapPoint) {
        if (routeLayerManager.getRouteLayer() == null) return;

        routeLayerManager.updateUserTapOnMap(mapPoint);

        PolylineBuilder dragLine = new PolylineBuilder((Polyline) activePolyline.getGeometry());
        com.esri.arcgisruntime.geometry.Point startPoint = dragLine.getParts().get(0).getStartPoint();
        com.esri.arcgisruntime.geometry.Point endPoint = dragLine.getParts().get(0).getEndPoint();
        PointCollection polylinePoints = new PointCollection(mercator);
        polylinePoints.add(startPoint);
        polylinePoints.add(mapPoint);
        polylinePoints.add(endPoint);
        Polyline polyline = new Polyline(polylinePoints);

        PolylineBuilder pb = new PolylineBuilder(polyline);

        activePolyline.setGeometry(pb.toGeometry());
    }

    // Opens the ADS-B dialog for a tapped METAR, TAF, PIREP or NOTAM graphic
    private void didTapADSBGraphicsLayer(Graphic g) {
        // The dialog is opened with the graphic's title attribute, or with a null id when the
        // attribute is missing.
        String id = null;
        if(g.getAttributes().containsKey("title")) {
            id = g.getAttributes().get("title").toString();
        }

        new ADSBDialog(root, id);
    }

    private void didTapTrafficGraphicsLayer(Graphic g) {
        try {
            // The ADDRESS attribute is unboxed to an int and used to look up the full traffic row.
            // A missing or non-integer attribute throws, which shows the "Empty Graphic" message.
            int mACIcaoCode = (int) g.getAttributes().get("ADDRESS");

            Traffic traffic = null;
            traffic = ADSBData.getTraffic().getAllRowsColumnsFor(mACIcaoCode);
            if (traffic != null) {
                TrafficGraphic trafficGraphic = new TrafficGraphic(traffic);
                mCallout = mMapView.getCallout();
                mCallout.setLocation((com.esri.arcgisruntime.geometry.Point) g.getGeometry());
                mCallout.setContent(trafficGraphic.showPopup());
                mCallout.show();
            }
        } catch (Exception e) {
            CTToast.showStatusMessage(root, "Empty Graphic");
        }
    }

    /**
     * Found in onCreateView. Each AirportDispatcher receives it along with the map view.
     */
    private Button plateOptions;


    private void didTapRouteLayer(Graphic g) {
        // Route-fix graphics carry an airportId string attribute, which selects the airport popup.
        String airportId = (String) g.getAttributes().get("airportId");
        AirportDispatcher airportDispatcher = new AirportDispatcher(mMapView, plateOptions);
        airportDispatcher.showPopup(airportId);
    }

    /**
     * Runs on an AsyncTask background thread. For a new route it only builds the navaid list.
     * Otherwise it takes the second-to-last graphic in the route layer and, when not
     * rubber-banding, appends the press point to that graphic's geometry before the search. With
     * fewer than two graphics the index is out of range and nothing is shown.
     */
    private void openNavaidsOnMapPress(final com.esri.arcgisruntime.geometry.Point mapPoint, final boolean isNewRoute) {
        if (routeLayerManager == null) return;


        new AsyncTask<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {
                if (isNewRoute) {
                    openNavaidsWithPoint(mapPoint);

                    return true;
                } else {
                    Graphic g = null;
                    try {
                        g = routeLayerManager.getRouteLayer().getGraphics().get(routeLayerManager.getRouteLayer().getGraphics().size() - 2);
                        if (g == null) return false;
                    } catch (IndexOutOfBoundsException e) {
                        return false;
                    }
                    final Graphic graphicToMove = g;

                    boolean rubberBanding = false;
                    rubberBanding = RouteLayerManager.getInstance().isRubberBanding();

                    if (!rubberBanding) {
                        Polyline ply = (Polyline) graphicToMove.getGeometry();
                        if (ply != null) {
                            PolylineBuilder psb = new PolylineBuilder(ply);
                            psb.addPoint(mapPoint);
                            graphicToMove.setGeometry(psb.toGeometry());
                        } else {
                            return false;
                        }
                    }

                    openNavaidsWithPoint(mapPoint);
                    return true;
                }
            }
        }.execute();
    }

    /**
     * The prompt cannot be cancelled. "Yes" queues the world map download to the same path
     * setUpMapView reads, and switches to the downloads screen.
     */
    private void displayWorldMapDialog() {
        CommonDialogBuilder builder = new CommonDialogBuilder(this.root);
        builder.setTitle("Error");
        builder.setMessage("The World Map is not downloaded, this map is needed for Maps to display correctly. \n\n Download the World Map now?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Item worldMap = new Item(com.talnebex.go.downloads.Source.Type.REF_WORLDMAP,
                        "World Map",
                        "http://downloads.maps.example/Maps/world/world-all.tpk",
                        MapUtil.getMapTPKPath("WORLD_MAP", root));
                ArrayList<Item> downloadItems = new ArrayList<>();
                downloadItems.add(worldMap);
                root.switchToDownloadsFragment(downloadItems);
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        if (root != null && !root.isFinishing()) {
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void displayMOSDialog(Graphic graphic) {
        MOSDataView mosDataView = new MOSDataView(root);
        // The graphic must carry an airport_id attribute, which is both the MOS site id and the
        // dialog title.
        String siteId = graphic.getAttributes().get("airport_id").toString();
        MOSDataPresenter mosDataPresenter = new MOSDataPresenter(mosDataView, siteId);
        CommonDialogBuilder builder = new CommonDialogBuilder(root);

        builder.setTitle(graphic.getAttributes().get("airport_id").toString());
        builder.setView(mosDataView);

        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowLayParams = window.getAttributes();

        // Tablets get a 500 by 500 dp dialog. Other devices get 350 dp wide and wrap their content
        // in height.
        windowLayParams.width = DeviceUtils.isTablet(root) ? Static.dp(500) : Static.dp(350);

        windowLayParams.height = DeviceUtils.isTablet(root) ? Static.dp(500) : WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(windowLayParams);
    }

    @Override
    public void dismissCallout() {
        // Only a callout that is currently showing is dismissed. The field stays set for reuse.
        if (mCallout != null && mCallout.isShowing()) {
            mCallout.dismiss();
        }
    }

    @Override
    public void openAirportInfo(String aptId) { // Opens airport callout
        // Opens the airport popup through a new dispatcher built with the map view and the
        // plate-options button.
        AirportDispatcher airportDispatcher = new AirportDispatcher(mMapView, plateOptions);
        airportDispatcher.showPopup(aptId);
    }

    @Override
    public void openProceduresDialog(String aptId) {
        AirportDispatcher airportDispatcher = new AirportDispatcher(mMapView, plateOptions, aptId);
        airportDispatcher.showProcedureList();
    }


    @Override
    public void openRunwaysDialog(String airportId) {
        AirportDispatcher airportDispatcher = new AirportDispatcher(mMapView, plateOptions, airportId);
        airportDispatcher.showRunwayList();
    }

    /**
     * Pushes a Route into the map (from avionics)
     */
    @Override
    public void receiveFlightPlanFromDynon(Route route) {
        // This redraws with the true flag, unlike setRoute's false, and does not set
        // RouteManager's current route here.
        CTToast.showStatusMessage(this.root, "Received Flight Plan from panel.");
        routeLayerManager.redrawRoute(route, true);
    }


    /**
     * Shows or hides the animation button for the radar overlay.
     */
    public void toggleAnimateWxButton(boolean show) {
        // Only switches between GONE and VISIBLE. A button left INVISIBLE elsewhere keeps that
        // state, and a null button is skipped.
        if (show) {
            if (animationWxBtn != null && animationWxBtn.getVisibility() == View.GONE) {
                animationWxBtn.setVisibility(View.VISIBLE);
            }

        } else {
            if (animationWxBtn != null && animationWxBtn.getVisibility() == View.VISIBLE) {
                animationWxBtn.setVisibility(View.GONE);
            }
        }
    }

    public void toggleAnimateXMButton(boolean show) {
        if (show) {
            if (animationXMBtn.getVisibility() == View.GONE) {
                animationXMBtn.setVisibility(View.VISIBLE);
            }

        } else {
            if (animationXMBtn.getVisibility() == View.VISIBLE) {
                animationXMBtn.setVisibility(View.GONE);
            }
        }
    }

    public void openEditRouteFragment() {
        // The edit fragment is opened directly, without changing which tab button is highlighted.
        openTabSelection(new EditRouteFragment(root,
                MapLayout.this));
    }

    private ImageButton sidStarButton;
    private RelativeLayout ssBtnHolder;

    @Override
    public void openSidStarPopupWindow(final View view, SidStarDelegate.SidStarView contract) {

        // With a null view, a new SidStarView supplies both the content and the contract.
        // Otherwise the caller's view and contract are used. "Remove" calls the contract's
        // removeButtonClick, and the dialog is kept in sidstarDialog for closeSidStarPopupWindow.
        ssBtnHolder.setVisibility(View.VISIBLE);
        // view being passed is from the category dialog - contract can be sidstar or category

        View sidstarTab = view;

        if (sidstarTab == null) {
            SidStarView sidStarView = new SidStarView(root, MapLayout.this);
            sidstarTab = sidStarView.setupSidStarView();
            contract = sidStarView;
        }


        CommonDialogBuilder builder = new CommonDialogBuilder(root);
        builder.setView(sidstarTab);
        builder.setTitle("SID / STAR Options");
        final SidStarDelegate.SidStarView finalContract = contract;

        builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (finalContract != null) finalContract.removeButtonClick();
            }
        });

        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        sidstarDialog = dialog;
        if (!root.isFinishing()) dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.width = Static.dp(350);
        // The SID/STAR dialog is fixed at 350 by 450 dp and shifted by the same horizontal offset
        // as the other dialogs.
        wlp.height = Static.dp(450);


        wlp.x = (int) (wlp.x + Static.getXOffset());
        window.setAttributes(wlp);
    }

    @Override
    public void closeSidStarPopupWindow() {
        // Hides the SID/STAR button holder and dismisses both the popup window and the dialog when
        // they exist.
        ssBtnHolder.setVisibility(View.GONE);
        if (sidstarPopWindow != null) {
            sidstarPopWindow.dismiss();
        }
        if (sidstarDialog != null) {
            sidstarDialog.dismiss();
        }

    }

    /// Start SID/STAR Map Commands --------------------------

    @Override
    public void openSidStarCallout(final Graphic clickedPoint, final List<Graphic> airports) {

        // The clicked graphic must be a Polyline. The callout is anchored at the start point of
        // its first part, and the map is centred there.
        if (clickedPoint == null) return;
        if (mCallout != null) {
            mCallout.dismiss();
            mCallout = null;
        }

        View calloutView = new com.talnebex.go.maps.sidstars.view.SidStarCallout(root, MapLayout.this).openSidStarCallout(clickedPoint, airports);
        Polyline ply = (Polyline) clickedPoint.getGeometry();
        PolylineBuilder mPolylineBuilder = new PolylineBuilder(ply);
        com.esri.arcgisruntime.geometry.Point startPoint = mPolylineBuilder.getParts().get(0).getStartPoint();
        mCallout = mMapView.getCallout();
        mCallout.setLocation(startPoint);
        mCallout.setContent(calloutView);
        mCallout.show();
        mMapView.setViewpointCenterAsync(startPoint);
    }

    // called from sidstar callout
    @Override
    public void openSidStarProcedure(String procId) {
        // Uses the departure airport when sidStarManager.isDeparture is true and the arrival
        // airport otherwise. A procedure key of 0, a missing procedure, or a file not on disk each
        // end with a status message. Only a downloaded chart closes the SID/STAR dialogs and opens
        // in the split-screen viewer.
        if (RouteManager.getInstance().getCurrentRoute() == null) return;
        String departure = RouteManager.getInstance().getCurrentRoute().getDepartureApt();
        String arrival = RouteManager.getInstance().getCurrentRoute().getArrivalApt();

        Airport airport = sidStarManager.isDeparture ? new Airport(departure) : new Airport(arrival);
        int procedureKey = DataSource.procedureKeyForSidStar(procId, airport.id);
        if (procedureKey == 0) {
            CTToast.showStatusMessage(MapLayout.this.root, "No SID or STAR files available");
            return;
        }

        Procedure procedure = DataSource.procedureForKey(String.valueOf(procedureKey));
        if (procedure == null) {
            CTToast.showStatusMessage(MapLayout.this.root, "No SID or STAR files available");
            return;
        } else if (!procedure.file().exists()) {
            CTToast.showStatusMessage(MapLayout.this.root, "File Not Downloaded");
            return;
        } else {


            if (sidstarPopWindow != null) {
                sidstarPopWindow.dismiss();
            }
            if (sidstarDialog != null) {
                sidstarDialog.dismiss();
            }

            SplitScreenDispatcher ssDispatcher = new SplitScreenDispatcher(root, departure, arrival);
            ssDispatcher.openPDFViewer("$approach_chart", airport, procedure, procedure.file());
        }

    }


    @Override
    public void closeSidstarCallout() {
        dismissCallout();
    }


    @Override
    public void addOverlayToMap(GraphicsOverlay overlay) {
        // The overlay is removed first so it never appears twice. It is then inserted at index 1,
        // above the bottom overlay, when more than one overlay is present, and appended otherwise.
        // For example, [outline, runways, route] becomes [outline, new, runways, route], while
        // [outline] becomes [outline, new].
        if (mMapView.getGraphicsOverlays().contains(overlay))
            mMapView.getGraphicsOverlays().remove(overlay);

        if (mMapView.getGraphicsOverlays().size() > 1)
            mMapView.getGraphicsOverlays().add(1, overlay);
        else mMapView.getGraphicsOverlays().add(overlay);
    }

    @Override
    public void removeOverlyFromMap(GraphicsOverlay overlay) {
        // Removing an overlay that is not on the map does nothing.
        if (mMapView.getGraphicsOverlays().contains(overlay)) {
            mMapView.getGraphicsOverlays().remove(overlay);
        }
    }


    /**
     * Builds the same padded envelope that setUpMapView uses as the initial viewpoint: the fixed
     * extent grown by 3000 units on each side.
     */
    private Envelope startupLocation() {

        Envelope env = null;

        env = new Envelope(-1.2211308778729e7, 4645116.003309, -12208257.879667, 4650542.535773, mercator);
        Envelope extent_sized = new Envelope(env.getXMin() - 3000d,
                env.getYMin() - 3000d,
                env.getXMax() + 3000d,
                env.getYMax() + 3000d,
                mercator);
        return extent_sized;

    }
}

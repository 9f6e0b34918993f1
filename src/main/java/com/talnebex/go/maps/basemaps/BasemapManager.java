/*
 * Chooses which aviation chart or general basemap is drawn on an ArcGIS MapView and loads it as
 * tiled layers, either from online tile services or from tile package files under the maps storage
 * folder. The selection and a few outcomes are saved in preferences through root. setRoot must be
 * called before onTakeView, because onTakeView builds helpers from root and at once reloads the
 * last saved choice. loadBasemapToMap turns a radio button id into a BasemapName and picks the
 * online or offline path. Every loader first strips the previous chart layers and then inserts its
 * own below any layers that are kept.
 */
package com.talnebex.go.maps.basemaps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.ImageTiledLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.downloads.manage.MapManager;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.downloadsXML.DownloadsXMLManager;
import com.talnebex.go.garminData.GarminDownloadLegacyEvent;
import com.talnebex.go.garminData.GarminOnlineTileLayer;
import com.talnebex.go.garminData.GarminTileLayer;
import com.talnebex.go.maps.basemaps.model.LayerObject;
import com.talnebex.go.maps.utilitly.MapURLSource;
import com.talnebex.go.maps.utilitly.MapUtil;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.InetUtil;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * getInstance keeps one shared object, a GarminBasemapManager, while the public constructor still
 * lets other instances be created directly.
 */
public class BasemapManager{
    private MapManager mapManager;
    private UserDefined userDefined;
    /**
     * Supplies preference access, the context for connectivity checks, dialogs and broadcasts, and
     * the finishing state; it is null until setRoot is called.
     */
    Root root;
    MapView mMapView;
    /**
     * Separator placed between the region, chart and file parts of every storage path built below.
     */
    private String SEP;

    /**
     * Region choices re-read from preferences on each loadBasemapToMap call (US defaults to true,
     * the others to false) and then read by loadTpkFiles and the online loaders.
     */
    boolean caChecked, usChecked, cnChecked;

    private static BasemapManager ourInstance;
    /**
     * Synchronized so that two threads making the first call cannot each create an instance.
     */
    public static synchronized BasemapManager getInstance(){
        if(ourInstance==null){
            ourInstance = new GarminBasemapManager();
        }
        return ourInstance;
    }
    public BasemapManager(){
        SEP = File.separator;
    }

    /**
     * A null view is ignored and leaves every field unchanged.
     */
    public void onTakeView(MapView mapView){
        if(mapView!=null) {
            this.mMapView = mapView;
            userDefined = new UserDefined(root);
            mapManager = new MapManager();

            // The helpers must exist before this call, since loading from files reads userDefined
            // and asks mapManager about expiry.
            loadPreviousBasemap();
            // Registering a sticky subscriber delivers the latest posted GarminDownloadLegacyEvent
            // at once, so the previous basemap can be loaded a second time here. The check avoids
            // registering the same object twice when the view is handed over again.
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * Unknown ids fall back to SECTIONALS. For example, rbTopo selects TOPOGRAPHICAL with
     * canUseOnline true, so it loads only when a connection exists. rbVic selects LOW_US, which
     * goes online when connected and saved maps are not preferred, and to files otherwise.
     */
    void loadBasemapToMap(int basemapIndex){
        usChecked = root.getter.getBoolean(Source.Pref.BASEMAP_CHECKBOX_US, true);
        cnChecked = root.getter.getBoolean(Source.Pref.BASEMAP_CHECKBOX_CN, false);
        caChecked = root.getter.getBoolean(Source.Pref.BASEMAP_CHECKBOX_CA, false);

        // True means the user prefers downloaded files even when online.
        boolean useSavedmaps = root.getter.getBoolean(Source.Pref.MAPOP_USE_SAVED_MAPS, false);
        BasemapEnum.BasemapName name;
        boolean canUseOnline = false;
        if(basemapIndex==R.id.rbSec){
            name = BasemapEnum.BasemapName.SECTIONALS;
        }else if(basemapIndex==R.id.rbJet){
            name = BasemapEnum.BasemapName.HIGH_US;
        }else if(basemapIndex==R.id.rbVic){
            name = BasemapEnum.BasemapName.LOW_US;
        }else if(basemapIndex==R.id.rbTacs){
            name = BasemapEnum.BasemapName.TACS;
        } else if(basemapIndex==R.id.rbHelicopter){
            name = BasemapEnum.BasemapName.HELICOPTER;
        }else if(basemapIndex==R.id.rbIfrTerminal){
            name = BasemapEnum.BasemapName.IFR_TERMINAL;
        }else if(basemapIndex==R.id.rbShade){
            name = BasemapEnum.BasemapName.SHADED_RELIEF;
            canUseOnline = true;
        }else if(basemapIndex==R.id.rbTopo){
            name = BasemapEnum.BasemapName.TOPOGRAPHICAL;
            canUseOnline = true;
        }else if(basemapIndex==R.id.rbStreet){
            name = BasemapEnum.BasemapName.STREETS;
            canUseOnline = true;
        }else if(basemapIndex==R.id.rbSatellite){
            name = BasemapEnum.BasemapName.SATELLITE;
            canUseOnline = true;
        }else if(basemapIndex==R.id.rbWorldMap){
            name = BasemapEnum.BasemapName.WORLD_MAP;
        }else if(basemapIndex==R.id.rbNorthAmerica){
            name = BasemapEnum.BasemapName.NORTH_AMERICA;
        }else{
            name = BasemapEnum.BasemapName.SECTIONALS;
        }
        // Online-only basemaps need a connection; charts fall back to saved files
        if(canUseOnline){
            // Without a connection only a toast is shown and the current layers stay on the map,
            // because nothing has been removed yet.
            if(!InetUtil.isConnected(root)){
                CTToast.showStatusMessage(root, "Not Internet Connection");
            }else{
                loadOnlineMap(name);
            }
        }else{
            // Example: connected with saved maps preferred loads from files; not connected always
            // loads from files.
            if(InetUtil.isConnected(root) && !useSavedmaps){
                loadOnlineMap(name);
            }else{
                loadOfflineMap(name);
            }
        }
        // Stored even when only the toast was shown, so the next loadPreviousBasemap tries the
        // same selection again.
        root.setter.putString(Source.Pref.CURRENT_BASEMAP, name.name());
        root.setter.putInt(Source.Pref.LAST_LOADED_BASEMAP_INDEX, basemapIndex);
        root.setter.commit();
    }

    /**
     * NORTH_AMERICA and WORLD_MAP are passed on to loadOfflineMap even here. Regional charts load
     * one layer per checked region, overlays load on top of their base chart, and any other name
     * becomes a single service layer.
     */
    void loadOnlineMap(BasemapEnum.BasemapName stock){

        switch (stock){
            case NORTH_AMERICA:
            case WORLD_MAP:
                loadOfflineMap(stock);
                break;
            case LOW_US:
            case LOW_CN:
            case LOW_CARIB:
            case JETVICTOR_PO:
                loadOnlineVictorLow();
                break;
            case HIGH_US:
            case HIGH_CN:
            case HIGH_CARIB:
                loadOnlineJetHigh();
                break;
            case SECTIONALS:
            case CANADIAN_VNC:
                loadOnlineSectionals();
                break;
            case TACS:
                loadOnlineOverlayMap(BasemapEnum.BasemapName.TACS);
                break;
            case HELICOPTER:
                loadOnlineOverlayMap(BasemapEnum.BasemapName.HELICOPTER);
                break;
            case IFR_TERMINAL:
                loadOnlineOverlayMap(BasemapEnum.BasemapName.IFR_TERMINAL);
                break;
            default:
                removePreviousBasemapLayers();
                // Index 0 is drawn first, so this layer sits under every layer the removal kept.
                ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(MapURLSource.Online.getBasemapURL(stock));
                ArcGISMap map = mMapView.getMap();
                map.getOperationalLayers().add(0, tiledLayer);
                mMapView.setMap(map);
                break;
        }
        // Written under a literal key, separate from CURRENT_BASEMAP, and committed on every call,
        // including the ones passed on to loadOfflineMap.
        root.setter.putString("PREV_BASEMAP_LOADED", stock.name());
        root.setter.commit();

    }

    void loadOfflineMap(BasemapEnum.BasemapName name){
        /*
        Clear all layer list
         */
        currentTpks = new ArrayList<>();
        // Both lists are replaced on each call, so files from an earlier chart are not carried
        // over; loadTpkFiles appends to them and would fail before the first call.
        expiredTpks = new ArrayList<>();
        boolean loadWorldMap = false;
        // Runs before the early returns below, so WORLD_MAP ends with the chart layers cleared and
        // none added.
        removePreviousBasemapLayers();
        boolean loadNorthAmerica = false;
        // Counts IFR layers that loadIFRTerminalTpk adds straight to the map and that never enter
        // the layers list, so the check for an empty result below can see them.
        int ifrLayers = 0;
        switch (name){
            case SECTIONALS:
            case CANADIAN_VNC:
                loadTpkFiles("Sectionals");
                break;
            case TACS:
                loadTpkFiles("Sectionals");
                loadTpkFiles("Tacs");
                break;
            case HELICOPTER:
                loadTpkFiles("Sectionals");
                loadTpkFiles("Helicopter");
                break;
            case IFR_TERMINAL:
                loadTpkFiles("Victorlow");
                // The IFR layers are put at index 0 now, and the later addAll at index 0 pushes
                // them above the low enroute layers gathered just before.
                ifrLayers = loadIFRTerminalTpk();
                break;
            case HIGH_CN:
            case HIGH_CARIB:
            case HIGH_US:
                loadTpkFiles("Jet");
                break;
            case JETVICTOR_PO:
            case LOW_CN:
            case LOW_CARIB:
            case LOW_US:
                loadTpkFiles("Victorlow");
                break;
            case WORLD_MAP:
                loadWorldMap = true;
                break;
            case NORTH_AMERICA:
                loadNorthAmerica = true;
                break;
        }
        if(loadWorldMap){
            return;
        }
        // The single North America package is appended at the top of the layer list rather than at
        // index 0, and this path skips the expired-maps update.
        if(loadNorthAmerica){
            loadNorthAmericaTpk();
            return;
        }

        // layers starts with the current files only; finLayers holds the expired files that pass
        // the name check.
        ArrayList<Layer> layers = new ArrayList<>();
        ArrayList<Layer> finLayers = new ArrayList<>();
        for(LayerObject object:currentTpks){
            TileCache cache = new TileCache(object.getPath().getAbsolutePath());
            ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(cache);
            tiledLayer.setName(object.getName());
            // A maximum scale of 1 keeps the layer visible however far the view zooms in.
            tiledLayer.setMaxScale(1.0f);
            layers.add(tiledLayer);
        }
        boolean tpkExpired = false;
        // A file counts as shadowed when its name, the path cut at the first '-' of the file name, matches that of
        // a current file. For example, a current ".../us/ABC-2.tpk" hides an expired
        // ".../us/ABC-1.tpk".
        if(expiredTpks.size()>0){
            // Expired tiles are only added where no current tile of the same name exists
            for(LayerObject object : expiredTpks){
                boolean loadLayer = true;

                // The check looks only at layers, which holds current files, so two expired files
                // sharing a name, such as ABC-1 and ABC-2, are both loaded.
                for(Layer layer: layers){
                    if(layer.getName().equals(object.getName())){
                        loadLayer = false;
                        break;
                    }
                }
                if(loadLayer){
                    TileCache cache = new TileCache(object.getPath().getAbsolutePath());
                    ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(cache);
                    tiledLayer.setName(object.getName());
                    tiledLayer.setMaxScale(1f);
                    finLayers.add(tiledLayer);
                }
            }
            tpkExpired = !finLayers.isEmpty();
            layers.addAll(finLayers);

        }

        // This is true only when at least one expired file was loaded, not shadowed by a
        // current file.
        setUsingExpiredMaps(tpkExpired);
        ArcGISMap map = mMapView.getMap();
        // Insertion at 0 keeps the list order, so current files draw first, expired ones over
        // them, and every kept non-chart layer stays above.
        map.getOperationalLayers().addAll(0, layers);
        // Non-basemap layers kept by removePreviousBasemapLayers are not counted, so a dialog
        // appears whenever no chart layer was loaded from files.
        if(layers.isEmpty() && ifrLayers == 0){
            // Only two of the four combinations show a dialog. When there is no connection and
            // saved maps are preferred, or when connected without that preference, the map is left
            // without chart layers and no message.
            final boolean useSaved = root.getter.getBoolean(Source.Pref.MAPOP_USE_SAVED_MAPS, false);

            final boolean usingInternet = InetUtil.isConnected(root);

            // Connected but set to saved maps: the dialog offers to switch to the online chart.
            if(usingInternet && useSaved){
                CommonDialogBuilder dialogBuilder = new CommonDialogBuilder(root);
                dialogBuilder.setTitle("Error");
                dialogBuilder.setMessage("Map not downloaded: " +
                    " " + MapUtil.basemapToReadable(name.name()) +
                    "\n\nUse the Online map?");
                dialogBuilder.setPositiveButton("Use Online map", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the preference first makes later loadBasemapToMap calls also
                        // choose the online path for charts.
                        root.setter.putBoolean(Source.Pref.MAPOP_USE_SAVED_MAPS, false);
                        root.setter.commit();
                        loadOnlineMap(name);
                    }
                });
                dialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.setCancelable(true);
                dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = dialogBuilder.create();
                dialog.setCanceledOnTouchOutside(true);
                // The dialog is shown only while the activity is not closing; the window is still
                // sized either way.
                if(!root.isFinishing()){
                    dialog.show();
                }
                // The size and offset are set after show: 350 dp wide, height wrapping the
                // content, moved sideways by Static.getXOffset().
                if(dialog.getWindow()!=null){
                    dialog.getWindow().setLayout(Static.dp(350), ViewGroup.LayoutParams.WRAP_CONTENT);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.x += Static.getXOffset();
                    dialog.getWindow().setAttributes(lp);
                }
            }

            // With no connection and no preference for saved maps, online cannot be offered, so
            // only Close is given.
            if(!usingInternet && !useSaved){
                CommonDialogBuilder dialogBuilder = new CommonDialogBuilder(root);
                dialogBuilder.setTitle("Error");
                dialogBuilder.setMessage("Map not downloaded: " +
                        " "+MapUtil.basemapToReadable(name.name()));
                dialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogBuilder.setCancelable(true);
                dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = dialogBuilder.create();
                dialog.setCanceledOnTouchOutside(true);
                if(!root.isFinishing()){
                    dialog.show();
                }
                if(dialog.getWindow()!=null){
                    dialog.getWindow().setLayout(Static.dp(350), ViewGroup.LayoutParams.WRAP_CONTENT);
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.x += Static.getXOffset();
                    dialog.getWindow().setAttributes(lp);
                }
            }
        }

    }

    /**
     * Filled by loadTpkFiles and read by loadOfflineMap within one call; both are null until the
     * first offline load.
     */
    private ArrayList<LayerObject> currentTpks, expiredTpks;

    /**
     * Scans the folder for mapName under each checked region, in the order Caribbean ("car"),
     * "us", "canada"; with no region checked it scans "us". Every entry in a folder is taken as a
     * tile package, whatever its extension.
     */
    private void loadTpkFiles(String mapName){
        /*
        Load Caribbean maps
         */
        String externalDir = DownloadsXMLManager.mapsStorageKludge(userDefined.maps);
        // The folder path is the returned string followed directly by mapName, then SEP and the
        // region folder.
        if(caChecked) {
            File cFiles = new File(externalDir + mapName + SEP + "car");
            if(cFiles.exists()) {
                // listFiles returns null for a path that is not a directory or on an I/O error;
                // the loop then calls it a second time.
                if(cFiles.listFiles()!=null)
                    for (File file : cFiles.listFiles()) {
                        LayerObject object = new LayerObject();
                        object.setPath(file);
                        // The name is the absolute path cut at the first '-' of the file name. For example,
                        // ".../Jet/us/ABC-7.tpk" becomes ".../Jet/us/ABC", which is the key used
                        // to match current and expired files.
                        object.setName(file.getAbsoluteFile().getParent() + SEP + file.getName().split("-")[0]);
                        // Each file goes into exactly one of the two lists, according to
                        // mapManager.isFileExpired.
                        object.setExpired(mapManager.isFileExpired(file));
                        if(object.isExpired()){
                            expiredTpks.add(object);
                        }else {
                            currentTpks.add(object);
                        }
                    }
            }
        }
        /*	LOAD US MAPS	*/
        if(usChecked) {
            File folder = new File(externalDir + mapName + SEP + "us");
            if(folder.exists()) {
                if(folder.listFiles()!=null)
                    for (File file : folder.listFiles()) {
                        LayerObject object = new LayerObject();
                        object.setPath(file);
                        object.setName(file.getAbsoluteFile().getParent() + SEP + file.getName().split("-")[0]);
                        object.setExpired(mapManager.isFileExpired(file));
                        if(object.isExpired()){
                            expiredTpks.add(object);
                        }else {
                            currentTpks.add(object);
                        }
                    }
            }
        }
        if(cnChecked){
            File folder = new File(externalDir+mapName+SEP+"canada");
            if(folder.exists()) {
                if(folder.listFiles()!=null)
                    for(File file:folder.listFiles()){
                        LayerObject object = new LayerObject();
                        object.setPath(file);
                        object.setName(file.getAbsoluteFile().getParent() + SEP + file.getName().split("-")[0]);
                        object.setExpired(mapManager.isFileExpired(file));
                        if(object.isExpired()){
                            expiredTpks.add(object);
                        }else {
                            currentTpks.add(object);
                        }
                    }
            }
        }
        // Same as the US branch, so with every region unchecked the US charts still load from
        // files.
        if(!usChecked&&!cnChecked&&!caChecked) {
            File folder = new File(externalDir + mapName+SEP+"us");
            if(folder.exists()) {
                if(folder.listFiles()!=null)
                    for (File file : folder.listFiles()) {
                        LayerObject object = new LayerObject();
                        object.setPath(file);
                        object.setName(file.getAbsoluteFile().getParent() + SEP + file.getName().split("-")[0]);
                        object.setExpired(mapManager.isFileExpired(file));
                        if(object.isExpired()){
                            expiredTpks.add(object);
                        }else {
                            currentTpks.add(object);
                        }
                    }
            }
        }
    }

    /*
    North America TPK
     */
    void loadNorthAmericaTpk(){
        // A missing file adds nothing and shows no message; because this path sets ifrLayers to
        // nothing and returns early, the not-downloaded dialog is never reached.
        String northAmericaPath = MapUtil.getMapTPKPath("NORTH_AMERICA",root);
        File file = new File(northAmericaPath);
        if (!file.exists()) {
            return;
        }
        TileCache tiledLayer = new TileCache(file.getAbsolutePath());
        ArcGISTiledLayer layer = new ArcGISTiledLayer(tiledLayer);
        layer.setMaxScale(1f);
        // Appended at the end, so it draws over every layer that is already present.
        mMapView.getMap().getOperationalLayers().add(layer);
    }

    /*
    IFR mapOverlay
     */
    private int loadIFRTerminalTpk(){
        String externalDir = DownloadsXMLManager.mapsStorageKludge(userDefined.maps);
        // Only the US folder is read, whatever the region choices are.
        File ifrFolder = new File(externalDir + "IFRTerminal" + SEP + "us");
        int added = 0;
        if(ifrFolder.exists()) {
            for (File file : ifrFolder.listFiles()) {
                TileCache tiledLayer = new TileCache(file.getAbsolutePath());
                ArcGISTiledLayer layer = new ArcGISTiledLayer(tiledLayer);
                layer.setMaxScale(1f);
                // Each file goes in at index 0, so later files in the listing draw under earlier
                // ones.
                mMapView.getMap().getOperationalLayers().add(0, layer);
                added++;
            }
        }
        // Counts the layers added, which is 0 when the folder is missing or empty.
        return added;
    }

    /**
     * Example: with US and Canada checked, US is inserted at 0, then Canada at 0, leaving Canada
     * first and US drawn over it. With no region checked no layer is added, and unlike
     * loadTpkFiles there is no fallback to US.
     */
    private void loadOnlineVictorLow(){
        removePreviousBasemapLayers();
        ArrayList<ImageTiledLayer> layers = new ArrayList<>();
        if(usChecked){
            layers.add(new ArcGISTiledLayer(MapURLSource.Online.getBasemapURL(BasemapEnum.BasemapName.LOW_US)));
        }
        if(cnChecked){
            layers.add(new ArcGISTiledLayer(MapURLSource.Online.getBasemapURL(BasemapEnum.BasemapName.LOW_CN)));
        }
        if(caChecked){
            layers.add(new ArcGISTiledLayer(MapURLSource.Online.getBasemapURL(BasemapEnum.BasemapName.LOW_CARIB)));
        }
        ArcGISMap map = mMapView.getMap();

        for(ImageTiledLayer layer:layers){
            layer.setMaxScale(1f);
            map.getOperationalLayers().add(0, layer);
        }
        mMapView.setMap(map);
    }

    /**
     * Same pattern as loadOnlineVictorLow, using the three high altitude services.
     */
    private void loadOnlineJetHigh(){
        removePreviousBasemapLayers();
        ArrayList<ArcGISTiledLayer> layers = new ArrayList<>();
        if(usChecked){
            layers.add(new ArcGISTiledLayer(MapURLSource.Online.getBasemapURL(BasemapEnum.BasemapName.HIGH_US)));
        }
        if(cnChecked){
            layers.add(new ArcGISTiledLayer(MapURLSource.Online.getBasemapURL(BasemapEnum.BasemapName.HIGH_CN)));
        }
        if(caChecked){
            layers.add(new ArcGISTiledLayer(MapURLSource.Online.getBasemapURL(BasemapEnum.BasemapName.HIGH_CARIB)));
        }
        ArcGISMap map = mMapView.getMap();

        for(ArcGISTiledLayer layer:layers){
            layer.setMaxScale(1f);
            map.getOperationalLayers().add(0, layer);
        }
        mMapView.setMap(map);
    }

    /**
     * Only US and Canada have sectional services here; the Caribbean choice is not read.
     */
    private void loadOnlineSectionals(){
        removePreviousBasemapLayers();
        ArrayList<ArcGISTiledLayer> layers = new ArrayList<>();
        if(usChecked){
            layers.add(new ArcGISTiledLayer(MapURLSource.Online.getBasemapURL(BasemapEnum.BasemapName.SECTIONALS)));
        }
        if(cnChecked){
            layers.add(new ArcGISTiledLayer(MapURLSource.Online.getBasemapURL(BasemapEnum.BasemapName.CANADIAN_VNC)));
        }
        ArcGISMap map = mMapView.getMap();

        for(ArcGISTiledLayer layer:layers){
            layer.setMaxScale(1f);
            map.getOperationalLayers().add(0, layer);
        }
        mMapView.setMap(map);
    }

    /*
    TACS, helicopter, IFR
    Load chart overlay over the sectional chart (IFR over the low enroute chart)
    */

    private void loadOnlineOverlayMap(BasemapEnum.BasemapName name){
        // The base chart loads first, and it also strips the earlier chart layers; the overlay is
        // then placed above it.
        if(name == BasemapEnum.BasemapName.IFR_TERMINAL){
            loadOnlineVictorLow();
        }else{
            loadOnlineSectionals();
        }
        ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(MapURLSource.Online.getBasemapURL(name));
        tiledLayer.setMaxScale(1f);
        ArcGISMap map = mMapView.getMap();
        int nonBasemapLayer = findIndexOfNonBasemapLayer();
        // A result of 0 means either that no layer is of another class or that such a layer sits
        // at index 0, and in both cases the overlay is appended. Example: [sectional, graphics]
        // gives 1, so the overlay goes between them. With no region checked, a kept graphics layer
        // at 0 gives 0, so the overlay lands above it.
        int layerIndex = nonBasemapLayer == 0 ? map.getOperationalLayers().size() : nonBasemapLayer;
        map.getOperationalLayers().add(layerIndex, tiledLayer);
        mMapView.setMap(map);
    }

    /**
     * Compares exact classes, so subclasses of ArcGISTiledLayer and all other layer types are kept
     * in their original order.
     */
    void removePreviousBasemapLayers(){
        try {
            if(mMapView!=null && mMapView.getMap()!=null) {
                ArrayList<Layer> layers = new ArrayList<>();
                for(Layer layer:mMapView.getMap().getOperationalLayers()){
                    if(layer.getClass()!= ArcGISTiledLayer.class
                            && layer.getClass()!= GarminTileLayer.class
                            && layer.getClass() != GarminOnlineTileLayer.class)
                        layers.add(layer);
                }
                // The kept layers are gathered first and then re-added after the clear, so nothing
                // is removed while the live list is being walked.
                mMapView.getMap().getOperationalLayers().clear();
                mMapView.getMap().getOperationalLayers().addAll(layers);
            }
        }catch (Exception e){
            // Failures are printed and not rethrown, so callers go on to add their layers
            // regardless.
            e.printStackTrace();
        }
    }

    /**
     * Returns the position of the first operational layer whose class is not exactly
     * ArcGISTiledLayer, and 0 when there is none or no map is set.
     */
    private int findIndexOfNonBasemapLayer(){
        if(mMapView!=null && mMapView.getMap()!=null){
            for(Layer layer:mMapView.getMap().getOperationalLayers()){
                if(layer.getClass()!=ArcGISTiledLayer.class){
                    return mMapView.getMap().getOperationalLayers().indexOf(layer);
                }
            }
        }
        return 0;
    }

	/*
	Load last used basemap
	 */

    private void loadPreviousBasemap(){
        try{
            // When nothing has been stored, the sectional radio id is used, which selects
            // SECTIONALS.
            int basemapIndex = root.getter.getInt(Source.Pref.LAST_LOADED_BASEMAP_INDEX, R.id.rbSec);
            loadBasemapToMap(basemapIndex);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only stores the view; unlike onTakeView it creates no helpers, does not register for events
     * and loads nothing.
     */
    public void setMapView(MapView mMapView) {
		this.mMapView = mMapView;
	}

    /**
     * Must be called before onTakeView or any load, since they all read preferences through root.
     */
    public void setRoot(Root root) {
		this.root = root;
	}

    /**
     * Sticky delivery also covers events posted before registration. With the default thread mode
     * the reload runs on the posting thread.
     */
    @Subscribe(sticky = true)
    public void onEvent(GarminDownloadLegacyEvent event){
        loadPreviousBasemap();
    }

	/*
	Broadcast whether expired maps are in use
	 */
	void setUsingExpiredMaps(boolean useSaved){
		// The flag passed in says whether any expired file was loaded, despite its name.
		root.setter.putBoolean(Source.Pref.MAPOP_USE_EXPIRED_MAPS, useSaved);
		root.setter.commit();
		Intent intent = new Intent("expiredMapsIntent");
		intent.putExtra("hasExpired", useSaved);
		// LocalBroadcastManager delivers the intent only inside this app's process, to receivers
		// registered for "expiredMapsIntent".
		LocalBroadcastManager.getInstance(root).sendBroadcast(intent);
	}


}

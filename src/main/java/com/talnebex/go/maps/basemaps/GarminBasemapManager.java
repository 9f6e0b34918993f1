/*
 * Loads basemaps and chart overlays into the map view. The app's legacy-maps setting decides
 * whether the base class's loaders or this class's own loaders run. The online and offline entry
 * points each switch on the basemap name, and the regional variants of one chart type share one
 * loader, which reads the usChecked, cnChecked and caChecked flags rather than the name. Each
 * loader clears the previous basemap layers, inserts tiled layers into the map's operational
 * layers at rising indexes, and sets the expired-maps flag. Composite charts (IFR, TAC,
 * helicopter) first run a base loader and then stack their own layers from the index it returns.
 */
package com.talnebex.go.maps.basemaps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.ImageTiledLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.talnebex.go.Static;
import com.talnebex.go.appInitialization.garmin.GarminStateService;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.garminData.GarminTileLayerFactory;
import com.talnebex.go.garminData.GarminXMLDownloadService;
import com.talnebex.go.garminData.MapSelection;
import com.talnebex.go.garminData.OfflineTileSelection;
import com.talnebex.go.maps.utilitly.MapURLSource;
import com.talnebex.go.util.InetUtil;

import java.util.ArrayList;

/**
 * GarminBasemapManager : BasemapManager
 * Handles loading basemaps and overlays for Garmin maps.
 */
class GarminBasemapManager extends BasemapManager {

    @Override
    void loadOnlineMap(BasemapEnum.BasemapName basemapName) {
        //Check for internet connection and warn the user if there is none
        if(!InetUtil.isConnected(root)) {
            AlertDialog noInetDialog;
            CommonDialogBuilder builder = new CommonDialogBuilder(root);

            builder.setTitle("Error");
            builder.setMessage("No Internet detected. \n Cannont display online maps.");
            builder.setNegativeButton("Close", (dialogInterface, i) -> dialogInterface.dismiss());
            builder.setCancelable(true);
            builder.setOnCancelListener(DialogInterface::dismiss);

            noInetDialog = builder.create();
            noInetDialog.setCanceledOnTouchOutside(true);
            noInetDialog.show();

            // The window is sized and moved after show(). Its width comes from Static.dp(350.0F)
            // and its height wraps the content.
            if (noInetDialog.getWindow() != null) {
                noInetDialog.getWindow().setLayout(Static.dp(350.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

                //Custom positioning to match other popups
                WindowManager.LayoutParams params = noInetDialog.getWindow().getAttributes();
                params.x = (int) (params.x + Static.getXOffset());

                noInetDialog.getWindow().setAttributes(params);
            }
        }

        // The warning above does not return, so this load runs with or without a connection. The
        // legacy setting picks the base class's loader or garminLoadOnlineMap.
        if(GarminStateService.getInstance().appStateInfo.getUseLegacyMaps())
            super.loadOnlineMap(basemapName);
        else
            garminLoadOnlineMap(basemapName);
    }

    /**
     * WORLD_MAP and NORTH_AMERICA are served through loadOfflineMap, which under the same setting
     * reaches garminLoadOfflineMap. Every chart case passes true, so its tiles come from
     * GarminTileLayerFactory.createOnline.
     */
    private void garminLoadOnlineMap(BasemapEnum.BasemapName basemapName){
        switch (basemapName){
            case WORLD_MAP:
            case NORTH_AMERICA:
                loadOfflineMap(basemapName);
                break;
            // LOW_US, LOW_CN and LOW_CARIB all load the same thing. Which regions appear depends
            // on the checked flags, not on which of the three names was chosen, and the same holds
            // for the HIGH and sectional groups.
            case LOW_US:
                this.garminLoadVictorLow(true);
                break;
            case LOW_CN:
                this.garminLoadVictorLow(true);
                break;
            case LOW_CARIB:
                this.garminLoadVictorLow(true);
                break;
            case HIGH_US:
                this.garminLoadJetHigh(true);
                break;
            case HIGH_CN:
                this.garminLoadJetHigh(true);
                break;
            case HIGH_CARIB:
                this.garminLoadJetHigh(true);
                break;
            case SECTIONALS:
                this.garminLoadSectionals(true);
                break;
            case CANADIAN_VNC:
                this.garminLoadSectionals(true);
                break;
            case TACS:
                this.garminLoadTAC(true);
                break;
            case HELICOPTER:
                this.garminLoadHelicopter(true);
                break;
            case IFR_TERMINAL:
                this.garminLoadIFR(true);
                break;
            // Any name not listed above, JETVICTOR_PO included, is loaded as one ArcGISTiledLayer
            // from the URL that MapURLSource gives for it, placed at index 0 after clearing.
            default:
                removePreviousBasemapLayers();
                String online_url = MapURLSource.Online.getBasemapURL(basemapName);
                addOperationalLayer(0, new ArcGISTiledLayer(online_url));
                break;
        }

        //Remember the last loaded basemap
        root.setter.putString("PREV_BASEMAP_LOADED", basemapName.name());
        // The name is stored as basemapName.name() for every case, including the two names served
        // offline.
        root.setter.commit();
    }

    @Override
    void loadOfflineMap(BasemapEnum.BasemapName basemapName) {
        // The setting is read once, so one call never mixes the legacy and Garmin paths.
        boolean areLegacyMaps = GarminStateService.getInstance().appStateInfo.getUseLegacyMaps();
        try {
            if(areLegacyMaps)
                super.loadOfflineMap(basemapName);
            else
                garminLoadOfflineMap(basemapName);
        } catch (Exception e){
            // An exception from either path is printed and swallowed, so the caller gets no
            // failure signal, and any layers already removed or added stay that way.
            e.printStackTrace();
        }
    }

    private void garminLoadOfflineMap(BasemapEnum.BasemapName basemapName){
        boolean isWorldMap = false;
        boolean justTPK = false;

        // Clearing happens before the switch, so WORLD_MAP and any name not listed leave the map
        // with none of the previous basemap layers. The chart loaders also clear the layers again
        // themselves.
        removePreviousBasemapLayers();

        switch (basemapName){
            case WORLD_MAP:
                isWorldMap = true;
                break;
            case NORTH_AMERICA:
                justTPK = true;
                break;
            case LOW_US:
                this.garminLoadVictorLow(false);
                break;
            case LOW_CN:
                this.garminLoadVictorLow(false);
                break;
            case LOW_CARIB:
                this.garminLoadVictorLow(false);
                break;
            case HIGH_US:
                this.garminLoadJetHigh(false);
                break;
            case HIGH_CN:
                this.garminLoadJetHigh(false);
                break;
            case HIGH_CARIB:
                this.garminLoadJetHigh(false);
                break;
            case SECTIONALS:
                this.garminLoadSectionals(false);
                break;
            case CANADIAN_VNC:
                this.garminLoadSectionals(false);
                break;
            case TACS:
                this.garminLoadTAC(false);
                break;
            case HELICOPTER:
                this.garminLoadHelicopter(false);
                break;
            case IFR_TERMINAL:
                this.garminLoadIFR(false);
                break;
            case JETVICTOR_PO:
                this.garminLoadVictorLow(false);
                break;
        }

        // WORLD_MAP adds nothing here. Only NORTH_AMERICA goes on to loadNorthAmericaTpk.
        if(isWorldMap)
            return;
        if(justTPK)
            loadNorthAmericaTpk();
    }

    /**
     * Returns the number of layers it inserted, which is also the next free index for a caller
     * stacking more layers above them. Online, each checked region gets its own layer in US,
     * Canada, Caribbean order. Offline, all checked regions share one combined layer. Example:
     * with US and Caribbean checked, the online path puts layers at indexes 0 and 1 and returns 2,
     * while the offline path puts one layer at 0 and returns 1.
     */
    private int garminLoadJetHigh(boolean onlineTiles){
        removePreviousBasemapLayers();
        int priorityIndex = 0;
        ArrayList<ImageTiledLayer> tileLayersToAdd = new ArrayList<>();

        if(onlineTiles) {
            if(usChecked)
                tileLayersToAdd.add(GarminTileLayerFactory.createOnline(MapSelection.USJetHigh));
            if(cnChecked)
                tileLayersToAdd.add(GarminTileLayerFactory.createOnline(MapSelection.CanadaJetHigh));
            if(caChecked)
                tileLayersToAdd.add(GarminTileLayerFactory.createOnline(MapSelection.CaribbeanJetHigh));

            // Online tiles are never reported as expired.
            setUsingExpiredMaps(false);
        }
        else {
            // If no region is checked, nothing is added, 0 is returned, and the expired flag keeps
            // its previous value.
            if(usChecked || cnChecked || caChecked) {
                ArrayList<MapSelection> jetHighMapSelections = OfflineTileSelection.JetHigh(usChecked, cnChecked, caChecked).mapSelections();
                checkExpired(jetHighMapSelections);

                tileLayersToAdd.add(GarminTileLayerFactory.createOffline(
                        OfflineTileSelection.JetHigh(usChecked, cnChecked, caChecked)));
            }
        }

        //Configure each layer & add them
        for (ImageTiledLayer layer : tileLayersToAdd) {
            // A max scale of 1.0 keeps the layer drawn when zoomed in as far as a 1:1 scale.
            layer.setMaxScale(1.0);
            // Inserting at 0, 1, 2 keeps the list order. Later indexes in the operational layers
            // draw above earlier ones.
            addOperationalLayer(priorityIndex, layer);
            priorityIndex++;
        }

        return priorityIndex;
    }

    /**
     * Follows the same pattern and return value as garminLoadJetHigh, using the VictorLow
     * selections.
     */
    private int garminLoadVictorLow(boolean onlineTiles){
        removePreviousBasemapLayers();
        int priorityIndex = 0;
        ArrayList<ImageTiledLayer> tileLayersToAdd = new ArrayList<>();

        if(onlineTiles) {
            if(usChecked)
                tileLayersToAdd.add(GarminTileLayerFactory.createOnline(MapSelection.USVictorLow));
            if(cnChecked)
                tileLayersToAdd.add(GarminTileLayerFactory.createOnline(MapSelection.CanadaVictorLow));
            if(caChecked)
                tileLayersToAdd.add(GarminTileLayerFactory.createOnline(MapSelection.CaribbeanVictorLow));

            setUsingExpiredMaps(false);
        }
        else {
            if(usChecked || cnChecked || caChecked) {
                ArrayList<MapSelection> victorLowMapSelections = OfflineTileSelection.VictorLow(usChecked, cnChecked, caChecked).mapSelections();
                checkExpired(victorLowMapSelections);

                tileLayersToAdd.add(GarminTileLayerFactory.createOffline(
                        OfflineTileSelection.VictorLow(usChecked, cnChecked, caChecked)));
            }
        }

        //Configure each layer & add them
        for (ImageTiledLayer layer : tileLayersToAdd) {
            layer.setMaxScale(1.0);
            addOperationalLayer(priorityIndex, layer);
            priorityIndex++;
        }

        return priorityIndex;
    }

    /**
     * Works like garminLoadJetHigh but reads only the US and Canada flags. If only caChecked is
     * set, it adds nothing and returns 0.
     */
    private int garminLoadSectionals(boolean onlineTiles){
        removePreviousBasemapLayers();
        int priorityIndex = 0;
        ArrayList<ImageTiledLayer> tileLayersToAdd = new ArrayList<>();

        if(onlineTiles) {
            if(usChecked)
                tileLayersToAdd.add(GarminTileLayerFactory.createOnline(MapSelection.USSectional));
            if(cnChecked)
                tileLayersToAdd.add(GarminTileLayerFactory.createOnline(MapSelection.CanadaSectional));

            setUsingExpiredMaps(false);
        }
        else {
            if(usChecked || cnChecked) {
                ArrayList<MapSelection> sectionalMapSelections = OfflineTileSelection.Sectional(usChecked, cnChecked).mapSelections();
                checkExpired(sectionalMapSelections);

                tileLayersToAdd.add(GarminTileLayerFactory.createOffline(
                        OfflineTileSelection.Sectional(usChecked, cnChecked)));
            }
        }

        //Configure each layer & add them
        for (ImageTiledLayer layer : tileLayersToAdd) {
            layer.setMaxScale(1.0);
            addOperationalLayer(priorityIndex, layer);
            priorityIndex++;
        }

        return priorityIndex;
    }

    /**
     * Builds the VictorLow layers first, then inserts the IFR terminal layers from the index that
     * call returned, so they draw above them.
     */
    private void garminLoadIFR(boolean onlineTiles){
        int nextIndex = this.garminLoadVictorLow(onlineTiles);

        ArrayList<ImageTiledLayer> tileLayersToAdd = new ArrayList<>();

        // Online, both the US and Canada IFR layers are added whatever the region flags say.
        if(onlineTiles) {
            tileLayersToAdd.add(GarminTileLayerFactory.createOnline(MapSelection.USIFRTerminal));
            tileLayersToAdd.add(GarminTileLayerFactory.createOnline(MapSelection.CanadaIFRTerminal));

            setUsingExpiredMaps(false);
        }
        else {
            if(usChecked || cnChecked) {

                ArrayList<MapSelection> ifrTerminalMapSelections = new ArrayList<>();
                ifrTerminalMapSelections.addAll(OfflineTileSelection.VictorLow(usChecked, cnChecked, caChecked).mapSelections());
                ifrTerminalMapSelections.addAll(OfflineTileSelection.IFR(usChecked, cnChecked).mapSelections());
                // This result replaces the flag set by garminLoadVictorLow and is judged from the
                // VictorLow and IFR selections. With only caChecked, this block is skipped and the
                // VictorLow flag stands.
                checkExpired(ifrTerminalMapSelections);

                tileLayersToAdd.add(GarminTileLayerFactory.createOffline(OfflineTileSelection.IFR(usChecked, cnChecked)));
            }
        }

        //Configure each layer & add them
        for (ImageTiledLayer layer : tileLayersToAdd) {
            layer.setMaxScale(1.0);
            addOperationalLayer(nextIndex, layer);
            nextIndex++;
        }
    }

    /**
     * Builds the sectional layers first, then inserts the TAC layers from the returned index so
     * they draw above them. Online, both TAC regions are added regardless of the flags.
     */
    private void garminLoadTAC(boolean onlineTiles){
        int nextIndex = this.garminLoadSectionals(onlineTiles);

        ArrayList<ImageTiledLayer> tileLayersToAdd = new ArrayList<>();

        if(onlineTiles) {
            tileLayersToAdd.add(GarminTileLayerFactory.createOnline(MapSelection.USTAC));
            tileLayersToAdd.add(GarminTileLayerFactory.createOnline(MapSelection.CanadaTAC));

            setUsingExpiredMaps(false);
        }
        else {
            if(usChecked || cnChecked) {

                ArrayList<MapSelection> tacMapSelections = new ArrayList<>();
                tacMapSelections.addAll(OfflineTileSelection.Sectional(usChecked, cnChecked).mapSelections());
                tacMapSelections.addAll(OfflineTileSelection.TAC(usChecked, cnChecked).mapSelections());
                // This expiry result covers the sectional and TAC selections together and replaces
                // the flag that garminLoadSectionals set.
                checkExpired(tacMapSelections);

                tileLayersToAdd.add(GarminTileLayerFactory.createOffline(OfflineTileSelection.TAC(usChecked, cnChecked)));
            }
        }

        //Configure each layer & add them
        for (ImageTiledLayer layer : tileLayersToAdd) {
            layer.setMaxScale(1.0);
            addOperationalLayer(nextIndex, layer);
            nextIndex++;
        }
    }

    /**
     * Stacks the helicopter layers above the sectional layers from the index garminLoadSectionals
     * returns.
     */
    private void garminLoadHelicopter(boolean onlineTiles){
        int nextIndex = this.garminLoadSectionals(onlineTiles);

        ArrayList<ImageTiledLayer> tileLayersToAdd = new ArrayList<>();

        // Unlike IFR and TAC, both helicopter layers are added in either mode whatever the region
        // flags are.
        if(onlineTiles) {
            tileLayersToAdd.add(GarminTileLayerFactory.createOnline(MapSelection.GulfHelicopter));
            tileLayersToAdd.add(GarminTileLayerFactory.createOnline(MapSelection.Helicopter));

            setUsingExpiredMaps(false);
        }
        else {

            // Offline, expiry is always checked over the sectional selection plus both helicopter
            // selections, even when no region is checked.
            ArrayList<MapSelection> helicopterMapSelections = new ArrayList<>();
            helicopterMapSelections.addAll(OfflineTileSelection.Sectional(usChecked, cnChecked).mapSelections());
            helicopterMapSelections.addAll(OfflineTileSelection.GulfHelicopter().mapSelections());
            helicopterMapSelections.addAll(OfflineTileSelection.Helicopter().mapSelections());
            checkExpired(helicopterMapSelections);

            tileLayersToAdd.add(GarminTileLayerFactory.createOffline(OfflineTileSelection.GulfHelicopter()));
            tileLayersToAdd.add(GarminTileLayerFactory.createOffline(OfflineTileSelection.Helicopter()));
        }

        //Configure each layer & add them
        for (ImageTiledLayer layer : tileLayersToAdd) {
            layer.setMaxScale(1.0);
            addOperationalLayer(nextIndex, layer);
            nextIndex++;
        }
    }

    /**
     * Inserts the layer into the map's operational-layer list at index, shifting any layers at or
     * after it up by one. An index beyond the list size makes the list throw
     * IndexOutOfBoundsException. The same map object is then set back on the view.
     */
    private void addOperationalLayer(int index, Layer operationalLayer) {
        ArcGISMap map = mMapView.getMap();
        map.getOperationalLayers().add(index, operationalLayer);
        mMapView.setMap(map);
    }

    /**
     * Sets the expired flag to true if any listed tileset is reported expired, stopping at the
     * first one found, and an empty list sets it to false. Each call overwrites the flag rather
     * than combining with an earlier result.
     */
    private void checkExpired(ArrayList<MapSelection> requiredTilesets) {
        Boolean usingExpiredLayer = false;
        for (MapSelection requiredTileset : requiredTilesets) {
            if (GarminXMLDownloadService.getInstance().checkExpired(requiredTileset)) {
                usingExpiredLayer = true;
                break;
            }
        }
        setUsingExpiredMaps(usingExpiredLayer);
    }
}

/*
 * Builds the downloads screen: a segmented control switches among procedure, map, AFD, document
 * and miscellaneous panels, and each panel is filled with colored buttons made from the
 * DownloadFile tree that DownloadsXMLManager returns. Map downloads handled by
 * GarminXMLDownloadService go through a MapPickerContainer and fixed selection, status and
 * single-map buttons. Taps add DisplayItem or GarminDisplayItem entries to the queue adapter held
 * on Root, and long presses open delete dialogs or map detail. A local "refresh_download_list"
 * broadcast calls notifyPopulateComplete, which rebuilds every panel through populateViews.
 * EventBus events, delivered between onStart and onStop, refresh map status, queue progress and
 * storage state.
 */
package com.talnebex.go.downloads;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.esri.arcgisruntime.mapping.view.MapView;
import com.talnebex.go.BaseFragment;
import com.talnebex.go.MergeNumbers;
import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.SDCardBroadcast;
import com.talnebex.go.Static;
import com.talnebex.go.appInitialization.Initialization;
import com.talnebex.go.appInitialization.garmin.GarminMigrationService;
import com.talnebex.go.appInitialization.garmin.GarminStateService;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.downloads.delete.DeleteAFDCFS;
import com.talnebex.go.downloads.delete.DeleteItem;
import com.talnebex.go.downloads.delete.DeleteMaps;
import com.talnebex.go.downloads.delete.DeleteProcedures;
import com.talnebex.go.downloads.manage.DownloadManager;
import com.talnebex.go.downloads.mapPicker.MapPickerContainer;
import com.talnebex.go.downloads.mapPicker.MapPickerDelegate;
import com.talnebex.go.downloads.mapPicker.MapPickerDetailKt;
import com.talnebex.go.downloads.objects.DisplayItem;
import com.talnebex.go.downloads.objects.GarminDisplayItem;
import com.talnebex.go.downloads.objects.Item;
import com.talnebex.go.downloads.update.DownloadStatus;
import com.talnebex.go.downloadsXML.DownloadFile;
import com.talnebex.go.downloadsXML.DownloadsXMLManager;
import com.talnebex.go.garminData.GarminDownload;
import com.talnebex.go.garminData.GarminDownloadLegacyEvent;
import com.talnebex.go.garminData.GarminDownloadProgressEvent;
import com.talnebex.go.garminData.GarminDownloadRefreshEvent;
import com.talnebex.go.garminData.GarminSwitchStorage;
import com.talnebex.go.garminData.GarminWaitService;
import com.talnebex.go.garminData.GarminXMLDownloadService;
import com.talnebex.go.garminData.MapId;
import com.talnebex.go.garminData.MapSelection;
import com.talnebex.go.garminData.MapSelectionStatus;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.InetUtil;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements MapPickerDelegate so the picker it creates can call pickedGarminMap and
 * pickedMultipleGarminMaps back; those calls share handleGarminMap with the single-map buttons.
 */
@SuppressWarnings("WeakerAccess")
public class DownloadLayout extends BaseFragment implements MapPickerDelegate {

    private View layoutView;
    /**
     * The no-argument Handler binds to the looper of the thread that runs this class's static
     * initialisation.
     */
    public static Handler handler = new Handler();

    /**
     * Shows Root's shared queue adapter, which is attached in notifyPopulateComplete and not at
     * inflation.
     */
    ListView list_queue;
    /**
     * Serialized Items passed under the "UPDATE_LIST" argument; onCreateView wraps each one in a
     * DisplayItem and queues it.
     */
    private ArrayList<Item> queueLoadList;

    private TextView loadingTextView;

    private ScrollView downloadScrollview;

    private LinearLayout legacyMapsLayout;
    private LinearLayout garminMapsLayout;
    private LinearLayout legendLayout;
    /**
     * One panel per segmented tab; switchTab makes exactly one of them visible.
     */
    private LinearLayout layout_procs, layout_maps, layout_afds, layout_docs, layout_misc;
    private LinearLayout sublayout_docs;

    private LinearLayout mapPickerLayout;
    /**
     * Owns the map picker MapView; download-all, the queue helpers and refreshAllGarminItems all
     * read or update it.
     */
    private MapPickerContainer mapPicker;

    /**
     * Local shorthands for LayoutParams constants, used when rows are built in code.
     */
    private int MATCH_PARENT = LinearLayout.LayoutParams.MATCH_PARENT;
    private int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;

    /**
     * Fetched once; because the instance is retained, it survives view recreation.
     */
    private DownloadManager downloadManager;

    /**
     * Non-null only between onCreateView and onDestroyView, which registers and unregisters it.
     */
    private BroadcastReceiver sdCardBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this fragment object across activity recreation, so fields such as downloadManager
        // persist while the view is still rebuilt each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment__downloads, container, false);

        Bundle bundle = getArguments();
        // Publishes this fragment in slot 1 of Root.currentfragment for code that reaches it from
        // outside.
        Root.currentfragment[1] = this;

        boolean forceMigrate = false;
        if(bundle != null){
            // The list is removed after reading so that a later view creation reading the same
            // retained arguments does not queue the same items twice; FORCE_MIGRATE is not removed
            // and is read on every creation.
            queueLoadList = (ArrayList<Item>) bundle.getSerializable("UPDATE_LIST");
            bundle.remove("UPDATE_LIST");
            forceMigrate = bundle.getBoolean("FORCE_MIGRATE");
        }

        // Only the first view creation fetches the manager; later ones reuse the retained field.
        if(downloadManager == null) {
            this.downloadManager = DownloadManager.getInstance(root);
        }

        list_queue = (ListView) layoutView.findViewById(R.id.listQueue);
        downloadScrollview = (ScrollView) layoutView.findViewById(R.id.downloadsScrollview);

        loadingTextView = (TextView) layoutView.findViewById(R.id.loadingTextView);

        layout_procs = (LinearLayout) layoutView.findViewById(R.id.proceduresLayout);
        layout_maps = (LinearLayout) layoutView.findViewById(R.id.mapsLayout);
        legacyMapsLayout = (LinearLayout) layoutView.findViewById(R.id.legacyMapsLayout);
        layout_afds = (LinearLayout) layoutView.findViewById(R.id.afdLayout);
        layout_docs = (LinearLayout) layoutView.findViewById(R.id.docsLayout);
        layout_misc = (LinearLayout) layoutView.findViewById(R.id.miscLayout);
        legendLayout = (LinearLayout) layoutView.findViewById(R.id.legendLayout);

        garminMapsLayout = (LinearLayout) layoutView.findViewById(R.id.garminMapsLayout);
        mapPickerLayout = (LinearLayout) layoutView.findViewById(R.id.mapPickerLayout);

        // Selection buttons open the picker for one MapSelection; the ids must stay paired with
        // the same selections in the status calls below and in refreshGarminItems.
        setGarminMapButton(R.id.jh_usa, MapSelection.USJetHigh);
        setGarminMapButton(R.id.jh_canada, MapSelection.CanadaJetHigh);
        setGarminMapButton(R.id.jh_caribbean, MapSelection.CaribbeanJetHigh);

        setGarminMapButton(R.id.vl_usa, MapSelection.USVictorLow);
        setGarminMapButton(R.id.vl_canada, MapSelection.CanadaVictorLow);
        setGarminMapButton(R.id.vl_caribbean, MapSelection.CaribbeanVictorLow);

        setGarminMapButton(R.id.ifr_usa, MapSelection.USIFRTerminal);
        setGarminMapButton(R.id.ifr_canada, MapSelection.CanadaIFRTerminal);

        setGarminMapButton(R.id.sec_usa, MapSelection.USSectional);
        setGarminMapButton(R.id.sec_canada, MapSelection.CanadaSectional);

        setGarminMapButton(R.id.tac_usa, MapSelection.USTAC);
        setGarminMapButton(R.id.tac_canada, MapSelection.CanadaTAC);

        // Status buttons paint their state now, and on tap they queue updates for their selection.
        setGarminMapStatusButton(R.id.jh_usa_status, MapSelection.USJetHigh);
        setGarminMapStatusButton(R.id.jh_canada_status, MapSelection.CanadaJetHigh);
        setGarminMapStatusButton(R.id.jh_caribbean_status, MapSelection.CaribbeanJetHigh);

        setGarminMapStatusButton(R.id.vl_usa_status, MapSelection.USVictorLow);
        setGarminMapStatusButton(R.id.vl_canada_status, MapSelection.CanadaVictorLow);
        setGarminMapStatusButton(R.id.vl_caribbean_status, MapSelection.CaribbeanVictorLow);

        setGarminMapStatusButton(R.id.ifr_usa_status, MapSelection.USIFRTerminal);
        setGarminMapStatusButton(R.id.ifr_canada_status, MapSelection.CanadaIFRTerminal);

        setGarminMapStatusButton(R.id.sec_usa_status, MapSelection.USSectional);
        setGarminMapStatusButton(R.id.sec_canada_status, MapSelection.CanadaSectional);

        setGarminMapStatusButton(R.id.tac_usa_status, MapSelection.USTAC);
        setGarminMapStatusButton(R.id.tac_canada_status, MapSelection.CanadaTAC);

        // A single-map button whose map the service does not know yet gets no listeners and no
        // status; setGarminLooseMapButton returns early.
        setGarminLooseMapButton(R.id.DCA, MapId.DCA);
        setGarminLooseMapButton(R.id.BOS, MapId.BOS);
        setGarminLooseMapButton(R.id.ORD, MapId.ORD);
        setGarminLooseMapButton(R.id.DAL, MapId.DAL);
        setGarminLooseMapButton(R.id.DET, MapId.DET);
        setGarminLooseMapButton(R.id.Gulf, MapId.GOM);
        setGarminLooseMapButton(R.id.HOU, MapId.HOU);
        setGarminLooseMapButton(R.id.LAX, MapId.LAX);
        setGarminLooseMapButton(R.id.NYC, MapId.NYC);

        MapView mapView = (MapView) layoutView.findViewById(R.id.mapPickerView);
        // Passing this as delegate routes map taps in the picker to pickedGarminMap and
        // pickedMultipleGarminMaps.
        mapPicker = new MapPickerContainer(root, mapView, this);

        TextView backButton = (TextView)layoutView.findViewById(R.id.back_button);
        TextView downloadAllButton = (TextView)layoutView.findViewById(R.id.downloadall_button);

        // Returns from the picker to the list; the picker becomes INVISIBLE rather than GONE, so
        // it keeps its layout space.
        backButton.setOnClickListener(v->{
            downloadScrollview.setVisibility(View.VISIBLE);
            legendLayout.setVisibility(View.VISIBLE);
            mapPickerLayout.setVisibility(View.INVISIBLE);
        });

        // Queues the download items of every map in the picker's current selection; a map that
        // yields no items does not update the picker.
        downloadAllButton.setOnClickListener(v -> {
            if(!InetUtil.isConnected(Static.root)) {
                CTToast.showStatusMessage(root, "Internet connection required");
                return;
            }

            List<GarminDownload> allMaps = GarminXMLDownloadService.getInstance().getMapsForSelection(mapPicker.mapSelection);
            for(GarminDownload gd : allMaps) {
                ArrayList<GarminDisplayItem> items = gd.createDownloadItems();
                for (GarminDisplayItem item : items) {
                    addToQueue(item);
                }

                if(items.size() > 0)
                    mapPicker.updateDownload(gd);
            }

        });

        sublayout_docs = (LinearLayout) layoutView.findViewById(R.id.docsListLayout) ;
        SegmentedGroup segmented = (SegmentedGroup) layoutView.findViewById(R.id.segmentedControl);
        // Sets the tint in code; switchTab repeats this on every tab change.
        segmented.setTintColor(root.getResources().getColor(R.color.talnebexBlue));

        // Method reference matches RadioGroup.OnCheckedChangeListener (group, checkedId).
        segmented.setOnCheckedChangeListener(this::switchTab);

        sdCardBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any non-null intent on this action rebuilds every panel and reattaches the queue
                // list.
                if(intent != null)
                    notifyPopulateComplete();
            }
        };

        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(root).registerReceiver(sdCardBroadcastReceiver, new IntentFilter("refresh_download_list"));

        // The adapter is created once and kept on Root, so queued items outlive this fragment's
        // view.
        if(Root.getQueueAdapter() == null)
            Root.setQueueAdapter(new QueueAdapter(this));

        // Panels are built in populateViews, which runs from notifyPopulateComplete or the legacy
        // event, not directly here.
        downloadManager.populateList();

        // Each serialized Item becomes a new DisplayItem; an empty or absent list adds nothing.
        if(queueLoadList != null && queueLoadList.size() != 0){
            for(Item Mitem : queueLoadList){
                DisplayItem item = new DisplayItem(Mitem);
                Root.getQueueAdapter().add(item);
            }
        }

        // Started on every view creation, not only the first.
        new DeleteOldProceduresTask().execute();

        // forceMigrate is reassigned above, so it is not effectively final; this copy lets the
        // lambda capture it.
        boolean migrate = forceMigrate;
        // The callback's flag reports failure; migration runs only when the wait succeeded and
        // FORCE_MIGRATE was set.
        GarminWaitService.waitCheck(Static.root.getSupportFragmentManager(), failed->{
            if(failed) {
                CTToast.showStatusMessage(root, "Failed to initialize Download service");
            } else if(migrate) {
                resetMigration();
            }
        });

        return layoutView;
    }

    /**
     * Maps are looked up at tap time, so a button created before the service was ready works once
     * it is. An empty list is treated as not ready; otherwise the list panel and legend become
     * GONE and the picker shows the selection.
     */
    private void setGarminMapButton(int id, MapSelection ms) {
        TextView button = layoutView.findViewById(id);
        button.setOnClickListener(v->{
            ArrayList<GarminDownload> maps = GarminXMLDownloadService.getInstance().getMapsForSelection(ms);
            if(maps.size() == 0) {
                CTToast.showStatusMessage(root, "Download service not ready");
                return;
            }
            downloadScrollview.setVisibility(View.GONE);
            legendLayout.setVisibility(View.GONE);
            mapPickerLayout.setVisibility(View.VISIBLE);
            mapPicker.updateSelection(ms, maps);
        });
    }


    /**
     * The map is resolved once, here, by its identifier. A tap goes through pickedGarminMap, which
     * looks it up again and turns the button yellow only when it was queued; a long press calls
     * handleGarminMap directly and returns true to consume the event.
     */
    private void setGarminLooseMapButton(int id, MapId mapId) {
        String md = mapId.getIdentifier();
        GarminDownload gd = GarminXMLDownloadService.getInstance().getMap(md);
        if(gd == null)
            return;

        TextView button = layoutView.findViewById(id);
        button.setOnClickListener(v->{
            if(pickedGarminMap(md)) {
                v.setBackground(root.getDrawable(R.drawable.dl_yellow));
            }
        });

        button.setOnLongClickListener(v -> {
            handleGarminMap(gd);
            return true;
        });

        GarminButtons.setButtonStatus(layoutView, id, mapId);
    }

    /**
     * Checks flags in a fixed priority: expired (red, " Update "), future available (blue, "
     * Update "), current plus future (blue-green, " Current "), current (green, " Current "). For
     * example, a selection that is both expired and has a future edition shows red. With no flag
     * set, the view is hidden with a null background.
     */
    private void refreshGarminMapStatusButton(int id, MapSelection ms) {
        MapSelectionStatus mapSelectionStatus = GarminXMLDownloadService.getInstance().getSelectionStatus(ms);

        TextView textView = layoutView.findViewById(id);
        textView.setVisibility(View.VISIBLE);

        Drawable background = null;
        String text = " Current ";

        if (mapSelectionStatus.hasExpired) {
            background = root.getDrawable(R.drawable.dl_red);
            text = " Update ";
        } else if (mapSelectionStatus.hasFutureAvailable) {
            background = root.getDrawable(R.drawable.dl_blue);
            text = " Update ";
        } else if (mapSelectionStatus.hasCurrentFuture) {
            background = root.getDrawable(R.drawable.dl_bluegreen_status);
        } else if (mapSelectionStatus.hasCurrent){
            background = root.getDrawable(R.drawable.dl_green);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }

        textView.setText(text);
        textView.setBackground(background);
    }

    /**
     * Paints the state first; a tap then queues items only for maps the service reports as
     * updateable, and only when the selection is expired or has a future edition, so a tap on a
     * current selection does nothing.
     */
    private void setGarminMapStatusButton(int id, MapSelection ms) {
        refreshGarminMapStatusButton(id, ms);

        TextView button = layoutView.findViewById(id);
        button.setOnClickListener(v -> {
            if(!GarminXMLDownloadService.getInstance().isReady()) {
                CTToast.showStatusMessage(root, "Download service not ready");
                return;
            }

            MapSelectionStatus mapSelectionStatus = GarminXMLDownloadService.getInstance().getSelectionStatus(ms);
            if (mapSelectionStatus.hasExpired || mapSelectionStatus.hasFutureAvailable) {

                List<GarminDownload> items = GarminXMLDownloadService.getInstance().getUpdateableMapsForSelection(ms);
                for (GarminDownload garminDownload : items) {
                    ArrayList<GarminDisplayItem> displayItems = garminDownload.createDownloadItems();
                    for(GarminDisplayItem displayItem : displayItems)
                        addToQueue(displayItem);
                }
            }
        });
    }

    /**
     * SD card features are enabled or disabled again on every start to match current access.
     */
    @Override
    public void onStart() {
        super.onStart();

        if(root.sdcard != null) {
            if (root.sdcard.isAccessible())
                SDCardBroadcast.enableFunctionality(root);
            else
                SDCardBroadcast.disableFunctionality(root);
        }

        // Subscribers here are sticky, so registering also delivers the most recent posted event
        // of each subscribed type at once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super pairs with onStart, so events never reach a stopped fragment.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The receiver goes with the view; the next onCreateView registers a fresh one on the
        // retained instance.
        if(sdCardBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(root).unregisterReceiver(sdCardBroadcastReceiver);
            sdCardBroadcastReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config);
    }

    /**
     * The DownloadFile parameter named root shadows the inherited root used elsewhere for the
     * activity; the same holds in the other populate methods. Both branches clear legacyMapsLayout
     * because both add rows to it.
     */
    private void populateMapsView(DownloadFile root) {
        if(GarminStateService.getInstance().appStateInfo.getUseLegacyMaps()) {
            garminMapsLayout.setVisibility(View.GONE);
            legacyMapsLayout.removeAllViews();
            populateLegacyMapsView(root);
        } else {
            garminMapsLayout.setVisibility(View.VISIBLE);
            legacyMapsLayout.removeAllViews();
            populateGarminMapsView(root);
        }
    }

    /**
     * Expects root child 0 to list the map categories by fixed index and needs at least eight of
     * them. The display order differs from index order: 1, 3, 4, 6, 5, 2, 7, 0. Categories whose
     * children are groups use multi-child rows; flat lists use single rows.
     */
    private void populateLegacyMapsView(DownloadFile root) {
        ArrayList<DownloadFile> allMaps = root.getChildren().get(0).getChildren();

        if(allMaps.size() < 8)
            return;

        ArrayList<DownloadFile> jetHighList = allMaps.get(1).getChildren();
        ArrayList<DownloadFile> victorLowList = allMaps.get(3).getChildren();
        ArrayList<DownloadFile> terminalList = allMaps.get(4).getChildren();
        ArrayList<DownloadFile> sectionalList = allMaps.get(6).getChildren();
        ArrayList<DownloadFile> tacList = allMaps.get(5).getChildren();
        ArrayList<DownloadFile> helicopterList = allMaps.get(2).getChildren();
        ArrayList<DownloadFile> layersList = allMaps.get(0).getChildren();
        ArrayList<DownloadFile> referenceList = allMaps.get(7).getChildren();

        populateMultiChildRow(jetHighList, "Jet High", legacyMapsLayout);
        populateMultiChildRow(victorLowList, "Victor Low", legacyMapsLayout);
        populateSingleChildRow(terminalList, "IFR Terminal", legacyMapsLayout);
        populateMultiChildRow(sectionalList, "Sectionals", legacyMapsLayout);
        populateMultiChildRow(tacList, "TAC Charts", legacyMapsLayout);
        populateSingleChildRow(helicopterList, "Helicopter", legacyMapsLayout);
        populateSingleChildRow(referenceList, "Reference Maps", legacyMapsLayout);
        populateSingleChildRow(layersList, "Layers", legacyMapsLayout);
    }

    private void populateGarminMapsView(DownloadFile root) {
        // Garmin mode still shows two rows from the legacy tree: layers (map index 0) and
        // reference maps (map index 7). A tree with fewer than eight map categories shows neither.
        if(root.getChildren().get(0).getChildren().size() < 8)
            return;
        ArrayList<DownloadFile> layersList = root.getChildren().get(0).getChildren().get(0).getChildren();
        ArrayList<DownloadFile> referenceList = root.getChildren().get(0).getChildren().get(7).getChildren();

        // Reference maps come before layers, matching the legacy ordering.
        populateSingleChildRow(referenceList, "Reference Maps", legacyMapsLayout);
        populateSingleChildRow(layersList, "Layers", legacyMapsLayout);
    }


    /**
     * Procedures live under root child 1 and are found by exact title. When a cycle equals its
     * next value there is no separate future edition, so plain names are used. For example, cycle
     * "5" and next "6" look up "US (edition 5)" for current and "US (edition 6)" for future.
     * Caribbean titles use the US cycle values. Titles not found are skipped.
     */
    private void populateProceduresView(DownloadFile root) {

        layout_procs.removeAllViews();
        // The panel is cleared first, so a missing merge cycle leaves it empty.
        if(Static.getMergeCycle() == null){
            return;
        }

        String s_us, s_us_next, s_can, s_can_next;
        s_us = Static.getMergeCycle().us_procedure.cycle;
        s_us_next = Static.getMergeCycle().us_procedure.next;
        s_can = Static.getMergeCycle().can_procedure.cycle;
        s_can_next  = Static.getMergeCycle().can_procedure.next;

        // True when a distinct next edition exists; this picks both the lookup titles and the
        // "(current edition)" labels.
        boolean us_exists = !s_us.equals(s_us_next);
        boolean can_exists = !s_can.equals(s_can_next);

        String name_us, name_can, name_clp;
        if(us_exists) {
            name_us = String.format("US (edition %s)", s_us);
            name_clp = String.format("Caribbean (edition %s)", s_us);
        } else {
            name_us = "US";
            name_clp = "Caribbean";
        }

        if(can_exists)
            name_can = String.format("Canada (edition %s)", s_can);
        else
            name_can = "Canada";

        // findChild can return null; each row below checks before building.
        DownloadFile dl_usCurrent = root.getChildren().get(1).findChild(name_us);
        DownloadFile dl_can = root.getChildren().get(1).findChild(name_can);
        DownloadFile dl_clp = root.getChildren().get(1).findChild(name_clp);

        String s_currEdition = "US";
        String s_cleanEdition = "Canada";
        String s_clpEdition = "Caribbean";

        if(us_exists)
            s_currEdition += " (current edition)";
        if(dl_usCurrent != null){
            // US uses a multi-child row (one line per child); Canada and Caribbean use single
            // rows.
            populateMultiChildRow(dl_usCurrent.getChildren(), s_currEdition, layout_procs, false);
        }

        if(us_exists){
            String name_fut = String.format("US (edition %s)", s_us_next);

            DownloadFile dl_usFut = root.getChildren().get(1).findChild(name_fut);

            if(dl_usFut != null){
                // isFuture true passes through to getColorForItem, which picks the button colors
                // for future editions.
                populateMultiChildRow(dl_usFut.getChildren(), "US (future edition)",layout_procs, true);
            }
        }

        if(can_exists)
            s_cleanEdition += " (current edition)";

        if(dl_can != null)
            populateSingleChildRow(dl_can.getChildren(), s_cleanEdition, layout_procs, false);

        if(can_exists){
            String name_fut = String.format("Canada (edition %s)", s_can_next);

            DownloadFile dl_canFut = root.getChildren().get(1).findChild(name_fut);

            if(dl_canFut != null){
                populateSingleChildRow(dl_canFut.getChildren(), "Canada (future edition)",layout_procs, true);
            }
        }

        if(us_exists)
            s_clpEdition += " (current edition)";

        if(dl_clp != null)
            populateSingleChildRow(dl_clp.getChildren(), s_clpEdition, layout_procs, false);

        if(us_exists){
            String name_fut = String.format("Caribbean (edition %s)", s_us_next);

            DownloadFile dl_clpFut = root.getChildren().get(1).findChild(name_fut);

            if(dl_clpFut != null){
                populateSingleChildRow(dl_clpFut.getChildren(), "Caribbean (future edition)",layout_procs, true);
            }
        }
    }

    /**
     * A fresh DocumentsAdapter supplies both the items and their views; the index passed is the
     * item's position.
     */
    private void populateDocsView() {
        sublayout_docs.removeAllViews();

        DocumentsAdapter documentsAdapter = new DocumentsAdapter(root);

        int i = 0;
        for(DisplayItem displayItem : documentsAdapter.getItems()) {
            sublayout_docs.addView(documentsAdapter.getView(displayItem, i));
            i++;
        }
    }

    private void populateAFDView(DownloadFile root) {
        layout_afds.removeAllViews();
        try {
            // AFD entries live under root child 3; any exception, such as a missing child, is
            // printed and leaves the cleared panel empty.
            createAFDRow(root.getChildren().get(3).getChildren());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void populateMiscView(DownloadFile root) {
        layout_misc.removeAllViews();
        // Miscellaneous items are root child 4, so fewer than five children leaves the panel
        // empty.
        if (root.getChildren().size() < 5){
            return;
        }

        populateSingleChildRow(root.getChildren().get(4).getChildren(), "Miscellaneous Items", layout_misc);
    }

    private void populateViews(){
        // A new manager is handed to downloadManager and its item arrays are reset before the
        // null-root check, so that state changes even when nothing is drawn.
        DownloadsXMLManager manager = new DownloadsXMLManager();
        downloadManager.setDXM(manager);
        downloadManager.resetItemArrays();
        DownloadFile root = manager.getRoot();
        if (root == null) {
            return;
        }

        // Guards calls made before onCreateView has inflated the layout.
        if (layoutView == null) {
            return;
        }

        loadingTextView.setVisibility(View.VISIBLE);

        // Posting defers the rebuild to a later pass on the view's message queue, so the loading
        // text can show first and is hidden only after every panel is rebuilt.
        layoutView.post(()->{
            populateMapsView(root);
            populateProceduresView(root);
            populateAFDView(root);
            populateDocsView();
            populateMiscView(root);

            loadingTextView.setVisibility(View.GONE);
        });
    }

    private void populateMultiChildRow(ArrayList<DownloadFile> dfArr, String title, LinearLayout layout) {
        populateMultiChildRow(dfArr, title, layout, false);
    }

    /**
     * Adds a bold title and a spacer, then one row per child, labeled with that child's name and
     * holding that child's own children as buttons.
     */
    private void populateMultiChildRow(ArrayList<DownloadFile> dfArr, String title, LinearLayout layout, boolean isFuture){
        layout.addView(createRowOuterTitle(title));
        layout.addView(createHorizontalSpacer());

        for(int i = 0; i < dfArr.size(); i++) {
            DownloadFile df = dfArr.get(i);
            layout.addView(createSingleRow(df.getChildren(), df.getName(), isFuture));
        }
    }

    private void populateSingleChildRow(ArrayList<DownloadFile> dfArr, String title, LinearLayout layout) {
        populateSingleChildRow(dfArr, title, layout, false);
    }

    /**
     * Builds one row whose label is the abbreviation of the title itself and whose buttons are
     * dfArr.
     */
    private void populateSingleChildRow(ArrayList<DownloadFile> dfArr, String title, LinearLayout layout, boolean isFuture){
        layout.addView(createRowOuterTitle(title));
        layout.addView(createHorizontalSpacer());
        layout.addView(createSingleRow(dfArr, title, isFuture));
    }

    /**
     * Weight sum 10 splits the row into the inner title at weight 1 and the button area at weight
     * 9.
     */
    private LinearLayout createSingleRow(ArrayList<DownloadFile> dfArr, String name, boolean isFuture) {
        LinearLayout rowLayout = new LinearLayout(root);

        rowLayout.setWeightSum(10);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.addView(createRowInnerTitle(Source.getAbbrvForTitle(name), false));
        rowLayout.addView(createRowContents(dfArr, isFuture));

        return rowLayout;
    }

    /**
     * Weight sum 5 matches title 2.3 plus subtext 2.7; the button has a fixed width and no weight.
     * AFD buttons are never marked as future.
     */
    private void createAFDRow(ArrayList<DownloadFile> dfArr) {
        for(DownloadFile df : dfArr) {
            LinearLayout rowLayout = new LinearLayout(root);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            params.setMargins(5,5,5,5);


            rowLayout.setWeightSum(5);
            rowLayout.setLayoutParams(params);
            rowLayout.setGravity(Gravity.START);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            createContentButton(df, rowLayout);
            rowLayout.addView(createRowInnerTitle(df.getName(), true));
            rowLayout.addView(createSimpleTextView(Source.setSubTextForAFD(df)));

            layout_afds.addView(rowLayout);
        }
    }

    /**
     * Wraps buttons onto extra horizontal lines past 9 per line on tablets or 6 on phones. For
     * example, 14 items on a phone go to lines of 6, 6 and 2 (new lines at i = 0, 6, 12). A line
     * is attached right after its first button, and later buttons join the attached line. At or
     * below the limit, all buttons share one line.
     */
    private LinearLayout createRowContents(ArrayList<DownloadFile> dfArr, boolean isFuture) {
        int ABREVIATIONS_PER_ROW;
        if(DeviceUtils.isTablet(root))
            ABREVIATIONS_PER_ROW = 9;
        else
            ABREVIATIONS_PER_ROW = 6;

        LinearLayout rowLayout = new LinearLayout(root);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 9));

        if(dfArr.size() > ABREVIATIONS_PER_ROW) {
            rowLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout subLayout = new LinearLayout(root);

            int i = 0;
            for(DownloadFile df : dfArr) {
                // start a new horizontal line every ABREVIATIONS_PER_ROW buttons
                if(i == 0 || i%ABREVIATIONS_PER_ROW == 0) {
                    subLayout = new LinearLayout(root);
                    subLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
                    subLayout.setOrientation(LinearLayout.HORIZONTAL);
                }

                createContentButton(df, subLayout, isFuture);

                if(i == 0 || i%ABREVIATIONS_PER_ROW == 0) {
                    rowLayout.addView(subLayout);
                }

                i++;
            }
        } else {
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            for(DownloadFile df : dfArr) {
                createContentButton(df, rowLayout, isFuture);
            }
        }

        return rowLayout;
    }

    private void createContentButton(DownloadFile df, LinearLayout rowLayout) {
        createContentButton(df, rowLayout, false);
    }

    /**
     * Adds nothing when df or its name is null. Buttons are 45dp wide; the three named items get
     * 125dp on tablets, or 100dp with two lines on phones, and show the full name instead of an
     * abbreviation. The legacy Item is looked up once, at build time, and both listeners use that
     * same reference.
     */
    private void createContentButton(DownloadFile df, LinearLayout rowLayout, boolean isFuture){
        TextView textView = new TextView(root);

        int width;
        if(df != null && df.getName() != null) {

            boolean needExpandedButton = df.getName().equals("Airports Database") ||
                    df.getName().equals("FBO Icons") ||
                    df.getName().equals("Airport Diagrams");


            width = dp(45);
            if(needExpandedButton)
                width = dp(125);
            if(needExpandedButton && !DeviceUtils.isTablet(root))
                width = dp(100);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    width, dp(35));
            params.setMargins(5,5,5,5);

            Item item = downloadManager.getLegacyItem(df);

            // A tap marks the button yellow and queues a DisplayItem pairing the file with its
            // legacy item; nothing stops the same button being queued again.
            textView.setOnClickListener(v->{
                v.setBackground(root.getDrawable(R.drawable.dl_yellow));
                DisplayItem displayItem = new DisplayItem(df, item);
                addToQueue(displayItem);
            });

            textView.setOnLongClickListener(v -> {
                Item delete = item;

                deleteItem(delete);
                return true;
            });

            textView.setLayoutParams(params);
            textView.setPadding(dp(5), dp(5), dp(5), dp(5));

            textView.setTextColor(Color.BLACK);

            textView.setTypeface(Typeface.DEFAULT);

            if(needExpandedButton && !DeviceUtils.isTablet(root)) {
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setLines(2);
            } else {
                textView.setGravity(Gravity.CENTER);
                textView.setLines(1);
            }

            // Color comes from the manager based on the file, its item and isFuture.
            textView.setBackground(downloadManager.getColorForItem(df, item, isFuture));

            String text = df.getName();
            if(!needExpandedButton)
                text = Source.getAbbreviationOfName(df.getName());

            textView.setText(text);

            rowLayout.addView(textView);
        }
    }

    /**
     * A transparent strip 5dp tall separating a title from its rows.
     */
    private View createHorizontalSpacer() {
        View horizontalSpacer = new View(root);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(5));

        horizontalSpacer.setLayoutParams(params);
        horizontalSpacer.setBackgroundColor(Color.TRANSPARENT);

        return horizontalSpacer;
    }

    /**
     * setMargins takes pixels, so the 15 left margin is not scaled by density like dp values.
     */
    private TextView createRowOuterTitle(String title) {
        TextView textView = new TextView(root);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 0, 0, 0);

        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.BLACK);

        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textView.setText(title);

        return textView;
    }

    /**
     * Zero width with a weight makes the share of the row set the width. AFD titles get weight
     * 2.3, plus a fixed 45dp height on phones.
     */
    private TextView createRowInnerTitle(String txt, boolean isAFDLayout) {

        TextView textView = new TextView(root);

        int width = 0, height = LinearLayout.LayoutParams.WRAP_CONTENT;
        float weight = 1;

        if(isAFDLayout) {
            if(!DeviceUtils.isTablet(root))
                height = dp(45);
            weight = 2.3f;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width, height, weight);
        params.setMargins(20, 0, 0, 0);

        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.BLACK);

        textView.setTypeface(Typeface.DEFAULT);
        textView.setText(txt);

        return textView;
    }


    /**
     * Weight 2.7 completes the AFD row's sum of 5; the text is held to two lines.
     */
    private TextView createSimpleTextView(String txt) {

        TextView textView = new TextView(root);

        int width = 0, height = WRAP_CONTENT;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width, height, 2.7f);
        params.setMargins(0, 0, 0, 0);

        textView.setLayoutParams(params);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.BLACK);
        textView.setLines(2);

        textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        textView.setText(txt);

        return textView;
    }

    /**
     * Saves the current cycle under DOWNLOADS_CYCLE with commit, which writes synchronously, then
     * rebuilds every panel and reattaches the shared queue adapter. Without a merge cycle the
     * preference is left as it was.
     */
    public void notifyPopulateComplete() {

        MergeNumbers cycle = Static.getMergeCycle();
        if(cycle != null) {
            String newPref = cycle.toString();

            Static.root.setter.putString(com.talnebex.go.Source.Pref.DOWNLOADS_CYCLE, newPref);
            Static.root.setter.commit();
        }

        populateViews();

        list_queue.setAdapter(Root.getQueueAdapter());
        Root.getQueueAdapter().notifyDataSetChanged();
    }

    /**
     * If the downloads XML is already present or the device is online, the failure is reported as
     * a setup error; otherwise as missing internet.
     */
    void notifyPopulateIncomplete() {
        if (Initialization.hasDownloadsXML() || InetUtil.isConnected(Static.root)) {
            CTToast.showStatusMessage(root, "Error during download setup.");
        } else {
            CTToast.showStatusMessage(root, "Internet required for download.");
        }
    }

    /**
     * GarminDisplayItem arguments also resolve to this overload, so that type must be assignable
     * to DisplayItem.
     */
    private void addToQueue(DisplayItem item){
        Root.getQueueAdapter().add(item);
    }

    /**
     * Airport database, FBO icons, airport diagrams and titles containing "World Map" are ignored
     * without feedback. Several versions open a type-specific chooser for procedures, AFD/CFS or
     * maps; other types with several versions get nothing. One version gets a confirmation only if
     * its file is downloaded. Zero versions do nothing.
     */
    private void deleteItem(Item item){
        if (item.getType() == Source.Type.AIRPORT_DATABASE || item.getType() == Source.Type.FBO_ICONS
                || item.getType() == Source.Type.AIRPORT_DIAGRAMS || item.getTitle().contains("World Map"))
            return;

        ArrayList<DeleteItem> items = downloadManager.getAllVersions(item);

        if(items.size() > 1) { //Display list to delete options to user
            Source.Type type = item.getType();

            if (Source.isIAP(type))
                new DeleteProcedures(root, items);
            else if (Source.isAFD(type) || Source.isCFS(type))
                new DeleteAFDCFS(root, items);
            else if (Source.isMap(type)) {
                new DeleteMaps(root, items);
            }
        } else if (items.size() == 1) { //Show simple deletion confirmation
            DeleteItem deleteItem = items.get(0);
            String deletePath = deleteItem.getFile().getPath();
            if (!downloadManager.isDownloaded(deletePath))
                return;
            CommonDialogBuilder alert = new CommonDialogBuilder(root);
            alert.setTitle("Delete file");
            alert.setMessage("Delete the following?\n\n" + item.getTitle());
            // Deletion runs only on confirm, by item type and the path captured when the dialog
            // was built.
            alert.setPositiveButton("Delete", (dialog, whichButton) -> {
                dialog.dismiss();
                downloadManager.runFilesDelete(item.getType(), deletePath);
            });
            alert.setNegativeButton("Cancel", (dialog, whichButton) -> dialog.dismiss());
            AlertDialog dialog = alert.create();
            if(dialog.getWindow() != null)
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCanceledOnTouchOutside(true);
            // When the activity is finishing, the dialog is not shown, but its window is still
            // sized below.
            if (!root.isFinishing())
                dialog.show();

            // Size and position are applied after show; the x shift from Static.getXOffset moves
            // the dialog sideways.
            int width = dp(250);
            if(DeviceUtils.isTablet(root))
                width = dp(350);
            dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.x += Static.getXOffset();

            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Current with no future edition, or CurrentFuture, opens the detail view and returns false.
     * Future, any available future edition, Expired, NotDownloaded or CurrentExpired queue the map
     * and return that result. For example, Current with a future edition available takes the
     * second branch and queues. Any other status returns false.
     */
    private boolean handleGarminMap(GarminDownload gd) {
        DownloadStatus status = gd.mapQueueStatus();
        boolean hasFutureAvailable = gd.futureAvailable();

        if ((status == DownloadStatus.Current && !hasFutureAvailable) || status == DownloadStatus.CurrentFuture) {

            // getFragmentManager is null while detached, and the detail is then skipped.
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                MapPickerDetailKt.showMapDetail(fm, gd);
            }

        } else if (status == DownloadStatus.Future ||
                hasFutureAvailable ||
                status == DownloadStatus.Expired ||
                status == DownloadStatus.NotDownloaded ||
                status == DownloadStatus.CurrentExpired) {
            return addToQueue(gd);
        }

        return false;
    }

    /**
     * Requires connectivity and a ready service, showing a toast for either failure. Returns true
     * only when at least one item was queued, and only then updates the picker.
     */
    private Boolean addToQueue(GarminDownload gd) {
        if (!InetUtil.isConnected(Static.root)) {
            CTToast.showStatusMessage(root, "Internet connection required");
            return false;
        }

        if(!GarminXMLDownloadService.getInstance().isReady()) {
            CTToast.showStatusMessage(root, "Download service not ready");
            return false;
        }

        ArrayList<GarminDisplayItem> items = gd.createDownloadItems();
        for (GarminDisplayItem item : items) {
            addToQueue(item);
        }
        if(items.size() > 0) {
            mapPicker.updateDownload(gd);
            return true;
        }

        return false;
    }

    /**
     * Shared entry point for picker taps and single-map button taps. A map unknown to the service
     * is reported as not ready. The return value says whether the map was queued.
     */
    @Override
    public boolean pickedGarminMap(String selectedId) {
        GarminDownload gd = GarminXMLDownloadService.getInstance().getMap(selectedId);
        if (gd == null) {
            CTToast.showStatusMessage(root, "Download service not ready");
            return false;
        }

        return handleGarminMap(gd);
    }

    /**
     * gds and pickerNames are parallel lists indexed by the chosen row; the size check ignores
     * rows with no matching id.
     */
    @Override
    public void pickedMultipleGarminMaps(List<String> gds, List<String> pickerNames) {
        CommonDialogBuilder builder= new CommonDialogBuilder(root);

        builder.setTitle("Select Map");
        builder.setItems(pickerNames.toArray(new String[0]), (dialog, which) -> {
            dialog.dismiss();
            if (gds.size() > which) {
                String id = gds.get(which);
                pickedGarminMap(id);
            }
        });

        builder.setCancelable(true);
        builder.setOnCancelListener(DialogInterface::dismiss);

        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(true);

        if (!root.isFinishing()) {
            dlg.show();
        }

        Window window = dlg.getWindow();
        if (window != null) {
            // Uses Static.dp, and a fixed 350dp on all devices, unlike the delete dialog's
            // per-device width.
            window.setLayout(Static.dp(350), WRAP_CONTENT);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.x += Static.getXOffset();
            window.setAttributes(layoutParams);
        }
    }

    /**
     * The picker refreshes on the calling thread; the button refresh is posted to the main looper
     * because it touches views.
     */
    private void refreshAllGarminItems() {
        if(mapPicker != null)
            mapPicker.refresh();
        new Handler(Looper.getMainLooper()).post(() -> {
            refreshGarminItems();
        });
    }

    /**
     * Repaints the same status and single-map buttons wired in onCreateView; adding a button means
     * updating both lists.
     */
    private void refreshGarminItems() {

        refreshGarminMapStatusButton(R.id.jh_usa_status, MapSelection.USJetHigh);
        refreshGarminMapStatusButton(R.id.jh_canada_status, MapSelection.CanadaJetHigh);
        refreshGarminMapStatusButton(R.id.jh_caribbean_status, MapSelection.CaribbeanJetHigh);

        refreshGarminMapStatusButton(R.id.vl_usa_status, MapSelection.USVictorLow);
        refreshGarminMapStatusButton(R.id.vl_canada_status, MapSelection.CanadaVictorLow);
        refreshGarminMapStatusButton(R.id.vl_caribbean_status, MapSelection.CaribbeanVictorLow);

        refreshGarminMapStatusButton(R.id.ifr_usa_status, MapSelection.USIFRTerminal);
        refreshGarminMapStatusButton(R.id.ifr_canada_status, MapSelection.CanadaIFRTerminal);

        refreshGarminMapStatusButton(R.id.sec_usa_status, MapSelection.USSectional);
        refreshGarminMapStatusButton(R.id.sec_canada_status, MapSelection.CanadaSectional);

        refreshGarminMapStatusButton(R.id.tac_usa_status, MapSelection.USTAC);
        refreshGarminMapStatusButton(R.id.tac_canada_status, MapSelection.CanadaTAC);

        GarminButtons.setButtonStatus(layoutView, R.id.DCA, MapId.DCA);
        GarminButtons.setButtonStatus(layoutView, R.id.BOS, MapId.BOS);
        GarminButtons.setButtonStatus(layoutView, R.id.ORD, MapId.ORD);
        GarminButtons.setButtonStatus(layoutView, R.id.DAL, MapId.DAL);
        GarminButtons.setButtonStatus(layoutView, R.id.DET, MapId.DET);
        GarminButtons.setButtonStatus(layoutView, R.id.Gulf, MapId.GOM);
        GarminButtons.setButtonStatus(layoutView, R.id.HOU, MapId.HOU);
        GarminButtons.setButtonStatus(layoutView, R.id.LAX, MapId.LAX);
        GarminButtons.setButtonStatus(layoutView, R.id.NYC, MapId.NYC);
    }

    /**
     * Returns to the list view and rebuilds every panel; as a sticky subscriber it also runs on
     * each onStart after such an event was posted.
     */
    @Subscribe(sticky = true)
    public void onEvent(GarminDownloadLegacyEvent legacyEvent) {
        downloadScrollview.setVisibility(View.VISIBLE);
        legendLayout.setVisibility(View.VISIBLE);
        mapPickerLayout.setVisibility(View.INVISIBLE);
        populateViews();
    }

    /**
     * Refreshes picker and button state, then forwards the event to the queue adapter if one
     * exists.
     */
    @Subscribe(sticky = true)
    public void onEvent(GarminDownloadRefreshEvent event) {
        refreshAllGarminItems();

        if(Root.getQueueAdapter() != null) {
            Root.getQueueAdapter().refreshGarminItems(event);
        }
    }

    /**
     * Forwards download progress to the queue adapter; nothing happens before an adapter exists.
     */
    @Subscribe(sticky = true)
    public void onEvent(GarminDownloadProgressEvent progressEvent) {
        if(Root.getQueueAdapter() != null) {
            Root.getQueueAdapter().progressGarminItem(progressEvent);
        }
    }

    /**
     * After a storage switch, waits for the download service again and reports only failure.
     */
    @Subscribe(sticky = true)
    public void onEvent(GarminSwitchStorage event) {
        GarminWaitService.waitCheck(Static.root.getSupportFragmentManager(), failed->{
            if(failed)
                CTToast.showStatusMessage(root, "Failed to initialize Download service");
        });
    }

    /**
     * Re-finds the docs sublayout and re-applies the tint on each change. Each case shows one
     * panel and the scroll view, hides the picker, and shows the legend only for maps. An unknown
     * id changes no visibility, but the scroll still resets to the top.
     */
    private void switchTab(RadioGroup radioGroup, int id){
        sublayout_docs = (LinearLayout) layoutView.findViewById(R.id.docsListLayout) ;
        SegmentedGroup segmented = (SegmentedGroup) layoutView.findViewById(R.id.segmentedControl);
        segmented.setTintColor(root.getResources().getColor(R.color.talnebexBlue));

        switch (id) {
            case R.id.proRB:
                layout_maps.setVisibility(View.INVISIBLE);
                legendLayout.setVisibility(View.INVISIBLE);
                mapPickerLayout.setVisibility(View.INVISIBLE);
                downloadScrollview.setVisibility(View.VISIBLE);
                layout_procs.setVisibility(View.VISIBLE);
                layout_afds.setVisibility(View.INVISIBLE);
                layout_docs.setVisibility(View.INVISIBLE);

                layout_misc.setVisibility(View.INVISIBLE);
                break;
            case R.id.mapsRB:

                layout_maps.setVisibility(View.VISIBLE);
                legendLayout.setVisibility(View.VISIBLE);
                mapPickerLayout.setVisibility(View.INVISIBLE);
                downloadScrollview.setVisibility(View.VISIBLE);
                layout_procs.setVisibility(View.INVISIBLE);
                layout_afds.setVisibility(View.INVISIBLE);
                layout_docs.setVisibility(View.INVISIBLE);

                layout_misc.setVisibility(View.INVISIBLE);
                break;
            case R.id.afdRB:
                layout_maps.setVisibility(View.INVISIBLE);
                legendLayout.setVisibility(View.INVISIBLE);
                mapPickerLayout.setVisibility(View.INVISIBLE);
                downloadScrollview.setVisibility(View.VISIBLE);
                layout_procs.setVisibility(View.INVISIBLE);
                layout_afds.setVisibility(View.VISIBLE);
                layout_docs.setVisibility(View.INVISIBLE);

                layout_misc.setVisibility(View.INVISIBLE);
                break;
            case R.id.docRB:

                layout_maps.setVisibility(View.INVISIBLE);
                legendLayout.setVisibility(View.INVISIBLE);
                mapPickerLayout.setVisibility(View.INVISIBLE);
                downloadScrollview.setVisibility(View.VISIBLE);
                layout_procs.setVisibility(View.INVISIBLE);
                layout_afds.setVisibility(View.INVISIBLE);
                layout_docs.setVisibility(View.VISIBLE);

                layout_misc.setVisibility(View.INVISIBLE);
                break;
            case R.id.miscRB:

                layout_maps.setVisibility(View.INVISIBLE);
                legendLayout.setVisibility(View.INVISIBLE);
                mapPickerLayout.setVisibility(View.INVISIBLE);
                downloadScrollview.setVisibility(View.VISIBLE);
                layout_procs.setVisibility(View.INVISIBLE);
                layout_afds.setVisibility(View.INVISIBLE);
                layout_docs.setVisibility(View.INVISIBLE);

                layout_misc.setVisibility(View.VISIBLE);
                break;
        }

        downloadScrollview.scrollTo(0,0);
    }

    /**
     * Clears the migrate flag before starting migration, which runs only while an activity is
     * attached.
     */
    private void resetMigration() {
        GarminStateService.getInstance().appStateInfo.setMigrateMaps(false);

        FragmentActivity activity = getActivity();
        if(activity != null) {
            GarminMigrationService.getInstance().migrateMaps(activity);
        }
    }
}

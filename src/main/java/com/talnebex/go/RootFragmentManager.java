/*
 * Swaps the app's two side-by-side fragment containers, a menu in R.id.fragmentMenu and a content
 * layout in R.id.fragmentLayout, to show whichever screen is asked for. One shared instance holds
 * the Root activity given through setRoot, and each load or open method dereferences it, so
 * setRoot must run first. Each method builds a new menu/layout pair and stores it in the static
 * Root.currentfragment, index 0 for the menu and index 1 for the layout. It then replaces both
 * containers in a single transaction. Some screens also get a presenter wired to their fragments,
 * and some write preferences through root.setter before or after the swap.
 */
package com.talnebex.go;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talnebex.go.airports.AirportLayout;
import com.talnebex.go.airports.AirportMenu;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.airports.structs.Procedure;
import com.talnebex.go.analytics.Analytics;
import com.talnebex.go.appInitialization.initial.InitialLayout;
import com.talnebex.go.appInitialization.initial.InitialMenu;
import com.talnebex.go.binders.sub.BinderItemLayout;
import com.talnebex.go.binders.sub.BinderItemMenu;
import com.talnebex.go.checklists.ChecklistLayout;
import com.talnebex.go.checklists.ChecklistMenu;
import com.talnebex.go.downloads.DownloadLayout;
import com.talnebex.go.downloads.DownloadMenu;
import com.talnebex.go.downloads.objects.Item;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.external.view.ExternalLayout;
import com.talnebex.go.external.view.ExternalMenu;
import com.talnebex.go.maps.MapLayout;
import com.talnebex.go.maps.MapMenu;
import com.talnebex.go.navlogs.NavlogPresenter;
import com.talnebex.go.navlogs.view.NavlogLayout;
import com.talnebex.go.navlogs.view.NavlogMenu;
import com.talnebex.go.pdfview.PDFLayout;
import com.talnebex.go.pdfview.PDFMenu;
import com.talnebex.go.scratchpad.ScratchPadLayout;
import com.talnebex.go.scratchpad.ScratchPadMenu;
import com.talnebex.go.splitscreen.SplitScreen;
import com.talnebex.go.tools.ToolsLayout;
import com.talnebex.go.tools.ToolsMenu;
import com.talnebex.go.tools.cloudtops.CloudTopsLayout;
import com.talnebex.go.tools.cloudtops.CloudTopsMenu;
import com.talnebex.go.tools.contacts.ContactsLayout;
import com.talnebex.go.tools.contacts.ContactsMenu;
import com.talnebex.go.tools.dacalc.DensityAltLayout;
import com.talnebex.go.tools.dacalc.DensityAltMenu;
import com.talnebex.go.tools.elog.LogBookPresenter;
import com.talnebex.go.tools.elog.view.LogBookLayout;
import com.talnebex.go.tools.elog.view.LogBookMenu;
import com.talnebex.go.tools.etp.ETPLayout;
import com.talnebex.go.tools.etp.ETPMenu;
import com.talnebex.go.tools.fuelconvert.ConversionLayout;
import com.talnebex.go.tools.fuelconvert.ConversionMenu;
import com.talnebex.go.tools.isa.ISALayout;
import com.talnebex.go.tools.isa.ISAMenu;
import com.talnebex.go.tools.numeric.NumericLayout;
import com.talnebex.go.tools.numeric.NumericMenu;
import com.talnebex.go.tools.pdc.PDCLayout;
import com.talnebex.go.tools.pdc.PDCMenu;
import com.talnebex.go.tools.rwc.RunwayLayout;
import com.talnebex.go.tools.rwc.RunwayMenu;
import com.talnebex.go.tools.rwc.RwyUtil;
import com.talnebex.go.tools.tempconvert.TempConvertLayout;
import com.talnebex.go.tools.tempconvert.TempConvertMenu;
import com.talnebex.go.tools.wandb.WBLayout;
import com.talnebex.go.tools.wandb.WBMenu;
import com.talnebex.go.tracking.TrackingLayout;
import com.talnebex.go.tracking.TrackingMenu;
import com.talnebex.go.tracking.TrackingPresenter;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.weather.WeatherLayout;
import com.talnebex.go.weather.WeatherMenu;
import com.talnebex.go.weather.WeatherPresenter;
import com.talnebex.go.website.WebsiteLayout;
import com.talnebex.go.website.WebsiteMenu;
import com.talnebex.go.website.WebsitePresenter;

import java.io.File;
import java.util.ArrayList;

public class RootFragmentManager {
    private Root root;
    /**
     * Created eagerly when the class loads, so getInstance normally hands back this object without
     * building another.
     */
    private static RootFragmentManager mInstance = new RootFragmentManager();


    /**
     * Returns the same shared instance on every call, creating one only if the field is null.
     */
    public static RootFragmentManager getInstance() {
        if (RootFragmentManager.mInstance == null) {
            RootFragmentManager.mInstance = new RootFragmentManager();
        }
        return RootFragmentManager.mInstance;
    }

    /**
     * Replaces any earlier Root, so after the activity is recreated the new Root must be passed in
     * again, or later transactions go to the old activity's fragment manager.
     */
    public void setRoot(Root root) {
        this.root = root;
    }


    /**
     * What happens when a menu item is selected.
     *
     * @param position The position of the menu item
     *                 that was clicked.
     */
    public void selectItem(int position) {
        // Close the SplitScreen, if present.
        if (SplitScreen.isSplit()) {
            // The split view is closed before any screen change, so the chosen screen is not left
            // sharing the display.
            SplitScreen.hideSplitScreen();
        }
        // Stays empty for position 4 (External) and for any position outside 0 to 12, so Analytics
        // receives the empty string in those cases.
        String item = "";
        // The position maps to a fixed screen; for example, position 3 calls loadNavlogFragment
        // and reports "Navlogs", and position 9 calls loaddToolsFragment and reports "Tools".
        switch (position) {
            //FlightWebsite
            case 0:
                // A null URL means no flight plan preferences are written; only the website screen
                // is shown.
                loadWebsiteFragment(null);
                item = "TalneBex.com";
                break;
            // Airports
            case 1:
                // A null ICAO array is passed straight through to AirportLayout.
                loadAirportsFragment(null);
                item = "Airports";
                break;
            //Maps
            case 2:
                loadMapsFragment();
                item = "Maps";
                break;
            // Navlogs
            case 3:
                loadNavlogFragment();
                item = "Navlogs";
                break;
            //External
            case 4:
                loadExternalFragment();
                break;
            // Checklists
            case 5:
                loadChecklistFragment();
                item = "Checklists";
                break;
            // E-Binders
            case 6:
                loadBindersFragment();
                item = "Binders";
                break;
            // Weather
            case 7:
                loadWeatherFragment();
                item = "Weather";
                break;
            //Tracking
            case 8:
                loadTrackingFragment();
                item = "Tracking";
                break;
            // Tools
            case 9:
                loaddToolsFragment();
                item = "Tools";
                break;
            // ScratchPad
            case 10:
                loadScratchPadFragment();
                item = "ScratchPad";
                break;
            // Downloads
            case 11:
                // A null update list is still put into the DownloadLayout arguments bundle.
                loadDownloadsFragment(null);
                item = "Downloads";
                break;
            // Settings
            case 12:
                // displaySettings has an empty body, so position 12 swaps no fragments; it only
                // hides the keyboard and logs "Settings".
                displaySettings();
                item = "Settings";
                break;
            // Do nothing
            default:
                break;
        }
        // Runs for every position, including the default branch.
        Static.hideKeyboard();

        Analytics.dataReceived(item);
    }

    /**
     * Intentionally does nothing here, so selecting Settings leaves the current fragments in
     * place.
     */
    private void displaySettings() {
    }

    public void loadWebsiteFragment(String url) {
        // When a URL is given, it is saved as the flight plan URL along with a created flag, and
        // both are committed before the website fragments are built.
        if(url != null) {
            root.setter.putString(Source.Pref.FLIGHT_PLAN_URL, url);
            root.setter.putBoolean(Source.Pref.DID_CREATE_FLIGHT_PLAN, true);
            root.setter.commit();
        }

        FragmentTransaction tx = root.getSupportFragmentManager().beginTransaction();
        WebsiteMenu menuFragment = new WebsiteMenu(root);
        // The layout is given the menu fragment, and the presenter is built from both; the
        // presenter object is not kept by this class.
        WebsiteLayout layoutFragment = new WebsiteLayout(menuFragment);
        new WebsitePresenter(root, menuFragment, layoutFragment);
        // The pair is published before the transaction commits, so Root.currentfragment already
        // names the new fragments while the swap is still pending.
        Root.currentfragment = new Fragment[]{menuFragment, layoutFragment};
        tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_WEBSITE");
        tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_WEBSITE");
        // Allowing state loss keeps the commit from throwing after the activity has saved its
        // state, but the swap may then be lost if the activity is restored; the commit is applied
        // asynchronously.
        tx.commitAllowingStateLoss();
    }

    /**
     * The ICAO list is forwarded unchanged to AirportLayout; selectItem passes null.
     */
    public void loadAirportsFragment(String[] icaos) {
        FragmentTransaction tx;
        tx = root.getSupportFragmentManager().beginTransaction();
        Root.currentfragment = new Fragment[]{
                /*0*/new AirportMenu(root),
                /*1*/new AirportLayout(root, icaos)
        };
        tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_AIRPORTS");
        tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_AIRPORTS");
        tx.commitAllowingStateLoss();
    }

    public void loadMapsFragment() {
        FragmentTransaction tx;
        tx = root.getSupportFragmentManager().beginTransaction();
        Root.currentfragment = new Fragment[]{
                /*0*/new MapMenu(root),
                /*1*/new MapLayout(root)
        };
        tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_MAPS");
        tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_MAPS");
        tx.commitAllowingStateLoss();
    }

    //MVP initialization
    public void loadNavlogFragment() {
        FragmentTransaction tx;
        NavlogMenu menuFragment = new NavlogMenu();
        NavlogLayout layoutFragment = new NavlogLayout();
        // The presenter is created before the transaction begins; nothing is shown until the
        // commit, so this order does not change the result.
        new NavlogPresenter(root, menuFragment, layoutFragment);
        tx = root.getSupportFragmentManager().beginTransaction();
        Root.currentfragment = new Fragment[]{menuFragment, layoutFragment};
        tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_NAVLOGS");
        tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_NAVLOGS");
        tx.commitAllowingStateLoss();
    }

    public void loadExternalFragment() {
        FragmentTransaction fragmentTransaction = root.getSupportFragmentManager().beginTransaction();
        Root.currentfragment = new Fragment[]{new ExternalMenu(root), new ExternalLayout(root)};
        fragmentTransaction.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_EXTERNAL");
        fragmentTransaction.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_EXTERNAL");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void loadChecklistFragment() {
        FragmentTransaction tx;
        tx = root.getSupportFragmentManager().beginTransaction();
        Root.currentfragment = new Fragment[]{
                /*0*/new ChecklistMenu(root),
                /*1*/new ChecklistLayout(root)
        };
        tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_CHECKLISTS");
        tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_CHECKLISTS");
        tx.commitAllowingStateLoss();
    }

    /**
     * Unlike most screens, neither binder fragment is given the Root.
     */
    public void loadBindersFragment() {
        FragmentTransaction tx = root.getSupportFragmentManager().beginTransaction();

        Root.currentfragment = new Fragment[]{
                /*0*/new BinderItemMenu(),
                /*1*/new BinderItemLayout()
        };
        tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_BINDERS");
        tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_BINDERS");

        tx.commitAllowingStateLoss();
    }

    //MVP initialization
    public void loadWeatherFragment() {
        FragmentTransaction tx;
        tx = root.getSupportFragmentManager().beginTransaction();

        WeatherMenu menuFragment = new WeatherMenu();
        WeatherLayout layoutFragment = new WeatherLayout(menuFragment);
        // The weather layout gets the menu fragment, and the presenter ties both to Root, as on
        // the website screen.
        new WeatherPresenter(root, menuFragment, layoutFragment);
        Root.currentfragment = new Fragment[]{menuFragment, layoutFragment};
        tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_WEATHER");
        tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_WEATHER");
        tx.commitAllowingStateLoss();
    }

    public void loadTrackingFragment() {
        FragmentTransaction tx;
        tx = root.getSupportFragmentManager().beginTransaction();

        TrackingMenu menuFragment = new TrackingMenu();
        // Only the tracking layout receives Root directly; the menu reaches it through the
        // presenter's arguments.
        TrackingLayout layoutFragment = new TrackingLayout(root);
        new TrackingPresenter(root, menuFragment, layoutFragment);
        Root.currentfragment = new Fragment[]{menuFragment, layoutFragment};
        tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_TRACKING");
        tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_TRACKING");
        tx.commitAllowingStateLoss();
    }

    public void loaddToolsFragment() {
        FragmentTransaction tx;
        tx = root.getSupportFragmentManager().beginTransaction();
        Root.currentfragment = new Fragment[]{
                /*0*/new ToolsMenu(),
                /*1*/new ToolsLayout()
        };
        tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_TOOLS");
        tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_TOOLS");
        tx.commitAllowingStateLoss();
    }

    public void loadScratchPadFragment() {
        FragmentTransaction tx;
        tx = root.getSupportFragmentManager().beginTransaction();
        Root.currentfragment = new Fragment[]{
                /*0*/new ScratchPadMenu(),
                /*1*/new ScratchPadLayout()
        };
        tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_SCRATCHPAD");
        tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_SCRATCHPAD");
        tx.commitAllowingStateLoss();
    }

    public void loadDownloadsFragment(ArrayList<Item> updateList) {
        FragmentTransaction tx;
        tx = root.getSupportFragmentManager().beginTransaction();

        // Arguments must be attached before the fragment is added to the manager, which is why the
        // bundle is set before the transaction's replace calls.
        DownloadLayout dl = new DownloadLayout();
        Bundle b = new Bundle();
        // ArrayList is Serializable, so the list, or null from selectItem, goes into the bundle
        // under "UPDATE_LIST".
        b.putSerializable("UPDATE_LIST", updateList);
        dl.setArguments(b);

        Root.currentfragment = new Fragment[]{new DownloadMenu(), dl};
        tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_DOWNLOADS");
        tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_DOWNLOADS");
        tx.commitAllowingStateLoss();
    }

    public void openAppInitializationFragment() {
        FragmentTransaction tx;

        tx = root.getSupportFragmentManager().beginTransaction();

        Root.currentfragment = new Fragment[]{
                /*0*/new InitialMenu(),
                /*1*/new InitialLayout(root)
        };

        tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_APP_INITIAL");
        tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_APP_INITIAL");
        // Putting this swap on the back stack lets Back restore the previous menu and layout;
        // nothing in this class resets Root.currentfragment when that happens.
        tx.addToBackStack(null);

        // The keyboard is hidden before the initial screen is committed.
        Static.hideKeyboard();
        tx.commitAllowingStateLoss();
    }

    /**
     * Loading PDF's that are in storage directory or that
     * are being called by the calling class.
     *
     * @param filePath The file path of the pdf
     *                 being passed.
     */
    public void openPDFViewer(File filePath) {
        FragmentTransaction tx;

        tx = root.getSupportFragmentManager().beginTransaction();

        Root.currentfragment = new Fragment[]{new PDFMenu(), new PDFLayout()};

        tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_PDFVIEWER");
        tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_PDFVIEWER");
        // Back-stacked so that Back leaves the viewer and shows the screen that opened it.
        tx.addToBackStack(null);

        tx.commitAllowingStateLoss();

        // The path is set on the layout object right after the commit is scheduled; because the
        // commit is asynchronous, the fragment's views may not exist yet, so the layout receives
        // the path as a field value.
        if (Root.currentfragment[0] instanceof PDFMenu) {
            ((PDFLayout) Root.currentfragment[1]).setFilePath(filePath);
        }
    }

    /**
     * When a chart is to be viewed this is called.
     *
     * @param filePath The file path to the chart.
     */
    public void openPDFViewer(String chartType, Airport airport,
                              Procedure procedure, File filePath,
                              boolean persisting) {
        FragmentTransaction tx;

        tx = root.getSupportFragmentManager().beginTransaction();

        Root.currentfragment = new Fragment[]{new PDFMenu(), new PDFLayout()};

        tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_PDFVIEWER");
        tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_PDFVIEWER");
        tx.addToBackStack(null);

        tx.commitAllowingStateLoss();

        // When persisting, the code saves the flag, the file's absolute path, the procedure's
        // index in airport.procedures as a string, and the airport id; indexOf gives "-1" if the
        // procedure is not in the list.
        try {
            if (persisting) {
                root.setter.putBoolean(Source.Pref.PERSIST_PDFVIEW, true);
                root.setter.putString(Source.Pref.PERSIST_PDFVIEW_URI, filePath.getAbsolutePath());
                root.setter.putString(Source.Pref.PERSIST_PDFVIEW_DATA1, String.valueOf(airport.procedures.indexOf(procedure)));
                root.setter.putString(Source.Pref.PERSIST_PDFVIEW_ARPT, airport.id);
            } else {
                root.setter.putBoolean(Source.Pref.PERSIST_PDFVIEW, false);
                root.setter.remove(Source.Pref.PERSIST_PDFVIEW_URI);
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            root.setter.putBoolean(Source.Pref.PERSIST_PDFVIEW, false);
            root.setter.remove(Source.Pref.PERSIST_PDFVIEW_URI);
        }

        // One commit saves whichever branch ran, including the fallback from the exception
        // handler.
        root.setter.commit();

        // Only the "$approach_chart" type, matched without regard to case, hands the file,
        // airport, procedure and type to the layout; for any other chart type this method does not
        // set the file path on the new PDFLayout.
        if (chartType.equalsIgnoreCase("$approach_chart") && Root.currentfragment[0] instanceof PDFMenu) {

            PDFLayout pdfLayout = (PDFLayout) Root.currentfragment[1];

            pdfLayout.setFilePath(filePath);
            pdfLayout.setAirport(airport);
            pdfLayout.setProcedure(procedure);
            pdfLayout.setType("$approach_chart");
            // The null check comes first, so a null procedure skips the name tests; takeoff and
            // alternate minimums charts get an extra flag on the layout.
            if ((procedure != null) && (procedure.name.equalsIgnoreCase("TAKEOFF MINIMUMS")
                    || procedure.name.equalsIgnoreCase("ALTERNATE MINIMUMS"))) {
                pdfLayout.setTOAltMinimum(true);
            }
        }
    }

    /**
     * The tool key selects the fragment pair; the varargs bundles are read only by "$rwcwithap".
     */
    public void loadToolsFragment(String tool, Bundle... b) {
        FragmentTransaction tx;

        tx = root.getSupportFragmentManager().beginTransaction();

        // A null tool key throws NullPointerException at this switch, and an unrecognised key
        // matches no case, so Root.currentfragment is unchanged and an empty transaction is
        // committed.
        switch (tool) {
            case "$numeric":
                Root.currentfragment = new Fragment[]{/*0*/new NumericMenu(root), /*1*/new NumericLayout(root)};
                tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_TOOLS_NUMERIC");
                tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_TOOLS_NUMERIC");
                break;
            case "$etp":
                Root.currentfragment = new Fragment[]{/*0*/new ETPMenu(root), /*1*/new ETPLayout(root)};
                tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_TOOLS_ETP");
                tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_TOOLS_ETP");
                break;
            case "$pdc":
                Root.currentfragment = new Fragment[]{/*0*/new PDCMenu(root), /*1*/new PDCLayout(root)};
                tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_TOOLS_PDC");
                tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_TOOLS_PDC");
                break;
            case "$rwc":
                // The plain runway tool starts without a preselected airport: the menu flag is
                // false and the layout bundle is null.
                Root.currentfragment = new Fragment[]{/*0*/new RunwayMenu(root, false), /*1*/new RunwayLayout(root, null)};
                tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_TOOLS_RWC");
                tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_TOOLS_RWC");
                break;
            case "$rwcwithap":
                // Requires at least one Bundle; calling "$rwcwithap" with none throws
                // ArrayIndexOutOfBoundsException at b[0].
                Root.currentfragment = new Fragment[]{/*0*/new RunwayMenu(root, true), /*1*/new RunwayLayout(root, b[0])};
                tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_TOOLS_RWCWAP");
                tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_TOOLS_RWCWAP");
                break;
            case "$wandb":
                Root.currentfragment = new Fragment[]{/*0*/new WBMenu(root), /*1*/new WBLayout(root)};
                tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_WANDB");
                tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_WANDB");
                break;
            case "$fuel_convert":
                Root.currentfragment = new Fragment[]{/*0*/new ConversionMenu(root), /*1*/new ConversionLayout(root)};
                tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_TOOLS_FUELCONVERT");
                tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_TOOLS_FUELCONVERT");
                break;
            case "$temp_convert":
                Root.currentfragment = new Fragment[]{/*0*/new TempConvertMenu(root), /*1*/new TempConvertLayout(root)};
                tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_TOOLS_TEMPCONVERT");
                tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_TOOLS_TEMPCONVERT");
                break;
            case "$da_calc":
                Root.currentfragment = new Fragment[]{/*0*/new DensityAltMenu(root), /*1*/new DensityAltLayout(root)};
                tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_TOOLS_DENSALTCALC");
                tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_TOOLS_DENSALTCALC");
                break;
            case "$isatemp":
                Root.currentfragment = new Fragment[]{/*0*/new ISAMenu(root), /*1*/new ISALayout(root)};
                tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_TOOLS_ISATEMP");
                tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_TOOLS_ISATEMP");
                break;
            case "$cloud":
                Root.currentfragment = new Fragment[]{/*0*/new CloudTopsMenu(root), /*1*/new CloudTopsLayout(root)};
                tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_TOOLS_CLOUD");
                tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_TOOLS_CLOUD");
                break;
            case "$contacts":
                Root.currentfragment = new Fragment[]{/*0*/new ContactsMenu(), /*1*/new ContactsLayout()};
                tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_CONTACTS");
                tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_CONTACTS");
                break;
            case "$elog":
                // The logbook presenter is wired to the layout alone, and the menu is given the
                // same layout instance so both act on one object.
                LogBookLayout logBookLayout = new LogBookLayout();
                new LogBookPresenter(root, logBookLayout);
                Root.currentfragment = new Fragment[]{/*0*/new LogBookMenu(logBookLayout), /*1*/logBookLayout};
                tx.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_ELOG");
                tx.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_ELOG");
                break;
        }

        // Committed after whichever case ran; the keyboard is hidden afterwards, while the swap
        // itself is still pending.
        tx.commitAllowingStateLoss();

        Static.hideKeyboard();
    }

    public void displayAirportResultFor(String ICAO) {
        //Get the runway index of the airport passed in
        int position = RwyUtil.getRunwayIndex(new UserDefined(root), ICAO);

        // getRunwayIndex signals a missing airport with -1; any other value is treated as the
        // airport's index in the user-defined runway data.
        if (position != -1) {
            // The ICAO is saved as the active airport before the runway tool opens.
            root.setter.putString(Source.Pref.PERSIST_ACTIVE_AIRPORT, ICAO);
            root.setter.commit();

            // For example, an airport found at index 4 yields a bundle with ID set to that ICAO
            // and INDEXOF set to 4, which "$rwcwithap" passes to RunwayLayout.
            Bundle b = new Bundle();
            b.putString("ID", ICAO);
            b.putInt("INDEXOF", position);
            loadToolsFragment("$rwcwithap", b);
        } else {
            // A missing airport only shows an error toast, and the current fragments stay in
            // place.
            CTToast.showErrorMessage(root, ICAO + " not found.");
        }
    }
}

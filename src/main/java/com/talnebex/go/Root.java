/*
 * Hosts the app's single activity: a side navigation bar of sections and two fragment containers,
 * one for a section's menu and one for its layout, which every navigation method swaps together as
 * a pair. A nav tap goes through OnNavItemClickListener to switchFragmentTo. The public switch and
 * open methods let other screens jump directly, often pushing onto the back stack and recording in
 * backstacked which section to return to. The static currentfragment pair, the navitems map and
 * the preference getter and setter are the state these methods share, and onBackPressed reads them
 * to find the previous screen by fragment tag. Startup runs onCreate, then StartupService, then
 * finishCreation, which builds navitems, so most other methods need finishCreation to have run
 * first. Lifecycle callbacks also manage an SD-card mount receiver, GPS, an overlay downloader
 * timer and a draggable button that slides the side bar in and out.
 */
package com.talnebex.go;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalnetec.pilot.PilotApplication;
import com.talnebex.go.airports.AirportLayout;
import com.talnebex.go.airports.AirportMenu;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.airports.structs.Procedure;
import com.talnebex.go.analytics.Analytics;
import com.talnebex.go.appInitialization.RootPresenter;
import com.talnebex.go.appInitialization.StartupService;
import com.talnebex.go.appInitialization.initial.InitialLayout;
import com.talnebex.go.appInitialization.initial.InitialMenu;
import com.talnebex.go.binders.BinderLayout;
import com.talnebex.go.binders.BinderManager;
import com.talnebex.go.binders.BinderMenu;
import com.talnebex.go.binders.custom.Binder;
import com.talnebex.go.binders.sub.BinderItemLayout;
import com.talnebex.go.binders.sub.BinderItemMenu;
import com.talnebex.go.checklists.ChecklistLayout;
import com.talnebex.go.checklists.ChecklistMenu;
import com.talnebex.go.checklists.emerg.Layout;
import com.talnebex.go.checklists.emerg.ListLayout;
import com.talnebex.go.checklists.emerg.ListMenu;
import com.talnebex.go.checklists.emerg.Menu;
import com.talnebex.go.checklists.sub.ChecklistItemLayout;
import com.talnebex.go.checklists.sub.ChecklistItemMenu;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.downloads.DownloadLayout;
import com.talnebex.go.downloads.DownloadMenu;
import com.talnebex.go.downloads.QueueAdapter;
import com.talnebex.go.downloads.manage.DownloadManager;
import com.talnebex.go.downloads.objects.Item;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.downloadsXML.DownloadFile;
import com.talnebex.go.downloadsXML.DownloadsXMLManager;
import com.talnebex.go.external.ExternalPresenter;
import com.talnebex.go.external.connection.ConnectorController;
import com.talnebex.go.external.view.ExternalLayout;
import com.talnebex.go.external.view.ExternalMenu;
import com.talnebex.go.login.LoginDialogFragment;
import com.talnebex.go.login.LoginPresenter;
import com.talnebex.go.maps.MapLayout;
import com.talnebex.go.maps.MapMenu;
import com.talnebex.go.maps.utilitly.MapUtil;
import com.talnebex.go.navlogs.NavlogPresenter;
import com.talnebex.go.navlogs.view.NavlogLayout;
import com.talnebex.go.navlogs.view.NavlogMenu;
import com.talnebex.go.notifications.NotificationRepository;
import com.talnebex.go.pdfview.PDFLayout;
import com.talnebex.go.pdfview.PDFMenu;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.scratchpad.ScratchPadLayout;
import com.talnebex.go.scratchpad.ScratchPadMenu;
import com.talnebex.go.settings.MessageUtil;
import com.talnebex.go.settings.Settings;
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
import com.talnebex.go.tools.wandb.profile.Profile;
import com.talnebex.go.tools.wandb.sub.WBItemLayout;
import com.talnebex.go.tools.wandb.sub.WBItemMenu;
import com.talnebex.go.tracking.TrackingLayout;
import com.talnebex.go.tracking.TrackingMenu;
import com.talnebex.go.tracking.TrackingPresenter;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.Country;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.PDFUtil;
import com.talnebex.go.util.downloader.VolleyDownloader;
import com.talnebex.go.weather.WeatherLayout;
import com.talnebex.go.weather.WeatherMenu;
import com.talnebex.go.weather.WeatherPresenter;
import com.talnebex.go.website.WebsiteLayout;
import com.talnebex.go.website.WebsiteMenu;
import com.talnebex.go.website.WebsitePresenter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jakewharton.processphoenix.ProcessPhoenix;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Root extends FragmentActivity
{
	/**
	 * Created only once per activity instance, so a later setupNavItems call puts the same maps
	 * NavItem back into navitems instead of building a new one.
	 */
	private NavItem mapsNavItem;

	// menu and layout fragments currently displayed
	public static Fragment[] 	currentfragment;
	/**
	 * Section whose nav icon is drawn selected. It is set only after that section's fragments were
	 * switched in, and it is read by the maps-failure cancel path, by displaySettings and by
	 * displayAirportResultFor.
	 */
	private NavItemType 		currentsel;
	/**
	 * Section to return to when back is pressed on a sub-screen. Null means back follows the tool
	 * and exit rules in onBackPressed instead, and every nav tap clears it.
	 */
	public NavItemType 			backstacked;

	/**
	 * Static map from each section to its nav views and layout class, filled by setupNavItems
	 * during finishCreation; before that it is null, so nav methods called earlier throw
	 * NullPointerException.
	 */
	public static HashMap<NavItemType, NavItem> navitems;

	/**
	 * Holds one nav-bar entry: its clickable row, its icon view, a two-element icon array and the
	 * layout fragment class that switchFragmentTo matches to decide which screens to build.
	 */
	public class NavItem
	{
		private RelativeLayout 			itemlayout;
		private ImageView 				imageview;
		/**
		 * Index 0 is drawn when the item is not selected and index 1 when it is;
		 * setAllBackgroundsUnselected and onClick depend on exactly this order.
		 */
		private Drawable[]				itemicon;
		/**
		 * Null for the settings entry, whose tap opens a dialog instead of fragments.
		 */
		private Class<?> 				layoutclass;

		public NavItem(RelativeLayout itemlayout, ImageView imageview, Drawable[] itemicon,
					   Class<?> menuclass, Class<?> layoutclass)
		{
			this.itemlayout = itemlayout;
			this.imageview = imageview;
			this.itemicon = itemicon;
			this.layoutclass = layoutclass;
		}

		public Drawable[] getItemIcons() 		{ return this.itemicon; }
		public RelativeLayout getItemLayout() 	{ return this.itemlayout; }
		public ImageView getImageView() 		{ return this.imageview; }
		public Class<?> getLayoutClass() 		{ return this.layoutclass; }
	}

	/**
	 * Click handler bound to one section. onBackPressed also calls it directly with a null view to
	 * return to tools or airports without a real tap.
	 */
	public class OnNavItemClickListener implements View.OnClickListener
	{
		private NavItemType navitemtype;

		public OnNavItemClickListener(NavItemType navitemtype)
		{
			super();
			this.navitemtype = navitemtype;
		}

		@Override
		public void onClick(View v)
		{
			// reset click states
			for(Map.Entry<NavItemType, NavItem> map : navitems.entrySet()) {
				// A fresh listener is put on every row, so any row whose listener an earlier click
				// removed becomes tappable again.
				map.getValue().getItemLayout().setOnClickListener(new OnNavItemClickListener(map.getKey()));
			}

			// Removing the clicked row's listener makes repeat taps on the section already showing
			// do nothing. Tools and settings keep theirs so tools can be reopened from a tool
			// screen and the settings dialog can open again. A null view means a programmatic call
			// with nothing to remove.
			if(navitemtype != NavItemType.TOOLS && navitemtype != NavItemType.SETTINGS && v != null) {
				v.setOnClickListener(null);
			}

			// A nav tap always starts a top-level section, so any sub-screen return target is
			// dropped.
			backstacked = null;

			// Every row is cleared before the chosen one is highlighted at the end of onClick.
			setAllBackgroundsUnselected();

			// Settings changes no fragments and leaves currentsel as it was, so the dialog
			// receives the section that is still showing.
			if(navitemtype == NavItemType.SETTINGS) {
				displaySettings();
				Analytics.dataReceived("Settings");
			} else if(navitemtype == NavItemType.MOVING_MAPS) {
				// Maps need both the map library check and OpenGL ES 2.0; the OpenGL check runs
				// only when the library check passes, and msg holds the reason for whichever check
				// failed.
				boolean can_display;
				String msg = "";

				if(!MapUtil.checkForESRI()) {
					can_display = false;
					msg = "Unable to detect required libraries.\n\n";
				} else {
					ActivityManager am = (ActivityManager) Root.this.getSystemService(Context.ACTIVITY_SERVICE);
					if(MapUtil.checkForOpenGL2(am)) {
						can_display = true;
					} else {
						can_display = false;
						msg = "OpenGL ES version 2.0 or above is required!\n\n";
					}
				}

				// On failure a non-cancelable dialog is shown and no maps fragments are installed,
				// so currentsel keeps the previous section.
				if(!can_display) {
					final CommonDialogBuilder alert = new CommonDialogBuilder(Root.this);
					alert.setTitle("Notice");
					alert.setCancelable(false);
					alert.setMessage(msg+"Unable to display maps.\nThis device in incompatible.");
					// Closing sends the user to airports through a real nav click, which builds
					// and highlights that section.
					alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setAllBackgroundsUnselected();
							displayAirportsFragment();
						}
					});
					alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							setAllBackgroundsUnselected();
							//return to airports button
							if(navitems.get(currentsel) == null) {
								currentsel = NavItemType.AIRPORTS;
							}
							// Redraws the icon of the section that was showing before maps were
							// tried and makes its row clickable again.
							navitems.get(currentsel).getImageView().setImageDrawable(navitems.get(currentsel).getItemIcons()[1]);
							navitems.get(currentsel).getItemLayout().setClickable(true);
						}
					});
					AlertDialog display = alert.create();
					display.setCanceledOnTouchOutside(false);
					display.show();
					// The width passed to Static.dp is 400 on tablets and 350 otherwise, with the
					// height following the content; setLayout is called after show.
					int width = Static.dp(DeviceUtils.isTablet(Root.this) ? 400 : 350);
					display.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
				} else {
					// As in the ordinary branch below, currentsel changes only after the switch
					// has been attempted.
					switchFragmentTo(navitems.get(navitemtype));
					currentsel = navitemtype;
				}

			} else {
				switchFragmentTo(navitems.get(navitemtype));
				currentsel = navitemtype;
			}
			
			// Runs on every branch, so the clicked section's icon is drawn selected even when the
			// maps dialog refused it.
			navitems.get(navitemtype).getImageView().setImageDrawable(navitems.get(navitemtype).getItemIcons()[1]);
		}

		/**
		 * Clears every row to a transparent background and its index-0 icon.
		 */
		private void setAllBackgroundsUnselected()
		{
			for(Map.Entry<NavItemType, NavItem> map : navitems.entrySet()) {
				map.getValue().getItemLayout().setBackgroundColor(Color.TRANSPARENT);
				map.getValue().getImageView().setImageDrawable(map.getValue().getItemIcons()[0]);
			}
		}
	}

	/**
	 * Sections of the nav bar and keys of navitems. setupNavItems gives every constant an entry
	 * except ADSB, so navitems.get(ADSB) returns null.
	 */
	public enum NavItemType
	{
		TALNEBEX_COM, AIRPORTS, MOVING_MAPS, NAVLOGS_WX,
		ADSB, EXTERNAL, CHECKLISTS, BINDERS, WEATHER, TRACKING, TOOLS,
		SCRATCH_PAD, DOWNLOADS, SETTINGS
	}

	/**
	 * Used as the last-resort storage path when no secondary volume path is known.
	 */
	private final String SEP = File.separator;
	/**
	 * Shared editor for the app's preference file. Edits made through it stay pending until the
	 * next commit or apply, whichever method calls it, so one method's leftover edits are written
	 * by another's commit.
	 */
	public SharedPreferences.Editor 			setter;
	public SharedPreferences 					getter;

	private RootPresenter 						rootPresenter;
	public RelativeLayout 						fullRootView;

	private RelativeLayout.LayoutParams 		relParams;
	private ScrollView 							sview;

	private RelativeLayout sdcard_notice1;
	private LinearLayout 						sdcard_notice;
	private ImageView 							sdcard_notice_close;
	public SDCardBroadcast						sdcard;
	/**
	 * Tracks whether sdcard is registered so onStart and onStop register and unregister it at most
	 * once each; unregistering a receiver that is not registered throws.
	 */
	public boolean								isRegistered = false;
	/**
	 * Single SD-card dialog kept between calls; its buttons hide rather than dismiss it, so
	 * displaySDCardDialog can show it again with a new message.
	 */
	private AlertDialog 						sdcard_alert;

	/**
	 * Draggable button that shows and hides the nav bar. Its tag, "$showing" or "$hidden", is the
	 * side bar state the touch handler reads.
	 */
	public RelativeLayout 						toggleSideBar;
	/**
	 * Slide duration for the side bar, taken from the platform's medium animation time.
	 */
	private int 								mShortAnimationDuration;


	public static BluetoothAdapter 				bt_adapter;

	private static ArrayList<String> georef_names;
	private static ArrayList<String> georef_data;

	private static QueueAdapter queueadapter;

	private static boolean						gone_to_settings = false;

	/**
	 * Time of the last back press counted toward exiting; a second press less than 2000 ms later
	 * closes the app.
	 */
	private long 								last_press_tstamp;
	private RelativeLayout						navHolder;
	/**
	 * Downloader whose timer starts in onStart when online and stops, with its requests cancelled,
	 * in onStop.
	 */
	private VolleyDownloader 					overlayDownloader;

	/**
	 * Only request code 1 is handled, and only while the external device layout is showing: its
	 * progress dialog is always dismissed, and a Bluetooth connection is attempted only when the
	 * result is RESULT_OK.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1 && isCorrectLayout(ExternalLayout.class)) {
			ExternalLayout cframe = (ExternalLayout) currentfragment[1];
			cframe.dismissProgressDialog();
			
			if(resultCode == RESULT_OK) {
				cframe.connectBluetooth(false);
			}
		}
	}

	/**
	 * An empty grantResults, which arrives when the request is interrupted, is ignored. Otherwise
	 * StartupService's init call runs on every result, and for the full permission request only
	 * the first entry decides whether startup continues: a first launch clears its flag and shows
	 * the initialization screen, later launches hand the view to RootPresenter.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) { 
		if (grantResults.length == 0) {
			return;
		}
		StartupService.initGarmin(getApplication());
		// Read once up front so the GPS check below uses the stored value from before any change
		// in this method.
		boolean gps_enabled = getter.getBoolean(Source.Pref.MAPOP_GPS_ENABLED, false);

		if (requestCode == DeviceUtils.PERMISSION_ALL && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			if (getter.getBoolean("isFirstLaunch", true)) {
				setter.putBoolean("isFirstLaunch", false);
				setter.apply();
				openAppInitializationFragment();
				// On first launch GPS starts whenever entries 9 and 10 are both granted, without
				// consulting the GPS preference; the length check keeps both indices in range.
				if (grantResults.length > 10
						&& grantResults[9] == PackageManager.PERMISSION_GRANTED
						&& grantResults[10] == PackageManager.PERMISSION_GRANTED) {
					FPLocationManager.getInstance(this).startGPSListener();
				}
			} else {
				// rootPresenter can still be null if this result arrives before finishCreation
				// created one.
				if (rootPresenter == null) {
					rootPresenter = new RootPresenter();
				}
				rootPresenter.onTakeView(this);
			}
		}
		// Applies to any request code: with entries 9 and 10 granted and the GPS preference on,
		// the location listener is started.
		if (grantResults.length > 10 && grantResults[9] == PackageManager.PERMISSION_GRANTED && grantResults[10] == PackageManager.PERMISSION_GRANTED && gps_enabled) {
			FPLocationManager.getInstance(this).startGPSListener();
		}
		// Request code 3 opens the cloud tops tool whatever the user answered.
		if (requestCode == 3) {
			switchToCloudTopFragment();
		}
	}

	/**
	 * Prepares preferences, the SD-card receiver and the static root reference, then leaves the
	 * rest to StartupService; finishCreation runs only when the startup check lets the app
	 * continue, and otherwise the activity finishes.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState means no saved fragments are restored, so
		// every creation rebuilds its screens through the startup path.
		super.onCreate(null);

		setTheme(R.style.MainAppTheme);
		setContentView(R.layout.activity_root);

		fullRootView = (RelativeLayout) findViewById(R.id.fullRootView);

		findViewById(R.id.fragmentMenu);
		findViewById(R.id.fragmentLayout);

		// set animation duration
		mShortAnimationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

		toggleSideBar = (RelativeLayout) findViewById(R.id.sidebarToggler);

		// Mode 0 is Context.MODE_PRIVATE.
		getter = getSharedPreferences(Source.Pref.TALNEBEX_GO, 0);  // no fancy modes
		setter = getter.edit();

		// get rid of flags that should disappear when app starts
		sessionCleanup(setter);

		// default not to display PDF Viewer
		setter.putBoolean(Source.Pref.PERSIST_PDFVIEW, false);
		// Clearing the stored PDF location together with its flag means a chart from an earlier
		// session is never reopened at launch; openPDFViewer sets these keys again when asked to
		// persist.
		setter.remove(Source.Pref.PERSIST_PDFVIEW_URI);
		setter.remove(Source.Pref.PERSIST_PDFVIEW_DATA1);
		setter.remove(Source.Pref.PERSIST_PDFVIEW_DATA2);
		setter.apply();

		// Written only when missing, so a user's choice of false survives later launches.
		if(!getter.contains(Source.Pref.COLOR_CODE_MSGS)) {
			setter.putBoolean(Source.Pref.COLOR_CODE_MSGS, true);
			setter.apply();
		}

		// Set early so later code reaching Static.root, such as the restart dialog's rebirth call,
		// finds this activity.
		Static.setRoot(this);

		PDFUtil.setupQoppa();

		// setup the sdcard notice display
		sdcard_notice1 = (RelativeLayout) findViewById(R.id.layoutSDCardNotice1);
		sdcard_notice = (LinearLayout) findViewById(R.id.layoutSDCardNotice);
		sdcard_notice_close = (ImageView) findViewById(R.id.imageNoticeClose);

		// setup the sdcard listener for mounting changes
		if(getter.getBoolean(Source.Pref.STORAGE_LOCATION_IS_EXT, false)) {
			// Mount changes are watched only when storage is set to external; the current card
			// state is computed once so the receiver starts with a known accessibility and action.
			sdcard = new SDCardBroadcast(this);
			final File[] exFiles = ContextCompat.getExternalFilesDirs(this, "");
			String secondaryStorage = System.getenv("SECONDARY_STORAGE");
			String spath = null;
			// Index 1 of getExternalFilesDirs is the first secondary volume and is null when that
			// volume is unavailable, in which case SECONDARY_STORAGE and then the filesystem root
			// are tried. With a single directory spath stays null and no state is set on the
			// receiver.
			if (exFiles.length > 1) {
				if (exFiles[1] != null) {
					spath = exFiles[1].getAbsolutePath();
				} else {
					if (secondaryStorage != null && !secondaryStorage.trim().equals("")) {
						spath = secondaryStorage;
					} else {
						spath = SEP;
					}
				}
			}
			if (spath != null) {
				String state = EnvironmentCompat.getStorageState(new File(spath));
				// Only MEDIA_MOUNTED counts as accessible; read-only and every other state are
				// treated as removed.
				boolean isWriteable = state.equals(Environment.MEDIA_MOUNTED);
				sdcard.setIsAccessible(isWriteable);
				if (sdcard.isAccessible()) {
					sdcard.setAction(Intent.ACTION_MEDIA_MOUNTED);
				} else {
					sdcard.setAction(Intent.ACTION_MEDIA_REMOVED);
				}
			}
			// The receiver is registered here. onStop unregisters it, and onStart registers it
			// again.
			registerReceiver(sdcard, SDCardBroadcast.createIntentFiler());
			isRegistered = true;
		}

		// The callback chooses between finishing and completing setup, so nothing after this call
		// may assume navitems exists.
		StartupService.startupCheck(getApplication(), getSupportFragmentManager(), (mustExit) -> {
			if (mustExit) {
				// stop, exit
				finish();
			} else {
				// continue
				finishCreation();
			}
		});
	}


	/**
	 * Completes setup after the startup check: seeds map preferences once, builds the nav bar and
	 * slider, ensures the bin directory, then requests permissions, shows the first-launch
	 * initialization screen, or hands the view to RootPresenter.
	 */
	private void finishCreation() {
		// The initialized flag is written along with the defaults, so this block runs once per
		// install and later user changes to these settings are kept.
		if(!getter.getBoolean(Source.Pref.MAPOP_PREFS_INITIALIZED, false)) {
			setter.putBoolean(Source.Pref.MAPOP_KEEP_SCREEN_ON,		false);
			setter.putBoolean(Source.Pref.MAPOP_GPS_ENABLED, 		true);
			setter.putBoolean(Source.Pref.MAPOP_DISPLAY_SHIP, 		true);
			setter.putString(Source.Pref.MAPOP_SHIP_SIZE_COLOR, 	"$blue_54");
			setter.putBoolean(Source.Pref.MAPOP_DISABLE_ZOOM_RESTRICT,	false);
			setter.putFloat(Source.Pref.MAPOP_SCREEN_BRIGHTNESS,	-1);
			setter.putBoolean(Source.Pref.MAPOP_PREFS_INITIALIZED,	true);
			setter.commit();
		}

		// Reassigned on every finishCreation, so the static map always points at this activity's
		// views.
		navitems = new HashMap<NavItemType, NavItem>(NavItemType.values().length);
		setupNavItems(navitems);

		setupSidebarButtonSlide();
		File binDir = new File(Source.Dirs.bin);
		// mkdirs also creates missing parent directories; its result is not checked.
		if(!binDir.exists()) {
			binDir.mkdirs();
		}
		
		if(rootPresenter == null) {
			rootPresenter = new RootPresenter();
		}

		if (overlayDownloader == null) overlayDownloader = VolleyDownloader.getInstance(this);

		BinderManager.getInstance().setRoot(this);

		// When permissions are missing the decision moves to onRequestPermissionsResult, which
		// repeats the first-launch and presenter branches below.
		if(!DeviceUtils.hasPermissions(this, DeviceUtils.PERMISSIONS)){
			ActivityCompat.requestPermissions(this, DeviceUtils.PERMISSIONS, DeviceUtils.PERMISSION_ALL);
		} else if (getter.getBoolean("isFirstLaunch", true)){
			setter.putBoolean("isFirstLaunch", false);  // prevents double startup on first boot
			setter.commit();
			openAppInitializationFragment();
		} else {
			rootPresenter.onTakeView(this);
		}
	}
	

	/**
	 * Restores what onStop releases: the SD-card receiver, the overlay timer and analytics setup.
	 * The SD-card banner is offered on each start while the card is inaccessible.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// Dialogs add this offset to their window x position; tablets use Static.dp(40) and phones
		// 0, and showSideMenuBar and hideSideMenuBar change the same value.
		Static.setXOffset(DeviceUtils.isTablet(this) ? Static.dp(40) : 0);

		if(getter.getBoolean(Source.Pref.STORAGE_LOCATION_IS_EXT, false)) {
			if(sdcard != null && !isRegistered) {
				registerReceiver(sdcard, SDCardBroadcast.createIntentFiler());
				isRegistered = true;
			}
			// display sdcard notice if applicable
			if(sdcard != null && !sdcard.isAccessible()) {
				displaySDCardNotice(sdcard.getState());
			}
		}

		// A failing message check is logged and never stops the start.
		try {
			MessageUtil.checkMessages();
		} catch (Exception e) { e.printStackTrace(); }

		if (InetUtil.isConnected(this)) {
			if(overlayDownloader != null) overlayDownloader.startTimer();

			// makeGooglePlayServicesAvailable is called only when the check already reports
			// SUCCESS.
			if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
				GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
			}
		}

		Analytics.getInstance().configureAnalytics();
	}

	/**
	 * Each return to the foreground applies the keep-screen-on preference and restarts GPS when it
	 * is enabled.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if(gone_to_settings) {
			gone_to_settings = false;
		}

		// Uses the same preference key that finishCreation seeds to false on first install.
		DeviceUtils.toggleScreenLock(this, getter.getBoolean(Source.Pref.MAPOP_KEEP_SCREEN_ON, false));

		Static.useSuperDim();

		if(getter.getBoolean(Source.Pref.MAPOP_GPS_ENABLED, false)) {
			FPLocationManager.getInstance(this).restartIfNeeded();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Releases GPS according to the selective-GPS preference, unregisters the SD-card receiver and
	 * stops overlay downloads; onStart brings each back.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		boolean savePower = getter.getBoolean(Source.Pref.MAPOP_SELECTIVE_GPS_ENABLED, false);
		FPLocationManager.getInstance(this).onStopGPS(savePower);
		
		if(getter.getBoolean(Source.Pref.STORAGE_LOCATION_IS_EXT, false)) {
			if (sdcard != null) {
				try {
					if(isRegistered) {
						unregisterReceiver(sdcard);
						isRegistered = false;
					}
				} catch (Exception e) { e.printStackTrace(); }
			}
		}

		if(overlayDownloader != null) {
			overlayDownloader.cancelAllRequests();
			overlayDownloader.stopTimer();
		}
	}
	/**
	 * Screen lock is always released here, and the presenter and downloader are dropped only when
	 * the activity is really going away, not during a configuration change.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// An inaccessible card at destroy time sets the banner flag back on, so the SD-card notice
		// shows again on the next start even if the user closed it.
		if(sdcard != null && !sdcard.isAccessible()) {
			setter.putBoolean(Source.Pref.STORAGE_LOCATION_VIS, true);
			setter.commit();
		}

		DeviceUtils.toggleScreenLock(this, false);

		if(!isChangingConfigurations()) {
			rootPresenter = null;
			overlayDownloader = null;
		}
	}

	/**
	 * Chooses where back goes from the current layout fragment, in this order: tool screens to
	 * tools, the runway tool to airports or tools, any screen with a return section back by tag,
	 * and top-level screens exit after two presses within 2000 ms. Exceptions are caught so back
	 * never crashes the app.
	 */
	@Override
	public void onBackPressed()
	{
		try {
			// These checks come before backstacked is read, so a tool screen returns to the tools
			// list even when a return section is set.
			if(currentfragment[1] instanceof DensityAltLayout
					|| currentfragment[1] instanceof ConversionLayout
					|| currentfragment[1] instanceof PDCLayout
					|| currentfragment[1] instanceof ETPLayout
					|| currentfragment[1] instanceof ISALayout
					|| currentfragment[1] instanceof TempConvertLayout
					|| currentfragment[1] instanceof WBLayout
					|| currentfragment[1] instanceof NumericLayout
					|| currentfragment[1] instanceof CloudTopsLayout
					|| currentfragment[1] instanceof LogBookLayout
					|| currentfragment[1] instanceof ContactsLayout) {
				// tool screens return to the tools list
				new OnNavItemClickListener(NavItemType.TOOLS).onClick(null);
			} else if(currentfragment[1] instanceof RunwayLayout) {
				// When IS_PREVIOUS_VIEW_AIRPORT is true back goes to airports, otherwise to tools.
				if(getter.getBoolean(Source.Pref.IS_PREVIOUS_VIEW_AIRPORT, false)) {
					new OnNavItemClickListener(NavItemType.AIRPORTS).onClick(null);
				} else {
					new OnNavItemClickListener(NavItemType.TOOLS).onClick(null);
				}
			} else if(backstacked != null) {
				// Checklists unwind one level per press: the emergency checklist pops back to its
				// list, the list pops back to the sub-checklist, and the item screen removes its
				// fragments to uncover the main checklist. backstacked is cleared only at that
				// last step.
				if(currentfragment[1] instanceof ChecklistItemLayout
						|| currentfragment[1] instanceof ListLayout
						|| currentfragment[1] instanceof Layout) {
					if (currentfragment[1] instanceof Layout) {
						FragmentManager fm = getSupportFragmentManager();
						// The list fragments were added underneath with add rather than replaced,
						// so they are still registered under their tags while the pop is pending.
						fm.popBackStack(); // pop echecklist layout
						currentfragment = new Fragment[] {
								fm.findFragmentByTag("MENU_ECHECKLISTS_LIST"),
								fm.findFragmentByTag("LAYOUT_ECHECKLISTS_LIST")
						};

					} else if (currentfragment[1] instanceof ListLayout) {
						FragmentManager fm = getSupportFragmentManager();
						fm.popBackStack();
						currentfragment = new Fragment[] {
								fm.findFragmentByTag("MENU_SUBCHECKLISTS"),
								fm.findFragmentByTag("LAYOUT_SUBCHECKLISTS")
						};
					} else if (currentfragment[1] instanceof ChecklistItemLayout) {
						// The item screen was added over the checklist fragments, so removing its
						// two fragments by tag uncovers them without popping the back stack.
						FragmentManager fm = getSupportFragmentManager();
						FragmentTransaction transaction = fm.beginTransaction();
						transaction.remove(fm.findFragmentByTag("MENU_SUBCHECKLISTS"));
						transaction.remove(fm.findFragmentByTag("LAYOUT_SUBCHECKLISTS"));
						transaction.commitAllowingStateLoss();

						currentfragment = new Fragment[] {
								fm.findFragmentByTag("MENU_CHECKLISTS"),
								fm.findFragmentByTag("LAYOUT_CHECKLISTS")
						};
						backstacked = null;
					}

				} else if(currentfragment[1] instanceof BinderItemLayout) {

					// switchFragmentTo then replaces the currentfragment set here with newly built
					// binder fragments.
					FragmentManager fm = getSupportFragmentManager();
					currentfragment = new Fragment[] {
							fm.findFragmentByTag("MENU_BINDERS"),
							fm.findFragmentByTag("LAYOUT_BINDERS")
					};
					switchFragmentTo(navitems.get(NavItemType.BINDERS));
					backstacked = null;

				} else if(currentfragment[1] instanceof WBItemLayout) {

					// The profile screen was pushed with replace, so the pop brings back the
					// weight and balance tool tagged MENU_WANDB and LAYOUT_WANDB.
					FragmentManager fm = getSupportFragmentManager();
					fm.popBackStack();
					currentfragment = new Fragment[] {
							fm.findFragmentByTag("MENU_WANDB"),
							fm.findFragmentByTag("LAYOUT_WANDB")
					};
					backstacked = null;

				} else if (currentfragment[1] instanceof PDFLayout) {

					// The return depends on where the viewer was opened: airports are rebuilt,
					// binders and the website pop to their tagged sub-screens, and any other value
					// leaves currentfragment as it was. In every case the stored PDF keys are
					// cleared so the chart is not reopened.
					FragmentManager fm = getSupportFragmentManager();
					if (backstacked == NavItemType.AIRPORTS) {
						currentfragment = new Fragment[] {
								fm.findFragmentByTag("MENU_AIRPORTS"),
								fm.findFragmentByTag("LAYOUT_AIRPORTS")
						};
						switchFragmentTo(navitems.get(NavItemType.AIRPORTS));
						backstacked = null;
					} else if (backstacked == NavItemType.BINDERS) {
						fm.popBackStack(); // pop PDFLayout
						currentfragment = new Fragment[] {
								fm.findFragmentByTag("MENU_SUBBINDERS"),
								fm.findFragmentByTag("LAYOUT_SUBBINDERS")
						};
					} else if (backstacked == NavItemType.TALNEBEX_COM) {
						fm.popBackStack(); // pop PDFLayout
						currentfragment = new Fragment[] {
								fm.findFragmentByTag("MENU_WEBSITE"),
								fm.findFragmentByTag("LAYOUT_WEBSITE")
						};
					}

					setter.putBoolean(Source.Pref.PERSIST_PDFVIEW, false);
					setter.remove(Source.Pref.PERSIST_PDFVIEW_URI);
					setter.remove(Source.Pref.PERSIST_PDFVIEW_DATA1);
					setter.remove(Source.Pref.PERSIST_PDFVIEW_DATA2);

					setter.commit();

				} else if (currentfragment[1] instanceof ScratchPadLayout) {

					// Only a scratch pad opened from binders pops back to the binder item screen;
					// the PDF keys are cleared on any exit from the scratch pad.
					FragmentManager fm = getSupportFragmentManager();
					if (backstacked == NavItemType.BINDERS) {
						fm.popBackStack(); // pop the scratch pad
						currentfragment = new Fragment[] {
								fm.findFragmentByTag("MENU_SUBBINDERS"),
								fm.findFragmentByTag("LAYOUT_SUBBINDERS")
						};
					}

					setter.putBoolean(Source.Pref.PERSIST_PDFVIEW, false);
					setter.remove(Source.Pref.PERSIST_PDFVIEW_URI);
					setter.remove(Source.Pref.PERSIST_PDFVIEW_DATA1);
					setter.remove(Source.Pref.PERSIST_PDFVIEW_DATA2);

					setter.commit();

				} else {
					// Other sub-screens return by rebuilding their section; for example the
					// initialization screen sets backstacked to MOVING_MAPS, so back from it opens
					// maps.
					switchFragmentTo(navitems.get(backstacked));
					backstacked = null;
				}
			} else if(currentfragment[1] instanceof MapLayout) {
				MapLayout maplayout = (MapLayout) currentfragment[1];
				// On the map, back first hides navaids when they are showing and counts toward
				// exit only otherwise.
				if(maplayout.isNavaidsShowing()) {
					maplayout.hideNavaids();
				} else {
					// Worked case: a press stored at 10000 ms and another at 11500 ms gives 12000
					// > 11500, so connections close and the task finishes. A press at 12500
					// instead only shows the message and starts a new 2000 ms window.
					if(last_press_tstamp + 2000 > System.currentTimeMillis()) {
						closeConnections();
						finishAndRemoveTask();
					} else {
						CTToast.showStatusMessage(this, "Press back again to exit App.");
					}
					last_press_tstamp = System.currentTimeMillis();
				}
			} else if(currentfragment[1] instanceof WebsiteLayout) {
				if(last_press_tstamp + 2000 > System.currentTimeMillis())
				{
					closeConnections();
					finishAndRemoveTask();
				} else {
					CTToast.showStatusMessage(this, "Press back again to exit App.");
				}
				last_press_tstamp = System.currentTimeMillis();
			} else if(currentfragment[0] instanceof DensityAltMenu) {
				DensityAltMenu maplayout = (DensityAltMenu) currentfragment[0];
				if(maplayout.viewWx_btn.getVisibility() == View.VISIBLE) {
					if(last_press_tstamp + 2000 > System.currentTimeMillis())
					{
						closeConnections();
						finishAndRemoveTask();
					} else {
						CTToast.showStatusMessage(this, "Press back again to exit App.");
					}
					last_press_tstamp = System.currentTimeMillis();
				} else if(maplayout.viewCalc_btn.getVisibility() == View.VISIBLE) {
					maplayout.viewCalc_btn.performClick();
				}
			} else {
				if(last_press_tstamp + 2000 > System.currentTimeMillis())
				{
					closeConnections();
					finishAndRemoveTask();
				} else {
					CTToast.showStatusMessage(this, "Press back again to exit App.");
				}
				last_press_tstamp = System.currentTimeMillis();
			}
		} catch (NullPointerException e) {
			// A null currentfragment entry or a tag with no registered fragment lands here and
			// only shows a retry message.
			e.printStackTrace();
			CTToast.showStatusMessage(this, "Something went wrong, try again.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Forwards the change to the PDF view while it is showing, keeps the side-bar toggle inside
	 * the new screen height, and passes the new orientation to SplitScreen.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			if(currentfragment != null) {
				if (currentfragment[1] instanceof PDFLayout) {
					PDFLayout.getQPDFView().onConfigurationChanged(newConfig);
				}
			}
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    int screenHeight = displaymetrics.heightPixels;

	    int persist_y = getter.getInt(Source.Pref.PERSIST_SLIDER_Y, 0);
	    
	    RelativeLayout btn = (RelativeLayout) findViewById(R.id.sidebarToggler);
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn.getLayoutParams();
	    if (params == null) return;
	    // After rotation, a stored Y at or past the new bottom bound is pulled back. Example: with
	    // a 1200 px screen and a 100 px button, a stored 1150 is at least 1100, so topMargin
	    // becomes 1100 - dp(28). The margin in effect is stored either way.
	    if(persist_y >= screenHeight- btn.getHeight()) {
		    params.topMargin = (screenHeight- btn.getHeight()) - Static.dp(28);
	    }
	    setter.putInt(Source.Pref.PERSIST_SLIDER_Y, params.topMargin);
	    setter.commit();
	    btn.setLayoutParams(params);

		SplitScreen.setOrientation(newConfig.orientation);
	}
	
	/**
	 * Builds a new menu and layout pair for the nav item's layout class, stores it in
	 * currentfragment and replaces both containers under fixed tags that onBackPressed and others
	 * look up later. Nothing goes onto the back stack. Presenters built here receive the menu and
	 * layout and are not kept in a field. A null item throws and is logged by the general catch.
	 */
	private void switchFragmentTo(final NavItem ni) {
		// An open split screen is closed before any section change.
		if(SplitScreen.isSplit()) {
			SplitScreen.hideSplitScreen();
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		try {
			// Name sent to Analytics for the section; the external device and PDF branches leave
			// it empty, and a layout class that matches no branch sends it empty too.
			String tracker = "";
			if(ni.getLayoutClass() == WebsiteLayout.class) {
				WebsiteMenu menu = new WebsiteMenu(this);
				WebsiteLayout layout = new WebsiteLayout(menu);
				new WebsitePresenter(this, menu, layout);
				currentfragment = new Fragment[] {
						menu,
						layout
				};

				ft.replace(R.id.fragmentMenu, currentfragment[0], "MENU_WEBSITE");
				ft.replace(R.id.fragmentLayout, currentfragment[1], "LAYOUT_WEBSITE");
				tracker = "TalneBex.com";
			} else if(ni.getLayoutClass() == AirportLayout.class) {
				Fragment menu = new AirportMenu(this);
					// null is passed where switchToAirportFragment passes airport ids.
					AirportLayout layout = new AirportLayout(this, null);
					currentfragment = new Fragment[] {
							menu,
							layout
					};

					String MENU = "MENU_AIRPORTS";
					String LAYOUT = "LAYOUT_AIRPORTS";

					ft.replace(R.id.fragmentMenu, currentfragment[0], MENU);
					ft.replace(R.id.fragmentLayout, currentfragment[1], LAYOUT);
					tracker = "Airports";
			} else if(ni.getLayoutClass() == MapLayout.class) {
				Fragment menu = new MapMenu(this);
				MapLayout layout = new MapLayout(this);
				currentfragment = new Fragment[] {
						menu,
						layout
				};
				ft.replace(R.id.fragmentMenu, currentfragment[0], "MENU_MAPS");
				ft.replace(R.id.fragmentLayout, currentfragment[1], "LAYOUT_MAPS");
				tracker = "Maps";
			} else if(ni.getLayoutClass() == NavlogLayout.class) {
				// Navlogs commit their own transaction in switchToNavLogFragment, so this outer
				// transaction commits with no operations.
				switchToNavLogFragment();
				tracker = "Navlogs";
			} else if(ni.getLayoutClass() == ExternalLayout.class) {
				ExternalMenu menu = new ExternalMenu(this);
				ExternalLayout layout = new ExternalLayout(this);
				new ExternalPresenter(this, menu, layout);
				currentfragment = new Fragment[] {
						menu,
						layout
				};
				ft.replace(R.id.fragmentMenu, currentfragment[0], "MENU_EXTERNAL");
				ft.replace(R.id.fragmentLayout, currentfragment[1], "LAYOUT_EXTERNAL");
				tracker = "";
			} else if(ni.getLayoutClass() == ChecklistLayout.class) {
				Fragment menu = new ChecklistMenu(this);
				ChecklistLayout layout = new ChecklistLayout(this);
				currentfragment = new Fragment[] {
						menu,
						layout
				};
				ft.replace(R.id.fragmentMenu, currentfragment[0], "MENU_CHECKLISTS");
				ft.replace(R.id.fragmentLayout, currentfragment[1], "LAYOUT_CHECKLISTS");
				tracker = "Checklists";
			} else if(ni.getLayoutClass() == BinderLayout.class) {
				Fragment menu = new BinderMenu(this);
				BinderLayout layout = new BinderLayout(this);
				currentfragment = new Fragment[] {
						menu,
						layout
				};
				ft.replace(R.id.fragmentMenu, currentfragment[0], "MENU_BINDERS");
				ft.replace(R.id.fragmentLayout, currentfragment[1], "LAYOUT_BINDERS");
				tracker = "Binders";
			} else if(ni.getLayoutClass() == WeatherLayout.class) {
				WeatherMenu wMenu = new WeatherMenu();
				WeatherLayout wLayout = new WeatherLayout(wMenu);
				new WeatherPresenter(this, wMenu, wLayout);
				currentfragment = new Fragment[] {
						wMenu,
						wLayout
				};
				ft.replace(R.id.fragmentMenu, currentfragment[0], "MENU_WEATHER");
				ft.replace(R.id.fragmentLayout, currentfragment[1], "LAYOUT_WEATHER");
				tracker = "Weather";
			} else if(ni.getLayoutClass() == TrackingLayout.class) {
				TrackingMenu tMenu = new TrackingMenu();
				TrackingLayout tLayout = new TrackingLayout(this);

				new TrackingPresenter(this, tMenu, tLayout);

				currentfragment = new Fragment[]{
						tMenu,
						tLayout
				};
				ft.replace(R.id.fragmentMenu, currentfragment[0], "MENU_TRACKING");
				ft.replace(R.id.fragmentLayout, currentfragment[1], "LAYOUT_TRACKING");
				tracker = "Tracking";
			} else if(ni.getLayoutClass() == ScratchPadLayout.class) {
				Fragment menu = new ScratchPadMenu();
				ScratchPadLayout layout = new ScratchPadLayout();
				currentfragment = new Fragment[] {
						menu,
						layout
				};

				ft.replace(R.id.fragmentMenu, currentfragment[0], "MENU_SCRATCHPAD");
				ft.replace(R.id.fragmentLayout, currentfragment[1], "LAYOUT_SCRATCHPAD");

				tracker = "ScratchPad";
			} else if(ni.getLayoutClass() == DownloadLayout.class) {

				Fragment menu = new DownloadMenu();
				DownloadLayout layout = new DownloadLayout();
				currentfragment = new Fragment[] { menu, layout };
				ft.replace(R.id.fragmentMenu, currentfragment[0], "MENU_DOWNLOADS");
				ft.replace(R.id.fragmentLayout, currentfragment[1], "LAYOUT_DOWNLOADS");
				tracker = "Downloads";

			} else if(ni.getLayoutClass() == PDFLayout.class){

				Fragment menu = new PDFMenu();
				PDFLayout layout = new PDFLayout();
				currentfragment = new Fragment[] { menu, layout };
				ft.replace(R.id.fragmentMenu, currentfragment[0], "MENU_PDFVIEWER");
				ft.replace(R.id.fragmentLayout, currentfragment[1], "LAYOUT_PDFVIEWER");
				tracker = "";

			} else if(ni.getLayoutClass() == ToolsLayout.class){

				Fragment menu = new ToolsMenu();
				ToolsLayout layout = new ToolsLayout();
				currentfragment = new Fragment[] { menu, layout };
				ft.replace(R.id.fragmentMenu, currentfragment[0], "MENU_TOOLS");
				ft.replace(R.id.fragmentLayout, currentfragment[1], "LAYOUT_TOOLS");
				tracker = "Tools";

			}

			Analytics.dataReceived(tracker);
			// commitAllowingStateLoss lets the switch go through even after the activity's state
			// was saved, at the cost of the change missing from that saved state.
			ft.commitAllowingStateLoss();

		} catch (IllegalStateException e) {
			e.printStackTrace();
			CTToast.showStatusMessage(this, "Something went wrong, try again.");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// On phones the side bar slides away after every section change; tablets keep it open.
		if(!DeviceUtils.isTablet(this)) {
			hideSideMenuBar();
		}
		
		Static.hideKeyboard();
	}

	/**
	 * Selects airports through a real nav click, which builds a plain airports screen and
	 * highlights the icon, then replaces it in a second transaction with a layout opened on the
	 * given ids. A null array or a finishing activity does nothing.
	 */
	public void switchToAirportFragment(final String[] airportid) {
		if(isFinishing() || airportid == null) { return; }

		// The click also clears backstacked and sets currentsel, which the direct transaction
		// below does not do.
		navitems.get(NavItemType.AIRPORTS).getItemLayout().performClick();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment menu = new AirportMenu(Root.this);
		Fragment layout = new AirportLayout(Root.this, airportid);
		currentfragment = new Fragment[] {
				menu,
				layout
		};

		ft.replace(R.id.fragmentMenu, currentfragment[0], "MENU_AIRPORTS");
		ft.replace(R.id.fragmentLayout, currentfragment[1], "LAYOUT_AIRPORTS");
		ft.commitAllowingStateLoss();
		backstacked = null;
		Static.hideKeyboard();

	}

	/**
	 * A non-null url is stored with the created-plan flag before the click builds the website
	 * screens; sessionCleanup removes both at the next launch.
	 */
	public void switchToWebsiteFragment(final String fpurl) {
		if(fpurl != null) {
			setter.putString(Source.Pref.FLIGHT_PLAN_URL, fpurl);
			setter.putBoolean(Source.Pref.DID_CREATE_FLIGHT_PLAN, true);
			setter.commit();
		}
		backstacked = null;
		Static.hideKeyboard();
		navitems.get(NavItemType.TALNEBEX_COM).getItemLayout().performClick();
	}

	/**
	 * Same two-step pattern as switchToAirportFragment: the downloads click builds default
	 * screens, then a pair whose layout carries the list under "UPDATE_LIST" replaces them.
	 * ArrayList is serializable, so each Item must be too when the bundle is saved.
	 */
	public void switchToDownloadsFragment(final ArrayList<Item> downloaditem) {
		try {
			navitems.get(NavItemType.DOWNLOADS).getItemLayout().performClick();

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			currentfragment = new Fragment[] {
					new DownloadMenu(),
					new DownloadLayout()
			};

			Bundle args = new Bundle();
			args.putSerializable("UPDATE_LIST", downloaditem);
			currentfragment[1].setArguments(args);

			ft.replace(R.id.fragmentMenu, currentfragment[0], "MENU_DOWNLOADS");
			ft.replace(R.id.fragmentLayout, currentfragment[1], "LAYOUT_DOWNLOADS");

			Static.hideKeyboard();
			ft.commitAllowingStateLoss();

			backstacked = null;
		} catch (IllegalStateException e) {
			CTToast.showStatusMessage(this, "Something went wrong, try again.");
		}
	}

	/**
	 * Same as switchToDownloadsFragment, except the layout receives "FORCE_MIGRATE" set to true
	 * instead of a list.
	 */
	public void switchToDownloadsFragmentAndMigrate() {
		try {
			navitems.get(NavItemType.DOWNLOADS).getItemLayout().performClick();

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			currentfragment = new Fragment[] {
					new DownloadMenu(),
					new DownloadLayout()
			};

			Bundle args = new Bundle();
			args.putBoolean("FORCE_MIGRATE", true);
			currentfragment[1].setArguments(args);

			ft.replace(R.id.fragmentMenu, currentfragment[0], "MENU_DOWNLOADS");
			ft.replace(R.id.fragmentLayout, currentfragment[1], "LAYOUT_DOWNLOADS");

			Static.hideKeyboard();
			ft.commitAllowingStateLoss();

			backstacked = null;
		} catch (IllegalStateException e) {
			CTToast.showStatusMessage(this, "Something went wrong, try again.");
		}
	}

	/**
	 * Looks up the airports layer entry in the downloads tree and opens downloads with it as the
	 * single item; when the tree has no root, downloads open with an empty list.
	 */
	public void downLoadAirportsLayer() {
		DownloadsXMLManager d = new DownloadsXMLManager();
		DownloadFile rt = d.getRoot();
		final ArrayList<Item> temp = new ArrayList<Item>();

		if(rt != null) {
			DownloadFile ai = rt.findFile("Maps-Layers-Airports Layer");

			DownloadManager dlm = DownloadManager.getInstance(this);
			// The manager is given a fresh DownloadsXMLManager rather than the one used for the
			// lookup above.
			dlm.setDXM(new DownloadsXMLManager());

			Item item = dlm.getLegacyItem(ai);
			temp.add(item);
		}

		switchToDownloadsFragment(temp);
	}

	/**
	 * Always clears backstacked and tags the pair MENU_NAVLOGS and LAYOUT_NAVLOGS, replacing
	 * without a back stack entry.
	 */
	private void switchToNavLogFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		NavlogMenu menu = new NavlogMenu();
		NavlogLayout layout = new NavlogLayout();
		new NavlogPresenter(this, menu, layout);
		currentfragment = new Fragment[] {
				menu,
				layout
		};
		ft.replace(R.id.fragmentMenu, currentfragment[0], "MENU_NAVLOGS");
		ft.replace(R.id.fragmentLayout, currentfragment[1], "LAYOUT_NAVLOGS");
		Static.hideKeyboard();
		ft.commitAllowingStateLoss();
		backstacked = null;
	}

	/**
	 * Opens one tool by key, sets currentsel to tools and replaces both containers without a back
	 * stack entry, so onBackPressed's tool rule sends back to the tools list. An unrecognized key
	 * leaves currentfragment unchanged.
	 */
	public void loadToolsFragment(final String tool, final Bundle... ap) {
		String menu = "";
		String layout = "";
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		switch (tool) {
			case "$rwc":
				currentfragment = new Fragment[] {
						new RunwayMenu(this, false),
						new RunwayLayout(this, null)
				};
				menu = "MENU_TOOLS_RWC";
				layout = "LAYOUT_TOOLS_RWC";
				break;
			case "$numeric":
				currentfragment = new Fragment[] {
						new NumericMenu(this),
						new NumericLayout(this)
				};
				menu = "MENU_TOOLS_NUMERIC";
				layout = "LAYOUT_TOOLS_NUMERIC";
				break;
			case "$da_calc":
				currentfragment = new Fragment[] {
						new DensityAltMenu(this),
						new DensityAltLayout(this)
				};
				menu = "MENU_TOOLS_DENSALTCALC";
				layout = "LAYOUT_TOOLS_DENSALTCALC";
				break;
			case "$fuel_convert":
				currentfragment = new Fragment[] {
						new ConversionMenu(this),
						new ConversionLayout(this)
				};
				menu = "MENU_TOOLS_FUELCONVERT";
				layout = "LAYOUT_TOOLS_FUELCONVERT";
				break;
			case "$etp":
				currentfragment = new Fragment[] {
						new ETPMenu(this),
						new ETPLayout(this)
				};
				menu = "MENU_TOOLS_ETP";
				layout = "LAYOUT_TOOLS_ETP";
				break;
			case "$pdc":
				currentfragment = new Fragment[] {
						new PDCMenu(this),
						new PDCLayout(this)
				};
				menu = "MENU_TOOLS_PDC";
				layout = "LAYOUT_TOOLS_PDC";
				break;
			case "$isatemp":
				currentfragment = new Fragment[] {
						new ISAMenu(this),
						new ISALayout(this)
				};
				menu = "MENU_TOOLS_ISATEMP";
				layout = "LAYOUT_TOOLS_ISATEMP";
				break;
			case "$temp_convert":
				currentfragment = new Fragment[] {
						new TempConvertMenu(this),
						new TempConvertLayout(this)
				};
				menu = "MENU_TOOLS_TEMPCONVERT";
				layout = "LAYOUT_TOOLS_TEMPCONVERT";
				break;
			// These tags are the ones onBackPressed looks up when leaving a weight and balance
			// profile.
			case "$wandb":
				currentfragment = new Fragment[] {
						new WBMenu(this),
						new WBLayout(this)
				};
				menu = "MENU_WANDB";
				layout = "LAYOUT_WANDB";
				break;
			// ap[0] is the bundle built by displayAirportResultFor with "ID" and "INDEXOF"; using
			// this key without a bundle throws ArrayIndexOutOfBoundsException.
			case "$rwcwithap":
				currentfragment = new Fragment[] {
						new RunwayMenu(this, true),
						new RunwayLayout(this, ap[0])
				};
				menu = "MENU_TOOLS_RWCWAP";
				layout = "LAYOUT_TOOLS_RWCWAP";
				break;
			// Cloud tops open only when the camera permission check passes; otherwise nothing
			// changes here, and onRequestPermissionsResult opens the tool for request code 3.
			case "$cloud":
				if (DeviceUtils.verifyCameraPermission(this)) {
					switchToCloudTopFragment();
					return;
				} else {
					return;
				}
			case "$contacts":
				currentfragment = new Fragment[] {
						new ContactsMenu(),
						new ContactsLayout()
				};
				menu = "MENU_CONTACTS";
				layout = "LAYOUT_CONTACTS";
				break;
			case "$elog":
				LogBookLayout elogLayout = new LogBookLayout();
				new LogBookPresenter(this, elogLayout);
				currentfragment = new Fragment[] {
						new LogBookMenu(elogLayout),
						elogLayout
				};
				menu = "MENU_ELOG";
				layout = "LAYOUT_ELOG";
				break;
		}

		// Set on every key, so the settings dialog and displayAirportResultFor treat tools as the
		// current section.
		currentsel = NavItemType.TOOLS;
		Static.hideKeyboard();

		try {
			ft.replace(R.id.fragmentMenu, currentfragment[0], menu);
			ft.replace(R.id.fragmentLayout, currentfragment[1], layout);
			ft.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			CTToast.showStatusMessage(this, "An unexpected problem occurred. Try again later.");
		}
	}

	/**
	 * Replaces both containers with the cloud tops tool, marking tools as current, with no back
	 * stack entry.
	 */
	private void switchToCloudTopFragment() {
		currentfragment = new Fragment[] {
				new CloudTopsMenu(this),
				new CloudTopsLayout(this)
		};
		currentsel = NavItemType.TOOLS;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragmentMenu, currentfragment[0], "MENU_TOOLS_CLOUD");
		ft.replace(R.id.fragmentLayout, currentfragment[1], "LAYOUT_TOOLS_CLOUD");
		ft.commitAllowingStateLoss();
		Static.hideKeyboard();
	}

	/**
	 * Pushes a checklist menu and layout with replace under the sub-checklist tags and marks
	 * checklists as the return section.
	 */
	public void switchTopChecklistFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		backstacked = NavItemType.CHECKLISTS;
		currentfragment = new Fragment[] {
				new ChecklistMenu(this),
				new ChecklistLayout(this)
		};
		ft.replace(R.id.fragmentMenu, 		currentfragment[0], "MENU_SUBCHECKLISTS");
		ft.replace(R.id.fragmentLayout, 	currentfragment[1], "LAYOUT_SUBCHECKLISTS");
		ft.addToBackStack(null);
		Static.hideKeyboard();
		ft.commitAllowingStateLoss();
	}
	/**
	 * After the maps click, the optional value picks the MapLayout constructor by exact class,
	 * Airport, Route or String; a subclass does not match because getClass().equals is used, and
	 * null or any other type opens a plain map.
	 */
	public void switchToMapsFragment(final Object optional) {
		if(isFinishing()) { return; }

		navitems.get(NavItemType.MOVING_MAPS).getItemLayout().performClick();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		try {
			if(optional != null && optional.getClass().equals(Airport.class)) {
				currentfragment = new Fragment[] {
						new MapMenu(this),
						new MapLayout(this, (Airport) optional)
				};
			} else if(optional != null && optional.getClass().equals(Route.class)) {
				currentfragment = new Fragment[] {
					new MapMenu(this),
					new MapLayout(this, (Route) optional)
				};
			} else if(optional != null && optional.getClass().equals(String.class)) {
				currentfragment = new Fragment[] {
					new MapMenu(this),
					new MapLayout(this, (String) optional)
				};
			} else {
				currentfragment = new Fragment[] {
						new MapMenu(this),
						new MapLayout(this)
				};
			}
		} catch (NullPointerException e) {
			// A null pointer while building the map falls back to the plain map.
			currentfragment = new Fragment[] {
					new MapMenu(this),
					new MapLayout(this)
			};
		}

		ft.replace(R.id.fragmentMenu, currentfragment[0], "MENU_MAPS");
		ft.replace(R.id.fragmentLayout, currentfragment[1], "LAYOUT_MAPS");
		ft.commitAllowingStateLoss();
		Static.hideKeyboard();

		// On phones the toggle button is raised in z-order so it stays drawn over the map.
		if(!DeviceUtils.isTablet(this)) {
			toggleSideBar.bringToFront();
		}
	}

	/**
	 * Disables the whole nav bar by clearing highlights and making every row unclickable, then
	 * pushes the initialization screens. setOnClickListener also makes a view clickable, so rows
	 * come back once a nav click reinstalls the listeners.
	 */
	public void openAppInitializationFragment() {
		for(Map.Entry<NavItemType, NavItem> map : navitems.entrySet()) {
			map.getValue().getItemLayout().setBackgroundColor(Color.TRANSPARENT);
			map.getValue().getItemLayout().setClickable(false);
			map.getValue().getImageView().setImageDrawable(map.getValue().getItemIcons()[0]);
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// With this return section, back from the initialization screen takes onBackPressed's
		// default case and rebuilds maps.
		backstacked = NavItemType.MOVING_MAPS;
		currentfragment = new Fragment[] {
				new InitialMenu(),
				new InitialLayout(this)
		};

		ft.replace(R.id.fragmentMenu, 		currentfragment[0], "MENU_APP_INITIAL");
		ft.replace(R.id.fragmentLayout, 	currentfragment[1], "LAYOUT_APP_INITIAL");
		ft.addToBackStack(null);
		Static.hideKeyboard();
		ft.commitAllowingStateLoss();



	}

	/**
	 * Goes through a real nav click so highlights, listeners and currentsel update as for a tap.
	 */
	public void switchToExternalFragment() {
		navitems.get(NavItemType.EXTERNAL).getItemLayout().performClick();
	}

	/**
	 * Adds rather than replaces, so the checklist screen stays under the item screen and
	 * onBackPressed can uncover it by removing the item fragments by tag.
	 */
	public void switchChecklistFragment(final Bundle b) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		backstacked = NavItemType.CHECKLISTS;
		currentfragment = new Fragment[] {
				new ChecklistItemMenu(this, b),
				new ChecklistItemLayout(this, b)
		};
		ft.add(R.id.fragmentMenu, 		currentfragment[0], "MENU_SUBCHECKLISTS");
		ft.add(R.id.fragmentLayout, 	currentfragment[1], "LAYOUT_SUBCHECKLISTS");
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
		Static.hideKeyboard();
	}

	/**
	 * Adds the emergency checklist list over the current screen; back pops it and restores the
	 * sub-checklist fragments by tag.
	 */
	public void switchEmergChecklistListFragment(final Bundle b) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		backstacked = NavItemType.CHECKLISTS;
		currentfragment = new Fragment[] {
				new ListMenu(this, b),
				new ListLayout(this, b)
		};
		ft.add(R.id.fragmentMenu, 		currentfragment[0], "MENU_ECHECKLISTS_LIST");
		ft.add(R.id.fragmentLayout, 	currentfragment[1], "LAYOUT_ECHECKLISTS_LIST");
		ft.addToBackStack(null);
		Static.hideKeyboard();
		ft.commitAllowingStateLoss();
	}

	/**
	 * Adds the emergency checklist itself over its list; back pops it and restores the list by its
	 * tags.
	 */
	public void switchEmergChecklistFragment(final Bundle b) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		backstacked = NavItemType.CHECKLISTS;
		currentfragment = new Fragment[] {
				new Menu(this),
				new Layout(this, b)
		};
		ft.add(R.id.fragmentMenu, 		currentfragment[0], "MENU_ECHECKLISTS");
		ft.add(R.id.fragmentLayout, 	currentfragment[1], "LAYOUT_ECHECKLISTS");
		ft.addToBackStack(null);
		Static.hideKeyboard();
		ft.commitAllowingStateLoss();
	}

	/**
	 * Both fragments get the same bundle holding the binder under "BINDER"; back from the item
	 * screen rebuilds the binders section.
	 */
	public void switchBindersFragment(final Binder binder) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		backstacked = NavItemType.BINDERS;
		currentfragment = new Fragment[] { 
				new BinderItemMenu(),
				new BinderItemLayout()			
		};
		
		Bundle args = new Bundle();
		args.putSerializable("BINDER", binder);  // passes all the data we need in a single object
		currentfragment[0].setArguments(args);
		currentfragment[1].setArguments(args);
		
		ft.replace(R.id.fragmentMenu, 		currentfragment[0], "MENU_SUBBINDERS");
		ft.replace(R.id.fragmentLayout, 	currentfragment[1], "LAYOUT_SUBBINDERS");
		ft.addToBackStack(null);
		Static.hideKeyboard();
		ft.commitAllowingStateLoss();
	}

	/**
	 * Tools is the return section, but onBackPressed matches WBItemLayout first and pops back to
	 * the weight and balance tool.
	 */
	public void switchWandBFragment(final Profile profile) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		backstacked = NavItemType.TOOLS;
		currentfragment = new Fragment[]{
				new WBItemMenu(this, profile),
				new WBItemLayout(this, profile)
		};

		ft.replace(R.id.fragmentMenu, 		currentfragment[0], "MENU_WANDB_PROFILE");
		ft.replace(R.id.fragmentLayout, 	currentfragment[1], "LAYOUT_WANDB_PROFILE");
		ft.addToBackStack(null);
		Static.hideKeyboard();
		ft.commitAllowingStateLoss();
	}

	/**
	 * Pushes a scratch pad, records backstate as the return section and hands a non-null file to
	 * the new layout.
	 */
	public void openScratchPad(final File file, final NavItemType backstate) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		backstacked = backstate;
		Root.currentfragment = new Fragment[] {
				new ScratchPadMenu(),
				new ScratchPadLayout()
		};

		ft.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_SCRATCHPAD");
		ft.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_SCRATCHPAD");
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

		if(Root.currentfragment[0] instanceof ScratchPadMenu) {
			if(file != null) {
				ScratchPadLayout frag = (ScratchPadLayout) Root.currentfragment[1];
				// The path is set on the fragment object right after the transaction is scheduled.
				frag.setFilePath(file);
			}
		}

		// For binders, the binders row gets its listener back so a tap returns straight to the
		// binders section.
		if(backstate == NavItemType.BINDERS) {
			navitems.get(NavItemType.BINDERS).getItemLayout().setOnClickListener(new OnNavItemClickListener(NavItemType.BINDERS));
			navitems.get(NavItemType.BINDERS).getItemLayout().setClickable(true);
		}
	}

	/**
	 * Plain viewer entry for any PDF, without persistence or disclaimer; backstate decides which
	 * PDF branch onBackPressed takes.
	 */
	public void openPDFViewer(final File file, NavItemType backstate) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		backstacked = backstate;
		Root.currentfragment = new Fragment[] {
				new PDFMenu(),
				new PDFLayout()
		};

		ft.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_PDFVIEWER");
		ft.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_PDFVIEWER");
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();

		if(Root.currentfragment[0] instanceof PDFMenu) {
			PDFLayout frag = (PDFLayout) Root.currentfragment[1];
			frag.setFilePath(file);
		}
	}

	/**
	 * Chart entry. For airports where Country.isCNProvOrTerr is true the disclaimer must be agreed
	 * first, and its agree button calls this method again. Otherwise the viewer is pushed, the
	 * chart location is stored when persist is true, and approach charts get their airport,
	 * procedure and type. apt and type must not be null.
	 */
	public void openPDFViewer(final String type, final Airport apt, final Procedure proc, final File file, NavItemType backstate, boolean persist) {
		if(Country.isCNProvOrTerr(apt.state) && !this.getter.getBoolean(Source.Pref.NAVCANLIMS_AGREED, false)) {
			showNavCanadaDisclaimer(type, apt, proc, file, backstate, persist);
		} else {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			backstacked = backstate;
			Root.currentfragment = new Fragment[] {
					new PDFMenu(),
					new PDFLayout()
			};

			ft.replace(R.id.fragmentMenu, Root.currentfragment[0], "MENU_PDFVIEWER");
			ft.replace(R.id.fragmentLayout, Root.currentfragment[1], "LAYOUT_PDFVIEWER");

			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();

			try {
				// Persisting stores the file path, the procedure's index in the airport's list as
				// a string and the airport id. Example: a procedure third in apt.procedures gives
				// "2", one not in the list gives "-1". A null file or list reaches the catch and
				// turns persistence off.
				if(persist) {
					this.setter.putBoolean(Source.Pref.PERSIST_PDFVIEW, true);
					this.setter.putString(Source.Pref.PERSIST_PDFVIEW_URI, file.getAbsolutePath());
					this.setter.putString(Source.Pref.PERSIST_PDFVIEW_DATA1, String.valueOf(apt.procedures.indexOf(proc)));
					this.setter.putString(Source.Pref.PERSIST_PDFVIEW_ARPT, apt.id);
				} else {
					this.setter.putBoolean(Source.Pref.PERSIST_PDFVIEW, false);
					this.setter.remove(Source.Pref.PERSIST_PDFVIEW_URI);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				this.setter.putBoolean(Source.Pref.PERSIST_PDFVIEW, false);
				this.setter.remove(Source.Pref.PERSIST_PDFVIEW_URI);
			}

			this.setter.commit();

			if(type.equalsIgnoreCase("$approach_chart")) {
				if(Root.currentfragment[0] instanceof PDFMenu) {
					PDFLayout mapText = (PDFLayout) Root.currentfragment[1];
					mapText.setFilePath(file);
					mapText.setAirport(apt);
					mapText.setProcedure(proc);
					mapText.setType("$approach_chart");
					// Takeoff and alternate minimums pages are recognized by procedure name,
					// ignoring case.
					if(proc != null && (proc.name.equalsIgnoreCase("TAKEOFF MINIMUMS") || proc.name.equalsIgnoreCase("ALTERNATE MINIMUMS"))) {
						mapText.setTOAltMinimum(true);
					}
				}
			}

			if(backstate == NavItemType.BINDERS) {
				navitems.get(NavItemType.BINDERS).getItemLayout().setOnClickListener(new OnNavItemClickListener(NavItemType.BINDERS));
				navitems.get(NavItemType.BINDERS).getItemLayout().setClickable(true);
			}
		}
	}
	
	/**
	 * The dialog receives the live navitems map and the section currently selected.
	 */
	private void displaySettings() {
		new Settings(this, navitems, currentsel).showDialog();
	}

	/**
	 * Looks up the id in the user-defined data; a match stores it as the active airport and opens
	 * the runway tool with it, no match shows a message and restores the nav bar.
	 */
	public void displayAirportResultFor(String anInId) {
		UserDefined udf = new UserDefined(this);
		int index = RwyUtil.getRunwayIndex(udf, anInId);
		// A result of -1 is treated as not found.
		if(index == -1) {
			CTToast.showStatusMessage(this, anInId + " not found.");
			for(Map.Entry<NavItemType, NavItem> map : navitems.entrySet()) {
				map.getValue().getItemLayout().setBackgroundColor(Color.TRANSPARENT);
				map.getValue().getImageView().setImageDrawable(map.getValue().getItemIcons()[0]);
			}
			// Re-arming the tools row lets the user retry from tools; the current section's row is
			// then redrawn selected.
			navitems.get(NavItemType.TOOLS).getItemLayout().setOnClickListener(new OnNavItemClickListener(NavItemType.TOOLS));
			NavItem ni = navitems.get(currentsel);
			ni.getImageView().setImageDrawable(ni.getItemIcons()[1]);
		} else {
			// Stored before the tool opens, so the active airport survives the screen change.
			setter.putString(Source.Pref.PERSIST_ACTIVE_AIRPORT, anInId);
			setter.commit();

			Bundle ap = new Bundle();
			ap.putString("ID", anInId); ap.putInt("INDEXOF", index);
			loadToolsFragment("$rwcwithap", ap);
		}
	}

	/**
	 * Restores the toggle's shown or hidden state and vertical position from preferences, then
	 * installs a touch handler where a short tap toggles the bar, a horizontal swipe past 20 px
	 * shows or hides it, and vertical movement drags the button.
	 */
	private void setupSidebarButtonSlide() {
		boolean isSliderVis = getter.getBoolean(Source.Pref.PERSIST_SLIDER_VIS, true);
		sview = (ScrollView) findViewById(R.id.scrollviewNavBar);
		navHolder = (RelativeLayout) findViewById(R.id.navHolderLayout);

		// The tag is the state read later, so show and hide always update the tag and the drawable
		// together.
		toggleSideBar.setTag(isSliderVis ? "$showing" : "$hidden");
		toggleSideBar.setBackgroundResource(isSliderVis ? R.drawable.sidebar_show : R.drawable.sidebar_hide);

		int persist_y = getter.getInt(Source.Pref.PERSIST_SLIDER_Y, 0);
		relParams = (RelativeLayout.LayoutParams) toggleSideBar.getLayoutParams();
		// A stored 0 means no saved position, so the button is placed from the screen middle.
		// Example: a 1200 px screen and a 100 px button give 600 + 50 = 650.
		if(persist_y != 0) {
			relParams.topMargin = persist_y;
		} else {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		    int screenHeight = displaymetrics.heightPixels;

		    int navmargin = (int) ((screenHeight/2.0f) + (toggleSideBar.getHeight()/2.0f));
			relParams.topMargin = navmargin;
		}
		
		toggleSideBar.setLayoutParams(relParams);

		toggleSideBar.setOnTouchListener(new View.OnTouchListener() {
			// Per-gesture state in raw screen pixels: start x, last y, screen height at touch
			// down, and set, which records that a swipe already toggled the bar.
			private int last_y;
			private float screenheight;
			private int initial_x;
			private float dx;
			private float dy;

			boolean set = false;

			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				relParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						set = false;
						DisplayMetrics displaymetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
						initial_x = (int) event.getRawX();
						screenheight = displaymetrics.heightPixels;
						last_y = (int) event.getRawY();
						dy = (int) event.getRawY();

						relParams.bottomMargin = -2 * v.getHeight();
						v.setLayoutParams(relParams);
						break;

					case MotionEvent.ACTION_MOVE:
						// dx is positive for a drag to the left. Example: start x 100 and current
						// 70 give 30 > 20, hiding a showing bar; current 130 gives -30 < -20,
						// showing a hidden bar. set then stops the release from toggling again.
						dx = initial_x - (int) event.getRawX();
						if (dx < -20 && toggleSideBar.getTag().equals("$hidden")) {
							showSideMenuBar();
							dx = -(initial_x - (int) event.getRawX());
							set = true;
							break;
						} else if (dx > 20 && toggleSideBar.getTag().equals("$showing")) {
							hideSideMenuBar();
							dx = -(initial_x - (int) event.getRawX());
							set = true;
							break;
						} else {
							//move up and down only

							relParams.topMargin += event.getRawY() - last_y;
							// last_y advances on each move so every event adds only its own y
							// change to the margin.
							last_y = (int) event.getRawY();
							v.setLayoutParams(relParams);
						}
						break;
					case MotionEvent.ACTION_UP:
						// dy becomes the total vertical travel times 100, so the 2000 limit means
						// at most 20 px. Example: down at 500 and up at 512 give 1200, a tap; up
						// at 530 gives 3000, a drag.
						dy = dy - event.getRawY();
						dy = Math.abs(dy) * 100;

						if (!set && dy <= 2000) {
							if (toggleSideBar.getTag().equals("$hidden")) {
								showSideMenuBar();
							} else {
								hideSideMenuBar();
							}
						} else {
							//do up down movement
							if (event.getRawY() <= v.getHeight()) {
								relParams.topMargin = 0;
							} else if (event.getRawY() > screenheight - v.getHeight()) {
								relParams.topMargin = (int) (screenheight - (v.getHeight() + Static.dp(28)));
							} else {
								relParams.topMargin += event.getRawY() - last_y;
							}
							// Only drags save the position: snapped to 0 near the top, placed
							// Static.dp(28) above the bottom band near the bottom, or moved by the
							// last y change otherwise.
							setter.putInt(Source.Pref.PERSIST_SLIDER_Y, relParams.topMargin);
							setter.commit();
							v.setLayoutParams(relParams);
						}
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	/**
	 * Slides the nav holder left and stores the hidden state. Example: a scroll view at x 0 and
	 * 120 px wide gives translationX -120.
	 */
	private void hideSideMenuBar() {
		toggleSideBar.setBackgroundResource(R.drawable.sidebar_hide);
		toggleSideBar.setTag("$hidden");

		// The listener replaces any earlier one on the shared animator, so only the latest show or
		// hide callback runs.
		navHolder.animate().translationX(sview.getX() -sview.getWidth()).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if(!DeviceUtils.isTablet(Root.this)) {
					navHolder.bringToFront();
				}
			}
		});
		
		// On tablets the RIGHT_OF rule of sideBarRule is cleared by anchoring it to 0;
		// showSideMenuBar anchors it back to the nav holder.
		if(DeviceUtils.isTablet(this)) {
			View view = findViewById(R.id.sideBarRule);
			RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) view.getLayoutParams();
			ll.addRule(RelativeLayout.RIGHT_OF, 0);
			view.setLayoutParams(ll);			
		}

		// Dialog windows stop shifting once the bar is hidden.
		Static.setXOffset(0);

		setter.putBoolean(Source.Pref.PERSIST_SLIDER_VIS, false);
		setter.commit();
	}

	/**
	 * Slides the nav holder back to translationX 0, restores the tablet anchor and x offset, and
	 * stores the shown state.
	 */
	private void showSideMenuBar() {
		toggleSideBar.setBackgroundResource(R.drawable.sidebar_show);
		toggleSideBar.setTag("$showing");

		navHolder.animate().translationX(0).setDuration(mShortAnimationDuration).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});

		// The view is checked for null here before its rule is changed.
		if (DeviceUtils.isTablet(this)) {
			View test = findViewById(R.id.sideBarRule) ;
			if (test != null) {
				RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) test.getLayoutParams();
				ll.addRule(RelativeLayout.RIGHT_OF, R.id.navHolderLayout);
				test.setLayoutParams(ll);
			}
		}

		Static.setXOffset(DeviceUtils.isTablet(this) ? Static.dp(40) : 0);

		setter.putBoolean(Source.Pref.PERSIST_SLIDER_VIS, true);
		setter.commit();
	}

	/**
	 * Shows a non-cancelable disclaimer without dimming. Agreeing stores the flag and reopens the
	 * chart through openPDFViewer, which then passes its check; Cancel removes the flag so the
	 * question comes back next time.
	 */
	private void showNavCanadaDisclaimer(final String type, final Airport apt, final Procedure proc, final File file, NavItemType backstate, final boolean persist) {
		final LayoutInflater inflater = LayoutInflater.from(Root.this);
		final View layout = inflater.inflate(R.layout.dlg_navcanada_disclaimer, null);
		final Button btnAgree = layout.findViewById(R.id.buttonNavCanadaAgree);

		final CommonDialogBuilder alert = new CommonDialogBuilder(Root.this);
		alert.setView(layout);
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setter.remove(Source.Pref.NAVCANLIMS_AGREED);
				setter.commit();
			}
		});
		alert.setCancelable(false);
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				setter.remove(Source.Pref.NAVCANLIMS_AGREED);
				setter.commit();
			}
		});
		final AlertDialog display = alert.create();
		// FLAG_DIM_BEHIND is cleared so the screen behind stays at full brightness.
		display.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		display.setCanceledOnTouchOutside(false);
		display.show();
		int width = Static.dp(DeviceUtils.isTablet(this) ? 400 : 350);
		display.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Shifts the window right by the current x offset, as the SD-card and restart dialogs also
		// do.
		WindowManager.LayoutParams lp1 = display.getWindow().getAttributes();
		lp1.x += Static.getXOffset();
		display.getWindow().setAttributes(lp1);

		// Bound after show because the button lives in the inflated view, and the dialog it
		// dismisses exists only after create.
		btnAgree.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				display.dismiss();
				setter.putBoolean(Source.Pref.NAVCANLIMS_AGREED, true);
				setter.commit();
				openPDFViewer(type, apt, proc, file, backstate, persist);
			}
		});
	}

	/**
	 * Builds one NavItem per section from the layout's rows and icon pairs, then binds a click
	 * listener to each row.
	 */
	private void setupNavItems(HashMap<NavItemType, NavItem> map) {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.navitemWeb);
		Drawable[] images = { getResources().getDrawable(R.drawable.website), getResources().getDrawable(R.drawable.website_selected) };
		ImageView img = (ImageView) findViewById(R.id.imageNavbarWeb);
		NavItem ni = new NavItem(layout, img, images, WebsiteMenu.class, WebsiteLayout.class);
		map.put(NavItemType.TALNEBEX_COM, ni);
		
		layout = (RelativeLayout) findViewById(R.id.navitemAirport);
		images = new Drawable[] { getResources().getDrawable(R.drawable.airports), getResources().getDrawable(R.drawable.airports_selected) };
		img = (ImageView) findViewById(R.id.imageNavbarAirports);
		ni = new NavItem(layout, img, images, AirportMenu.class, AirportLayout.class);
		map.put(NavItemType.AIRPORTS, ni);

		layout = (RelativeLayout) findViewById(R.id.navitemMovingMaps);
		images = new Drawable[] { getResources().getDrawable(R.drawable.maps), getResources().getDrawable(R.drawable.maps_selected) };
		img = (ImageView) findViewById(R.id.imageNavbarMovingMaps);
		if (mapsNavItem == null) mapsNavItem = new NavItem(layout, img, images, MapMenu.class, MapLayout.class);
		map.put(NavItemType.MOVING_MAPS, mapsNavItem);

		layout = (RelativeLayout) findViewById(R.id.navitemNavLogsWX);
		images = new Drawable[] { getResources().getDrawable(R.drawable.navlogs), getResources().getDrawable(R.drawable.navlogs_selected) };
		img = (ImageView) findViewById(R.id.imageNavbarNavLogsWX);
		ni = new NavItem(layout, img, images, NavlogMenu.class, NavlogLayout.class);
		map.put(NavItemType.NAVLOGS_WX, ni);

		// The EXTERNAL entry uses the views with ADSB ids; ADSB itself gets no entry.
		layout = (RelativeLayout) findViewById(R.id.navitemADSB);
		images = new Drawable[] { getResources().getDrawable(R.drawable.external), getResources().getDrawable(R.drawable.external_selected) };
		img = (ImageView) findViewById(R.id.imageNavbarADSB);
		ni = new NavItem(layout, img, images, ExternalMenu.class, ExternalLayout.class);
		map.put(NavItemType.EXTERNAL, ni);

		layout = (RelativeLayout) findViewById(R.id.navitemChecklist);
		images = new Drawable[] { getResources().getDrawable(R.drawable.checklists), getResources().getDrawable(R.drawable.checklists_selected) };
		img = (ImageView) findViewById(R.id.imageNavbarChecklists);
		ni = new NavItem(layout, img, images, ChecklistMenu.class, ChecklistLayout.class);
		map.put(NavItemType.CHECKLISTS, ni);

		layout = (RelativeLayout) findViewById(R.id.navitemBinders);
		images = new Drawable[] { getResources().getDrawable(R.drawable.binders), getResources().getDrawable(R.drawable.binders_selected) };
		img = (ImageView) findViewById(R.id.imageNavbarBinders);
		ni = new NavItem(layout, img, images, BinderMenu.class, BinderLayout.class);
		map.put(NavItemType.BINDERS, ni);

		layout = (RelativeLayout) findViewById(R.id.navitemWeather);
		images = new Drawable[] { getResources().getDrawable(R.drawable.weather), getResources().getDrawable(R.drawable.weather_selected) };
		img = (ImageView) findViewById(R.id.imageNavbarWeather);
		ni = new NavItem(layout, img, images, WeatherMenu.class, WeatherLayout.class);
		map.put(NavItemType.WEATHER, ni);

		layout = (RelativeLayout) findViewById(R.id.navitemTracking);
		images = new Drawable[] { getResources().getDrawable(R.drawable.tracking), getResources().getDrawable(R.drawable.tracking_selected) };
		img = (ImageView) findViewById(R.id.imageNavbarTracking);
		ni = new NavItem(layout, img, images, TrackingMenu.class, TrackingLayout.class);
		map.put(NavItemType.TRACKING, ni);

		layout = (RelativeLayout) findViewById(R.id.navitemTools);
		images = new Drawable[] { getResources().getDrawable(R.drawable.toolscalcs), getResources().getDrawable(R.drawable.toolscalcs_selected) };
		img = (ImageView) findViewById(R.id.imageNavbarTools);
		ni = new NavItem(layout, img, images, ToolsMenu.class, ToolsLayout.class);
		map.put(NavItemType.TOOLS, ni);

		layout = (RelativeLayout) findViewById(R.id.navitemScratchPad);
		images = new Drawable[] { getResources().getDrawable(R.drawable.scratchpad), getResources().getDrawable(R.drawable.scratchpad_selected) };
		img = (ImageView) findViewById(R.id.imageNavbarScratchPad);
		ni = new NavItem(layout, img, images, ScratchPadMenu.class, ScratchPadLayout.class);
		map.put(NavItemType.SCRATCH_PAD, ni);

		layout = (RelativeLayout) findViewById(R.id.navitemDownloads);
		images = new Drawable[] { getResources().getDrawable(R.drawable.downloads), getResources().getDrawable(R.drawable.downloads_selected) };
		img = (ImageView) findViewById(R.id.imageNavbarDownloads);
		ni = new NavItem(layout, img, images, DownloadMenu.class, DownloadLayout.class);
		map.put(NavItemType.DOWNLOADS, ni);

		layout = (RelativeLayout) findViewById(R.id.navitemSettings);
		images = new Drawable[] { getResources().getDrawable(R.drawable.settings), getResources().getDrawable(R.drawable.settings_selected) };
		img = (ImageView) findViewById(R.id.imageNavbarSettings);
		// Settings has no menu or layout class since its tap opens a dialog instead of fragments.
		ni = new NavItem(layout, img, images, null, null);
		map.put(NavItemType.SETTINGS, ni);

		RelativeLayout[] itemsArr = new RelativeLayout[map.size()];
		int i = 0;
		for(Map.Entry<NavItemType, NavItem> item : map.entrySet()) {
			itemsArr[i] = item.getValue().getItemLayout();
			i++;
		}

		// set click listeners
		for(Map.Entry<NavItemType, NavItem> ent : map.entrySet()) {
			ent.getValue().getItemLayout().setOnClickListener(new OnNavItemClickListener(ent.getKey()));
		}
	}

	/**
	 * Hides the banner, stops it opening the dialog and fully dismisses the dialog, so the next
	 * displaySDCardDialog builds a new one.
	 */
	public void dismissSDCardNotice() {
		sdcard_notice1 = (RelativeLayout) findViewById(R.id.layoutSDCardNotice1);
		sdcard_notice = (LinearLayout) findViewById(R.id.layoutSDCardNotice);
		sdcard_notice.setOnClickListener(null);
		sdcard_notice1.setVisibility(View.GONE);
		if(sdcard_alert != null) {
			sdcard_alert.dismiss();
			sdcard_alert = null;
		}
	}
	
	/**
	 * A builder is made on every call but the dialog only once; later calls update the message and
	 * show the same dialog. Both buttons only hide it, and Device Settings also opens the memory
	 * card settings screen.
	 */
	@SuppressWarnings("deprecation")
	public void displaySDCardDialog(final String state) {
		final CommonDialogBuilder builder = new CommonDialogBuilder(this);
		builder.setTitle("Notice");
		builder.setMessage(getSDCardMessage(state));
		builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				sdcard_alert.hide();
			}
        });

		builder.setNegativeButton("Device Settings", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				sdcard_alert.hide();
				startActivity(new Intent(android.provider.Settings.ACTION_MEMORY_CARD_SETTINGS));
			}
		});

		builder.setCancelable(false);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				sdcard_alert.hide();
			}
		});
		
		// Window size and x offset are set only when the dialog is first created and kept on later
		// shows.
		if(sdcard_alert == null) {
			sdcard_alert = builder.create();
			sdcard_alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			sdcard_alert.setCanceledOnTouchOutside(false);
			sdcard_alert.show();
			int width = Static.dp(DeviceUtils.isTablet(this) ? 450 : 350);
			sdcard_alert.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			WindowManager.LayoutParams lp = sdcard_alert.getWindow().getAttributes();
			lp.x += Static.getXOffset();
			sdcard_alert.getWindow().setAttributes(lp);
		} else {
			sdcard_alert.setMessage(getSDCardMessage(state));
			sdcard_alert.show();
		}
		
	}
	
	/**
	 * Shows the SD-card banner unless the user closed it; tapping it opens the dialog for the
	 * given state.
	 */
	public void displaySDCardNotice(final String state) {
		sdcard_notice1 = (RelativeLayout) findViewById(R.id.layoutSDCardNotice1);
		sdcard_notice = (LinearLayout) findViewById(R.id.layoutSDCardNotice);
		sdcard_notice_close = (ImageView) findViewById(R.id.imageNoticeClose);
		
		// The flag defaults to true, so the banner shows until the user closes it, and onDestroy
		// sets it back on while the card stays inaccessible.
		if(!getter.getBoolean(Source.Pref.STORAGE_LOCATION_VIS, true)) {
			sdcard_notice1.setVisibility(View.GONE);
			return;
		}
		sdcard_notice1.setVisibility(View.VISIBLE);
		sdcard_notice.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				displaySDCardDialog(state);
			}
		});
		// The close icon stores the hidden flag and calls this method again, which then takes the
		// early return and hides the banner.
		sdcard_notice_close.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				setter.putBoolean(Source.Pref.STORAGE_LOCATION_VIS, false);
				setter.commit();
				displaySDCardNotice(state);
			}
		});
	}
	

	/**
	 * Runs in every onCreate, so a flight plan url stored by switchToWebsiteFragment lasts for one
	 * session.
	 */
	private void sessionCleanup(SharedPreferences.Editor setter) {
		setter.remove(Source.Pref.FLIGHT_PLAN_URL);
		setter.remove(Source.Pref.DID_CREATE_FLIGHT_PLAN);
		setter.commit();
	}

	/**
	 * Matches the exact class of the layout fragment, so a subclass does not count;
	 * currentfragment must be set before this or isCorrectMenu is called.
	 */
	public static boolean isCorrectLayout(Class<?> frag) {
		return currentfragment[1] != null && currentfragment[1].getClass() == frag;
	}

	public static boolean isCorrectMenu(Class<?> frag) {
		return currentfragment[0] != null && currentfragment[0].getClass() == frag;
	}

	/**
	 * Turns a storage state string into a message. Example: "mounted_ro" gives the read-only lines
	 * followed by the closing sentence. state must not be null, since a switch on a null String
	 * throws NullPointerException.
	 */
	private static String getSDCardMessage(String state) {
		String msg = "Cannot access SD-Card.\n\nError:  ";
		switch(state) {
			// Placing default on the "undefined" label gives unknown states the same unavailable
			// text.
			default:
			case "undefined":		msg += "MEDIA UNAVAILABLE\n" + "\"SD-Card is unavailable\""; break;
			case "removed":			msg += "MEDIA IS REMOVED\n" + "\"SD-Card is not present\""; break;
			case "unmounted":		msg += "MEDIA UNMOUNTED\n" + "\"SD-Card has been unmounted and is inaccessible\""; break;
			case "checking":		msg += "MEDIA DISK CHECKING\n" + "\"SD-Card is undergoing a system disk-check\""; break;
			case "nofs":			msg += "MEDIA NO FILESYSTEM\n" + "\"SD-Card has an unsupported file-system\""; break;
			case "mounted_ro":		msg += "MEDIA IS READ-ONLY\n" + "\"SD-Card access is read-only\""; break;
			case "bad_removal":		msg += "MEDIA BAD REMOVAL\n" + "\"SD-Card removed before unmount\""; break;
			case "unmountable":		msg += "MEDIA UNMOUNTABLE\n" + "\"SD-Card is unmountable or has an unsupported file-system\""; break;
			case "shared":			msg += "MEDIA SHARED ACCESS\n" + "\"SD-Card is being shared through USB\""; break;
		}
		msg += "\n\nMap and procedure files are inaccessible.";
		return msg;
	}

	/**
	 * Stops the external connection only when one is open; the back-press exit paths call it
	 * before finishing the task.
	 */
	private void closeConnections() {
		if(ConnectorController.getInstance().isConnected()) {
			ConnectorController.getInstance().stop();
		}
	}

	/**
	 * Synchronized static accessors lock on Root.class, so threads reading and writing these
	 * shared fields see each other's updates.
	 */
	public synchronized static QueueAdapter getQueueAdapter() { return queueadapter; }
	public synchronized static void setQueueAdapter(QueueAdapter queueadapter) { Root.queueadapter = queueadapter; }

	public synchronized static ArrayList<String> getGeoRefNames() { return georef_names; }
	public synchronized static void setGeoRefNames(ArrayList<String> georef_names) { Root.georef_names = georef_names; }

	public synchronized static ArrayList<String> getGeoRefData() { return georef_data; }
	public synchronized static void setGeoRefData(ArrayList<String> georef_data) { Root.georef_data = georef_data; }

	/**
	 * Removes any login dialog already registered under "loginDialog" in the same transaction that
	 * shows the new one. An IllegalStateException, as thrown when showing after state was saved,
	 * is logged and no dialog appears.
	 */
	public void displayLogin() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("loginDialog");
		if (prev != null) {
	        ft.remove(prev);
	    }
		try {
			LoginDialogFragment loginDialog = new LoginDialogFragment(this);
			new LoginPresenter(this, loginDialog);
			loginDialog.show(ft, "loginDialog");
		} catch (IllegalStateException e) { e.printStackTrace(); }
	}

	/**
	 * A state save that throws IllegalStateException is logged instead of crashing the activity.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		try {
			super.onSaveInstanceState(outState);
		} catch (IllegalStateException e) { e.printStackTrace(); }
	}

	public void displayAirportsFragment() {
		navitems.get(NavItemType.AIRPORTS).getItemLayout().performClick();
	}

	/**
	 * extras must not be null. A present, non-null "push-notification" value goes as text to the
	 * notification repository; airports open when the key is absent or parsing throws, and a key
	 * present with a null value does nothing.
	 */
	public void handlePushNotification(final Bundle extras) {
		if(extras.containsKey("push-notification") && extras.get("push-notification") != null) {
			String notification = extras.get("push-notification").toString();
			if(notification != null) {
				try {
					NotificationRepository notifyRepo = NotificationRepository.Companion.getInstance(this);
					notifyRepo.parseNotificationData(notification);
				} catch (Exception e) {
					e.printStackTrace();
					displayAirportsFragment();
				}
			}
		} else {
			displayAirportsFragment();
		}
	}

	public void switchPilotStorage() {
		PilotApplication.getInstance().switchStorage();
	}

	/**
	 * Asks before restarting; Ok restarts the whole process with Static.root as the context.
	 * Cancelling or tapping outside just closes the dialog.
	 */
	public void restart() {
		final CommonDialogBuilder builder = new CommonDialogBuilder(this);
		builder.setTitle("Restart");
		builder.setMessage("App will now restart");

		builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ProcessPhoenix.triggerRebirth(Static.root);
			}
		});
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);

		// The dialog is shown only while the activity is not finishing, but its width and x offset
		// are applied to the window either way.
		if (!isFinishing())
			dialog.show();
		if (dialog.getWindow() != null) {
			dialog.getWindow().setLayout(Static.dp(350), ViewGroup.LayoutParams.WRAP_CONTENT);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.x += Static.getXOffset();
			dialog.getWindow().setAttributes(lp);
		}
	}
}

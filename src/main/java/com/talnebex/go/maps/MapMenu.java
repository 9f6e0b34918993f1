/*
 * Builds the map screen's top menu: buttons for the user's routes, sign-in, map options, nearby
 * airports, zoom, ruler, timer, avionics and, on tablets, split screen. Most buttons hand off to
 * the map layout found in Root.currentfragment[1] or open a helper with the shared Root. The
 * routes dialog is built once, lists saved routes through routesAdapter, and on selection sets the
 * route on the layout, relabels the menu button and saves a key to preferences. Route refreshes
 * run through LoginRepository on an IO thread, and their subscriptions live in a composite that is
 * created in onStart and cleared in onPause.
 */
package com.talnebex.go.maps;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.adverts.Ad;
import com.talnebex.go.analytics.Analytics;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.dialog.CommonProgressDialog;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.login.LoginRepository;
import com.talnebex.go.maps.options.MapOptions;
import com.talnebex.go.maps.options.NearbyMeAirports;
import com.talnebex.go.routes.RouteJSON;
import com.talnebex.go.routes.RouteManager;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.routes.view.RoutesAdapter;
import com.talnebex.go.splitscreen.SplitScreenDispatcher;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;
import com.talnebex.go.util.FPTimer;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.Libs;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

/**
 * Stays bound to the Root passed to its constructor; each click handler and dialog uses that
 * activity as its context.
 */
public class MapMenu extends Fragment{

	private Root root;
	public Button btn_myroutes;
	public Button btn_signin;
	/**
	 * Read from Root.currentfragment[1] when the view is created and again on each route pick, so
	 * the zoom, ruler and avionics buttons act on whatever layout was there last.
	 */
	private MapLayout layout;
	/**
	 * Created on the first openRoutesWindow call and reused afterwards; later calls only show it
	 * again.
	 */
	private AlertDialog routesAlertDialog;
	public RoutesAdapter routesAdapter;
	public ProgressDialog loading;
    private ImageButton avionicsBtn;
    /**
     * Replaced with a new composite in each onStart, so refreshRoutes must run between onStart and
     * onPause.
     */
    private CompositeDisposable disposables;
    /**
     * Holds a label from setRoute that arrived before the button existed; onCreateView applies it
     * once the button is inflated.
     */
    private String routeText;
    private BroadcastReceiver routeUpdateReceiver;

	public MapMenu(Root root){
		this.root = root;
		// The adapter is made here rather than in onCreateView, so with the retained instance it
		// persists across view rebuilds.
		routesAdapter = new RoutesAdapter(root, new UserDefined(root));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the fragment and its fields, including the built dialog and adapter, across
		// configuration changes.
		setRetainInstance(true); 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment__maps_menu, container, false);

		// Slot 0 of this shared array holds the menu; slot 1 is read below as the map layout.
		Root.currentfragment[0] = this;

		btn_myroutes = (Button) v.findViewById(R.id.buttonMyRoutes);
		btn_signin = (Button) v.findViewById(R.id.buttonSignInMaps);
		final ImageButton nearbyBtn = (ImageButton) v.findViewById(R.id.buttonNearbyMe);
		final ImageButton mapOptionsBtn = (ImageButton) v.findViewById(R.id.buttonMapOptions);
		final ImageButton zoomBtn = (ImageButton) v.findViewById(R.id.buttonZoomOps);
		final ImageButton rulerBtn = (ImageButton) v.findViewById(R.id.buttonMapRuler);
		final ImageButton timerBtn = (ImageButton) v.findViewById(R.id.buttonTimer);
		final ImageButton splitScreenBtn = (ImageButton) v.findViewById(R.id.buttonSplitScreen);
		avionicsBtn = (ImageButton) v.findViewById(R.id.avionicsBtn);

		btn_myroutes.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The dialog opens first so saved routes show at once; a silent refresh follows
				// only when online.
				openRoutesWindow();

				InetUtil.checkConnectivity(root, new InetUtil.ConnectivityNotification() {
					@Override
					public void hasConnectivity() {
						refreshRoutes(false);
					}
					@Override
					public void noConnectivity() {

					}
				});
			}
			
		});

		try{
			// A failed cast is only logged, leaving layout as it was.
			layout = (MapLayout) Root.currentfragment[1];
		}
		catch(ClassCastException e){
			e.printStackTrace();
		}

		if (routeText != null) {
			btn_myroutes.setText(routeText);
		}

		String username = Static.active_username();
		// The username "PILOT", in any letter case, shows as "Sign In" instead of a name.
		btn_signin.setText(username.equalsIgnoreCase("PILOT") ? "Sign In" : username);

		btn_signin.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {				
				root.displayLogin();
			}

		});

		mapOptionsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new MapOptions(root);
			}
		});

		nearbyBtn.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				new NearbyMeAirports(root);
			}
		});

		zoomBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout.showZoomOptions();
			}
		});

		rulerBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout.rulerButtonOnClick();
			}
		});

		timerBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new FPTimer(root);
			}
		});

        avionicsBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.displayAvionicsDialog();
            }
        });

		// The split-screen button gets a listener only on tablets and only when the inflated
		// layout contains it.
		if (DeviceUtils.isTablet(root) && splitScreenBtn != null) {
			splitScreenBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Route activeRoute = RouteManager.getInstance().getCurrentRoute();
					String dept, arr;
					// Without a current route, the same fixed code is passed as both departure and
					// arrival.
					if (activeRoute != null) {
						Route currentRoute = RouteManager.getInstance().getCurrentRoute();
						dept = currentRoute.getDepartureApt();
						arr = currentRoute.getArrivalApt();
					} else {
						dept = "KTEB";
						arr = "KTEB";
					}

					new SplitScreenDispatcher(root, dept, arr);

					Analytics.dataReceived("Split Screen");
				}
			});
		}

		// Any non-null "UPDATE_ROUTE" broadcast relabels the button from RouteManager's current
		// route; the intent's extras are not read.
		routeUpdateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					setRoute(RouteManager.getInstance().getCurrentRoute());
				}
			}
		};

		// Registered on each view creation and unregistered in onDestroyView, so the two calls
		// stay paired per view.
		LocalBroadcastManager.getInstance(root).registerReceiver(routeUpdateReceiver,
				new IntentFilter("UPDATE_ROUTE"));

		return v;
	}

    @Override
    public void onStart() {
        super.onStart();
        avionicsBtn.setVisibility(View.VISIBLE);
        // A fresh composite is needed because the one from an earlier start may have been cleared
        // in onPause.
        disposables = new CompositeDisposable();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Route refreshes still running are cancelled when the fragment pauses; clearing keeps
        // the composite usable after the next resume.
        disposables.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration made in onCreateView.
        LocalBroadcastManager.getInstance(root).unregisterReceiver(routeUpdateReceiver);
    }

	private void openRoutesWindow() {
		// Reuse path: the list, advert and listeners from the first build stay in place.
		if (routesAlertDialog != null) {
			routesAlertDialog.show();
			return;
		}

		CommonDialogBuilder dlg = new CommonDialogBuilder(root);
		View v = View.inflate(root, R.layout.dlg_myroutes, null);
		ListView routesList = (ListView) v.findViewById(R.id.listRoutes);
		routesList.setAdapter(routesAdapter);

		int configuration = 0;
		try {
			configuration = getResources().getConfiguration().screenLayout;
			configuration &= Configuration.SCREENLAYOUT_SIZE_MASK;
		} catch (IllegalStateException e) {
		}

		// After masking, 2 is Android's normal screen size; those screens hide the advert and
		// others show one.
		if (configuration == 2) {
			((ImageView) v.findViewById(R.id.imageAdvert2)).setVisibility(View.GONE);
		} else {
			ImageView ad = (ImageView) v.findViewById(R.id.imageAdvert2);

			final Ad adv = new Ad().getRandomAd();

			Bitmap advertBitmap = null;
			// The "$default" title picks the bundled drawable; any other title loads its image
			// file from the adverts directory.
			if (adv.getTitle().equalsIgnoreCase("$default")) { //default
				advertBitmap = BitmapFactory.decodeResource(root.getResources(), R.drawable.tacair_ad);
			} else { //regular advert
				advertBitmap = BitmapFactory.decodeFile(Source.Dirs.ad_res + adv.getImageReg());
			}
			if (advertBitmap == null) {
				//Image missing or not decodable: reset the adverts timestamp
				//and fall back to the default advert
				root.setter.putLong(Source.Pref.ADVERTS_TIMESTAMP, 0L);
				root.setter.commit();

				advertBitmap = BitmapFactory.decodeResource(root.getResources(), R.drawable.tacair_ad);
			}

			ad.setImageBitmap(advertBitmap);

			ad.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent();
	                myIntent.setAction(Intent.ACTION_VIEW);		                
	                myIntent.setData(Uri.parse(adv.getHRefReg()));
	                root.startActivity(myIntent);
				}
			});
		}

		dlg.setView(v);
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		// The positive button gets a null listener here and its real handler in onShow, so a click
		// refreshes without the dialog's default dismissal.
		dlg.setPositiveButton("Refresh routes", null);
		dlg.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		routesAlertDialog = dlg.create();
		routesAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// getButton only returns the button once the dialog is shown, so the handler is
				// attached inside onShow.
				routesAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (InetUtil.isConnected(root)) {
									CTToast.showStatusMessage(root,"Downloading Flight Plans");
									refreshRoutes(true);
								} else {
									CTToast.showStatusMessage(root,"Connect to the internet to refresh routes.");
								}
							}
						});
			}
		});
		routesAlertDialog.setCanceledOnTouchOutside(true);

		// Showing is skipped while the activity is finishing; any exception from show or
		// populateSaved is only logged.
		if (!root.isFinishing()) {
			try {
				routesAlertDialog.show();
				routesAdapter.populateSaved();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Width is 430 dp on tablets and 350 dp otherwise, with the height wrapping the content.
		int w = (DeviceUtils.isTablet(root)) ? 430 : 350;
		routesAlertDialog.getWindow().setLayout(Static.dp(w), WindowManager.LayoutParams.WRAP_CONTENT);

		WindowManager.LayoutParams params = routesAlertDialog.getWindow().getAttributes();
		// The window is shifted sideways by the app-wide X offset, as the progress dialog is.
		params.x += Static.getXOffset();
		routesAlertDialog.getWindow().setAttributes(params);

		routesList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Route route = (Route) parent.getAdapter().getItem(position);

				// Taps are ignored unless the map layout is the active fragment; the layout is
				// then read again in case it was replaced.
				if (!Root.isCorrectLayout(MapLayout.class)) {
					return;
				}

				layout = (MapLayout) Root.currentfragment[1];

				if (route == null) {
					return;
				}

				// "$created_new" marks an entry that opens the route editor; it does not change
				// the button, the saved key or close the dialog.
				if (route.getTailNumber() != null && route.getTailNumber().equalsIgnoreCase("$created_new")) {
					layout.openEditRouteFragment();
					return;
				} else if (route.getTailNumber() != null && route.getTailNumber().equalsIgnoreCase("$no_routes")) {
					Root.navitems.get(Root.NavItemType.TALNEBEX_COM)
							.getItemLayout().performClick();
					routesAlertDialog.dismiss();
					return;
				} else {
					btn_myroutes.setText(
							String.format("%s to %s",
									route.getDepartureApt(), route.getArrivalApt()));

					layout.setRoute(route);
				}

				// Saves the pick as "date,departure,arrival,tail" joined by commas under
				// PERSIST_MAP_ROUTE, committed at once.
				String persistKey =
						String.format("%s,%s,%s,%s",
								route.getDateAndTimeStr(),
								route.getDepartureApt(),
								route.getArrivalApt(),
								route.getTailNumber());

				root.setter.putString(Source.Pref.PERSIST_MAP_ROUTE, persistKey);
				root.setter.commit();

				routesAlertDialog.dismiss();
			}

		});

		routesList.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final Route route = (Route) parent.getAdapter().getItem(position);

				// Only entries tagged "$created" can be deleted; a long press on any other row is
				// consumed with no effect.
				if (route.getTailNumber() != null && route.getTailNumber().equalsIgnoreCase("$created")) {
					CommonDialogBuilder dlg = new CommonDialogBuilder(root);
					dlg.setCancelable(true);
					dlg.setTitle("Warning");
					dlg.setMessage("Delete this route?");
					dlg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									try {

										// Deletion rewrites the whole savedroutes.ref file: read,
										// parse, drop one entry, serialize, write.
										File routes = new File(new UserDefined(root).getLocalRoutes(),
												"savedroutes.ref");

										ArrayList<Route> savedRoutes = RouteJSON.parse(
												Libs.readStringFile(routes));

										// A match needs both the numeric timestamp and the route
										// name to agree; the loop breaks right after the removal,
										// so the list isn't iterated after being changed.
										for (Route savedRoute : savedRoutes) {
											if (savedRoute.getDateAndTimeNum() == route.getDateAndTimeNum()
													&& savedRoute.getRouteName().equals(route.getRouteName())) {
												savedRoutes.remove(savedRoute);
												break;
											}
										}

										// Any read, parse or write failure is logged, and the
										// adapter reloads either way.
										Libs.writeObjFile(routes, RouteJSON.create(savedRoutes));
									} catch (Exception e) {
										e.printStackTrace();
									}

									routesAdapter.populateSaved();
								}
							});

					dlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});

					AlertDialog dlgA = dlg.create();
					dlgA.setCanceledOnTouchOutside(true);
					dlgA.show();

					dlgA.getWindow().setLayout(Static.dp(350), WindowManager.LayoutParams.WRAP_CONTENT);

				}

				return true;
			}

		});

	}

	/**
	 * initProgressDialog must run first, because loading is only assigned there.
	 */
	public void showProgressDialog() {
		loading.setMessage("Loading Routes... ");
		// The dim is cleared, then the window is sized to 300 dp and shifted by the app-wide X
		// offset after show.
		loading.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		loading.show();

		loading.getWindow().setLayout(Static.dp(300), WindowManager.LayoutParams.WRAP_CONTENT);

		WindowManager.LayoutParams pr = loading.getWindow().getAttributes();
		pr.x += Static.getXOffset();
		loading.getWindow().setAttributes(pr);
	}

	public void initProgressDialog() {
		loading = new CommonProgressDialog(root);
		// The dialog cannot be dismissed by the user, so code must close it.
		loading.setCancelable(false);
		loading.setIndeterminate(true);
	}

	/**
	 * Builds the button label from the route's ends: "ABC" and "XYZ" give "ABC to XYZ", "ABC" with
	 * an empty arrival gives "ABC", an empty departure with "XYZ" gives "XYZ". A null route or two
	 * empty ends give "My Routes".
	 */
	public void setRoute(Route route) {
		StringBuilder filter = new StringBuilder();

		if (route != null) {
			String dep = route.getDepartureApt();
			String arr = route.getArrivalApt();

			// A null end is treated as empty, so one missing airport still yields a label.
			dep = dep == null ? "" : dep;
			arr = arr == null ? "" : arr;

			if (dep.length() > 0) {
				filter.append(dep);
				if (arr.length() > 0)
					filter.append(" to ");
			}

			if (arr.length() > 0)
				filter.append(arr);
		}

		if (filter.length() == 0) {
			filter.append("My Routes");
		}

		// Before the view exists, the label is kept in routeText; once shown, the pending value is
		// dropped so onCreateView won't overwrite it.
		if (btn_myroutes != null) {
			btn_myroutes.setText(filter.toString());
			routeText = null;
		} else {
			routeText = filter.toString();
		}
	}

	/**
	 * isShowMsg chooses whether toasts report the outcome: true from the dialog's refresh button,
	 * false from the silent refresh after opening.
	 */
	private void refreshRoutes(boolean isShowMsg) {
		LoginRepository.Companion.getInstance(root)
				.createRoutesObservable(Static.active_username(), Static.active_password())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Boolean>() {
					@Override
					public void onSubscribe(Disposable d) {
						// Tracking the subscription lets onPause cancel it.
						disposables.add(d);
					}
					@Override
					public void onNext(Boolean result) {
						// Each emitted value reloads the list from saved routes; the Boolean
						// itself is ignored.
						routesAdapter.populateSaved();
					}
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						if (isShowMsg) {
							CTToast.showErrorMessage(root, "Failed to Refresh Routes");
						}
					}
					@Override
					public void onComplete() {
						if (isShowMsg) {
							CTToast.showSuccessMessage(root, "Routes Refreshed");
						}
					}
				});
	}
}

/*
 * Shows a dialog of the airports nearest the current GPS position, and opens it as soon as an
 * instance is built from the given Root. When the position equals the unknown sentinel, the dialog
 * shows only a message. Otherwise it queries the closest airports, filtered by the stored
 * minimum-runway preference, and lists them. Tapping a row opens a second dialog with three
 * options: jump to that airport, set a direct-to route to it, or reopen the list by running the
 * whole lookup again.
 */
package com.talnebex.go.maps.options;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.talnebex.go.DataSource;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.airports.AirportMenu;
import com.talnebex.go.airports.searchbox.ListAdapter;
import com.talnebex.go.dialog.AdvertDialogBuilder;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.routes.RouteLayerManager;
import com.talnebex.go.util.DeviceUtils;

import java.util.ArrayList;

public class NearbyMeAirports
{
	private Root root;
	
	public NearbyMeAirports(Root root) {
		this.root = root;
		
		// Showing happens inside the constructor, so creating an instance is enough to open the
		// dialog and no further call is needed.
		showNearbyAirports();
	}
	
	private void showNearbyAirports() {
		double lat = GPSData.getLatitude();
		double lng = GPSData.getLongitude();
		
		ArrayList<String[]> l = new ArrayList<String[]>();
		// -91 / -181 mark an unknown position
		if(lat == -91.0 && lng == -181.0) {
			AdvertDialogBuilder builder = new AdvertDialogBuilder(root);
			builder.setTitle("Nearby Me");
			builder.setMessage("Unable to find current location");
			builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			builder.setCancelable(true);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog)
				{
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			// The dialog is shown only while the activity is not finishing, but the sizing below
			// still runs on the created window either way.
			if(!root.isFinishing()) {
				alert.show();
			}
	
			// Width is 430 dp on tablets and 350 dp otherwise, and height wraps the content; this
			// is applied after show is called.
			int width = DeviceUtils.isTablet(root) ? Static.dp(430) : Static.dp(350);
			alert.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
	
			WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
			// Shifts the dialog sideways by the app-wide offset; the cast truncates the sum to
			// whole pixels.
			lp.x = (int)(lp.x + Static.getXOffset());
			alert.getWindow().setAttributes(lp);
		}
		else {
			// run query
			try {
				// -1 is passed through when no minimum runway has been stored.
				int minRunway = root.getter.getInt(Source.Pref.PERSIST_MINRUNWAY, -1);
				l = DataSource.queryForClosest10Airports(new double[]{lat, lng}, minRunway);
			}
			catch(RuntimeException e) {
				e.printStackTrace();
			}
			
			// list of nearby airports
			AdvertDialogBuilder builder = new AdvertDialogBuilder(root);
			builder.setTitle("Nearby Me");
			final ListAdapter adapter = new ListAdapter(root, l, "$double");
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int which)
				{
					// options for the selected airport
					CommonDialogBuilder childBuilder = new CommonDialogBuilder(root);
					childBuilder.setTitle("Nearby Airport Options");
					childBuilder.setItems(new CharSequence[]{"Go to Airport", "Direct To", "Cancel"}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface child, int which_) {
							// The outer which (the tapped row) picks the airport, while which_ is
							// the option chosen in this child dialog.
							String[] arpt = (String[])adapter.getItem(which);
							switch(which_) {
							case 0:
								// If the airport menu is the current fragment, its search button
								// is given the row's first field before switching.
								if(Root.currentfragment[0] instanceof AirportMenu) {
									((AirportMenu)Root.currentfragment[0]).button_airportSearch.setText(arpt[0]);
								}
								root.switchToAirportFragment(arpt);
								break;
							case 1:
								RouteLayerManager.getInstance().directToFix(arpt);
								break;
							case 2:
								// Cancel calls this method again, which re-reads GPS and repeats
								// the query rather than reusing this adapter.
								showNearbyAirports();
								break;
							}
						}
					});
					AlertDialog childAlert = childBuilder.create();
					childAlert.setCancelable(true);
					childAlert.show();
	
				}
			});
			builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			builder.setCancelable(true);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog)
				{
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			if(!root.isFinishing()) {
				alert.show();
			}
	
			int width = DeviceUtils.isTablet(root) ? Static.dp(430) : Static.dp(350);
			alert.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
	
			WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
			lp.x = (int)(lp.x + Static.getXOffset());
			alert.getWindow().setAttributes(lp);
		}
	}
	
}

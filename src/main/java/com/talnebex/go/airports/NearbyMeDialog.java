/*
 * Shows a "Nearby Me" dialog built from the current GPS fix. With no fix it shows a message
 * dialog. Otherwise it asks DataSource for the closest airports, applying the saved minimum runway
 * preference, sorts them by the distance in column 7, and lists them with NBMListAdapter. A tap
 * dismisses the dialog and hands the listener an Airport built from column 0. When that preference
 * is positive, a header row shows it, and its clear button resets the preference and removes the
 * header.
 */
package com.talnebex.go.airports;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talnebex.go.DataSource;
import com.talnebex.go.R;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.dialog.AdvertDialogBuilder;
import com.talnebex.go.dialog.AirportDialog;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NearbyMeDialog {
	/**
	 * Holds {latitude, longitude} from the most recent showNearbyAirports call and is overwritten
	 * on each call.
	 */
	double[] currentLocation;
	
	/**Nearby airports*/
	@SuppressWarnings("deprecation")
	public void showNearbyAirports(final AirportDialog.OnAirportClickListener listener){

		double latitude = GPSData.getLatitude();
		double longitude = GPSData.getLongitude();
		double[] airportLocation = new double[2];
		airportLocation[0] = latitude;
		airportLocation[1] = longitude;
		currentLocation = airportLocation;
		
		ArrayList<String[]> airportIdMatchesSlim = new ArrayList<String[]>();
		final AlertDialog alert;
		
		// Latitude -91 and longitude -181 lie outside the valid ranges, and this pair is treated
		// as having no location.
		if (latitude == -91 && longitude == -181) {
			
			String title = "Nearby Me";
			String message = "Unable to find current location";

			AdvertDialogBuilder builder = new AdvertDialogBuilder(Static.root);
			
			builder.setTitle(title);
			
			builder.setMessage(message);
			
			builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			
			builder.setCancelable(true);
			builder.setOnCancelListener(
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
			
			if (!Static.root.isFinishing()) {
				
				AlertDialog alert2 = builder.create();
				alert2.setCanceledOnTouchOutside(true);
				alert2.show();
				
				// Width is applied after show(): 430dp on tablets or 350dp otherwise, with the
				// window shifted horizontally by Static.getXOffset().
				int width = DeviceUtils.isTablet(Static.root) ? Static.dp(430) : Static.dp(350);
				alert2.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
				WindowManager.LayoutParams layout = alert2.getWindow().getAttributes();
				layout.x = (int) (layout.x + Static.getXOffset());
				alert2.getWindow().setAttributes(layout);
			}

		} else {
			
			// -1 is returned when no preference is stored, and the value goes to the query
			// unchanged as the runway filter.
			int minRunwayLength = Static.root.getter.getInt(Source.Pref.PERSIST_MINRUNWAY, -1);
			// If the query throws a RuntimeException the list stays empty, so the dialog still
			// opens, with no rows.
			try {
				airportIdMatchesSlim = DataSource.queryForClosest10Airports(currentLocation, minRunwayLength);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			
			//Order by distance
			Collections.sort(airportIdMatchesSlim, new Comparator<String[]>() {

				@Override
				public int compare(String[] lhs, String[] rhs) {
					double lhsDist = Double.parseDouble(lhs[7]);
					double rhsDist = Double.parseDouble(rhs[7]);
					if (lhsDist < rhsDist) {
						return -1;
					} else if (lhsDist > rhsDist) {
						return 1;
					} 
					return 0;
				}
				
			});

			String title = "Nearby Me";

			AdvertDialogBuilder builder;
			
			builder = new AdvertDialogBuilder(Static.root);
				
			builder.setTitle(title);
			 
			LayoutInflater inflater = Static.root.getLayoutInflater();
			View view = inflater.inflate(R.layout.dlg_nearby_me, null);
			
			builder.setView(view);

			AdvertDialogBuilder.activateAdd(view);
			
			final ListView myList = (ListView) view.findViewById(R.id.airportListView);

			final NBMListAdapter listadap = new NBMListAdapter(Static.root, airportIdMatchesSlim, "$double");

			// The header appears only for a stored value above 0, so the default -1 and the
			// cleared value 0 both leave it out.
			boolean woof = Static.root.getter.getInt(Source.Pref.PERSIST_MINRUNWAY, -1) > 0;
			if (woof) {
				// The header is added before setAdapter, which older platform versions require.
				myList.addHeaderView(createHeaderView(myList));
			}
			
			myList.setAdapter(listadap);
			
			builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			
			builder.setCancelable(true);
			builder.setOnCancelListener(
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
			alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			
			// While the activity is finishing, the dialog is built but never shown, and no click
			// listener or window layout is set.
			if (Static.root.isFinishing()) {
				return;
			}
			alert.show();

			myList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int num,
						long id) {	
					// Header rows take the first list positions, and taps on them are ignored.
					if (num < myList.getHeaderViewsCount()) {
						return;
					}
					alert.dismiss();

					// The preference is read again when the tap happens. Clearing it also removes
					// the header, so the offset still matches the list: with the header, tap
					// position 3 maps to adapter item 2.
					boolean woof = Static.root.getter.getInt(Source.Pref.PERSIST_MINRUNWAY, -1) > 0;
					int number = woof ? num-1 : num;
					String[] element = (String[]) listadap.getItem(number);
					// Column 0 of the query row is the airport id passed to Airport.
					Airport airportData = new Airport(element[0]);
					listener.onAirportClick(airportData);

				}
			});
			
			int width = DeviceUtils.isTablet(Static.root) ? Static.dp(430) : Static.dp(350);
			alert.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			WindowManager.LayoutParams layout = alert.getWindow().getAttributes();
			layout.x = (int) (layout.x + Static.getXOffset());
			alert.getWindow().setAttributes(layout);
		}
	}

	//min runway header
	private View createHeaderView(final ListView lv) {
		// Inflating with lv as the parent but without attaching lets the list's layout params
		// apply, while addHeaderView does the attaching.
		final View headerView = Static.root.getLayoutInflater().inflate(R.layout.item_min_runway_header, lv, false);
		TextView minLengthText = (TextView) headerView.findViewById(R.id.text_minRunwayLength);
		minLengthText.setText("" + Static.root.getter.getInt(Source.Pref.PERSIST_MINRUNWAY, -1) + "ft");

		ImageButton btn_clear = (ImageButton) headerView.findViewById(R.id.btn_mrlClear);
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing writes 0 and commits it, then drops the header. The rows already listed
				// are not queried again.
				Static.root.setter.putInt(Source.Pref.PERSIST_MINRUNWAY, 0);
				Static.root.setter.commit();
				lv.removeHeaderView(headerView);
			}
		});
		return headerView;
	}

	/**
	 * Reuses the base adapter's row and rewrites only its second text line, adding runway length
	 * (column 6) and distance (column 7).
	 */
	class NBMListAdapter extends com.talnebex.go.airports.searchbox.ListAdapter {

		public NBMListAdapter(Context context, ArrayList<String[]> expense,
				String actiontext) {
			super(context, expense, actiontext);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			View view = super.getView(position, convertView, parent);

			TextView textAirportSearchRow2 = (TextView) view.findViewById(R.id.textAirportSearchRow2);
			String[] ary = (String[]) getItem(position);

			String runwayLengthFt = ary[6];
			String distanceNm = ary[7];
			// Keeps the first two comma-separated parts of the base text, which therefore needs at
			// least one comma. Example: "Springfield, IL, USA" with 5000 and 12.3 becomes
			// "Springfield, IL (RWY: 5000 ft) Dist. 12.3 NM".
			String[] parts = textAirportSearchRow2.getText().toString().split(",");
			String cityAndState = parts[0] + "," + parts[1];

			textAirportSearchRow2.setText(cityAndState + " (RWY: " + runwayLengthFt + " ft) Dist. " + distanceNm + " NM");
			return view;
		}
	}
}

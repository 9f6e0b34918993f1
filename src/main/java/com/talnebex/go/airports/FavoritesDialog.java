/*
 * Shows the user's favorite airports in a dialog and lets them add the current airport, open one,
 * or remove one with a long press. Favorites live in one preference as a comma-separated list of
 * airport IDs; showFavoriteAirports reads it, looks up each ID through DataSource and fills a
 * ListAdapter. The add button and the removal confirmation in longclick each rewrite that
 * preference and commit it, while an item click hands a new Airport to the caller's listener and
 * closes the dialog.
 */
package com.talnebex.go.airports;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnebex.go.DataSource;
import com.talnebex.go.R;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.airports.searchbox.ListAdapter;
import com.talnebex.go.airports.structs.Airport;
import com.talnebex.go.dialog.AdvertDialogBuilder;
import com.talnebex.go.dialog.AirportDialog;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Represents a variety of {@link AlertDialog}s that display airports
 * a user has saved as Favorites. These include:
 * <ul>
 * <li>Favorites airports list</li>
 * <li>Add to Favorites dialog</li>
 * <li>Remove from Favorites dialog</li>
 * </ul>
 */

/* package */ class FavoritesDialog {
	
	/**
	 * Shows Favorites airports and allows the user to add/remove Favorites.
	 */
	
	/* package */ void showFavoriteAirports(final Airport targetAirport, final AirportDialog.OnAirportClickListener listener) {
		
		// An empty preference still splits into one empty string, which is why the check below
		// tests ids[0] instead of the array length.
		final String[] ids = Static.root.getter.getString(Source.Pref.FAVORITE_AIRPORTS, "").split(",");
		
		final AdvertDialogBuilder builder = new AdvertDialogBuilder(Static.root);
		final View layout = Static.root.getLayoutInflater().inflate(R.layout.dlg_favorites, (ViewGroup)null);
		builder.setView(layout);
		AdvertDialogBuilder.activateAdd(layout);
		builder.setTitle("Favorites");
		
		ArrayList<String[]> list = new ArrayList<>();
		
		if (ids[0].equals("")) {
			builder.setMessage("You have no favorite airports.\n\nChoose \"Add to favorites\" to add this airport.");
		} else {
			for (String id : ids) {
				// Each ID is looked up with the "id:" prefix; IDs with no result are skipped and
				// only the first row of a result is shown.
				ArrayList<String[]> result = DataSource.queryForAirport("id:" + id);
				
				if (result.size() == 0) {
					continue;
				}
				
				list.add(result.get(0));
			}
		}
		
		final ListView listView = (ListView)layout.findViewById(R.id.airportListView);
		final ListAdapter adapter = new ListAdapter(Static.root, list, "$double");
		listView.setAdapter(adapter);
		
		/* Item long-clicked */

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick (AdapterView<?> adapter, View view, int pos, long id) {
				// Passes the adapter currently on the list so the removal dialog edits the same
				// data the list displays.
				longclick((ListAdapter)listView.getAdapter(), pos);
				return true;
			}
		});
		
		/* "Add to favorites" button */
		
		builder.setPositiveButton("Add to favorites", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if (targetAirport == null) {
					return;
				}
				
				String selectedAirportId = targetAirport.id;
				
				// The preference is read again rather than reusing ids, so removals made while
				// this dialog was open are kept.
				String[] array = Static.root.getter.getString(Source.Pref.FAVORITE_AIRPORTS, "").split(",");
				ArrayList<String> list = new ArrayList<String> (Arrays.asList(array));
				if (list.contains(selectedAirportId)) {
					CTToast.showStatusMessage(Static.root, selectedAirportId + " already added to Favorites");
					return;
				}
				list.add(selectedAirportId);
				
				StringBuilder sb = new StringBuilder();
				for (String airportId : list) {
					// Empty pieces, such as the one from an empty preference, are dropped; e.g. ""
					// plus "KSFO" builds "KSFO," and then "KSFO".
					if (airportId == null || airportId.equals("")) {
						continue;
					}
					sb.append(airportId);
					sb.append(",");
				}
				
				if (sb.length() == 0) {
					return;
				}
				// Drops the trailing comma left by the loop, so "KJFK,KLAX" plus "KSFO" is saved
				// as "KJFK,KLAX,KSFO".
				sb = new StringBuilder(sb.substring(0, sb.length()-1));
				
				Static.root.setter.putString(Source.Pref.FAVORITE_AIRPORTS, sb.toString());
				Static.root.setter.commit();
				
				CTToast.showStatusMessage(Static.root, selectedAirportId + " added to Favorites");
			}});
		
		/* "Close" button */
		
		builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}});
		builder.setCancelable(true);
		
		final AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		
		/* Item clicked */
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick (AdapterView<?> adapterView, View view, int pos, long id) {
				
				String[] result = (String[])adapterView.getAdapter().getItem(pos);
				Airport airport = new Airport(result[0]);
				listener.onAirportClick(airport);
				alert.dismiss();
			}});
		
		// Showing a dialog for an activity that is finishing is skipped.
		if (!Static.root.isFinishing()) {
			alert.show();
		}
		
		// Width is 430dp on tablets and 350dp otherwise, and the window is moved horizontally by
		// Static.getXOffset().
		alert.getWindow().setLayout(Static.dp(DeviceUtils.isTablet(Static.root) ? 430 : 350),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		final WindowManager.LayoutParams params = alert.getWindow().getAttributes();
		params.x = (int)((float)params.x + Static.getXOffset());
		alert.getWindow().setAttributes(params);
	}
	
	private void longclick(final ListAdapter adapter, final int pos) {
		
		final CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
		// The first column of the pressed row holds the airport ID shown in the prompt.
		final String selectedAirport = ((String[])adapter.getItem(pos))[0];
		builder.setMessage("Remove " + selectedAirport + " from Favorites?");
		
		/* "Yes" button */
		
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				/* Remove location */
				
				int idx = 0;
				// Removes only the first row whose ID matches case-insensitively, and stops right
				// after removing so iteration does not continue over the changed list.
				for (String[] element : adapter.getList()) {
					if (element[0].equalsIgnoreCase(((String[])adapter.getItem(pos))[0])) {
						adapter.getList().remove(idx);
						break;
					}
					idx++;
				}
				
				/* Save */
				
				final StringBuilder sb = new StringBuilder();
				boolean first = true;
				
				// The preference is rebuilt from the rows left in the adapter, skipping empty IDs
				// and placing commas only between entries.
				for (String[] item : adapter.getList()) {
					if (item[0].length() < 1) {
						continue;
					}
					
					if (first == true) {
						first = false;
					} else {
						sb.append(",");
					}
					
					sb.append(item[0]);
				}
				
				Static.root.setter.putString(Source.Pref.FAVORITE_AIRPORTS, sb.toString());
				Static.root.setter.commit();
				// Refreshes the list so the removed row disappears while the favorites dialog
				// stays open.
				adapter.notifyDataSetChanged();
			}});
		
		/* "Cancel" button */
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}});
		builder.setCancelable(true);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}});
		
		AlertDialog dialog = builder.create();
		if (dialog == null) {
			return;
		}
		
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		dialog.getWindow().setLayout(Static.dp(350), ViewGroup.LayoutParams.WRAP_CONTENT);
		final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.x = (int)((float)params.x + Static.getXOffset());
		dialog.getWindow().setAttributes(params);
	}
}

/*
 * Shows a five-slot heads-up panel of navigation readouts and lets the user choose which readout
 * each slot shows. setupHud binds the ten text views and loads slot titles from the HUD_OPTIONS
 * preference, or uses five defaults. It then wires clicks and a gesture detector and calls
 * refreshHud, which recomputes each value from its title through getHudOptionForString. Tapping
 * the first title opens an accuracy dialog; tapping titles two to five opens a chooser whose pick
 * is saved back to the preference and redrawn. The hudoptions list of {title, value} pairs is the
 * state these methods share, and optionAlert holds whichever dialog was built last.
 */
package com.talnebex.go.hud;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.hud.Options.Accuracy;
import com.talnebex.go.hud.Options.Altitude;
import com.talnebex.go.hud.Options.BearingNext;
import com.talnebex.go.hud.Options.DistanceDest;
import com.talnebex.go.hud.Options.DistanceNext;
import com.talnebex.go.hud.Options.ETE;
import com.talnebex.go.hud.Options.GroundSpeed;
import com.talnebex.go.hud.Options.LatLong;
import com.talnebex.go.hud.Options.MagCourse;
import com.talnebex.go.hud.Options.SpeedMPH;
import com.talnebex.go.hud.Options.TrueCourse;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class HeadsUpDiplay {
	/**
	 * Value views, one per slot, paired by position with the title views below.
	 */
	private TextView option_one, option_two, option_three, option_four,
			option_five;
	/**
	 * Title views; tapping them opens the accuracy dialog or the chooser dialog.
	 */
	private TextView optionText_one, optionText_two, optionText_three,
			optionText_four, optionText_five;

	/**
	 * Holds the dialog most recently built by displayHudOptions or displayAccuracy, so
	 * didSelectOption can dismiss the chooser after a pick.
	 */
	private AlertDialog optionAlert;

	private Root root;

	/**
	 * Created in setupHud; collapseNonAnimated and expandNonAnimted delegate to it and so need
	 * setupHud to have run first.
	 */
	private CTGestureDetector CTHudGestureDetector;
	private GestureDetector gestureDetector;

	/**
	 * Slot i of the panel shows entry i as {title, current value string}; refreshHud reads indexes
	 * 0 to 4, so it needs at least five entries.
	 */
	private ArrayList<Object[]> hudoptions = new ArrayList<Object[]>();

	/**
	 * Passed to the route-based readouts: ETE, bearing and the two distances.
	 */
	private Route currentRoute;

	public HeadsUpDiplay(Root root, Route currentRoute) {
		this.root = root;
		this.currentRoute = currentRoute;
	}

	public View setupHud(View v) {
		optionText_one = (TextView) v.findViewById(R.id.optionName_one);
		optionText_two = (TextView) v.findViewById(R.id.optionName_two);
		optionText_three = (TextView) v.findViewById(R.id.optionName_three);
		optionText_four = (TextView) v.findViewById(R.id.optionName_four);
		optionText_five = (TextView) v.findViewById(R.id.optionName_five);

		option_one = (TextView) v.findViewById(R.id.optionText_one);
		option_two = (TextView) v.findViewById(R.id.optionText_two);
		option_three = (TextView) v.findViewById(R.id.optionText_three);
		option_four = (TextView) v.findViewById(R.id.optionText_four);
		option_five = (TextView) v.findViewById(R.id.optionText_five);

		// The preference holds titles joined with a trailing comma, e.g. "Accuracy,Speed
		// kts,Lat/Long,Altitude,True Course,"; split drops the trailing empty piece, giving five
		// titles.
		String myhudopts = root.getter.getString(Source.Pref.HUD_OPTIONS, null);

		if (myhudopts != null) {
			String[] hudoptionsarray = myhudopts.split(",");
			for (String hud : hudoptionsarray) {
				hudoptions.add(new Object[] { hud, getHudOptionForString(hud) });
			}
		} else {
			// Defaults put accuracy first, because refreshHud colours slot one by GPS accuracy.
			// These rows are String arrays, which still accept the String values refreshHud later
			// writes into index 1.
			hudoptions.add(new String[] { "Accuracy", Accuracy.getAccuracyForHud() });
			hudoptions.add(new String[] { "Speed kts", GroundSpeed.getGroundSpeed() });
			hudoptions.add(new String[] { "Lat/Long", LatLong.getLatLong() });
			hudoptions.add(new String[] { "Altitude", Altitude.getAltitude() });
			hudoptions.add(new String[] { "True Course", TrueCourse.getTruecourse() });
		}

		// Both calls use the views bound above, so they must come after the findViewById lookups.
		assignListeners();
		refreshHud();

		CTHudGestureDetector = new CTGestureDetector(root, v);
		gestureDetector = new GestureDetector(root, CTHudGestureDetector);
		// Touches on the whole panel go to the gesture detector, whose return value tells the view
		// whether the event was consumed.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		return v;
	}

	public void refreshHud() {
		// Defaults are only filled here when the list is empty; otherwise each value is recomputed
		// from its stored title so the panel shows current readings.
		if (hudoptions == null || hudoptions.size() == 0) {
			hudoptions.add(new String[] { "Accuracy", Accuracy.getAccuracyForHud() });
			hudoptions.add(new String[] { "Speed kts", GroundSpeed.getGroundSpeed() });
			hudoptions.add(new String[] { "Lat/Long", LatLong.getLatLong() });
			hudoptions.add(new String[] { "Altitude", Altitude.getAltitude() });
			hudoptions.add(new String[] { "True Course", TrueCourse.getTruecourse() });
		} else {
			for (Object arr[] : hudoptions) {
				arr[1] = getHudOptionForString((String) arr[0]);
			}
		}
		// Slot one is drawn as a span coloured by colorForAccuracy over the whole string, e.g.
		// green when a position exists and its accuracy is under 600.
		String accuracy = (String) hudoptions.get(0)[1];
		optionText_one.setText((String) hudoptions.get(0)[0]);
		// Titles use 13sp on tablets and 11sp otherwise; values use 12sp and 10sp.
		optionText_one.setTextSize(DeviceUtils.isTablet(root) ? 13 : 11);
		option_one.setText("");
		Spannable text = new SpannableString(accuracy);
		text.setSpan(new ForegroundColorSpan(colorForAccuracy()), 0,
				accuracy.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		option_one.setText(text);
		option_one.setTextSize(DeviceUtils.isTablet(root) ? 12 : 10);

		// Slots two to five show the plain value string without colouring.
		optionText_two.setText((String) hudoptions.get(1)[0]);
		optionText_two.setTextSize(DeviceUtils.isTablet(root) ? 13 : 11);
		option_two.setText("");
		option_two.setText((String) hudoptions.get(1)[1]);
		option_two.setTextSize(DeviceUtils.isTablet(root) ? 12 : 10);

		optionText_three.setText((String) hudoptions.get(2)[0]);
		optionText_three.setTextSize(DeviceUtils.isTablet(root) ? 13 : 11);
		option_three.setText("");
		option_three.setText((String) hudoptions.get(2)[1]);
		option_three.setTextSize(DeviceUtils.isTablet(root) ? 12 : 10);

		optionText_four.setText((String) hudoptions.get(3)[0]);
		optionText_four.setTextSize(DeviceUtils.isTablet(root) ? 13 : 11);
		option_four.setText("");
		option_four.setText((String) hudoptions.get(3)[1]);
		option_four.setTextSize(DeviceUtils.isTablet(root) ? 12 : 10);

		optionText_five.setText((String) hudoptions.get(4)[0]);
		optionText_five.setTextSize(DeviceUtils.isTablet(root) ? 13 : 11);
		option_five.setText("");
		option_five.setText((String) hudoptions.get(4)[1]);
		option_five.setTextSize(DeviceUtils.isTablet(root) ? 12 : 10);

	}

	public void collapseNonAnimated() {
		CTHudGestureDetector.collapseNonAnimated();
	}

	public void expandNonAnimted() {
		CTHudGestureDetector.expandNonAnimated();
	}

	private void assignListeners() {
		// Only the first slot opens the accuracy dialog; the other four open the chooser with
		// their slot index, so slot one's title is never replaced from the panel.
		optionText_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayAccuracy();
			}
		});

		optionText_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayHudOptions(1);
			}
		});

		optionText_three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayHudOptions(2);
			}
		});

		optionText_four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayHudOptions(3);
			}
		});

		optionText_five.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayHudOptions(4);
			}
		});
	}

	/**
	 * Builds a list dialog of selectable readouts for slot index, which is 1 to 4 when called from
	 * the panel; picking one calls didSelectOption, which saves and redraws.
	 */
	private void displayHudOptions(final int index) {
		final CommonDialogBuilder builder = new CommonDialogBuilder(root);
		final View v = root.getLayoutInflater().inflate(
				R.layout.dlg_hud_options, null);
		builder.setTitle("HUD Options");
		builder.setView(v);
		// Accuracy is not offered here, so it reaches a slot only through the defaults or the
		// stored preference.
		String hudOptions = "Speed kts,Speed mph,Lat/Long,Altitude,True Course,Mag Course,Bearing Next,Distance(Next),Distance(Dest),ETE";
		final ArrayList<String> list = new ArrayList<String>(
				Arrays.asList(hudOptions.split(",")));

		ListView lView = (ListView) v.findViewById(R.id.hudListView);
		lView.setAdapter(new EfficientAdapter(list));

		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				// position indexes the same list the adapter shows, so it maps straight back to
				// the chosen title.
				String str = list.get(position);
				didSelectOption(str, index);
			}
		});

		builder.setNegativeButton("Close",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		// Set up the dialog cancelation
		DialogInterface.OnCancelListener oca = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancel, whether from the Close button, back or a touch outside, dismisses the
				// dialog.
				dialog.dismiss();
			}
		};

		builder.setCancelable(true);
		builder.setOnCancelListener(oca);
		optionAlert = builder.create();
		optionAlert.setCanceledOnTouchOutside(true);
		// Showing a dialog on a finishing activity is skipped; the window sizing below still runs.
		if (!root.isFinishing()) {
			optionAlert.show();
		}

		if (optionAlert.getWindow() != null) {
			// After show(), the window is set to 300 by 400 dp and its x position is shifted by
			// the value Static.getXOffset() returns.
			optionAlert.getWindow().setLayout(dp(300), dp(400));
			WindowManager.LayoutParams layoutParams = optionAlert.getWindow().getAttributes();
			layoutParams.x += Static.getXOffset();
			optionAlert.getWindow().setAttributes(layoutParams);
		}
	}

	/**
	 * Replaces slot index in place so the other slots keep their positions, then stores every
	 * title with a trailing comma. E.g. choosing ETE for index 2 of the defaults stores
	 * "Accuracy,Speed kts,ETE,Altitude,True Course,".
	 */
	private void didSelectOption(String option, int index) {
		hudoptions.remove(index);
		hudoptions.add(index, new Object[] { option,
				getHudOptionForString(option) });
		StringBuilder buffer = new StringBuilder();
		for (Object[] stry : hudoptions) {
			buffer.append(stry[0]);
			buffer.append(",");
		}

		root.setter.putString(Source.Pref.HUD_OPTIONS, buffer.toString());
		// Saved before the redraw so that setupHud restores the same titles next time.
		root.setter.commit();
		refreshHud();
		// Dismisses the chooser, which is the dialog optionAlert holds at this point.
		optionAlert.dismiss();
	}

	/**
	 * Shows horizontal and vertical GPS accuracy in feet from the location GPSData returns, or
	 * "--" when there is none.
	 */
	public void displayAccuracy() {
		final CommonDialogBuilder builder = new CommonDialogBuilder(root);
		final View view = root.getLayoutInflater().inflate(
				R.layout.dlg_hud_accuracy, null);
		builder.setView(view);
				
		TextView lat_tv	= (TextView) view.findViewById(R.id.lat_tv);
		TextView vert_tv = (TextView) view.findViewById(R.id.vert_tv);
		
		Location location = GPSData.getLocationParams();
		if (location != null){
			// Metres to feet: an accuracy of 10 m gives 32.8084, printed as "±33ft" with no
			// decimals.
			double lat = location.getAccuracy() * 3.28084;
			lat_tv.setText(String.format(Accuracy.locale, "\u00B1%.0fft", lat));
			// Vertical accuracy is read only from API 26 on, and only when the fix carries it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasVerticalAccuracy()) {
				double vert = location.getVerticalAccuracyMeters() * 3.28084;
				vert_tv.setText(String.format(Accuracy.locale, "\u00B1%.0fft", vert));
			} else {
				vert_tv.setText("--");
			}

		}else{
			lat_tv.setText("--");
			vert_tv.setText("--");
		}

		builder.setNegativeButton("Close",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		// Set up the dialog cancellation
		DialogInterface.OnCancelListener oca = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		};

		builder.setCancelable(true);
		builder.setOnCancelListener(oca);
		optionAlert = builder.create();
		optionAlert.setCanceledOnTouchOutside(true);

		if (!root.isFinishing()) {
			optionAlert.show();
		}

		boolean isTablet = DeviceUtils.isTablet(root);

		int width = isTablet ? dp(300) : dp(300);
		int height = WindowManager.LayoutParams.WRAP_CONTENT;

		if (optionAlert.getWindow() != null) {
			optionAlert.getWindow().setLayout(width, height);
			WindowManager.LayoutParams layoutParams = optionAlert.getWindow().getAttributes();
			layoutParams.x += Static.getXOffset();
			optionAlert.getWindow().setAttributes(layoutParams);
		}
	}

	/**
	 * Maps a slot title, matched case-insensitively, to its formatted reading; "ground speed" is
	 * accepted as another name for "speed kts". Titles with no match give null.
	 */
	private String getHudOptionForString(String title) {
		if (title.equalsIgnoreCase("ground speed")
				|| title.equalsIgnoreCase("speed kts")) {
			return GroundSpeed.getGroundSpeed();
		} else if (title.equalsIgnoreCase("lat/long")) {
			return LatLong.getLatLong();
		} else if (title.equalsIgnoreCase("altitude")) {
			return Altitude.getAltitude();
		} else if (title.equalsIgnoreCase("true course")) {
			return TrueCourse.getTruecourse();
		} else if (title.equalsIgnoreCase("mag course")) {
			return MagCourse.getMagcourse();
		} else if (title.equalsIgnoreCase("ete")) {
			return ETE.getETE(currentRoute);
		} else if (title.equalsIgnoreCase("bearing next")) {
			return BearingNext.getBearingNext(currentRoute);
		} else if (title.equalsIgnoreCase("distance(next)")) {
			return DistanceNext.getDistanceNext(currentRoute);
		} else if (title.equalsIgnoreCase("distance(dest)")) {
			return DistanceDest.getDistanceDest(currentRoute);
		} else if (title.equalsIgnoreCase("accuracy")) {
			return Accuracy.getAccuracyForHud();
		}else if (title.equalsIgnoreCase("speed mph")) {
			return SpeedMPH.getSpeedMPH();
		}
		return null;
	}

	// Formatting methods
	private int colorForAccuracy() {
		// -91 and -181 lie outside valid latitude and longitude ranges and mark the case handled
		// here; such readings get dark red.
		if (GPSData.getLatitude() == -91 || GPSData.getLongitude() == -181) {
			// There is no location
			return Color.parseColor("#AA0000");
		} else {
			// With a position, accuracy under 600 gives green and anything from 600 up gives
			// orange, e.g. 25 is green and 800 is orange.
			if (GPSData.getAccuracy() < 600 && GPSData.getLatitude() != -91
					&& GPSData.getLongitude() != -181) {
				return Color.parseColor("#00A600");
			} else {
				return Color.parseColor("#E68A00");
			}
		}
	}

	/**
	 * Converts dp to whole pixels with the system display metrics, e.g. 300 dp at density 2.0
	 * gives 600.
	 */
	private int dp(float dpValue) {
		return Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem()
						.getDisplayMetrics()));
	}

	/**
	 * Feeds the chooser list, one text cell per title.
	 */
	public class EfficientAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<String> items;

		EfficientAdapter(ArrayList<String> items) {
			super();

			this.inflater = LayoutInflater.from(root);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids come from the title's hashCode, so equal titles share an id.
			return items.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Recycled rows reuse the ViewHolder stored in their tag, skipping the findViewById
			// lookup; new rows inflate the cell and store a fresh holder.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();

			} else {
				convertView = inflater.inflate(R.layout.dlg_hud_option_cell,
						null);

				holder = new ViewHolder();

				holder.text = (TextView) convertView
						.findViewById(R.id.list_item_string);
				convertView.setTag(holder);
			}

			holder.text.setText(items.get(position));

			return convertView;
		}

		private class ViewHolder {
			TextView text;
		}

	}

}

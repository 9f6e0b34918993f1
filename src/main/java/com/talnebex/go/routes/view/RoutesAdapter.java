/*
 * Builds and draws a sectioned list of saved routes for an Android list view. populateSaved reads
 * two route files through loadSaved and lays out rows in a fixed order: a header, the routes whose
 * tail number is not "$created", a "$no_routes" placeholder when there are none, a "$created_new"
 * row, a second header, then the "$created" routes. Header positions go into separators, which
 * getItemViewType checks so that getView can inflate and reuse two row layouts. getView matches
 * the marker tail numbers to show fixed text, and colours ordinary routes by date through
 * getColorForDate.
 */
package com.talnebex.go.routes.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.routes.RouteJSON;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.util.GetDate;
import com.talnebex.go.util.Libs;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

public class RoutesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Pattern is two-digit month, day and year followed by 24-hour time, in the device locale.
	 */
	private DateFormat sdate;
	private Context context;
	private UserDefined userDefined;

	public RoutesAdapter(Context context, UserDefined userDefined) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.userDefined = userDefined;
		sdate = new SimpleDateFormat("MM/dd/yy HH:mm", Locale.getDefault());
	}

	/**
	 * TYPE_ITEM and TYPE_SEP must stay in the range 0 to TYPE_MAX - 1, because TYPE_MAX is what
	 * getViewTypeCount reports to the list view.
	 */
	private final int TYPE_ITEM = 0;
	private final int TYPE_SEP = 1;
	private final int TYPE_MAX = TYPE_SEP + 1;

	/**
	 * Indexes into routes that are header rows; they must move in step with routes, so headers are
	 * recorded right after they are appended.
	 */
	public TreeSet<Integer> separators = new TreeSet<Integer>();
	public ArrayList<Route> routes = new ArrayList<Route>();

	public void populateSaved() {
		ArrayList<Route> savedData = loadSaved();
		// Both collections are replaced rather than cleared, so the rebuilt indexes always start
		// at 0.
		this.routes = new ArrayList<>();
		this.separators = new TreeSet<>();

		// Header rows are plain Route objects whose username holds the header text.
		Route temp = new Route();

		temp.setUsername(String.format("Account Routes (%s)", Static.active_username()));
		routes.add(temp);
		separators.add(0);

		//myroutes should go first
		for (Route each : savedData) {
			if(!each.getTailNumber().equalsIgnoreCase("$created"))
				routes.add(each);
		}
		// A size of 1 means only the first header was added, so the first section gets the
		// "$no_routes" placeholder row.
		if (routes.size() == 1) {
			Route noRoutes = new Route();
			noRoutes.setTailNumber("$no_routes");
			routes.add(noRoutes);
		}


		Route routeCreator=new Route();
		routeCreator.setTailNumber("$created_new");
		routes.add(routeCreator);

		Route temp2 = new Route();
		temp2.setUsername("Local Routes");
		routes.add(temp2);
		// The header's index is read right after it is added. With two non-"$created" routes,
		// routes becomes [header, r1, r2, create-new, header], so separators is {0, 4}.
		separators.add(routes.size() - 1);

		for (Route each : savedData) {
			if(each.getTailNumber().equalsIgnoreCase("$created"))
				routes.add(each);
		}

		notifyDataSetChanged();
	}

	private ArrayList<Route> loadSaved() {
		// Routes from the first file come before those from the second. A missing file is skipped.
		// Any exception stops the reading and returns whatever was gathered, so a parse failure on
		// the first file also skips the second.
		File ref = new File(userDefined.getRoutes(), "myroutes.ref");
		File mref = new File(userDefined.getLocalRoutes(), "savedroutes.ref");
		ArrayList<Route> returnee = new ArrayList<Route>();
		try {
			if(ref.exists())
				returnee.addAll(RouteJSON.parse(Libs.stringFromFile(ref)));
			if(mref.exists())
				returnee.addAll(RouteJSON.parse(Libs.readStringFile(mref)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnee;
	}

	public void addItem(Route item) {
		routes.add(item);
		notifyDataSetChanged();
	}

	/**
	 * The appended item is the last one, so its index is size - 1.
	 */
	public void addSeperatorItem(Route item) {
		routes.add(item);
		separators.add(routes.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return separators.contains(position) ? TYPE_SEP : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX;
	}

	@Override
	public int getCount() {
		return (routes != null) ? routes.size() : -1;
	}

	@Override
	public Route getItem(int position) {
		return (routes != null) ? routes.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The Route's hashCode serves as the row id.
		return (routes != null) ? routes.get(position).hashCode() : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The type is fixed per position, so a recycled convertView was made for the same type and
		// its tag holds the matching ViewHolder fields.
		int type = getItemViewType(position);
		Route object = routes.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
				case TYPE_ITEM:
					convertView = inflater.inflate(R.layout.item_myroutes, null);
					holder.layout = (RelativeLayout) convertView.findViewById(R.id.layoutMyRoute);
					holder.routename = (TextView) convertView.findViewById(R.id.textRouteName);
					holder.acreg = (TextView) convertView.findViewById(R.id.textACReg);
					holder.datetime = (TextView) convertView.findViewById(R.id.textDateTime);
					break;
				case TYPE_SEP:
					convertView = inflater.inflate(R.layout.item_sectionheader, null);
					holder.header = (TextView)convertView.findViewById(R.id.sectionHeader);
					holder.header.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
					break;
			}
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every branch sets all visible fields and the background, because a reused row still
		// holds the text, visibility and colour of the route it showed before.
		switch (type) {
			case TYPE_ITEM:
				if (object.getTailNumber().equalsIgnoreCase("$created")) {
					holder.routename.setText(object.getDepartureApt() + " to " + object.getArrivalApt());
					holder.routename.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					// "$created" rows show the username where other rows show the tail number.
					holder.acreg.setText(object.getUsername());
					holder.acreg.setVisibility(View.VISIBLE);
					holder.datetime.setText(sdate.format(object.getDateAndTimeNum()));
					holder.datetime.setVisibility(View.VISIBLE);
					holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				} else if (object.getTailNumber().equalsIgnoreCase("$created_new")) {
					holder.routename.setText("Create new route");
					holder.routename.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					holder.acreg.setText("created");
					holder.acreg.setVisibility(View.GONE);
					holder.datetime.setText("created");
					holder.datetime.setVisibility(View.GONE);
					holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}else if(object.getTailNumber().equalsIgnoreCase("$no_routes")) {
					holder.routename.setText("No flight plans found");
					holder.routename.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					holder.acreg.setText("no route");
					holder.acreg.setVisibility(View.GONE);
					holder.datetime.setText("no route");
					holder.datetime.setVisibility(View.GONE);
					holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}else {
					holder.routename.setText(object.getDepartureApt() + " to " + object.getArrivalApt());
					holder.routename.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					holder.acreg.setText(object.getTailNumber());
					holder.acreg.setVisibility(View.VISIBLE);
					holder.datetime.setText(sdate.format(object.getDateAndTimeNum()));
					holder.datetime.setVisibility(View.VISIBLE);
					// Only ordinary routes get a date-based colour. The marker rows and "$created"
					// rows stay white.
					holder.layout.setBackgroundColor(Color.parseColor(getColorForDate(object)));
				}
				break;
			case TYPE_SEP:
				holder.header.setText(routes.get(position).getUsername());
				holder.header.setOnClickListener(null);
				break;
		}

		return convertView;
	}

	/**
	 * The current year, month and day come from GetDate as strings and are parsed, then compared
	 * field by field with the route's date. Say today is day 10 of the route's month and year: day
	 * 9 gives grey #F1F1F1, 10 gives #FFCCCC, 11 gives #FFFFCC, 12 gives #E4FDC1, and 13 falls
	 * through to #DDFFFF.
	 */
	private String getColorForDate(Route object) {
		int currentYear = Integer.parseInt(GetDate.getYear());
		int currentMonth = Integer.parseInt(GetDate.getMonth());
		int currentDay = Integer.parseInt(GetDate.getDay());
		long routeDate = object.getDateAndTimeNum();
		int year = GetDate.getYear(routeDate);
		int month = GetDate.getMonth(routeDate);
		int day = GetDate.getDay(routeDate);

		// past routes are grey, the next days are highlighted, later ones are blue
		if (year < currentYear) {
			return "#F1F1F1";
		} else if (year == currentYear) {
			if (month < currentMonth) {
				return "#F1F1F1";
			} else if (month == currentMonth) {
				if (day < currentDay) {
					return "#F1F1F1";
				} else if (day == currentDay) {
					return "#FFCCCC";// red
				} else if (day == currentDay + 1) {
					return "#FFFFCC";
				} else if (day == currentDay + 2) {
					return "#E4FDC1";
				}
			}
		}
		return "#DDFFFF";
	}

	/**
	 * Caches child views per row. Item rows fill layout, routename, datetime and acreg; header
	 * rows fill only header.
	 */
	class ViewHolder {
		RelativeLayout layout;
		TextView routename;
		TextView datetime;
		TextView acreg;
		TextView header;
	}

}

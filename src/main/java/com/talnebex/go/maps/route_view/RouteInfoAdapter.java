/*
 * Lists the legs of the current route, one row per consecutive pair of fixes. Each row shows both
 * fix names, the magnetic course from the first fix to the second, that leg's distance and the
 * distance remaining beyond it. The fix list is taken once at construction, and getView recomputes
 * every value each time a row is bound.
 */
package com.talnebex.go.maps.route_view;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnebex.go.R;
import com.talnebex.go.maps.navaid.Navaid;
import com.talnebex.go.routes.RouteManager;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.util.LocationUtil;

import java.util.ArrayList;

public class RouteInfoAdapter extends BaseAdapter {

	/**
	 * Taken from the route that is current at construction; a route chosen later needs a new
	 * adapter.
	 */
	private ArrayList<Navaid> fixes;
	private Route route;
	private LayoutInflater inflater;


	public RouteInfoAdapter(Context context){
		route = RouteManager.getInstance().getCurrentRoute();

		if(route == null){
			fixes = new ArrayList<Navaid>();
		}else{
			fixes = route.getNavaids();
		}

		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// n fixes make n-1 legs, so 4 fixes give 3 rows; max stops an empty list from giving -1.
		return Math.max(0, fixes.size() - 1);
	}

	@Override
	public Object getItem(int i) {
		// The item for a row is the leg's starting fix.
		return fixes.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Ids come from hashCode, so two fixes that hash alike share an id.
		return fixes.get(i).hashCode();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView != null){
			holder = (ViewHolder)convertView.getTag();
		}else{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_routeinfo, null);

			holder.leg_a = (TextView) convertView.findViewById(R.id.textLegA);
			holder.leg_b = (TextView) convertView.findViewById(R.id.textLegB);
			holder.course = (TextView) convertView.findViewById(R.id.textLegCourse);
			holder.distance = (TextView) convertView.findViewById(R.id.textLegDistances);

			convertView.setTag(holder);
		}

		holder.leg_a.setText(fixes.get(position).getName());
		holder.leg_b.setText(fixes.get(position+1).getName());

		// Bearing
		GeomagneticField geomagneticField = new GeomagneticField((float) fixes.get(position).getLatitude(), (float) fixes.get(position).getLongitude(), 0, System.currentTimeMillis());
		// Declination is taken at the leg's start, at altitude 0 and the current time, and is
		// positive east. Negating and adding gives magnetic = true - east, so 90 true with 10 east
		// declination gives 80.
		float declination = geomagneticField.getDeclination()*-1;
		double trueBearing = LocationUtil.calcBearingOut(new double[]{fixes.get(position).getLatitude(), fixes.get(position).getLongitude()},
                new double[]{fixes.get(position + 1).getLatitude(), fixes.get(position + 1).getLongitude()});
		float mBearing = (float) (trueBearing + declination);

		// One wrap keeps the course in [0, 360): 5 true with 12 east declination gives -7, which
		// becomes 353.
		if(mBearing < 0){
            mBearing += 360.0f;
        }else if(mBearing >= 360.0f){
            mBearing -= 360.0f;
        }

		// The cast truncates, so 89.9 shows as 89.
		holder.course.setText((int) mBearing + "° M");

		// Leg Distances
		double dist_a = LocationUtil.calcGCDistanceBetween(new double[]{fixes.get(position).getLatitude(), fixes.get(position).getLongitude()},
                new double[]{fixes.get(position + 1).getLatitude(), fixes.get(position + 1).getLongitude()});

		// Total Distances
		double total_dist = 0;

		// Sums only the legs after this row's leg. With 4 fixes, row 0 adds legs 1-2 and 2-3, and
		// the last row totals 0.
		for(int i = position+1; i < fixes.size(); i++){
			// Stops before get(i + 1) would run past the end.
			if(i+1 == fixes.size())
				break;
			total_dist += LocationUtil.calcGCDistanceBetween(new double[]{fixes.get(i).getLatitude(), fixes.get(i).getLongitude()},
                    new double[]{fixes.get(i + 1).getLatitude(), fixes.get(i + 1).getLongitude()});
		}

		// %4s pads each truncated whole value to four characters, so 12.7 becomes "  12nm".
		holder.distance.setText(String.format("%4snm %4snm", (int)dist_a, (int)total_dist));

		return convertView;
	}

	/**
	 * Caches a row's text views in its tag so that reused rows skip findViewById.
	 */
	private class ViewHolder{
		TextView leg_a;
		TextView leg_b;
		TextView course;
		TextView distance;
	}
}

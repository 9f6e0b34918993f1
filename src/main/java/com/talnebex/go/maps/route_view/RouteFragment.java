/*
 * Builds the route tab from the RouteManager's current route each time the view is created. The
 * title is the route name, or "departure - arrival" when the name is null or empty, and the total
 * line is the sum from totalDistance truncated to whole nautical miles. The leg list is filled by
 * a RouteInfoAdapter built with the Root this fragment holds.
 */
package com.talnebex.go.maps.route_view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnebex.go.R;
import com.talnebex.go.Root;
import com.talnebex.go.Static;
import com.talnebex.go.maps.navaid.Navaid;
import com.talnebex.go.routes.RouteManager;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.util.LocationUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The map's route tab: the current route's name, its total distance and one row per leg.
 */
public class RouteFragment extends Fragment {
    private Root root;

    /**
     * Takes the Root from Static.root as it is when this constructor runs.
     */
    public RouteFragment() {
        root = Static.root;
    }

    public RouteFragment(Root root) {
        this.root = root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the root field, across configuration changes instead of
        // re-creating it.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__route_info, container, false);
        TextView title = view.findViewById(R.id.textRouteName);
        TextView total = view.findViewById(R.id.textRouteTotal);
        ListView legs = view.findViewById(R.id.listRouteInfo);

        // With no current route the tab shows "No Route" and an empty total, but the leg list
        // adapter is still set below.
        Route route = RouteManager.getInstance().getCurrentRoute();
        if (route == null) {
            title.setText("No Route");
            total.setText("");
        } else {
            String name = route.getRouteName();
            title.setText(name != null && !name.isEmpty() ? name
                    : route.getDepartureApt() + " - " + route.getArrivalApt());
            // The int cast truncates, so 123.9 nm shows as "Total 123 nm"; Locale.US keeps the
            // number format independent of the device locale.
            total.setText(String.format(Locale.US, "Total %d nm", (int) totalDistance(route.getNavaids())));
        }
        legs.setAdapter(new RouteInfoAdapter(root));
        return view;
    }

    /** Sum of the great-circle legs, in nautical miles. */
    static double totalDistance(ArrayList<Navaid> fixes) {
        // Adds one leg per consecutive pair, so n fixes give n-1 legs and zero or one fix gives 0;
        // for fixes A, B, C the result is dist(A,B) + dist(B,C).
        double total = 0;
        for (int i = 0; i + 1 < fixes.size(); i++) {
            total += LocationUtil.calcGCDistanceBetween(
                    new double[]{fixes.get(i).getLatitude(), fixes.get(i).getLongitude()},
                    new double[]{fixes.get(i + 1).getLatitude(), fixes.get(i + 1).getLongitude()});
        }
        return total;
    }
}

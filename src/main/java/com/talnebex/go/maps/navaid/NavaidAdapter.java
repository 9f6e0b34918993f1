/*
 * Backs a list of navigation fixes near a tapped map point. It turns each Navaid into a row whose
 * icon, labels and action buttons depend on the item's concrete type. getView builds or reuses a
 * row through a ViewHolder, then rebinds the button listeners to the current item. Those listeners
 * forward to the route manager, the MapsContract delegate, the custom waypoint manager or the
 * custom waypoint file. Distances are measured from the tap point given at construction, not from
 * the GPS position. Deleting a custom waypoint rewrites the stored file, then removes the item
 * from the shared list and refreshes the rows.
 */
package com.talnebex.go.maps.navaid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.talnebex.go.R;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.maps.MapsContract;
import com.talnebex.go.routes.RouteLayerManager;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.Libs;
import com.talnebex.go.util.LocationUtil;

import java.io.File;
import java.util.ArrayList;

public class NavaidAdapter extends BaseAdapter {

    /**
     * Caches a row's child views in the row's tag so a recycled row skips findViewById; subTtext
     * is the second label line.
     */
    private class ViewHolder {
        TextView text;
        ImageView icon;
        TextView subTtext;
        Button expandButton;
        LinearLayout buttonLayout;
        Button directToButton;
        Button addToRouteButton;
        Button infoButton;
        Button saveButton;
        Button deleteButton;
    }

    /**
     * Receives airport-info requests, and callout dismissals after Direct To and Add To Route.
     */
    private MapsContract delegate;

    private LayoutInflater inflater;
    private Drawable icon_wp;
    private Drawable icon_ap;
    private Drawable icon_inter;
    private Drawable icon_vor;
    private Drawable icon_ndb;
    /**
     * The list passed to the constructor is kept by reference, not copied, so deleting a custom
     * waypoint also removes it from the caller's list.
     */
    private ArrayList<Navaid> navaids = new ArrayList<>();
    private CustomWaypointManager customWaypointManager;
    /**
     * Point the distances are measured from; it is projected to WGS84 before each distance, so it
     * need not already be in that reference.
     */
    private Point userTapPoint;

    public NavaidAdapter(Context context, MapsContract delegate
                         , ArrayList<Navaid> navaids, Point userTapPoint) {
        this.delegate = delegate;

        inflater = LayoutInflater.from(context);
        icon_wp = context.getResources().getDrawable(R.drawable.route_icon_inter);
        icon_ap = context.getResources().getDrawable(R.drawable.route_icon_airport);
        icon_inter = context.getResources().getDrawable(R.drawable.route_icon_inter);
        icon_vor = context.getResources().getDrawable(R.drawable.route_icon_vor);
        icon_ndb = context.getResources().getDrawable(R.drawable.route_icon_nbd);
        this.navaids = navaids;
        customWaypointManager = CustomWaypointManager.getInstance();
        this.userTapPoint = userTapPoint;
    }


    @Override
    public int getCount() {
        return (navaids != null) ? navaids.size() : -1;
    }


    @Override
    public Navaid getItem(int i) {
        return (navaids != null) ? navaids.get(i) : null;
    }


    @Override
    public long getItemId(int i) {
        return (navaids != null) ? navaids.get(i).hashCode() : 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final Navaid navaid;

        // A recycled row already carries its holder in its tag from the branch below; only new
        // rows are inflated and wired.
        if (convertView != null) {
            holder = (ViewHolder)convertView.getTag();
        } else {
            final View vi = inflater.inflate(R.layout.item_navaid, null);

            holder = new ViewHolder();
            holder.text = vi.findViewById(R.id.textNavaid);
            holder.icon = vi.findViewById(R.id.imageIcon);
            holder.subTtext = vi.findViewById(R.id.subTextNavaid);
            holder.expandButton = vi.findViewById(R.id.expandNavaid);
            // A focusable button inside a list row takes focus from the row, which stops taps on
            // the row itself from registering as item clicks.
            holder.expandButton.setFocusable(false);
            holder.buttonLayout = vi.findViewById(R.id.navaidButtonLayout);
            holder.directToButton = vi.findViewById(R.id.directToBtn);
            holder.addToRouteButton = vi.findViewById(R.id.addToRouteBtn);
            holder.saveButton = vi.findViewById(R.id.saveBtn);
            holder.infoButton = vi.findViewById(R.id.infoBtn);
            holder.deleteButton = vi.findViewById(R.id.deleteBtn);
            holder.expandButton.setBackgroundResource(R.drawable.arrow_up_new);
            // The expand toggle only touches this row's own views, so it is set once when the row
            // is created rather than on every bind. Opening rotates the arrow to 180 and fades the
            // buttons in; closing rotates it to 360 and fades them out, each over 200 ms.
            holder.expandButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    if(holder.buttonLayout.getVisibility() == View.GONE){
                        holder.expandButton.animate().rotation(180).start();
                        holder.buttonLayout.animate().alpha(1).setDuration(200);
                        holder.buttonLayout.setVisibility(View.VISIBLE);
                    }else{
                        holder.expandButton.animate().rotation(360).start();
                        holder.buttonLayout.animate().alpha(0).setDuration(200);
                        holder.buttonLayout.setVisibility(View.GONE);
                    }
                }
            });
            vi.setTag(holder);
            convertView = vi;
        }

        navaid = navaids.get(position);

        // take value from list item and put into text field
        if (navaid instanceof Waypoint) {
            // Each type branch sets all three optional buttons, so a recycled row that shows a
            // matched type never keeps the old visibility. Save is shown only for Waypoint, info
            // only for airports, and delete only for custom waypoints.
            holder.icon.setImageDrawable(icon_wp);
            holder.text.setText(navaid.getName());
            holder.subTtext.setText("Distance to " + calculateDistanceToFix(navaid));

            holder.infoButton.setVisibility(View.GONE);
            holder.saveButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);

        } else if (navaid instanceof Airport) {
            // Airport rows show the id and city of an airport record built from the navaid name,
            // with no distance line.
            com.talnebex.go.airports.structs.Airport airport = new com.talnebex.go.airports.structs.Airport(navaid.getName());
            holder.icon.setImageDrawable(icon_ap);
            holder.text.setText(airport.id);
            holder.subTtext.setText(airport.city);

            holder.infoButton.setVisibility(View.VISIBLE);
            holder.saveButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);

        } else if (navaid instanceof Inter) {
            holder.icon.setImageDrawable(icon_inter);
            holder.text.setText(navaid.getName());
            holder.subTtext.setText("Distance to " + calculateDistanceToFix(navaid));

            holder.infoButton.setVisibility(View.GONE);
            holder.saveButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);

        } else if (navaid instanceof VORNDB) {
            // Any type other than VOR, compared ignoring case, gets the NDB icon.
            if (((VORNDB) navaid).getVORNDBType().equalsIgnoreCase("VOR")) {
                holder.icon.setImageDrawable(icon_vor);
            } else {
                holder.icon.setImageDrawable(icon_ndb);
            }

            holder.text.setText(navaid.getName());
            holder.subTtext.setText("Distance to " + calculateDistanceToFix(navaid));

            holder.infoButton.setVisibility(View.GONE);
            holder.saveButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);

        } else if (navaid instanceof CustomWaypoint) {
            // Only the part after the dash is shown, e.g. "ABC-HOME" shows "HOME". When the name
            // does not split into exactly two parts, the full name is shown.
            String id = navaid.getName();
            String[] splitId = id.split("-");
            String shortId = splitId.length == 2 ? splitId[1] : id;
            holder.icon.setImageDrawable(icon_wp);
            holder.text.setText(shortId);
            holder.subTtext.setText("Distance to " + calculateDistanceToFix(navaid));

            holder.infoButton.setVisibility(View.GONE);
            holder.saveButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);

        }

        // The action listeners are rebound on every call because a recycled row may now show a
        // different navaid; the final local captures the current item.
        holder.directToButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                directToWaypoint(navaid);
            }
        });

        holder.addToRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                addWaypointToRoute(navaid);
            }
        });

        holder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                infoForWaypoint(navaid);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                deleteCustomWaypoint(navaid);
            }
        });

        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Hands the fix position to the custom waypoint manager, latitude first.
                double[] coords = {navaid.getLatitude(), navaid.getLongitude()};
                customWaypointManager.openCustomWP(coords);
            }
        });

        return convertView;
    }

    /**
     * Uses the navaid name as the ICAO code; only airport rows show the info button.
     */
    private void infoForWaypoint(Navaid navaid) {
        String icao = navaid.getName();
        delegate.openAirportInfo(icao);
    }

    private void directToWaypoint(Navaid navaid) {
        // Direct To needs the current position as its start. Without valid GPS, only a status
        // message is shown and the callout stays open.
        if (GPSData.hasValidGPS()) {
            double[] coordsFrom = new double[]{GPSData.getLatitude(), GPSData.getLongitude()};
            double[] coordsTo = new double[]{navaid.getLatitude(), navaid.getLongitude()};
            // Route labels: the start is the GPS position formatted by
            // LocationUtil.coordsToTalneBex, and the end is the navaid name.
            String[] fromto = new String[]{LocationUtil.coordsToTalneBex(coordsFrom[0],coordsFrom[1]), navaid.getName()};
            RouteLayerManager.getInstance().directToFix(coordsFrom, coordsTo, fromto);
            delegate.dismissCallout();
        } else {
            CTToast.showStatusMessage(Static.root, "Cannot Direct To without a valid GPS Signal");
        }
    }

    private void addWaypointToRoute(Navaid navaid) {
        // While the route is being rubber banded, the fix is inserted at the index the route
        // manager tracks; otherwise it is appended. The callout closes in both cases.
        if (RouteLayerManager.getInstance().isRubberBanding()) {
            RouteLayerManager.getInstance().addFixToCurrentRouteAtIndex(navaid);
        } else {
            RouteLayerManager.getInstance().addFixToCurrentRoute(navaid);
        }
        delegate.dismissCallout();
    }

    private void deleteCustomWaypoint(Navaid navaid) {
        // The file sits at <maps dir>/Routes/<active user>/cwp.dat, so each user has a separate
        // list.
        String pathToDir = new UserDefined(Static.root).maps + File.separator + "Routes" + File.separator + Static.active_username();
        String pathToCWP = pathToDir + File.separator + "cwp.dat";
        File cwpFile = new File(pathToCWP);
        ArrayList<CustomWaypoint> customWaypoints = Libs.deserializeCustomWaypoints(cwpFile);
        // Matches by name. If no stored entry has this name, nothing is written and the row stays.
        int deleteIndex = -1;
        for (CustomWaypoint customWaypoint : customWaypoints) {
            if (customWaypoint.getName().equals(navaid.getName())) {
                deleteIndex = customWaypoints.indexOf(customWaypoint);
            }
        }
        if (deleteIndex == -1) {
            return;
        }
        // The stored list is rewritten first; only then is the in-memory item removed, and
        // notifyDataSetChanged redraws the rows.
        customWaypoints.remove(deleteIndex);
        Libs.serializeCustomWaypoints(customWaypoints, cwpFile);
        CTToast.showStatusMessage(Static.root, "Custom Waypoint Deleted");
        navaids.remove(navaid);
        notifyDataSetChanged();
    }

    private String calculateDistanceToFix(Navaid navaid) {
        // Projecting to WGS84 makes Y the latitude and X the longitude, which matches the [lat,
        // lng] order of the navaid array.
        Point projectedTap = (Point) GeometryEngine.project(userTapPoint, SpatialReferences.getWgs84());
        // The distance is rounded to a whole number before formatting. For example, 12.6 becomes
        // 13 and shows as "13 nm"; the float cast only suits the %.0f pattern.
        long distance = Math.round(GPSData.calculateDistanceBetweenTwoPoints(new double[] {projectedTap.getY(), projectedTap.getX()},
                new double[] {navaid.getLatitude(), navaid.getLongitude()}));

        return String.format("%.0f nm", (float) distance);
    }
}

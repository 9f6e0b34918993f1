/*
 * Manages custom waypoints stored as one serialized list per user. Every change loads the whole
 * list from the file, edits it in memory and writes it back. toWaypointName normalizes names, and
 * put keeps them unique by replacing an entry with the same name. Besides single adds and
 * removals, it imports delimited text files and shows dialogs for saving a point and for listing
 * and deleting saved waypoints.
 */
package com.talnebex.go.maps.navaid;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.talnebex.go.Static;
import com.talnebex.go.dialog.CommonDialogBuilder;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.CTToast;
import com.talnebex.go.util.Libs;
import com.talnebex.go.util.LocationUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The signed-in user's custom waypoints, kept in maps/Routes/&lt;user&gt;/cwp.dat. Their names
 * start with "C-", which is how route strings refer to them.
 */
public class CustomWaypointManager {
    static final String PREFIX = "C-";

    /**
     * Created lazily; getInstance is synchronized so that concurrent first calls get the same
     * object.
     */
    private static CustomWaypointManager instance;

    private CustomWaypointManager() {
    }

    public static synchronized CustomWaypointManager getInstance() {
        if (instance == null) {
            instance = new CustomWaypointManager();
        }
        return instance;
    }

    /**
     * Built again on each call from the current active username, so a change of user switches
     * files without resetting the singleton.
     */
    File getFile() {
        return new File(new UserDefined(Static.root).maps + File.separator + "Routes" + File.separator
                + Static.active_username() + File.separator + "cwp.dat");
    }

    public ArrayList<CustomWaypoint> loadCustomWaypoints() {
        return Libs.deserializeCustomWaypoints(getFile());
    }

    /** "Home base" becomes "C-HOMEBASE". */
    static String toWaypointName(String name) {
        // Removes every space, uppercases the name and adds the prefix unless it is already there.
        // For example, " c-Lake 2" gives "C-LAKE2", not "C-C-LAKE2".
        String n = name.trim().replace(" ", "").toUpperCase(Locale.US);
        return n.startsWith(PREFIX) ? n : PREFIX + n;
    }

    /** Saves a waypoint; one of the same name is replaced. */
    public boolean addCustomWaypoint(String name, double latitude, double longitude) {
        // The whole list is reloaded, so the write keeps waypoints saved since any earlier load.
        ArrayList<CustomWaypoint> waypoints = loadCustomWaypoints();
        put(waypoints, new CustomWaypoint(toWaypointName(name), latitude, longitude));
        return Libs.serializeCustomWaypoints(waypoints, getFile());
    }

    private static void put(ArrayList<CustomWaypoint> waypoints, CustomWaypoint waypoint) {
        for (int i = 0; i < waypoints.size(); i++) {
            // Exact, case-sensitive match; both callers pass normalized names, so "Home base" and
            // "HOMEBASE" replace each other.
            if (waypoints.get(i).getName().equals(waypoint.getName())) {
                waypoints.set(i, waypoint);
                return;
            }
        }
        waypoints.add(waypoint);
    }

    public boolean removeCustomWaypoint(String name) {
        ArrayList<CustomWaypoint> waypoints = loadCustomWaypoints();
        for (int i = 0; i < waypoints.size(); i++) {
            // Unlike add, the name is compared as given, so it must be the stored form such as
            // C-HOMEBASE. An unknown name returns false without writing.
            if (waypoints.get(i).getName().equals(name)) {
                waypoints.remove(i);
                return Libs.serializeCustomWaypoints(waypoints, getFile());
            }
        }
        return false;
    }

    /**
     * Imports a shared waypoint file: entries "name|longitude|latitude" separated by commas or
     * line ends. Entries with fewer than three fields or unreadable coordinates are skipped.
     * Returns how many were imported.
     */
    public int parseCSVFile(String path) {
        String text;
        try {
            text = Libs.stringFromFile(new File(path));
        } catch (IOException e) {
            e.printStackTrace();
            CTToast.showErrorMessage(Static.root, "Custom Waypoints could not be read");
            return 0;
        }
        ArrayList<CustomWaypoint> waypoints = loadCustomWaypoints();
        int imported = 0;
        // Commas and runs of CR/LF characters split entries, so blank lines add nothing. For
        // example, "Lake|-93.2|44.9,Farm|-94|45" gives two entries.
        for (String entry : text.split("[,\\r\\n]+")) {
            String[] fields = entry.trim().split("\\|");
            // Fields after the third are ignored, and an entry with a blank name is skipped.
            if (fields.length < 3 || fields[0].trim().isEmpty()) {
                continue;
            }
            try {
                // In the file, longitude comes before latitude, the reverse of the constructor
                // order.
                double longitude = Double.parseDouble(fields[1].trim());
                double latitude = Double.parseDouble(fields[2].trim());
                // Out-of-range coordinates are skipped like unreadable ones: a latitude of 95
                // drops the entry.
                if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                    continue;
                }
                // Replaces saved waypoints of the same name. A name repeated in the file is
                // counted each time, but only its last entry is kept.
                put(waypoints, new CustomWaypoint(toWaypointName(fields[0]), latitude, longitude));
                imported++;
            } catch (NumberFormatException e) {
                // not a waypoint entry
            }
        }
        // The file is written only when at least one entry was read, so an import with nothing
        // usable leaves it untouched.
        if (imported > 0) {
            if (Libs.serializeCustomWaypoints(waypoints, getFile())) {
                CTToast.showStatusMessage(Static.root, "Custom Waypoints successfully imported");
            } else {
                CTToast.showErrorMessage(Static.root, "Custom Waypoints could not be saved");
            }
        } else {
            CTToast.showErrorMessage(Static.root, "No Custom Waypoints found in the file");
        }
        return imported;
    }

    /** Asks for a name and saves a waypoint at coords {latitude, longitude}. */
    public void openCustomWP(final double[] coords) {
        final EditText nameText = new EditText(Static.root);
        nameText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        nameText.setHint("Name");
        CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
        builder.setTitle("Save Custom Waypoint");
        // coords[0] is latitude and coords[1] is longitude, the order addCustomWaypoint takes.
        builder.setMessage(LocationUtil.convertLatToDMS(coords[0]) + "  " + LocationUtil.convertLonToDMS(coords[1]));
        builder.setView(nameText);
        builder.setPositiveButton("Save", (dialog, which) -> {
            String name = nameText.getText().toString();
            // A blank name saves nothing and only shows a toast.
            if (name.trim().isEmpty()) {
                CTToast.showErrorMessage(Static.root, "Enter a name for the waypoint");
                return;
            }
            if (addCustomWaypoint(name, coords[0], coords[1])) {
                // The toast shows the normalized name that was stored, such as C-HOMEBASE.
                CTToast.showStatusMessage(Static.root, toWaypointName(name) + " saved");
            } else {
                CTToast.showErrorMessage(Static.root, toWaypointName(name) + " could not be saved");
            }
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /** Lists the waypoints; choosing one offers to delete it. */
    public void displayManageCustomWP() {
        final ArrayList<CustomWaypoint> waypoints = loadCustomWaypoints();
        CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
        builder.setTitle("Custom Waypoints");
        if (waypoints.isEmpty()) {
            builder.setMessage("No Custom Waypoints saved");
        } else {
            // Row i is waypoints.get(i), so the chosen index leads straight back to its waypoint.
            String[] rows = new String[waypoints.size()];
            for (int i = 0; i < rows.length; i++) {
                CustomWaypoint w = waypoints.get(i);
                rows[i] = w.getName() + "  " + LocationUtil.convertLatToDMS(w.getLatitude()) + " "
                        + LocationUtil.convertLonToDMS(w.getLongitude());
            }
            // Uses the list loaded when the dialog opened, so a choice refers to that snapshot.
            builder.setItems(rows, (dialog, which) -> confirmDelete(waypoints.get(which).getName()));
        }
        builder.setPositiveButton("Close", (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void confirmDelete(final String name) {
        CommonDialogBuilder builder = new CommonDialogBuilder(Static.root);
        builder.setTitle("Delete " + name + "?");
        builder.setPositiveButton("Delete", (dialog, which) -> {
            if (removeCustomWaypoint(name)) {
                CTToast.showStatusMessage(Static.root, "Custom Waypoint Deleted");
            }
            // Both buttons reopen the list, which is loaded again and so shows the result of the
            // delete.
            displayManageCustomWP();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> displayManageCustomWP());
        builder.create().show();
    }
}

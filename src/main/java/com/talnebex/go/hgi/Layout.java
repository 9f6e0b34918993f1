/*
 * Fragment that shows the progress table for a flight, taking the navlog or the current route
 * depending on the parent screen. When no user data is saved yet, it opens the departure dialog
 * before drawing anything. Every change rebuilds the rows from flight.segments and sends the
 * summary to the Menu fragment. A tap on a row opens an edit dialog for that segment. Location
 * updates, when auto-update is checked, record the arrival time for the fix at the start of the
 * nearest leg.
 */
package com.talnebex.go.hgi;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnebex.go.BaseFragment;
import com.talnebex.go.R;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.gps.GPSData;
import com.talnebex.go.hgi.model.HGISegment;
import com.talnebex.go.hgi.util.HGIFormatter;
import com.talnebex.go.hgi.view.HGIValuesDialog;
import com.talnebex.go.hgi.view.ValuesChangedListener;
import com.talnebex.go.maps.MapLayout;
import com.talnebex.go.navlogs.model.NavLog;
import com.talnebex.go.navlogs.view.NavlogLayout;
import com.talnebex.go.routes.RouteManager;
import com.talnebex.go.routes.model.Route;
import com.talnebex.go.util.CTToast;

import java.util.Calendar;

public class Layout extends BaseFragment implements View.OnClickListener {

    private HGIManager hgiManager;
    private TableLayout dataTable;
    private CheckBox autoUpdate;

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the fragment and its hgiManager alive through configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
        final View layout = inflater.inflate(R.layout.fragment__hgi, container, false);
        dataTable = layout.findViewById(R.id.dataTable);
        autoUpdate = layout.findViewById(R.id.autoUpdate);

        final Fragment parentLayout = getMainLayout();
        if (parentLayout instanceof NavlogLayout) {
            // The navlog to show is the file name stored in the PERSIST_NAVLOGS_PREV_OFFLINE
            // preference. With no stored name, hgiManager stays null and the error message below
            // appears.
            final String currentFile = root.getter.getString(Source.Pref.PERSIST_NAVLOGS_PREV_OFFLINE, null);
            if (currentFile != null) {
                NavLog navLog = new NavLog(currentFile);
                hgiManager = new HGIManager(navLog);
            }
        } else if (parentLayout instanceof MapLayout) {
            Route currentRoute = RouteManager.getInstance().getCurrentRoute();
            if (currentRoute != null) {
                hgiManager = new HGIManager(currentRoute);
            }
        }

        if (hgiManager == null || !hgiManager.isValid()) {
            CTToast.showStatusMessage(Static.root, "Unable to load Howgozit, please redownload Navlog");
        } else {
            try {
                // Without saved data, the table is drawn only after the departure dialog sets or
                // resets its values. Otherwise it is drawn at once with row 0 highlighted.
                if (!hgiManager.hasUserData) {
                    drawDeparturePopup();
                } else {
                    drawSegments(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CTToast.showStatusMessage(Static.root, "Unable to load Howgozit, please redownload Navlog");
            }
        }

        return layout;
    }

    /**
     * autoUpdate is null until onCreateView has run, so calls made before that do nothing.
     */
    public void locationChanged() {
        if (autoUpdate == null) {
            return;
        }
        if (!autoUpdate.isChecked() || GPSData.getLocationParams() == null) {
            return;
        }
        if (hgiManager == null || !hgiManager.isValid() || hgiManager.flight.segments == null || hgiManager.flight.segments.size() == 0) {
            return;
        }

        // An empty id means the route has no leg to compare against.
        final String id = hgiManager.startFixForActiveLeg(GPSData.getLocationParams());
        if (id.equals("")) {
            return;
        }

        // Finds the first segment whose id equals the fix name. If that segment already has an
        // actual arrival, the method stops so the recorded value is not overwritten.
        int index = -1;
        for (int i=0; i < hgiManager.flight.segments.size(); i++) {
            final HGISegment segment = hgiManager.flight.segments.get(i);
            if (segment.id.equals(id)) {
                if (segment.arrivalActual != null) {
                    return;
                }
                index = i;
                break;
            }
        }

        // Skips both "not found" (-1) and segment 0, so row 0 is never auto-updated; onClick skips
        // it too.
        if (index < 1) {
            return;
        }

        final int finalIndex = index;
        // View changes must run on the UI thread. The arrival time is set to now, and fuel is
        // passed as null.
        root.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearRowColors();
                hgiManager.updateSegment(finalIndex, Calendar.getInstance(), null);
                drawSegments(finalIndex);
            }
        });
    }

    private void drawSegments(final int highlightRow) {
        final HGIFormatter formatter = new HGIFormatter();
        // The first two children of the table are kept and only the segment rows after them are
        // removed. That is why new rows go in at index + 2.
        final int rows = dataTable.getChildCount();
        if (rows > 2) {
             dataTable.removeViews(2, rows - 2);
        }

        int index = 0;
        for (HGISegment segment : hgiManager.flight.segments) {

            final TableRow row = new TableRow(Static.root);
            row.setBackgroundColor(Color.BLACK);
            // The row id is the segment's index in flight.segments, and onClick reads it back to
            // find the segment.
            row.setId(index);
            row.setOnClickListener(this);

            final TextView id = (TextView) View.inflate(Static.root, R.layout.item_hgicell, null);
            // Pads the id with spaces to at least 8 characters, left-aligned.
            id.setText(String.format("%-8s", segment.id));
            id.setGravity(Gravity.LEFT);

            final TextView arrivalEst = (TextView) View.inflate(Static.root, R.layout.item_hgicell, null);
            arrivalEst.setText(formatter.formatTime(segment.arrivalEst));

            final TextView arrivalActual = (TextView) View.inflate(Static.root, R.layout.item_hgicell, null);
            arrivalActual.setText(formatter.formatTime(segment.arrivalActual));

            final TextView timeScore = (TextView) View.inflate(Static.root, R.layout.item_hgicell, null);
            timeScore.setText(formatter.formatScore(segment.timeScore));
            timeScore.setGravity(Gravity.CENTER);

            final TextView fuelEst = (TextView) View.inflate(Static.root, R.layout.item_hgicell, null);
            fuelEst.setText(formatter.formatFuel(segment.fuelEst));
            if (segment.fuelEst != null) {
                fuelEst.setGravity(Gravity.RIGHT);
            } else {
                fuelEst.setGravity(Gravity.CENTER);
            }

            final TextView fuelActual = (TextView) View.inflate(Static.root, R.layout.item_hgicell, null);
            fuelActual.setText(formatter.formatFuel(segment.fuelActual));
            if (segment.fuelActual != null) {
                fuelActual.setGravity(Gravity.RIGHT);
            } else {
                fuelActual.setGravity(Gravity.CENTER);
            }

            final TextView fuelScore = (TextView) View.inflate(Static.root, R.layout.item_hgicell, null);
            fuelScore.setText(formatter.formatScore(segment.fuelScore));
            fuelScore.setGravity(Gravity.CENTER);

            // The cell order matters, because colorRow treats child 3 as the time score and child
            // 6 as the fuel score.
            row.addView(id);
            row.addView(arrivalEst);
            row.addView(arrivalActual);
            row.addView(timeScore);
            row.addView(fuelEst);
            row.addView(fuelActual);
            row.addView(fuelScore);

            // Sets the cell backgrounds, so the black row background shows only through the
            // 1-pixel right margins as column separators.
            if (index == highlightRow) {
                highlightRow(row);
            } else {
                defaultRow(row);
            }

            ((TableRow.LayoutParams)id.getLayoutParams()).setMargins(0,0,1,0);
            ((TableRow.LayoutParams)arrivalEst.getLayoutParams()).setMargins(0,0,1,0);
            ((TableRow.LayoutParams)arrivalActual.getLayoutParams()).setMargins(0,0,1,0);
            ((TableRow.LayoutParams)timeScore.getLayoutParams()).setMargins(0,0,1,0);
            ((TableRow.LayoutParams)fuelEst.getLayoutParams()).setMargins(0,0,1,0);
            ((TableRow.LayoutParams)fuelActual.getLayoutParams()).setMargins(0,0,1,0);

            dataTable.addView(row, index + 2);

            index++;
        }

        // The summary goes to the header only when the menu currently shown is a Menu.
        if (isCorrectMenu(Menu.class)) {
            ((Menu)getMenu()).setHeaderFields(
                    formatter.formatTime(hgiManager.flight.departure),
                    formatter.formatTime(hgiManager.flight.arrivalEst),
                    formatter.formatTime(hgiManager.flight.arrivalActual),
                    formatter.formatFuel(hgiManager.flight.arrivalFuelOnBoard));
        }
    }

    @Override
    public void onClick(final View view) {
        if (!(view instanceof TableRow)) {
            return;
        }

        final TableRow row = (TableRow)view;
        final int rowIndex = row.getId();
        // Row 0 cannot be edited by tapping.
        if (rowIndex == 0) {
            return;
        }

        // The id check guards against rows that do not match a current segment.
        if (hgiManager.flight != null && hgiManager.flight.segments != null && rowIndex != -1 && rowIndex < hgiManager.flight.segments.size()) {
            final HGISegment segment = hgiManager.flight.segments.get(rowIndex);
            if (segment == null) {
                return;
            }

            clearRowColors();
            highlightRow(row);
            drawSegmentPopup(rowIndex, segment);
        }
    }

    private void clearRowColors() {
        // Resets every TableRow child of the table, header rows included if they are TableRows.
        for (int i=0; i < dataTable.getChildCount(); i++) {
            final View child = dataTable.getChildAt(i);
            if (child instanceof TableRow) {
                defaultRow((TableRow) child);
            }
        }
    }

    /**
     * Score colors depend on the background, so highlighted rows get a lighter red and green
     * variant for contrast. In the time score a leading "+" is shown as incorrect and "-" as
     * correct; the fuel score is the other way round. For example, "+5" in the time score of a
     * white row is red, and "+5" in the fuel score is green. Every other cell uses textColor.
     */
    private void colorRow(final TableRow row, final int bgColor, final int textColor) {
        final int correctTextColor = (bgColor == Color.WHITE) ? Color.parseColor("#00cc66") : Color.GREEN;
        final int incorrectTextColor = (bgColor == Color.WHITE) ? Color.RED : Color.parseColor("#ff6666");

        for (int i=0; i < row.getChildCount(); i++) {
            final View child = row.getChildAt(i);
            child.setBackgroundColor(bgColor);

            if (child instanceof TextView) {
                int color = textColor;
                final TextView text = (TextView) child;
                final String content = text.getText().toString();

                if (i == 3) { // Time Score
                    if (content.startsWith("+")) {
                        color = incorrectTextColor;
                    } else if (content.startsWith("-")) {
                        color = correctTextColor;
                    }
                } else if (i == 6) { // Fuel Score
                    if (content.startsWith("+")) {
                        color = correctTextColor;
                    } else if (content.startsWith("-")) {
                        color = incorrectTextColor;
                    }
                }

                text.setTextColor(color);
            }
        }
    }

    private void highlightRow(final TableRow row) {
        colorRow(row, Color.parseColor("#156f99"), Color.WHITE);
    }

    private void defaultRow(final TableRow row) {
        colorRow(row, Color.WHITE, Color.BLACK);
    }

    /**
     * Opens with the flight's departure time and fuel on board. Setting values saves them and
     * redraws with row 0 highlighted, while reset only redraws. It is not private because Menu's
     * options button calls it.
     */
    protected void drawDeparturePopup() {
        if (hgiManager != null && hgiManager.flight != null) {
            HGIValuesDialog.drawStatusPopup("Set Departure", hgiManager.flight.departure, hgiManager.flight.fuelOnBoard, new ValuesChangedListener() {
                @Override
                public void setValues(Calendar timeCompleted, double fuelRemaining) {
                    hgiManager.setStartValues(timeCompleted, fuelRemaining);
                    drawSegments(0);
                }

                @Override
                public void resetValues() {
                    drawSegments(0);
                }
            });
        }
    }

    private void drawSegmentPopup(final int rowIndex, final HGISegment segment) {
        // The dialog opens with actual values where they exist, otherwise with the estimates.
        Calendar time = segment.arrivalActual;
        if (time == null) {
            time = segment.arrivalEst;
        }

        final Double fuelValue = (segment.fuelActual != null) ? segment.fuelActual : segment.fuelEst;
        // With neither actual nor estimated fuel, no dialog is shown.
        if (fuelValue == null) {
            return;
        }
        double fuel = fuelValue;

        HGIValuesDialog.drawStatusPopup(segment.id, time, fuel, new ValuesChangedListener() {
            @Override
            public void setValues(Calendar timeCompleted, double fuelRemaining) {
                // Saves first, then rebuilds the table so the edited row stays highlighted.
                hgiManager.updateSegment(rowIndex, timeCompleted, fuelRemaining);
                drawSegments(rowIndex);
            }

            @Override
            public void resetValues() {
                drawSegments(rowIndex);
            }
        });
    }
}

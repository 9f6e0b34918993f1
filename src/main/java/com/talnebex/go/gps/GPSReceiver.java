/*
 * Receives location broadcasts and fans each fix out to the app. Each fix is stored in GPSData and
 * dropped from further handling unless significantMove reports a real move. A breadcrumb is
 * recorded when that preference is on, then whichever map, PDF or external layout fills
 * Root.currentfragment[1], and the split-screen fragment, is told to refresh. The static
 * manualUpdate overloads let other sources, such as Dynon data, push fixes or refreshes through
 * the same path.
 */
package com.talnebex.go.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.breadcrumbs.model.BreadcrumbObject;
import com.talnebex.go.external.view.ExternalLayout;
import com.talnebex.go.hgi.Layout;
import com.talnebex.go.maps.MapLayout;
import com.talnebex.go.pdfview.PDFLayout;
import com.talnebex.go.splitscreen.SplitScreen;

public class GPSReceiver extends BroadcastReceiver {

    /**
     * Refresh only: reads nothing new and applies no movement filter, so views redraw from
     * whatever GPSData already holds.
     */
    public static void manualUpdate() {

        if (Root.currentfragment == null) return;

        if (Root.currentfragment[1] instanceof MapLayout) {
            ((MapLayout) Root.currentfragment[1]).locationChanged();
        } else if (Root.currentfragment[1] instanceof PDFLayout) {
            ((PDFLayout) Root.currentfragment[1]).locationChanged();
        } else if (Root.currentfragment[1] instanceof ExternalLayout) {
            ((ExternalLayout) Root.currentfragment[1]).locationChanged();
        }

        // The split-screen fragment is refreshed as well as the main one, so both panes follow a
        // single fix.
        Fragment fragment = SplitScreen.getSplitLayout();
        if(fragment instanceof PDFLayout) {
            ((PDFLayout) fragment).locationChanged();
        }
        else if(fragment instanceof Layout) {
            ((Layout) fragment).locationChanged();
        }
    }

    /**
     * Stores the fix and refreshes every time, skipping significantMove and breadcrumb recording.
     */
    public static void updateLocationForBreadcrumb(Location loc) {
        GPSData.setLocationParams(loc);
        manualUpdate();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Get the Location from the intent
        Bundle b = intent.getExtras();
        // Expects a Location under the "location" extra; an intent whose extra is null is ignored.
        Location loc = (Location) b.get("location");
        if (loc == null) return;

        GPSData.setLocationParams(loc);

        // GPSData is updated before the filter, so stored readings stay current even when a small
        // move skips the redraw.
        if(!GPSData.significantMove(loc)) return;
        // Static.root can be null, in which case no breadcrumb is recorded.
        if(Static.root != null && Static.root.getter.getBoolean(Source.Pref.MAPOP_BREADCRUMBS_ENABLED, false))
            GPSData.addBreadcrumb(new BreadcrumbObject(loc));
        GPSReceiver.manualUpdate();

    }

    public static void manualUpdate(Location loc) {

        if(loc == null) return;

        GPSData.setLocationParams(loc);

        if(!GPSData.significantMove(loc)) return;

        if(Static.root != null && Static.root.getter.getBoolean(Source.Pref.MAPOP_BREADCRUMBS_ENABLED, false))
            GPSData.addBreadcrumb(new BreadcrumbObject(loc));

        if(Root.currentfragment == null) return;

        // The map receives the Location itself, while the PDF and external layouts read GPSData.
        if(Root.isCorrectLayout(MapLayout.class)) {
            ((MapLayout) Root.currentfragment[1]).locationChanged(loc);
        }
        else if(Root.isCorrectLayout(PDFLayout.class)) {
            ((PDFLayout) Root.currentfragment[1]).locationChanged();
        }
        else if(Root.isCorrectLayout(ExternalLayout.class)) {
            ((ExternalLayout) Root.currentfragment[1]).locationChanged();
        }

        Fragment fragment = SplitScreen.getSplitLayout();
        if(fragment instanceof PDFLayout) {
            ((PDFLayout) fragment).locationChanged();
        }
        else if(fragment instanceof Layout) {
            ((Layout) fragment).locationChanged();
        }
    }

}

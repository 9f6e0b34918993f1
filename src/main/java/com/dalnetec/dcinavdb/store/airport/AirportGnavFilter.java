package com.dalnetec.dcinavdb.store.airport;

import com.dalnetec.location.aviation.filters.AirportFilter;

/**
 * Airport filter that also chooses which airport sizes to show.
 */
public class AirportGnavFilter extends AirportFilter {

    private boolean showLarge;
    private boolean showMed;
    private boolean showSmall;

    public void setShowLarge(boolean show) {
        showLarge = show;
    }

    public void setShowMed(boolean show) {
        showMed = show;
    }

    public void setShowSmall(boolean show) {
        showSmall = show;
    }

    /** Switches large airports on. */
    public void showLarge() {
        showLarge = true;
    }

    /** Switches medium airports on. */
    public void showMed() {
        showMed = true;
    }

    /** Switches small airports on. */
    public void showSmall() {
        showSmall = true;
    }
}

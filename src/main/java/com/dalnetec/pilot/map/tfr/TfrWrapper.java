package com.dalnetec.pilot.map.tfr;

import com.dalnetec.pilot.data.tfr.Tfr;

import java.util.Date;

/**
 * A TFR as the map shows it. Two wrappers are equal when their TFRs have the same id, so a TFR
 * found on several tiles counts once.
 */
public class TfrWrapper {

    public final Tfr tfr;

    public TfrWrapper(Tfr tfr) {
        this.tfr = tfr;
    }

    /**
     * A TFR without an expiry time never expires.
     */
    public boolean isExpired() {
        return tfr.expireTime != null && tfr.expireTime.before(new Date());
    }

    /**
     * Stadium TFRs are the standing ones over stadiums, which carry stadium information.
     */
    public boolean isStadium() {
        return tfr.stadiumInfo != null && tfr.stadiumInfo.stadiumName != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TfrWrapper)) {
            return false;
        }
        final TfrWrapper other = (TfrWrapper) o;
        return tfr.tfrId != null ? tfr.tfrId.equals(other.tfr.tfrId) : tfr == other.tfr;
    }

    @Override
    public int hashCode() {
        return tfr.tfrId != null ? tfr.tfrId.hashCode() : System.identityHashCode(tfr);
    }
}

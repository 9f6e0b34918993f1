package com.dalnetec.pilot.map.tfr;

import com.dalnetec.pilot.data.tfr.TfrShapeMetadata;
import com.dalnetec.pilot.data.tfr.TfrShapeMetadataSet;

import java.util.Date;

/**
 * Answers, for the current time, where one TFR shape stands in its schedule. The activation
 * period runs from effectiveTime to expireTime (either may be open); within it the shape is
 * active only in its time windows, or throughout when it lists none.
 */
public class TfrShapeMetadataSetWrapper {

    private final TfrShapeMetadataSet mSet;
    private final Date mNow;

    public TfrShapeMetadataSetWrapper(TfrShapeMetadataSet set) {
        this(set, new Date());
    }

    TfrShapeMetadataSetWrapper(TfrShapeMetadataSet set, Date now) {
        mSet = set;
        mNow = now;
    }

    public boolean isWithinActivationPeriod() {
        return (mSet.effectiveTime == null || !mNow.before(mSet.effectiveTime)) && !isEnded();
    }

    public boolean isEnded() {
        return mSet.expireTime != null && !mNow.before(mSet.expireTime);
    }

    public boolean isActive() {
        if (!isWithinActivationPeriod()) {
            return false;
        }
        if (mSet.metadataList == null || mSet.metadataList.isEmpty()) {
            return true;
        }
        for (TfrShapeMetadata window : mSet.metadataList) {
            if ((window.startTime == null || !mNow.before(window.startTime))
                    && (window.endTime == null || mNow.before(window.endTime))) {
                return true;
            }
        }
        return false;
    }
}

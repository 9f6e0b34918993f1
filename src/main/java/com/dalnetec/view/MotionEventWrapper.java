package com.dalnetec.view;

import android.view.MotionEvent;

/** Pointer coordinates of a motion event by pointer index. */
public final class MotionEventWrapper {
    private MotionEventWrapper() {
    }

    public static float getX(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }
}

/*
 * Drags a RelativeLayout sideways with touch events and keeps it within its parent's width. Down
 * records the offset between the view's x and the finger. Each move applies that offset to the new
 * finger position, and up forwards a click.
 */
package com.talnebex.go.hud;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.talnebex.go.Root;

/**
 * Lets a floating panel (the playback controls, the stopwatch) be dragged sideways to where the
 * user wants it; it stays inside its parent.
 */
public class CTDraggableView {
    private final Root root;
    private float offsetX;

    public CTDraggableView(Root root) {
        this.root = root;
    }

    public boolean onTouch(RelativeLayout view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves under the finger,
                // which would shift view-relative coordinates.
                offsetX = view.getX() - event.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX() + offsetX;
                View parent = (View) view.getParent();
                if (parent != null) {
                    // Clamps x to 0 through parent width minus view width. With a parent of 1000
                    // and a view of 300, x stays within 0..700; a view wider than its parent stays
                    // at 0.
                    float max = Math.max(0, parent.getWidth() - view.getWidth());
                    x = Math.max(0, Math.min(x, max));
                }
                view.setX(x);
                return true;
            case MotionEvent.ACTION_UP:
                // Down returns true and consumes the gesture, so the click listener is reached
                // only through this call.
                view.performClick();
                return true;
            default:
                return false;
        }
    }
}

// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The map view's gestures: a drag pans, a pinch or a double tap zooms, a two-finger twist rotates.
 * Subclasses override the callbacks and call super for the default navigation.
 */
public class DefaultMapViewOnTouchListener implements View.OnTouchListener {
    private final MapView mMapView;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private double lastTwistAngle = Double.NaN;

    public DefaultMapViewOnTouchListener(Context context, MapView mapView) {
        this.mMapView = mapView;
        GestureDetector.SimpleOnGestureListener gestures = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return DefaultMapViewOnTouchListener.this.onDown(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return DefaultMapViewOnTouchListener.this.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return DefaultMapViewOnTouchListener.this.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                DefaultMapViewOnTouchListener.this.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return DefaultMapViewOnTouchListener.this.onScroll(e1, e2, distanceX, distanceY);
            }
        };
        gestureDetector = new GestureDetector(context, gestures);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return DefaultMapViewOnTouchListener.this.onScale(detector);
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        trackTwist(event);
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) onUp(event);
        return true;
    }

    private void trackTwist(MotionEvent event) {
        if (event.getPointerCount() != 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            lastTwistAngle = Double.NaN;
            return;
        }
        double angle = Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (!Double.isNaN(lastTwistAngle) && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            double delta = angle - lastTwistAngle;
            if (delta > 180) delta -= 360;
            if (delta < -180) delta += 360;
            // a clockwise twist on screen (y down) turns the map content clockwise, i.e. negative rotation
            onRotate(event, -delta);
        }
        lastTwistAngle = angle;
    }

    public boolean onDown(MotionEvent e) {
        return true;
    }

    public boolean onUp(MotionEvent e) {
        return true;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    public void onLongPress(MotionEvent e) {
    }

    /** Zooms in twice as close about the tapped point. */
    public boolean onDoubleTap(MotionEvent e) {
        mMapView.zoomBy(2, e.getX(), e.getY());
        return true;
    }

    /** Pans the map with the finger. */
    public boolean onScroll(MotionEvent from, MotionEvent to, float distanceX, float distanceY) {
        mMapView.panBy(distanceX, distanceY);
        return true;
    }

    public boolean onScale(ScaleGestureDetector detector) {
        mMapView.zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    /** Turns the map by the angle in degrees (counter-clockwise positive). */
    public boolean onRotate(MotionEvent event, double rotationAngle) {
        mMapView.rotateBy(rotationAngle);
        return true;
    }
}

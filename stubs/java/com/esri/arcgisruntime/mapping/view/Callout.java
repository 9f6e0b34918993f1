// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.mapping.view.Callout
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.esri.arcgisruntime.geometry.Point;

/**
 * The pop-up of a map view: a content view shown at a map location. Showing it puts the content
 * into the map view, placed above the location.
 */
public final class Callout {
    /** Colours and border of the callout frame. */
    public static class Style {
        private int backgroundColor = 0xFFFFFFFF;
        private int borderColor = 0xFF000000;
        private int borderWidth = 1;

        public Style(Context context) {
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public int getBorderColor() {
            return borderColor;
        }

        public void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }

        public int getBorderWidth() {
            return borderWidth;
        }

        public void setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
        }
    }

    private final MapView mapView;
    private View content;
    private Point location;
    private Style style;
    private boolean showing;

    Callout(MapView mapView) {
        this.mapView = mapView;
    }

    public View getContent() {
        return content;
    }

    public void setContent(View content) {
        if (showing && this.content != null && this.content != content) mapView.removeView(this.content);
        this.content = content;
        if (showing) attach();
    }

    public Point getLocation() {
        return location;
    }

    public void setLocation(Point location) {
        this.location = location;
        mapView.requestLayout();
    }

    public Style getStyle() {
        return style;
    }

    /**
     * The style is only stored. attach adds the bare content view with no frame, so the background
     * colour, border colour and border width have no effect here. The real callout draws its frame
     * from them.
     */
    public void setStyle(Style style) {
        this.style = style;
    }

    public void show() {
        showing = true;
        attach();
    }

    public void dismiss() {
        showing = false;
        if (content != null && content.getParent() == mapView) mapView.removeView(content);
    }

    public boolean isShowing() {
        return showing;
    }

    private void attach() {
        if (content == null || content.getParent() == mapView) return;
        if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
        mapView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}

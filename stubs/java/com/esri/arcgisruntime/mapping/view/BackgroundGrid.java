// Stand-in for the ArcGIS Runtime SDK for Android (not served by any registry): com.esri.arcgisruntime.mapping.view.BackgroundGrid
package com.esri.arcgisruntime.mapping.view;

/** The grid shown where the map has no tiles. */
public class BackgroundGrid {
    private int color = 0xFFC0C0C0;
    private int gridLineColor = 0xFF000000;
    private float gridLineWidth = 0.1f;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getGridLineColor() {
        return gridLineColor;
    }

    public void setGridLineColor(int gridLineColor) {
        this.gridLineColor = gridLineColor;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public void setGridLineWidth(float gridLineWidth) {
        this.gridLineWidth = gridLineWidth;
    }
}

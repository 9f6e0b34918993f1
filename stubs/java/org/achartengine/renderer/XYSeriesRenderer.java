// Stand-in for AChartEngine (org.achartengine, not served by any registry): org.achartengine.renderer.XYSeriesRenderer
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/** How one series is drawn (kept; the stand-in's charts draw nothing). */
public class XYSeriesRenderer {
    private int color = 0xFF0000FF;
    private PointStyle pointStyle = PointStyle.POINT;
    private boolean fillPoints;
    private float lineWidth = 1;
    private boolean displayBoundingPoints = true;

    public void setColor(int color) {
        this.color = color;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public void setFillPoints(boolean fillPoints) {
        this.fillPoints = fillPoints;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setDisplayBoundingPoints(boolean displayBoundingPoints) {
        this.displayBoundingPoints = displayBoundingPoints;
    }
}

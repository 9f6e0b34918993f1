// Stand-in for AChartEngine (org.achartengine, not served by any registry): org.achartengine.renderer.XYMultipleSeriesRenderer
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** How a chart is drawn: series renderers, axes, labels, grid (kept; the stand-in's charts draw nothing). */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private boolean antialiasing = true, applyBackgroundColor, showGrid, showLegend = true;
    private boolean panX = true, panY = true, zoomX = true, zoomY = true;
    private int axesColor, backgroundColor, gridColor, labelsColor, marginsColor, xLabelsColor, yLabelsColor;
    private int xLabels = 5, yLabels = 5;
    private float axisTitleTextSize = 12, labelsTextSize = 10, pointSize = 3, xLabelsPadding, yLabelsPadding;
    private double xAxisMin = Double.MAX_VALUE, xAxisMax = -Double.MAX_VALUE;
    private double yAxisMin = Double.MAX_VALUE, yAxisMax = -Double.MAX_VALUE;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER, yLabelsAlign = Paint.Align.CENTER;
    private String xTitle = "", yTitle = "";
    private int[] margins = {20, 30, 10, 20};

    public void addSeriesRenderer(XYSeriesRenderer r) {
        seriesRenderers.add(r);
    }

    public void removeSeriesRenderer(XYSeriesRenderer r) {
        seriesRenderers.remove(r);
    }

    public void setAntialiasing(boolean v) {
        antialiasing = v;
    }

    public void setApplyBackgroundColor(boolean v) {
        applyBackgroundColor = v;
    }

    public void setShowGrid(boolean v) {
        showGrid = v;
    }

    public void setShowLegend(boolean v) {
        showLegend = v;
    }

    public void setPanEnabled(boolean x, boolean y) {
        panX = x;
        panY = y;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        zoomX = x;
        zoomY = y;
    }

    public void setAxesColor(int c) {
        axesColor = c;
    }

    public void setBackgroundColor(int c) {
        backgroundColor = c;
    }

    public void setGridColor(int c) {
        gridColor = c;
    }

    public void setLabelsColor(int c) {
        labelsColor = c;
    }

    public void setMarginsColor(int c) {
        marginsColor = c;
    }

    public void setXLabelsColor(int c) {
        xLabelsColor = c;
    }

    /** The colour of the labels of y axis number index. */
    public void setYLabelsColor(int index, int c) {
        // The index is ignored and one colour is kept for all y axes; AChartEngine keeps a
        // separate colour for each y axis.
        yLabelsColor = c;
    }

    public void setXLabels(int n) {
        xLabels = n;
    }

    public void setYLabels(int n) {
        yLabels = n;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public void setXLabelsPadding(float p) {
        xLabelsPadding = p;
    }

    public void setYLabelsPadding(float p) {
        yLabelsPadding = p;
    }

    public void setXAxisMin(double v) {
        xAxisMin = v;
    }

    public void setXAxisMax(double v) {
        xAxisMax = v;
    }

    public void setYAxisMin(double v) {
        yAxisMin = v;
    }

    public void setYAxisMax(double v) {
        yAxisMax = v;
    }

    public void setXLabelsAlign(Paint.Align a) {
        xLabelsAlign = a;
    }

    public void setYLabelsAlign(Paint.Align a) {
        yLabelsAlign = a;
    }

    public void setXTitle(String t) {
        xTitle = t;
    }

    public void setYTitle(String t) {
        yTitle = t;
    }

    /** Margins in pixels: top, left, bottom, right. */
    public void setMargins(int[] m) {
        margins = m;
    }
}

// Stand-in for AChartEngine (org.achartengine, not served by any registry): org.achartengine.chart.PointStyle
package org.achartengine.chart;

public enum PointStyle {
    X, CIRCLE, TRIANGLE, SQUARE, DIAMOND, POINT
}

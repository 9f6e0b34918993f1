// Stand-in for AChartEngine (org.achartengine, not served by any registry): org.achartengine.model.XYMultipleSeriesDataset
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The series a chart shows. */
public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<>();

    public void addSeries(XYSeries s) {
        series.add(s);
    }

    public void removeSeries(XYSeries s) {
        series.remove(s);
    }
}

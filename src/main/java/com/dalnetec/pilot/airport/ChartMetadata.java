/*
 * Holds what one chart index row says about a chart as fixed values: its identifier, region, PDF
 * name and georeference file name. It also has a local file and a download status that the setters
 * can change. ChartsManager.findChartMetaFor builds it from a query.
 */
package com.dalnetec.pilot.airport;

import java.io.File;

/** What a chart index says about one chart: its identifier, state (region), PDF and georeference files. */
public class ChartMetadata {
    public enum ChartDownloadStatus {
        DOWNLOADED,
        EXPIRED,
        LOCKED,
        NOT_DOWNLOADED
    }

    private final String mIdentifier;
    private final String mState;
    private final String mPdfName;
    private final String mGeoRefFileName;
    private File mFile;
    /**
     * A new entry counts as not downloaded until setStatus says otherwise.
     */
    private ChartDownloadStatus mStatus = ChartDownloadStatus.NOT_DOWNLOADED;

    public ChartMetadata(String identifier, String state, String pdfName, String geoRefFileName) {
        mIdentifier = identifier;
        mState = state;
        mPdfName = pdfName;
        mGeoRefFileName = geoRefFileName;
    }

    public String getIdentifier() { return mIdentifier; }
    public String getState() { return mState; }
    public String getPdfName() { return mPdfName; }
    public String getGeoRefFileName() { return mGeoRefFileName; }
    public void setFile(File file) { mFile = file; }
    public void setStatus(ChartDownloadStatus status) { mStatus = status; }
}

package com.dalnetec.gdl39.traffic;

import com.dalnetec.gdl39.LittleEndianDataInputStream;
import com.dalnetec.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The traffic state a receiver sends as a file: a little-endian u16 report count, then that many
 * TrafficReport records. A file cut short keeps the reports read before the cut.
 */
public class TrafficStateFile {
    private static final String TAG = TrafficStateFile.class.getSimpleName();

    public final List<TrafficReport> trafficReports;

    private TrafficStateFile(List<TrafficReport> trafficReports) {
        this.trafficReports = Collections.unmodifiableList(trafficReports);
    }

    /**
     * Reads the whole file; with deleteAfterRead the file is deleted once read.
     */
    public static TrafficStateFile create(File file, boolean deleteAfterRead) throws FileNotFoundException {
        List<TrafficReport> reports = new ArrayList<TrafficReport>();
        LittleEndianDataInputStream in = new LittleEndianDataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            int count = in.readUnsignedShort();
            long whole = Math.max(0, (file.length() - 2) / TrafficReport.RECORD_SIZE);
            if (whole < count) {
                Log.w(TAG, "Traffic state file cut short after " + whole + " of " + count + " reports");
            }
            for (int i = 0; i < Math.min(count, whole); i++) {
                reports.add(TrafficReport.read(in));
            }
        } catch (IOException e) {
            Log.w(TAG, "Failed to read traffic state file", e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
        if (deleteAfterRead && !file.delete()) {
            Log.w(TAG, "Could not delete " + file);
        }
        return new TrafficStateFile(reports);
    }
}

package com.dalnetec.pilot.xm.textdecoder;

import com.dalnetec.dataprovider.incremental.DataSource;
import com.dalnetec.pilot.data.incremental.PilotWeatherDataType;

import java.io.File;

/**
 * Makes data sources of one product type from the XM text files a fetch task saved.
 */
public class XmDataFileFactory<K, V> {

    private final PilotWeatherDataType mType;

    public XmDataFileFactory(PilotWeatherDataType type) {
        mType = type;
    }

    /**
     * The file is named relative to the working directory it was saved in.
     */
    public DataSource<V> dataSource(String fileName, File workingDirectory) {
        return new XmDataFile<V>(mType, new File(workingDirectory, fileName));
    }
}

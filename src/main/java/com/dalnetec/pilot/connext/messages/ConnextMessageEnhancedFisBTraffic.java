package com.dalnetec.pilot.connext.messages;

import com.dalnetec.pilot.connext.types.CxpIdType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The traffic state a device sends as a file (read with TrafficStateFile); the body stays in the
 * received file, see getFile().
 */
public class ConnextMessageEnhancedFisBTraffic extends ConnextMessageBaseFile {
    public ConnextMessageEnhancedFisBTraffic() {
        super(CxpIdType.CXP_ID_ENHANCED_TRAFFIC_STATE);
    }

    /** A file to send as this message's body. */
    public void setTxFile(File file) {
        txFile = file;
    }

    @Override
    protected void deserializeMessageFromBuffer(InputStream msgBuf) throws IOException {
        // the body is read from the file by its user
    }

    @Override
    public InputStream getInputStream() {
        return null;
    }
}

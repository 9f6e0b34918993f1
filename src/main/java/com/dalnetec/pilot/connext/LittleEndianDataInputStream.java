package com.dalnetec.pilot.connext;

import java.io.IOException;
import java.io.InputStream;

/**
 * The little-endian reader of the GDL 39 package, except that readUnsignedByte reports the end of
 * the stream as -1 (the Connext message parsers loop until it does).
 */
public class LittleEndianDataInputStream extends com.dalnetec.gdl39.LittleEndianDataInputStream {

    public LittleEndianDataInputStream(InputStream in) {
        super(in);
    }

    /** The next byte as 0 to 255, or -1 at the end of the stream. */
    @Override
    public int readUnsignedByte() throws IOException {
        return read();
    }
}

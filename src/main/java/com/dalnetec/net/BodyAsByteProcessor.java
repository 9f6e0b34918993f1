/*
 * Accepts every response and copies its whole stream into memory. The result stays null until
 * processStream finishes.
 */
package com.dalnetec.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the whole body of any response into a byte array. */
public class BodyAsByteProcessor implements HttpDataProcessor<byte[]> {
    private byte[] body;

    @Override
    public boolean willProcessResponse(HttpResponse response) {
        return true;
    }

    @Override
    public void processStream(InputStream dataInput) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, and each pass appends at most 8192 bytes.
        while ((n = dataInput.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        body = out.toByteArray();
    }

    @Override
    public byte[] getProcessedResponse() {
        return body;
    }

    @Override
    public void finished() {
    }
}

package com.dalnetec.net;

import java.io.IOException;
import java.io.InputStream;

/** Turns the body of an HTTP response into a result. */
public interface HttpDataProcessor<T> {
    /** Whether the body of this response is to be read. */
    boolean willProcessResponse(HttpResponse response) throws Exception;

    void processStream(InputStream dataInput) throws IOException;

    T getProcessedResponse();

    /** Called once the request is over, whatever happened. */
    void finished();
}

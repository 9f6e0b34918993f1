package com.dalnetec.pilot.download;

/** A download could not be fetched, unpacked or stored. */
public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Exception cause) {
        super(message, cause);
    }

    public DownloadException(Exception cause) {
        super(cause);
    }
}

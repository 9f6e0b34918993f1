// Stand-in for Fetch 3.0.x (com.tonyodev.fetch2, not served by any registry): com.tonyodev.fetch2.Error
package com.tonyodev.fetch2;

/** Why a download or request failed; value 0 is no error. */
public enum Error {
    UNKNOWN(-1),
    NONE(0),
    FILE_NOT_CREATED(1),
    CONNECTION_TIMED_OUT(2),
    UNKNOWN_HOST(3),
    HTTP_NOT_FOUND(4),
    WRITE_PERMISSION_DENIED(5),
    EMPTY_RESPONSE_FROM_SERVER(8),
    REQUEST_ALREADY_EXIST(9),
    DOWNLOAD_NOT_FOUND(10),
    ENQUEUED_REQUESTS_ARE_NOT_DISTINCT(12),
    UNKNOWN_IO_ERROR(13);

    private final int value;
    private volatile Throwable throwable;

    Error(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The exception behind the latest report of this error, if any. */
    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}

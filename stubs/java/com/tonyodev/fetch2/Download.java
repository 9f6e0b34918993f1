// Stand-in for Fetch 3.0.x (com.tonyodev.fetch2, not served by any registry): com.tonyodev.fetch2.Download
package com.tonyodev.fetch2;

/** A snapshot of a download's state, handed to listeners and callbacks. */
public class Download {
    private final int id;
    private final String url;
    private final String file;
    private final String tag;
    private final Status status;
    private final Error error;
    private final long downloaded;
    private final long total;
    private final long created;

    Download(int id, String url, String file, String tag, Status status, Error error, long downloaded, long total,
             long created) {
        this.id = id;
        this.url = url;
        this.file = file;
        this.tag = tag;
        this.status = status;
        this.error = error;
        this.downloaded = downloaded;
        this.total = total;
        this.created = created;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public String getTag() {
        return tag;
    }

    public Status getStatus() {
        return status;
    }

    public Error getError() {
        return error;
    }

    /** Bytes written so far. */
    public long getDownloaded() {
        return downloaded;
    }

    /** Bytes in all, -1 while unknown. */
    public long getTotal() {
        return total;
    }

    /** When it was enqueued (milliseconds since 1970). */
    public long getCreated() {
        return created;
    }

    @Override
    public String toString() {
        return "Download(id=" + id + ", url=" + url + ", file=" + file + ", status=" + status + ", error=" + error
                + ", downloaded=" + downloaded + ", total=" + total + ")";
    }
}

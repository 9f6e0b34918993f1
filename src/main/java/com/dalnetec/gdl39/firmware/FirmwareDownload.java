/*
 * Keeps one GDL 39 firmware image and a properties file with its version and url in a base folder.
 * download streams the image to a .part file through the HTTP request manager. Its completion
 * listener either deletes the partial file and reports an error, or stores it by writing the info
 * first and then renaming the image into place, before reporting 100 percent and completion.
 * createExistingFirmwareDownload rebuilds an instance from those two files on a later run, with no
 * observer, and cancel and deleteFromDisk act on the same paths.
 */
package com.dalnetec.gdl39.firmware;

import android.net.Uri;

import com.dalnetec.net.FileStreamingHttpDataProcessor;
import com.dalnetec.net.HttpRequestFactory;
import com.dalnetec.net.HttpRequestFuture;
import com.dalnetec.net.HttpRequestFutureListener;
import com.dalnetec.net.HttpRequestManager;
import com.dalnetec.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A GDL 39 firmware file downloaded to the base folder (FILE_NAME, with its info in INFO_NAME),
 * so it survives restarts until installed or deleted.
 */
public class FirmwareDownload {
    private static final String TAG = FirmwareDownload.class.getSimpleName();
    static final String FILE_NAME = "gdl39_firmware.gcd";
    static final String INFO_NAME = "gdl39_firmware.properties";

    public interface Observer {
        void onFirmwareDownload(FirmwareDownload firmwareDownload, int percent);

        void onFirmwareDownloadComplete(FirmwareDownload firmwareDownload);

        void onFirmwareDownloadError(FirmwareDownload firmwareDownload, String error);
    }

    private final File basePath;
    private final FirmwareInfo firmwareInfo;
    private final Observer observer;
    /**
     * Set by download and read by cancel, possibly from another thread; while it is null, cancel
     * does nothing.
     */
    private volatile HttpRequestFuture<byte[]> future;

    public FirmwareDownload(File basePath, FirmwareInfo firmwareInfo, Observer observer) {
        this.basePath = basePath;
        this.firmwareInfo = firmwareInfo;
        this.observer = observer;
    }

    /** The download left in the folder by an earlier run; null when there is none. */
    public static FirmwareDownload createExistingFirmwareDownload(File basePath) {
        File file = new File(basePath, FILE_NAME);
        File info = new File(basePath, INFO_NAME);
        // Both files must exist; an image without its info, or info without an image, counts as no
        // download.
        if (!file.isFile() || !info.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(info)) {
            p.load(in);
        } catch (IOException e) {
            Log.w(TAG, "Unreadable " + info, e);
            return null;
        }
        String version = p.getProperty("version");
        // Only version is required; url may come back null.
        return version != null ? new FirmwareDownload(basePath, new FirmwareInfo(version, p.getProperty("url")), null) : null;
    }

    public FirmwareInfo getFirmwareInfo() {
        return firmwareInfo;
    }

    public GCDFile getGCDFile() {
        File file = new File(basePath, FILE_NAME);
        return file.isFile() ? GCDFile.create(file) : null;
    }

    public void download(HttpRequestFactory factory, HttpRequestManager manager) {
        basePath.mkdirs();
        // Bytes go to a separate .part file, so a failed or cancelled transfer never replaces a
        // stored image.
        final File partial = new File(basePath, FILE_NAME + ".part");
        // 0 percent is reported before the request is submitted; this class reports only 0 and
        // 100.
        observer.onFirmwareDownload(this, 0);
        future = manager.submitRequest(factory.createRequest(Uri.parse(firmwareInfo.getUrl())), new FileStreamingHttpDataProcessor(partial));
        future.addListener(new HttpRequestFutureListener<byte[]>() {
            @Override
            public void operationComplete(HttpRequestFuture<byte[]> f) {
                if (f.isCancelled()) {
                    partial.delete();
                    observer.onFirmwareDownloadError(FirmwareDownload.this, "Firmware download cancelled");
                } else if (!f.isSuccessfulResponse()) {
                    partial.delete();
                    observer.onFirmwareDownloadError(FirmwareDownload.this, "Firmware download failed: " + f.getResponseStatusCode());
                } else if (!store(partial)) {
                    observer.onFirmwareDownloadError(FirmwareDownload.this, "Firmware could not be stored");
                } else {
                    observer.onFirmwareDownload(FirmwareDownload.this, 100);
                    observer.onFirmwareDownloadComplete(FirmwareDownload.this);
                }
            }
        });
    }

    private boolean store(File partial) {
        File file = new File(basePath, FILE_NAME);
        Properties p = new Properties();
        p.setProperty("version", firmwareInfo.getVersion());
        p.setProperty("url", firmwareInfo.getUrl());
        try (OutputStream out = new FileOutputStream(new File(basePath, INFO_NAME))) {
            p.store(out, "GDL 39 firmware");
        } catch (IOException e) {
            return false;
        }
        // File.renameTo may fail when the target exists, so an older image is deleted first. The
        // result is false if either step fails, with the new info file already written.
        return (!file.exists() || file.delete()) && partial.renameTo(file);
    }

    public void cancel() {
        HttpRequestFuture<byte[]> f = future;
        if (f != null) {
            f.cancel();
        }
    }

    public void deleteFromDisk() {
        // The results of delete are ignored, so a missing file is not an error.
        new File(basePath, FILE_NAME).delete();
        new File(basePath, INFO_NAME).delete();
    }
}

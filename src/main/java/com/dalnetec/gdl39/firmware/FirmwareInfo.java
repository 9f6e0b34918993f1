package com.dalnetec.gdl39.firmware;

import android.net.Uri;

import com.dalnetec.net.BodyAsByteProcessor;
import com.dalnetec.net.HttpRequestFactory;
import com.dalnetec.net.HttpRequestFuture;
import com.dalnetec.net.HttpRequestFutureListener;
import com.dalnetec.net.HttpRequestManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The newest GDL 39 firmware on offer: its version and where to download it. It is read from a
 * properties document (keys version and url) at INFO_URL; debug builds ask for the debug channel.
 */
public class FirmwareInfo {

    public interface Observer {
        void onFirmwareInfoComplete(FirmwareInfo firmwareInfo);

        void onFirmwareInfoError(FirmwareInfo firmwareInfo, String error);
    }

    public static final String INFO_URL = "http://localhost/gdl39/firmware/info";

    private final Observer observer;
    private final boolean isDebug;
    private volatile String version;
    private volatile String url;

    public FirmwareInfo(Observer observer, boolean isDebug) {
        this.observer = observer;
        this.isDebug = isDebug;
    }

    /** Info known already, e.g. read back with a download kept on disk. */
    FirmwareInfo(String version, String url) {
        this(null, false);
        this.version = version;
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public void download(HttpRequestFactory factory, HttpRequestManager manager) {
        Uri uri = Uri.parse(INFO_URL).buildUpon()
                .appendQueryParameter("channel", isDebug ? "debug" : "release").build();
        HttpRequestFuture<byte[]> future = manager.submitRequest(factory.createRequest(uri), new BodyAsByteProcessor());
        future.addListener(new HttpRequestFutureListener<byte[]>() {
            @Override
            public void operationComplete(HttpRequestFuture<byte[]> f) {
                String error = read(f);
                if (error == null) {
                    observer.onFirmwareInfoComplete(FirmwareInfo.this);
                } else {
                    observer.onFirmwareInfoError(FirmwareInfo.this, error);
                }
            }
        });
    }

    /** Takes version and url from the answer; the error text, or null when both were read. */
    private String read(HttpRequestFuture<byte[]> f) {
        if (!f.isSuccessfulResponse() || f.getProcessedResult() == null) {
            return "Firmware info request failed: " + f.getResponseStatusCode() + " " + f.getStatusReason();
        }
        Properties p = new Properties();
        try {
            p.load(new ByteArrayInputStream(f.getProcessedResult()));
        } catch (IOException e) {
            return "Unreadable firmware info";
        }
        version = p.getProperty("version");
        url = p.getProperty("url");
        return version != null && url != null ? null : "Firmware info lacks version or url";
    }
}

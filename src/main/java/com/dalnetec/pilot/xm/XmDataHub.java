/*
 * Holds one process-wide pair of addresses for the XM data hub, the local receiver and a cloud
 * endpoint, and answers Server queries with whichever is currently selected. The receiver is
 * selected at start. switchToCloud and switchToHub change the choice atomically, so each getter
 * reads one whole AddrInfo.
 */
package com.dalnetec.pilot.xm;

import com.dalnetec.net.Server;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Contains the "real" host information for the XM data hub. In general, the "getHost()" method is
 * what most callers are interested in.
 */
public class XmDataHub implements Server {

    private static final XmDataHub INSTANCE;

    static {
        // The receiver's address is a setting (system property) that defaults to its fixed IP.
        String hubHost = System.getProperty("com.dalnetec.pilot.xm.hubHost", "10.1.11.1");
        AddrInfo hubAddrInfo = new AddrInfo(hubHost, hubHost, 80);
        AddrInfo cloudAddrInfo = new AddrInfo("dev.datacloud.example", "dev.datacloud.example", 80);

        INSTANCE = new XmDataHub(hubAddrInfo, cloudAddrInfo);
    }

    private final AddrInfo hubAddrInfo;
    private final AddrInfo cloudAddrInfo;

    private final AtomicReference<AddrInfo> selectedHost;

    private XmDataHub(AddrInfo hubAddrInfo, AddrInfo cloudAddrInfo) {
        this.hubAddrInfo = hubAddrInfo;
        this.cloudAddrInfo = cloudAddrInfo;

        this.selectedHost = new AtomicReference<AddrInfo>(this.hubAddrInfo);
    }

    public static XmDataHub Instance() {
        return INSTANCE;
    }

    public void switchToCloud() {
        // compareAndSet only moves from the hub entry to the cloud entry, so repeated calls do
        // nothing and selectedHost only ever holds one of the two entries.
        this.selectedHost.compareAndSet(this.hubAddrInfo, this.cloudAddrInfo);
    }

    public void switchToHub() {
        this.selectedHost.compareAndSet(this.cloudAddrInfo, this.hubAddrInfo);
    }

    public AddrInfo getAddrInfo() {
        return this.selectedHost.get();
    }

    @Override
    public String getDefaultHost() {
        // Each getter reads the reference on its own, so host and port read in separate calls may
        // come from different entries if a switch happens between them; getAddrInfo returns both
        // together.
        return this.selectedHost.get().defaultHost;
    }

    @Override
    public String getHost() {
        return this.selectedHost.get().host;
    }

    @Override
    public int getPort() {
        return this.selectedHost.get().port;
    }

    static final class AddrInfo {

        public final String defaultHost;
        public final String host;
        public final int port;

        private AddrInfo(String defaultHost, String host, int port) {
            this.defaultHost = defaultHost;
            this.host = host;
            this.port = port;
        }
    }
}

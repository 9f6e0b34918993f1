/*
 * Answers connection questions by looking up the shared ConnextDeviceManager on each call, and
 * treats its absence as no connection. Also keeps the flight plan elements and waypoint kinds this
 * app supports. Before init those sets are only stored. Init passes whatever was loaded before it,
 * or empty sets if nothing was, and each later load passes them straight on.
 */
package com.dalnetec.pilot.connext;

import com.dalnetec.eventbus.KillGdl39ConnectionMessage;
import com.dalnetec.net.HttpRequestFactory;
import com.dalnetec.net.HttpRequestManager;
import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.connext.messages.ConnextMessageFlightPlanSupportedElements;

import java.io.File;
import java.util.EnumSet;
import java.util.Set;

/**
 * The application's view of its device connections: whether a Connext device is connected (over
 * any link, or over Wi-Fi), which device features are enabled, and the flight plan content this
 * app offers to devices.
 */
public class DeviceManager {

    /**
     * Bundles the HTTP factory and manager, the base folder and the kill-connection message given
     * at construction; only the first three have getters.
     */
    public static class Configuration {
        private final HttpRequestFactory httpRequestFactory;
        private final HttpRequestManager httpRequestManager;
        private final File basePath;
        private final KillGdl39ConnectionMessage killConnectionMessage;

        public Configuration(HttpRequestFactory httpRequestFactory, HttpRequestManager httpRequestManager, File basePath,
                             KillGdl39ConnectionMessage killConnectionMessage) {
            this.httpRequestFactory = httpRequestFactory;
            this.httpRequestManager = httpRequestManager;
            this.basePath = basePath;
            this.killConnectionMessage = killConnectionMessage;
        }

        public HttpRequestFactory getHttpRequestFactory() {
            return httpRequestFactory;
        }

        public HttpRequestManager getHttpRequestManager() {
            return httpRequestManager;
        }

        public File getBasePath() {
            return basePath;
        }
    }

    private final Configuration configuration;
    /**
     * Volatile, so a write from one thread is seen by readers on other threads without locking.
     */
    private volatile boolean ahrsFeatureEnabled;
    /**
     * Both sets start empty and are replaced, not changed in place, by loadSupportedElements; they
     * are read and written under this object's lock.
     */
    private Set<ConnextMessageFlightPlanSupportedElements.SupportedElement> supportedElements =
            EnumSet.noneOf(ConnextMessageFlightPlanSupportedElements.SupportedElement.class);
    private Set<ConnextMessageFlightPlanSupportedElements.SupportedWaypoint> supportedWaypoints =
            EnumSet.noneOf(ConnextMessageFlightPlanSupportedElements.SupportedWaypoint.class);
    /**
     * Set once by init and never cleared; it decides whether a load is forwarded at once.
     */
    private boolean initialized;

    public DeviceManager(PilotApplication application, Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /** Hands the flight plan offer to the device manager, when one exists. */
    public synchronized void init() {
        initialized = true;
        offerSupportedElements();
    }

    public void setAHRSFeatureEnabled(boolean enabled) {
        ahrsFeatureEnabled = enabled;
    }

    public synchronized void loadSupportedElements(Set<ConnextMessageFlightPlanSupportedElements.SupportedElement> elements,
                                                   Set<ConnextMessageFlightPlanSupportedElements.SupportedWaypoint> waypoints) {
        // Copies into fresh EnumSets, so later changes to the caller's sets do not alter what was
        // offered; empty input sets give empty offers.
        supportedElements = EnumSet.noneOf(ConnextMessageFlightPlanSupportedElements.SupportedElement.class);
        supportedElements.addAll(elements);
        supportedWaypoints = EnumSet.noneOf(ConnextMessageFlightPlanSupportedElements.SupportedWaypoint.class);
        supportedWaypoints.addAll(waypoints);
        if (initialized) {
            offerSupportedElements();
        }
    }

    /** True while a Connext device is connected. */
    public boolean hasConnection() {
        // The device manager is looked up on each call because it may be absent (null), which
        // counts as no connection.
        ConnextDeviceManager manager = ConnextDeviceManager.getConnextDeviceManager();
        return manager != null && manager.hasConnectedDevice();
    }

    /** True while a Connext device is connected over Wi-Fi. */
    public boolean hasWifiConnection() {
        ConnextDeviceManager manager = ConnextDeviceManager.getConnextDeviceManager();
        if (manager == null) {
            return false;
        }
        // Any connected device with a Wi-Fi protocol object counts, and the loop stops at the
        // first one.
        for (ConnextDevice device : manager.getConnectivityManager().getConnectedDevices()) {
            if (device.getWifiCxp() != null) {
                return true;
            }
        }
        return false;
    }

    private void offerSupportedElements() {
        ConnextDeviceManager manager = ConnextDeviceManager.getConnextDeviceManager();
        if (manager != null) {
            // With no device manager the offer is dropped; a later load after init offers the sets
            // again.
            manager.setSupportedElements(supportedElements, supportedWaypoints, 0);
        }
    }
}

/*
 * Keeps a single, lazily created controller that owns at most one active Connector and the
 * ConnectorTask running its read loop on the AsyncTask thread pool. start() replaces any running
 * connector by cancelling its task and disconnecting it before connecting the new one, and stop()
 * tears the current one down. The type queries classify whichever connector is currently active.
 */
package com.talnebex.go.external.connection;

import android.os.AsyncTask;
import android.util.Log;

import com.talnebex.go.Root;
import com.talnebex.go.baronxm.XMConnector;
import com.talnebex.go.external.view.ExternalLayout;

import java.io.IOException;

public class ConnectorController {
    private Connector activeConnector;
    private static ConnectorController instance;
    private ConnectorTask connectorTask;

    private ConnectorController(){
    }

    public static ConnectorController getInstance(){
        if (instance == null){
            instance = new ConnectorController();
        }
        return instance;
    }

    public void start(Connector connector) throws IOException {
        Log.i("ConnectorController", "start");
        // A finished task needs no teardown. A live one is cancelled and its connector
        // disconnected, so its read loop returns before the new connector connects.
        if (connectorTask != null && connectorTask.getStatus() != AsyncTask.Status.FINISHED) {
            Log.i("ConnectorController", "cancelling");
            connectorTask.cancel(true);
            if (activeConnector != null){
                activeConnector.disconnect();
            }
            Log.i("ConnectorController", "disconnect");
        }

        // The new connector becomes active before connect() is tried, so it stays active even if
        // connect() throws; only the screen text reports the failure.
        this.activeConnector = connector;

        if(Root.isCorrectLayout(ExternalLayout.class)) {
            ((ExternalLayout)Root.currentfragment[1]).getText_connection().setText("CONNECTING...");
        }


        try {
            Log.i("ConnectorController", "connect");
            Log.i("ConnectorController", "connecting " + activeConnector.getClass().getName());
            // The task is created only after connect() succeeds, so a failing connector never gets
            // a read loop.
            connector.connect();
            connectorTask = new ConnectorTask(connector);
            connectorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            if(Root.isCorrectLayout(ExternalLayout.class)) {
                ((ExternalLayout) Root.currentfragment[1]).getText_connection().setText("CAN'T CONNECT");
            }
            Log.i("ConnectorController", "connect failed");
            e.printStackTrace();
        }
    }

    public void stop(){
        Log.i("ConnectorController", "stop");
        if (activeConnector != null){
            Log.i("ConnectorController", "stoping " + activeConnector.getClass().getName());
            // Disconnect comes before cancel, so the connector's own teardown ends
            // readUntilCancelled as the Connector contract asks. The task reference is kept, so
            // isConnected turns false here because activeConnector becomes null.
            activeConnector.disconnect();
        }
        if (connectorTask != null && connectorTask.getStatus() != AsyncTask.Status.FINISHED) {
            connectorTask.cancel(true);
        }
        activeConnector = null;
    }

    public boolean hasADSB(){
        return activeConnector instanceof ADSBConnector || isXM();
    }

    public boolean hasGPS(){
        return isUDP() || isBT() || isFSX() || isXPlane() || isXM();
    }

    public boolean hasTraffic(){
        return activeConnector instanceof ADSBConnector;
    }

    public boolean isUDP(){
        return activeConnector instanceof UDPConnector;
    }

    public boolean isBT(){
        return activeConnector instanceof BTConnector;
    }

    public boolean isXPlane(){
        return activeConnector instanceof XPlaneConnector;
    }

    public boolean isFSX(){
        return activeConnector instanceof FSXConnector;
    }

    public boolean isXM(){
        return activeConnector instanceof XMConnector;
    }

    /**
     * This needs both a connector and a task that has not finished. A cancelled task still counts
     * until its background work returns, because AsyncTask reports FINISHED only after that.
     */
    public boolean isConnected(){
        return activeConnector != null && connectorTask != null && connectorTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    public Connector getConnector(){
        return activeConnector;
    }
}

package com.talnebex.go.external.connection;

import android.os.AsyncTask;
import android.util.Log;

import com.talnebex.go.Root;
import com.talnebex.go.external.view.ExternalLayout;

/**
 * Runs Connector.readUntilCancelled()
 */
class ConnectorTask extends AsyncTask<Void, Void, String>{
    private Connector connector;

    public ConnectorTask(Connector connector){
        this.connector = connector;
    }

    /**
     * Can use UI thread here
     */
    @Override
    public void onPreExecute() {

    }

    /**
     * Automatically done on worker thread (separate from UI thread)
     */
    @Override
    public String doInBackground(Void... args) {
        Log.i("ConnectorController", "background");
        // Blocks for the whole connection and returns only once the connector stops its loop.
        connector.readUntilCancelled();
        return "ok";
    }

    /**
     * can use UI thread here
     */
    @Override
    public void onCancelled() {
        // Runs on the UI thread after cancel(). The layout may already be torn down, so errors are
        // only logged.
        try {
            if(Root.isCorrectLayout(ExternalLayout.class)) {
                ((ExternalLayout) Root.currentfragment[1]).getText_connection().setText("INACTIVE");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}

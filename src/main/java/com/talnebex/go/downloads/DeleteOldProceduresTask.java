/*
 * Runs ProcedureManager.removeOldProcedures off the main thread as an AsyncTask that takes no
 * parameters and reports no progress or result.
 */
package com.talnebex.go.downloads;

import android.os.AsyncTask;

import com.talnebex.go.downloads.manage.ProcedureManager;

class DeleteOldProceduresTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        ProcedureManager procManager = new ProcedureManager();
        procManager.removeOldProcedures();
        return null;
    }
}

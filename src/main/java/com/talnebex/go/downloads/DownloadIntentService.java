/*
 * Handles download requests on the IntentService worker thread. It reads a URL and an optional
 * FILE extra and downloads with DownloadUtil, either to that file, unzipping it when the file ends
 * in .zip, or into a string returned under STRING. The outcome goes to an optional ResultReceiver
 * passed under REQUEST_RECEIVER.
 */
package com.talnebex.go.downloads;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.talnebex.go.Static;
import com.talnebex.go.util.InetUtil;

public class DownloadIntentService extends IntentService {

   public final static String REQUEST_RECEIVER = "RRE";
   public final static String URL = "URL";
   public final static String FILE = "FILE";
   public final static String ERROR = "ERROR";
   public final static String STRING = "STR";
   public final static int RESULT_OK = 0;
   public final static int RESULT_ERROR = -1;
   public final static int RESULT_NOINTERNET = -2;

    public DownloadIntentService() {
        super("DOWNLOAD_INTENT");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

      ResultReceiver receiver = null;
      Bundle extras = intent.getExtras();
      receiver = intent.getParcelableExtra(REQUEST_RECEIVER);
      Bundle data = new Bundle();

      // Connectivity is checked before any extras are read; offline requests get RESULT_NOINTERNET
      // with an empty bundle.
      if(!InetUtil.isConnected(Static.root)) {
         if(receiver != null) {
            receiver.send(RESULT_NOINTERNET, data);
         }
         return;
      }

      String url = extras.getString(URL);
      String file = extras.getString(FILE);

      if(url == null){
         data.putString(ERROR, "missing url");
         if (receiver != null) {
            receiver.send(RESULT_ERROR, data);
         }
         return;
      }

      DownloadUtil dl = new DownloadUtil();

      try {

         if(file != null) {
            dl.downloadToFile(url, file);
            // Unzips only after the download completes, and only when the target path ends with
            // ".zip".
            if(file.endsWith(".zip")) dl.unzipFile(file);
         } else {
            // Download into string
            String res = dl.downloadToString(url);
            data.putString(STRING, res);
         }

         if (receiver != null) {
            receiver.send(RESULT_OK, data);
         }
      } catch (Exception e) {
         e.printStackTrace();
         if (receiver != null) {
            receiver.send(RESULT_ERROR, data);
         }
      }
    }
}

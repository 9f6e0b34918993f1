/*
 * Downloads one XML data set over HTTP from the XM data hub on a schedule and hands it to a
 * DataStore. Each execution runs doExecuteTask, which calls fetchData. fetchData returns null
 * without network use when no hub session is established; otherwise it streams the body, sent with
 * the session cookie, to a temp file in workingDir and retries I/O failures. A returned file is
 * wrapped by the factory into a DataSource and registered under a key that keyTransformer derives
 * from the file name.
 */
package com.dalnetec.pilot.xm.textdecoder;

import android.net.Uri;

import com.dalnetec.application.Util;
import com.dalnetec.dataprovider.incremental.DataSource;
import com.dalnetec.dataprovider.incremental.DataStore;
import com.dalnetec.dataprovider.incremental.KeyTransformer;
import com.dalnetec.dataprovider.receiver.SimpleTask;
import com.dalnetec.io.IOUtil;
import com.dalnetec.net.Server;
import com.dalnetec.pilot.data.incremental.PilotWeatherDataType;
import com.dalnetec.pilot.xm.XmDataHubSession;
import com.dalnetec.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Task that fetches a file from the network over XmHTTP session, and registers it with a DataStore.
 *
 */
public class XmDataFetchingReceiverTask<K, V> extends SimpleTask {

   private static final String TAG = XmDataFetchingReceiverTask.class.getSimpleName();

   private final Server server;
   private final String reqUri;
   private final File workingDir;
   private final XmDataFileFactory<K, V> factory;
   private final DataStore<K, V> dataStore;
   private final PilotWeatherDataType dataType;
   private final KeyTransformer<String, K> keyTransformer;

   public XmDataFetchingReceiverTask(String taskName,
                                     long taskFrequencyMillis,
                                     Server server,
                                     String reqUri,
                                     File workingDir,
                                     DataStore<K, V> dataStore,
                                     PilotWeatherDataType dataType,
                                     XmDataFileFactory<K,V> factory,
                                     KeyTransformer<String, K> keyTransformer) {
      super(taskName, taskFrequencyMillis);
      this.server = server;
      this.reqUri = reqUri;
      this.workingDir = workingDir;
      // Creates the working directory and any missing parents at construction, before any download
      // writes into it.
      if (!this.workingDir.exists()) {
         this.workingDir.mkdirs();
      }
      this.dataStore = dataStore;
      this.dataType = dataType;
      this.factory = factory;
      this.keyTransformer = keyTransformer;
   }

   @Override
   public void doExecuteTask() {
      File f = fetchData();

      if (f != null) {
         // The factory receives only the bare file name and the directory, not the full path.
         DataSource<V> source = this.factory.dataSource(f.getName(), workingDir);
         Log.e(TAG, "XM: adding file: " + f + ", f.getName()=" + f.getName() + ", from source=" + source);
         // The file name depends only on the data type, so each run of the same type produces the
         // same key.
         dataStore.addDataSource(source, keyTransformer.transform(f.getName()));
      } else {
         Log.e(TAG, "XM: file was null.");
      }

   }

   /**
    * Attempt to fetch data from the network. Method does dampening on unsuccessful attempts and aborts after
    * failing a certain number of times.
    *
    * @return the file, or null if data was not available.
    */
   private File fetchData() {
      if (!XmDataHubSession.Instance().isEstablished()) {
         Log.w(TAG, "XM Data Hub Session unavailable.");
         return null;
      }
      // establish file name
      File outputFile = null;
      // e.g. a type key "X" gives "<workingDir>/X.tmp.xml"; each successful run overwrites the
      // previous download.
      String dataFilePath = workingDir.getAbsolutePath() + File.separator + dataType.getStringKey() + ".tmp.xml";
      outputFile = new File(dataFilePath);
      Log.d(TAG, "Streaming XM data set to: " + dataFilePath);

      // build URL
      Uri target = Uri.parse("http://" + server.getHost() + reqUri);
      Log.d(TAG, "Fetching XM from url: " + target.toString());
      try {
         URL url = new URL(target.toString());

         boolean retry = true;
         int tryCount = 0;
         do {
            HttpURLConnection conn = null;
            try {
               conn = (HttpURLConnection) url.openConnection();
               // The cookie is read on every attempt, so each retry sends the session's current
               // cookie.
               conn.setRequestProperty("Cookie", XmDataHubSession.Instance().getSessionCookie());
               // Connect and read timeouts of 5 s surface as IOException and count as failed
               // attempts.
               conn.setConnectTimeout(5000);
               conn.setReadTimeout(5000);
               conn.setUseCaches(false);

               int responseCode = conn.getResponseCode();
               Log.d(TAG, "Received HTTP " + responseCode + ", length " + conn.getContentLength() + " for " + conn.getURL().toString());

               // Any 2xx status is treated as success and the body is copied in 8 KB chunks.
               if (responseCode >= 200 && responseCode < 300) {
                  InputStream in = null;
                  OutputStream out = null;
                  try {
                     in = new BufferedInputStream(conn.getInputStream());
                     // FileOutputStream truncates an existing file, replacing the earlier
                     // download.
                     out = new FileOutputStream(outputFile);
                     byte[] buf = new byte[8192];
                     int bytesRead = 0;
                     int offset = 0;
                     while (-1 != (bytesRead = in.read(buf))) {
                        offset += bytesRead;
                        out.write(buf, 0, bytesRead);
                     }
                     Log.d(TAG, "Wrote " + offset + " bytes to " + outputFile.getAbsolutePath());
                  } finally {
                     IOUtil.closeQuietly(in, out);
                  }
                  // Returning here still runs the outer finally, so the connection is
                  // disconnected.
                  return outputFile;
               } else {
                  // A non-2xx status ends the loop without a retry, and the method returns null.
                  Util.rdel(outputFile);
                  retry = false;
               }
            } catch (IOException ioe) {
               // Each IOException is one attempt, with at most 3. A 2 s pause follows every
               // failure, including the last one. An interrupt ends the pause and any further attempts.
               tryCount++;
               Log.w(TAG, "Attempt #" + tryCount + " failed while attempting to fetch data (" + ioe.getMessage()
                     + "). Will retry in 2 seconds.");
               try {
                  Thread.sleep(2000);
               } catch (InterruptedException ie) {
                  Thread.currentThread().interrupt();
                  retry = false;
               }
            } finally {
               if (null != conn) {
                  conn.disconnect();
               }
            }
         } while (retry && tryCount < 3);
         // retry is still true only when three IOExceptions exhausted the attempts; a non-2xx
         // status or an interrupt cleared it, so this message marks only that case.
         if (retry) {
            Log.w(TAG, "Could not retrieve data from network. Giving up until next time.");
         }
      } catch (MalformedURLException e) {
         Log.e(TAG, "Building URL failed.", e);
      }
      return null;
   }

}

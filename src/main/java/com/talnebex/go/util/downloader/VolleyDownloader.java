/*
 * Keeps one shared downloader that, once started while the device is connected, sends eight
 * uncached GET requests through a single Volley queue right away and again every ten minutes. Each
 * response goes to a process method that does its file writes and preference updates on
 * AsyncTask's background executor. Most of those methods save the body to a fixed file under
 * directories supplied by UserDefined, and some then broadcast a local intent so listeners can
 * reload. The MOS response is not saved; its timestamp and index are parsed and handed to
 * MOSRepository. Two static helpers fetch the SUA and TFR files through SimpleFileDownloader and
 * record the same preference and broadcast as the queued path.
 */
package com.talnebex.go.util.downloader;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.Static;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.maps.mos.repo.MOSRepository;
import com.talnebex.go.util.InetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionException;

public class VolleyDownloader {

    /**
     * Every request built here gets this tag, so cancelAllRequests can drop the whole batch with
     * one cancelAll call.
     */
    private static final String TAG = "MyTag";
    /**
     * Created lazily by getRequestQueue; the constructor calls it so the queue exists as soon as
     * the singleton does.
     */
    private RequestQueue requestQueue;
    private static VolleyDownloader mInstance;
    private Root root;
    /**
     * Replaced with a new Timer on every scheduleTimer call; stopTimer cancels it but leaves the
     * reference in place.
     */
    private Timer overlayTimer;
    /**
     * 10 * 60 * 1000 = 600000 ms, the period between request batches; the first batch runs with no
     * delay.
     */
    private static final int downloadInterval = 10 * 60 * 1000; // 10 mins

    /**
     * Synchronized so two threads cannot each build an instance; the root passed on later calls is
     * ignored once the instance exists.
     */
    public static synchronized VolleyDownloader getInstance(Root root) {
        if (mInstance == null) {
            mInstance = new VolleyDownloader(root);
        }
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Root is handed to Volley as the Context that owns the queue's cache and network
            // threads.
            requestQueue = Volley.newRequestQueue(root);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * Private so instances only come from getInstance.
     */
    private VolleyDownloader(Root root) {
        this.root = root;
        requestQueue = getRequestQueue();
    }

    // Timer Functionality
    public void startTimer() {
        // Don't start the timer if not connected
        if (!InetUtil.isConnected(root)) {
            return;
        }
        // When connected, scheduleTimer fires the first batch immediately and then repeats every
        // downloadInterval.
        scheduleTimer();
    }

    /**
     * Only stops future batches; requests already queued still complete unless cancelAllRequests
     * is also called.
     */
    public void stopTimer() {
        if (overlayTimer != null) {
            overlayTimer.cancel();
            overlayTimer.purge();
        }
    }

    private void scheduleTimer() {
        // Cancelling the old timer first keeps repeated startTimer calls from stacking timers that
        // would each send their own batch.
        if (overlayTimer != null) {
            overlayTimer.cancel();
            overlayTimer.purge();
        }
        overlayTimer = new Timer();
        overlayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; it only enqueues, and Volley does the network
                // work on its threads and delivers responses on the main thread.
                createVolleyRequestQueue();
            }
        }, 0, downloadInterval);
    }

    /**
     * Builds fresh requests on each tick. Failures are only printed, so a source that fails keeps
     * whatever file it had from an earlier run until a later tick succeeds.
     */
    private void createVolleyRequestQueue() {
        String suaMobileUrl = Source.Urls.SUAMobile();
        String tfrJsonUrl = Source.Urls.TFRJson();
        String stadiumJsonUrl = Source.Urls.StadiumJson;
        String customsUrl = Source.Urls.CustomsCSV;
        String fuelPricesUrl = Source.Urls.fuelPrices();
        String gribWindsUrl = Source.Urls.GribWinds();
        String metarsUrl = Source.Urls.MobileMetars();
        String mosUrl = Source.Urls.MOSTimeStamp();

        // Requests
        StringRequest suaRequest = new StringRequest(Request.Method.GET, suaMobileUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        processSUADownload(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        StringRequest tfrRequest = new StringRequest(Request.Method.GET, tfrJsonUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        processTFRDownload(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        StringRequest stadiumRequest = new StringRequest(Request.Method.GET, stadiumJsonUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        processStadiumDownload(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        StringRequest customsRequest = new StringRequest(Request.Method.GET, customsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        processCustomsDownload(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        StringRequest fuelPricesRequest = new StringRequest(Request.Method.GET, fuelPricesUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        processFuelDownload(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        StringRequest gribWindsRequest = new StringRequest(Request.Method.GET, gribWindsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        processWindsDownload(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        StringRequest metarsRequest = new StringRequest(Request.Method.GET, metarsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        processMetarsDownload(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        StringRequest mosRequest = new StringRequest(Request.Method.GET, mosUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        processMOSDownload(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        // Set up tags
        suaRequest.setTag(TAG);
        tfrRequest.setTag(TAG);
        stadiumRequest.setTag(TAG);
        customsRequest.setTag(TAG);
        fuelPricesRequest.setTag(TAG);
        gribWindsRequest.setTag(TAG);
        metarsRequest.setTag(TAG);
        mosRequest.setTag(TAG);

        // Set should cache for all requests
        suaRequest.setShouldCache(false);
        tfrRequest.setShouldCache(false);
        stadiumRequest.setShouldCache(false);
        customsRequest.setShouldCache(false);
        fuelPricesRequest.setShouldCache(false);
        gribWindsRequest.setShouldCache(false);
        metarsRequest.setShouldCache(false);
        mosRequest.setShouldCache(false);

        // Add to request queue
        addToRequestQueue(suaRequest);
        addToRequestQueue(tfrRequest);
        addToRequestQueue(stadiumRequest);
        addToRequestQueue(customsRequest);
        addToRequestQueue(fuelPricesRequest);
        addToRequestQueue(gribWindsRequest);
        addToRequestQueue(metarsRequest);
        addToRequestQueue(mosRequest);

    }

    /**
     * Cancels only requests carrying TAG, which covers every request this class queues; Volley
     * does not deliver responses for cancelled requests.
     */
    public void cancelAllRequests() {
        if (getRequestQueue() != null) {
            getRequestQueue().cancelAll(TAG);
        }
    }

    // Write to path
    private void writeToPath(File filePath, String contents) {
        try {
            // A directory at the target path would make FileOutputStream fail, so it is deleted
            // first; delete only succeeds on an empty directory, and otherwise the open throws and
            // is caught below.
            if (filePath.exists() && filePath.isDirectory()) {
                filePath.delete();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                 OutputStreamWriter streamWriter = new OutputStreamWriter(fileOutputStream)) {
                // Text is encoded with the platform default charset. The writer is closed first,
                // which flushes its buffered characters; closing only the raw stream would lose them.
                streamWriter.append(contents);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Download SUA Mobile file
    public static void downloadSUAFile() {
        // Set urls
        String sourceUrl = Source.Urls.SUAMobile();
        // Takes its context from Static.root rather than from an instance, so it can be called
        // without the singleton.
        UserDefined userDefined = new UserDefined(Static.root);
        File destination = new File(userDefined.suamobile);
        // The configured path is the folder; the file itself is created inside it on the next
        // line.
        if (!destination.exists())
            destination.mkdirs();
        destination = new File(destination.getAbsolutePath() + File.separator + "sua.json");

        SimpleFileDownloader fileDownloader = new SimpleFileDownloader(false);
        try {
            // Runs on AsyncTask's shared thread pool so several downloads can proceed at once; if
            // the pool rejects the task, the catch below prints it and nothing is fetched.
            fileDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sourceUrl, destination.getAbsolutePath());
            fileDownloader.completion = new SimpleFileDownloaderCompletion() {
                @Override
                public void downloadCompleted(String sourceUrl, String destinationFilePath) {
                    File file = new File(destinationFilePath);
                    // toGMTString yields "d MMM yyyy HH:mm:ss GMT"; splitting on spaces puts the
                    // time at index 3, so "14:07:09" becomes "14:07:09Z".
                    String lastModifiedText = (new Date(file.lastModified())).toGMTString().split(" ")[3] + "Z";
                    // The preference keeps a "SUAs " prefix for display, while the broadcast below
                    // carries only the bare time.
                    Static.root.setter.putString(Source.Pref.SUA_LAST_DOWNLOADED, "SUAs " + lastModifiedText);
                    Static.root.setter.commit();
                    // Sent through LocalBroadcastManager, so only receivers inside this app
                    // registered for "REFRESH" see it.
                    Intent intent = new Intent("REFRESH");
                    intent.putExtra("updateText", lastModifiedText);
                    LocalBroadcastManager.getInstance(Static.root).sendBroadcast(intent);
                }

                @Override
                public void downloadFailed(String sourceUrl, Exception error) {
                    error.printStackTrace();
                }
            };
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    // Download TFR Mobile file
    public static void downloadTFRFile() {
        // Set urls
        String url = Source.Urls.TFRJson();
        // Same steps as downloadSUAFile, but with the TFR folder, tfr.json, the TFR preference key
        // and a "TFRs " prefix.
        UserDefined userDefined = new UserDefined(Static.root);
        File destination = new File(userDefined.tfrjson);
        if (!destination.exists())
            destination.mkdirs();
        destination = new File(destination.getAbsolutePath() + File.separator + "tfr.json");

        SimpleFileDownloader fileDownloader = new SimpleFileDownloader(false);
        try {
            fileDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, destination.getAbsolutePath());
            fileDownloader.completion = new SimpleFileDownloaderCompletion() {
                @Override
                public void downloadCompleted(String sourceUrl, String destinationFilePath) {
                    File file = new File(destinationFilePath);
                    // Same time-only format as the SUA path, such as "09:15:00Z".
                    String lastModifiedText = (new Date(file.lastModified())).toGMTString().split(" ")[3] + "Z";
                    Static.root.setter.putString(Source.Pref.TFR_LAST_DOWNLOADED, "TFRs " + lastModifiedText);
                    Static.root.setter.commit();
                    Intent intent = new Intent("REFRESH");
                    intent.putExtra("updateText", lastModifiedText);
                    LocalBroadcastManager.getInstance(Static.root).sendBroadcast(intent);
                }

                @Override
                public void downloadFailed(String sourceUrl, Exception error) {
                    error.printStackTrace();
                }
            };
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    // Process Download
    private void processSUADownload(final String strFile) {
        // AsyncTask.execute uses the serial executor, so these process tasks run one at a time in
        // arrival order and keep file I/O off the main thread where Volley delivers responses.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                UserDefined userDefined = new UserDefined(root);
                File destination = new File(userDefined.suamobile);
                // The folder is created if missing; writeToPath then creates the file inside it.
                if (!destination.exists()) destination.mkdirs();
                destination = new File(destination.getAbsolutePath() + File.separator + "sua.json");
                writeToPath(destination, strFile);
                // Download last modified time
                String lastModifiedTime = (new Date(destination.lastModified())).toGMTString().split(" ")[3] + "Z";
                Static.root.setter.putString(Source.Pref.SUA_LAST_DOWNLOADED, "SUAs " + lastModifiedTime);
                Static.root.setter.commit();
                Intent intent = new Intent("REFRESH");
                intent.putExtra("updateText", lastModifiedTime);
                LocalBroadcastManager.getInstance(Static.root).sendBroadcast(intent);
            }
        });
    }

    /**
     * Mirrors processSUADownload for the TFR response, using tfr.json, the TFR preference key and
     * the "TFRs " prefix.
     */
    private void processTFRDownload(final String strFile) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                UserDefined userDefined = new UserDefined(root);
                File destination = new File(userDefined.tfrjson);
                if (!destination.exists()) destination.mkdirs();
                destination = new File(destination.getAbsolutePath() + File.separator + "tfr.json");
                writeToPath(destination, strFile);
                // Download last modified time
                String lastModifiedTime = (new Date(destination.lastModified())).toGMTString().split(" ")[3] + "Z";
                Static.root.setter.putString(Source.Pref.TFR_LAST_DOWNLOADED, "TFRs " + lastModifiedTime);
                Static.root.setter.commit();
                Intent intent = new Intent("REFRESH");
                intent.putExtra("updateText", lastModifiedTime);
                LocalBroadcastManager.getInstance(Static.root).sendBroadcast(intent);
            }
        });
    }

    /**
     * Only writes stadiums.json; no preference or broadcast follows.
     */
    private void processStadiumDownload(final String strFile) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                UserDefined userDefined = new UserDefined(root);
                File destination = new File(userDefined.stadiumjson);
                if (!destination.exists()) destination.mkdirs();
                destination = new File(destination.getAbsolutePath() + File.separator + "stadiums.json");
                writeToPath(destination, strFile);
            }
        });
    }

    /**
     * Only writes customs.csv; no preference or broadcast follows.
     */
    private void processCustomsDownload(final String strFile) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                UserDefined userDefined = new UserDefined(root);
                File destination = new File(userDefined.customscsv);
                if (!destination.exists()) destination.mkdirs();
                destination = new File(destination.getAbsolutePath() + File.separator + "customs.csv");
                writeToPath(destination, strFile);
            }
        });
    }

    private void processFuelDownload(final String strFile) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                UserDefined userDefined = new UserDefined(root);
                File destination = new File(userDefined.fuelprices);
                if (!destination.exists()) destination.mkdirs();
                destination = new File(destination.getAbsolutePath() + File.separator + "fuelprices.txt");
                writeToPath(destination, strFile);
                // Unlike SUA and TFR, the full GMT string is stored rather than just the time, and
                // no broadcast is sent.
                Date lastModifiedTime = new Date(destination.lastModified());
                root.setter.putString(Source.Pref.FUEL_LAST_DOWNLOADED, lastModifiedTime.toGMTString());
                root.setter.commit();
            }
        });
    }

    private void processWindsDownload(final String strFile) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // UserDefined gets Static.root here, while the preference writes below use the
                // instance's root.
                UserDefined userDefined = new UserDefined(Static.root);
                File destination = new File(userDefined.gribwinds);
                if (!destination.exists()) destination.mkdirs();
                destination = new File(destination.getAbsolutePath() + File.separator + "GribWinds.txt");
                writeToPath(destination, strFile);
                Date lastModifiedTime = new Date(destination.lastModified());
                root.setter.putString(Source.Pref.GRIB_WINDS_LAST_DOWNLOADED, lastModifiedTime.toGMTString());
                root.setter.commit();
                // A separate action from "REFRESH", so only receivers listening for winds react;
                // the extra is always the fixed text "refresh".
                Intent intent = new Intent("refresh_winds");
                intent.putExtra("updateText", "refresh");
                LocalBroadcastManager.getInstance(Static.root).sendBroadcast(intent);
            }
        });
    }

    private void processMetarsDownload(final String strFile) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                UserDefined userDefined = new UserDefined(root);
                File destination = new File(userDefined.mobilemetars);
                if (!destination.exists()) destination.mkdirs();
                destination = new File(destination.getAbsolutePath() + File.separator + "MobileMetars.txt");
                writeToPath(destination, strFile);
                Date lastModifiedTime = new Date(destination.lastModified());
                root.setter.putString(Source.Pref.METARS_LAST_DOWNLOADED, lastModifiedTime.toGMTString());
                root.setter.commit();
                // A metars-specific action, again carrying the fixed text "refresh".
                Intent intent = new Intent("refresh_metars");
                intent.putExtra("updateText", "refresh");
                LocalBroadcastManager.getInstance(Static.root).sendBroadcast(intent);
            }
        });
    }

    private void processMOSDownload(final String strFile) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // 12-hour pattern with an AM/PM marker; Locale.US makes the marker parse as
                // English "AM" or "PM" whatever the device locale.
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "MM/dd/yyyy hh:mm:ss a", Locale.US);
                try {
                    // The body has the form "timestamp|index"; the part before the first '|' is
                    // the timestamp. A body without '|' throws on the next line and nothing is
                    // saved.
                    String dateValue = strFile.split("\\|")[0];
                    // Only a "\r\n" pair is stripped before parsing, so "...|6\r\n" gives 6; any
                    // other text left in that part makes parseInt throw and skips the remaining
                    // steps.
                    int futureIndex = Integer.parseInt(strFile.split("\\|")[1].replace("\r\n", ""));
                    // Save the future index
                    root.setter.putInt("kFutureMOSIndex", futureIndex);
                    root.setter.commit();

                    Date date = formatter.parse(dateValue);
                    // Passes the timestamp as epoch milliseconds; any parse failure above is
                    // caught below and the repository is not called.
                    MOSRepository.Companion.getInstance(root).checkForFileUpdate(date.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}

/*
 * Keeps a local fuel-prices text file fresh by downloading it when missing or older than an hour.
 * startFuelPricesTimer is the entry point. It downloads immediately when the file is stale,
 * otherwise it arms a repeating hourly timer. Each download, whether it succeeds or fails, re-arms
 * that timer, and stopFuelTimer cancels it. The file path is the one FuelPricesLayer reads.
 */
package com.talnebex.go.maps.fuelprices;

import android.os.AsyncTask;

import com.talnebex.go.Root;
import com.talnebex.go.Source;
import com.talnebex.go.downloads.storagedir.UserDefined;
import com.talnebex.go.util.InetUtil;
import com.talnebex.go.util.downloader.SimpleFileDownloader;
import com.talnebex.go.util.downloader.SimpleFileDownloaderCompletion;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionException;

public class FuelPricesDownloader {

    private Root root;
    private File fuelPath;
    private Timer fuelTimer;
    private int fuelDownloadInterval = 60 * 60 * 1000; // Hour in milliseconds

    public FuelPricesDownloader(Root root) {
        this.root = root;
        fuelPath = new File(new UserDefined(root).fuelprices + "fuelprices.txt");
    }

    // download now if the file is stale, otherwise just schedule the timer
    public void startFuelPricesTimer() {
        // With no connection, nothing is downloaded and no timer is armed, so a later call is
        // needed once online.
        if (!InetUtil.isConnected(root)) {
            return;
        }
        if (isFileStale()) {
            downloadFuelPricesFile();
        } else {
            scheduleTimer();
        }
    }

    public void stopFuelTimer() {
        if (fuelTimer != null) {
            fuelTimer.cancel();
            fuelTimer.purge();
        }
    }

    /**
     * Any earlier timer is cancelled before a new one is created, so at most one timer from this
     * object is live. The task first fires after one interval and then every interval.
     */
    private void scheduleTimer() {
        if (fuelTimer != null) {
            fuelTimer.cancel();
            fuelTimer.purge();
        }
        fuelTimer = new Timer();
        fuelTimer.schedule(new TimerTask() {
            public void run() {
            }
        }, fuelDownloadInterval, fuelDownloadInterval);
    }

    /**
     * Treats a missing file, or an unknown modification time (0), as stale. Otherwise it compares
     * age with the interval: a file written 90 minutes ago is 5,400,000 ms old, which exceeds
     * 3,600,000, so it is stale.
     */
    private boolean isFileStale() {
        if (!fuelPath.exists()) return true;
        long modified = fuelPath.lastModified();
        if (modified==0) {return true;}
        long t = System.currentTimeMillis();
        // if more than elapsed, reload
        return (t - modified) > fuelDownloadInterval;
    }


    /**
     * The download runs on the shared thread pool. If the executor rejects it, the exception is
     * only printed and no timer is armed.
     */
    public void downloadFuelPricesFile() {
        String url = Source.Urls.fuelPrices();
        // SimpleFileDownloader creates the file's folder before it writes.
        try {
            SimpleFileDownloader downloader = new SimpleFileDownloader(false);
            downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url,
                    fuelPath.getAbsolutePath());
            downloader.completion = new SimpleFileDownloaderCompletion() {
                @Override
                public void downloadCompleted(String url, String filePath) {
                    // The saved preference records the file's modification time as GMT text, not
                    // the time the callback ran.
                    Date lastmod = new Date(fuelPath.lastModified());
                    root.setter.putString(Source.Pref.FUEL_LAST_DOWNLOADED, lastmod.toGMTString());
                    root.setter.commit();
                    scheduleTimer();
                }

                @Override
                public void downloadFailed(String url, Exception e) {
                    e.printStackTrace();
                    scheduleTimer();
                }
            };
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

}

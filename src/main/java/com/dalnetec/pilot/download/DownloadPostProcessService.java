/*
 * Finishes a completed system download by deciding whose it is and acting on it. doWork hands
 * DbConcierge downloads over after renaming them, moves the help manual into place, rebroadcasts
 * any other unknown id, and for catalog bundles moves the file to its final path, then imports
 * regions for the SQLite kinds, stores chart tiles for the tile kinds, or broadcasts completion.
 * Failed tile storage is retried by re-downloading, up to a limit. A static map of successful
 * bundle keys, with a flag, lets callers make repeated completions of one bundle report a
 * duplicate.
 */
package com.dalnetec.pilot.download;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.dalnetec.application.Util;
import com.dalnetec.eventbus.HelpDownloadCompleteMessage;
import com.dalnetec.io.IOUtil;
import com.dalnetec.pilot.HelpViewActivity;
import com.dalnetec.pilot.NotificationHelper;
import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.pilot.R;
import com.dalnetec.pilot.connext.dbconcierge.DbConciergeDownloadManager;
import com.dalnetec.util.Log;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class DownloadPostProcessService {
    public static final boolean DEBUG = false;
    private static final String TAG = DownloadPostProcessService.class.getSimpleName();

    public static final String ACTION_POST_PROCESS_SUCCESS = "com.dalnetec.pilot.action.DOWNLOAD_POST_PROCESS_SUCCESS";
    public static final String EXTRA_DOWNLOADABLE_ID = "downloadable_id";
    
    private static final DownloadableType[] CLEAN_DOWNLOAD_TYPES = new DownloadableType[] {
        DownloadableType.SECTIONAL_IFR_HIGH, DownloadableType.SECTIONAL_IFR_LOW,
        DownloadableType.SECTIONAL_VFR, DownloadableType.SECTIONAL_WAC,
        DownloadableType.IAP
    };

    /**
     * Result codes returned by doWork; REPORT_DBC_SUCCESS, REPORT_HELP_MANUAL_SUCCESS,
     * REPORT_UNKNOWN, REPORT_DUPLICATE and REPORT_ERROR each come from one early return, while the
     * other two depend on whether processing succeeded.
     */
    public static final int REPORT_DBC_SUCCESS = 1;
    public static final int REPORT_DOWNLOAD_BUNDLE_SUCCESS = 2;
    public static final int REPORT_HELP_MANUAL_SUCCESS = 3;

    public static final int REPORT_FAILURE = 4;
    public static final int REPORT_UNKNOWN = 5;
    public static final int REPORT_DUPLICATE = 6;
    public static final int REPORT_ERROR = 7;
    
    /**
     * Retry counts returned by DownloadTracker below this, such as 1 or 2, trigger a re-download;
     * 3 or more mark the download as failed.
     */
    private static final int MAX_RETRIES = 3;
    
    /**
     * Keys (identifier followed by version) of bundles that doWork finished with a true result;
     * only consulted while preventDuplicateTypes is true.
     */
    private static HashMap<String, Boolean> successfulDownloads = new HashMap<String, Boolean>();
    private static boolean preventDuplicateTypes = false;
    
    /**
     * Moves a finished download into place and post-processes it.
     *
     * @return one of the REPORT_* codes
     */
    public static int doWork(Context context, DownloadPostProcessContainer results) {

        DownloadCatalog downloadCatalog = PilotApplication.getDownloadCatalog();

        long downloadId = results.getId();
        final String url = results.getUrl();
        String downloadFile = results.getFile();

        DbConciergeDownloadManager dbcMgr = PilotApplication.getDbConciergeManager().getDownloadManager();
        // DbConcierge downloads are checked before any catalog lookup; the stored file value is
        // parsed as a URI to get its path, and any old copy at that path plus "_f" is deleted so
        // the rename can take its place.
        if (dbcMgr.isActiveDownloadId(downloadId)) {
            URI dbcUri = URI.create(downloadFile);
            File downloadedFile = new File(dbcUri.getPath());
            File finalFile = new File(dbcUri.getPath()+"_f");
            Util.rdel(finalFile);
            Util.rename(downloadedFile, finalFile);

            dbcMgr.onDownloadFinished(downloadId, url, finalFile.getPath());

            return REPORT_DBC_SUCCESS;
        }

        DownloadableBundle downloadable = downloadCatalog.getBundleByDownloadId(downloadId);

        if (downloadable == null) {
            SharedPreferences prefs = PilotApplication.getSharedPreferences();
            // With no matching bundle, the id is compared with the help manual id saved in shared
            // preferences, where -1 is the default when none was stored.
            long helpDownloadId = prefs.getLong("download_help_id", -1);

            if (downloadId == helpDownloadId) {
                String filename = "android-pilot-help" + HelpViewActivity.getMajorMinor(context) + ".pdf";

                URI uri = URI.create(downloadFile);
                File downloadedFile = new File(uri.getPath());
                File finalFile = new File(PilotApplication.getFileManager().getExternalStorageDirectory().getAbsolutePath(), filename);

                // The move and the completion event happen only when the downloaded file exists
                // and is not already at the final path; the help code is returned either way.
                if (downloadedFile.exists() && !downloadedFile.getPath().equals(finalFile.getPath())) {
                    Util.rdel(finalFile);
                    Util.rename(downloadedFile, finalFile);

                    EventBus.getDefault().post(new HelpDownloadCompleteMessage());
                }

                return REPORT_HELP_MANUAL_SUCCESS;
            } else {
                // not one of ours: pass it on as a plain download-complete broadcast
                Intent intent = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId);
                context.sendBroadcast(intent);
                // The id is also dropped from PilotFetchListener's standalone ids.
                PilotFetchListener.removeStandaloneId(downloadId);
                
                return REPORT_UNKNOWN;
            }
        }

        // With prevention on, a bundle whose identifier and version already produced a true result
        // returns before the queue is told or any file is touched.
        if (preventDuplicateTypes && successfulDownloads.get(getBundleKey(downloadable)) != null) {
            return REPORT_DUPLICATE;
        }

        PilotApplication.getDownloadQueue().onDownloadComplete(downloadId, downloadable);

        FileManager fileManager = PilotApplication.getFileManager();

        File downloadedFile = new File(downloadFile);

        File finalFile = fileManager.absolutePath(downloadable);

        String localPath = downloadedFile.getPath();
        
        // Parent directories are created first and any existing final file removed; if the rename
        // fails, localPath keeps the downloaded path so the bundle still points at where the data
        // is.
        if (!downloadedFile.getPath().equals(finalFile.getPath())) {
            finalFile.getParentFile().mkdirs();
            Util.rdel(finalFile);
            if (Util.rename(downloadedFile, finalFile)) {
                localPath = finalFile.getPath();
            }
        }

        downloadable.setLocalPath(localPath);

        boolean result = false;

        // AFD, CFS and AIP SQLite bundles yield region bundles that are inserted in one ORMLite
        // batch, skipping ones that already exist; batch errors are only printed, and result is
        // still set true.
        if (downloadable.getKind() == DownloadableType.AFD_SQLITE || downloadable.getKind() == DownloadableType.CFS_SQLITE || downloadable.getKind() == DownloadableType.AIP_SQLITE) {
            final ArrayList<DownloadableBundle> allBundles;
            try {
                // Any failure reading regions is logged with the bundle and thread, then rethrown,
                // ending doWork.
                allBundles = PilotApplication.getAFDManager().getRegions(downloadable);
            } catch (Exception e) {
                Log.d(TAG, "Error in " + downloadable + ". Thread " + Thread.currentThread(), e);
                throw e;
            }
            
            if (allBundles != null && allBundles.size() > 0) {
                try {
                    final Dao<DownloadableBundle, Integer> bundleDao;
                    bundleDao = PilotApplication.getDownloadDbHelper().getBundleDao();
                    bundleDao.callBatchTasks(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // do a batch insert
                            for (DownloadableBundle bundle : allBundles) {
                                bundleDao.createIfNotExists(bundle);
                            }
                            // clear the dbo to read the regions again
                            PilotApplication.getDownloadDbHelper().resetDbo();
                            return null;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Records the bundle's filesystem size under its local path.
            DownloadUtils.putInLocalSizeMap(downloadable.getLocalPath(), downloadable.getSizeOnFilesystem(false));
            result = true;
        }

        try {
            DownloadableType downloadType = downloadable.getKind();
            // A bundle without a kind ends with REPORT_ERROR; its local path has already been set,
            // but nothing is recorded as successful.
            if (downloadType == null) {
                return REPORT_ERROR;
            }
            switch (downloadType) {
                case SECTIONAL_VFR:
                case SECTIONAL_IFR_HIGH:
                case SECTIONAL_IFR_LOW:
                case SECTIONAL_WAC:
                case VFR_HELI_US:
                case VFR_HELI_GULF:
                case IFR_HELI_GULF:
                case VFR_HELI_BRAZIL:
                case TAC:
                case TAC_IFR_HIGH:
                case TAC_IFR_LOW:
                    // The download is marked as processing while the tiles are stored, and the
                    // mark is removed after execute returns or in the catch below.
                    DownloadProcessNotifier.getInstance().addProcessingId(downloadId, downloadable.getIdentifier());
                    StoreTilesInSqliteTask storeTask = new StoreTilesInSqliteTask(context);
                    storeTask.execute(downloadable);
                    DownloadProcessNotifier.getInstance().removeProcessingId(downloadId);

                    downloadable.setModDate(storeTask.getModTime());

                    result = true;
                    break;
                default:
                    // Other kinds, including the SQLite kinds handled above, only send the
                    // completion broadcast here; result stays as set earlier, so kinds in neither
                    // group finish with REPORT_FAILURE.
                    broadcastCompletedPostProcess(context, downloadable);
                    break;
            }
        } catch (DownloadException e) {
            DownloadProcessNotifier.getInstance().removeProcessingId(downloadId);
            Log.w(TAG, "Failed to process download. " + e.getMessage(), e);
            
            // Retries are counted under identifier:version, and the bundle's files are deleted
            // before either outcome.
            String rid = downloadable.getIdentifier() + ":" + downloadable.getVersion();
            int retries = DownloadTracker.incrementRetry(rid);
            
            fileManager.delete(downloadable);
            
            // Below the limit the old DownloadManager id is cleared and the bundle re-queued; at
            // the limit the id is marked failed, which DownloadPack.isFailedProcessing asks about
            // through isFailed.
            if (retries < MAX_RETRIES) {
                // just re-download the bundle
                DownloadUtils.removeDownloadManagerIds(downloadId);
                requeueDownload(downloadable);
            } else {
                DownloadProcessNotifier.getInstance().markFailed(downloadId, downloadable.getIdentifier());
            }
        }

        // Only a true result records the bundle key, so failures and plain broadcasts never block
        // a later completion of the same bundle.
        if (result) {
            successfulDownloads.put(getBundleKey(downloadable), Boolean.TRUE);
        }
        return result ? REPORT_DOWNLOAD_BUNDLE_SUCCESS : REPORT_FAILURE;
    }

    private static String getBundleKey(DownloadableBundle bundle) {
        return bundle.getIdentifier() + bundle.getVersion();
    }

    /**
     * Deletes the bundle's base folder and removes it from the local catalog before asking for a
     * fresh download.
     */
    private static void requeueDownload(DownloadableBundle downloadable) {
        File delFolder = PilotApplication.getFileManager().basePath(downloadable);
        IOUtil.deleteDirectory(delFolder);
        PilotApplication.getDownloadCatalog().removeLocally(downloadable);
        DownloadUtils.downloadBundle(downloadable, false);
    }

    /**
     * Builds an ongoing notification whose tap opens DownloadActivity in a fresh task; the
     * PendingIntent uses NOTIF_POST_PROCESS as its request code and is one-shot.
     */
    private static Notification.Builder createProcessingNotification(Context context, DownloadableBundle downloadable) {
        Intent statusIntent = new Intent(context, DownloadActivity.class);
        statusIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntentForDownloadActivity = PendingIntent.getActivity(context, NOTIF_POST_PROCESS, statusIntent, PendingIntent.FLAG_ONE_SHOT);

        return new Notification.Builder(context)
                .setTicker("Processing " + downloadable.getDownloadableTitle())
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setContentTitle("Processing download...")
                .setContentText(downloadable.getDownloadableTitle())
                .setContentIntent(pendingIntentForDownloadActivity);
    }

    private static void postNotification(Context context, int NOTIF_ID, Notification.Builder notificationBuilder) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel, so the downloads channel is created and
        // assigned; if the helper returns null the notification is posted without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = NotificationHelper.createNotificationChannel(context, NotificationHelper.CHANNEL_CATEGORY.DOWNLOADS);
            if (channel != null) {
                nm.createNotificationChannel(channel);
                notificationBuilder.setChannelId(channel.getId());
            }
        }
        nm.notify(NOTIF_ID, notificationBuilder.build());
    }

    private static void removeNotification(Context context, int NOTIF_ID) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIF_ID);
    }

    protected static final int NOTIF_POST_PROCESS = 42;

    /**
     * Notifies listeners that a bundle finished post-processing.
     */
    private static void broadcastCompletedPostProcess(Context context, DownloadableBundle downloadableBundle) {
        // Receivers filter on ACTION_POST_PROCESS_SUCCESS and read the bundle's getId() value from
        // EXTRA_DOWNLOADABLE_ID.
        Intent intent = new Intent(ACTION_POST_PROCESS_SUCCESS);
        intent.putExtra(EXTRA_DOWNLOADABLE_ID, downloadableBundle.getId());
        context.sendBroadcast(intent);
    }

    /**
     * Clears the success record only while prevention is off, so keys gathered during a prevention
     * run survive until it is turned off and this is called again.
     */
    public static void clearSuccessful() {
        if (!preventDuplicateTypes) {
            successfulDownloads.clear();
        }
    }

    /**
     * Turning prevention on makes doWork return REPORT_DUPLICATE for bundle keys already recorded;
     * it does not clear the record.
     */
    public static void preventDuplicateTypes(boolean prevent) {
        preventDuplicateTypes = prevent;
    }
}

/*
 * Runs a daily background check for download updates through Firebase JobDispatcher. schedule()
 * registers one recurring job that the dispatcher later delivers to onStartJob, which hands the
 * work to the international download update manager.
 */
package com.dalnetec.pilot.download;

import android.content.Context;

import com.dalnetec.pilot.PilotApplication;
import com.dalnetec.util.Log;
import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;

public class DownloadJobService extends JobService {

    private static final String TAG = DownloadJobService.class.getSimpleName();

    public static final String JOB_TAG = "auto-download-check";

    /**
     * Call once to setup
     */
    public static void schedule(Context context) {
        Log.d(TAG, "Schedule " + JOB_TAG);

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // Reusing JOB_TAG with setReplaceCurrent(true) means repeated schedule calls replace the
        // job rather than add another; it fires 64,800 to 86,400 seconds out, only when some
        // network is available, and survives reboots.
        Job myJob = dispatcher.newJobBuilder()
                .setService(DownloadJobService.class)
                .setTag(JOB_TAG)
                .setTrigger(Trigger.executionWindow(
                           18 * 60 * 60,  // run between 18 and 24 hours from now
                           24 * 60 * 60))
                .setRecurring(true)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .setReplaceCurrent(true)
                .setLifetime(Lifetime.FOREVER)
                .build();

        dispatcher.mustSchedule(myJob);
    }

    @Override
    public boolean onStartJob(JobParameters job) {
        PilotApplication.getIntlDownloadUpdateManager().triggerUpdate(this, false);

        // Returning false reports no work left running, so the job ends as soon as triggerUpdate
        // returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // False asks the dispatcher not to retry a job stopped early.
        return false;
    }
}

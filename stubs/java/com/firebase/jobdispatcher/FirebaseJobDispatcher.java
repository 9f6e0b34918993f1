// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher, not served by any registry), scheduling through Android's JobScheduler: com.firebase.jobdispatcher.FirebaseJobDispatcher
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.os.PersistableBundle;

/** Schedules jobs with Android's JobScheduler; a job's id there is its tag's hash. */
public class FirebaseJobDispatcher {
    /** Thrown by mustSchedule when the scheduler refuses a job. */
    public static final class ScheduleFailedException extends RuntimeException {
        ScheduleFailedException(String message) {
            super(message);
        }
    }

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Schedules the job (keeping a pending one of the same tag unless told to replace it); throws when refused. */
    public void mustSchedule(Job job) {
        JobScheduler scheduler = driver.context.getSystemService(JobScheduler.class);
        int id = job.tag.hashCode();
        if (!job.replaceCurrent && scheduler.getPendingJob(id) != null) return;
        PersistableBundle extras = new PersistableBundle();
        extras.putString(JobService.EXTRA_TAG, job.tag);
        JobInfo.Builder b = new JobInfo.Builder(id, new ComponentName(driver.context, job.service))
                .setExtras(extras)
                .setPersisted(job.lifetime == Lifetime.FOREVER);
        long startMs = job.trigger.windowStart * 1000L;
        long endMs = job.trigger.windowEnd * 1000L;
        if (job.recurring) {
            b.setPeriodic(Math.max(endMs, JobInfo.getMinPeriodMillis()),
                    Math.max(endMs - startMs, JobInfo.getMinFlexMillis()));
        } else {
            b.setMinimumLatency(startMs).setOverrideDeadline(endMs);
        }
        if ((job.constraints & Constraint.ON_UNMETERED_NETWORK) != 0) {
            b.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        } else if ((job.constraints & Constraint.ON_ANY_NETWORK) != 0) {
            b.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        if ((job.constraints & Constraint.DEVICE_CHARGING) != 0) b.setRequiresCharging(true);
        if ((job.constraints & Constraint.DEVICE_IDLE) != 0) b.setRequiresDeviceIdle(true);
        if (scheduler.schedule(b.build()) != JobScheduler.RESULT_SUCCESS) {
            throw new ScheduleFailedException("The scheduler refused job " + job.tag);
        }
    }
}

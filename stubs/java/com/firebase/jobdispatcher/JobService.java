// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher, not served by any registry), scheduling through Android's JobScheduler: com.firebase.jobdispatcher.JobService
package com.firebase.jobdispatcher;

/**
 * The service that runs scheduled jobs: Android's job service handing each start and stop on as
 * the job's tag. (Declare it in the manifest with android.permission.BIND_JOB_SERVICE.)
 */
public abstract class JobService extends android.app.job.JobService {
    static final String EXTRA_TAG = "jobdispatcher.tag";

    /** @return true when work goes on in the background (then call jobFinished) */
    public abstract boolean onStartJob(JobParameters job);

    /** @return true when the job should be tried again */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(new JobParameters(params.getExtras().getString(EXTRA_TAG)));
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(new JobParameters(params.getExtras().getString(EXTRA_TAG)));
    }
}

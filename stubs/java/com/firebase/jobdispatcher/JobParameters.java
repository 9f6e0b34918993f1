// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher, not served by any registry), scheduling through Android's JobScheduler: com.firebase.jobdispatcher.JobParameters
package com.firebase.jobdispatcher;

/** The job a service is asked to run. */
public class JobParameters {
    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}

// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher, not served by any registry), scheduling through Android's JobScheduler: com.firebase.jobdispatcher.Constraint
package com.firebase.jobdispatcher;

/** What the device must offer for a job to run (flags). */
public final class Constraint {
    public static final int ON_UNMETERED_NETWORK = 1;
    public static final int ON_ANY_NETWORK = 2;
    public static final int DEVICE_CHARGING = 4;
    public static final int DEVICE_IDLE = 8;

    private Constraint() {
    }
}

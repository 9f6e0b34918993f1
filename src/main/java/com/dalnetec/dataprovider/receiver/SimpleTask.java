package com.dalnetec.dataprovider.receiver;

import com.dalnetec.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A very basic implementation of a {@link Task}, which will assume that the {@link #doExecuteTask()}
 * method is all that needs to be called when it is time to execute the task.
 */
public abstract class SimpleTask implements Task {

    private static final String TAG = SimpleTask.class.getSimpleName();

    /**
     * Shared by every SimpleTask subclass in the process, so task ids are unique across all task
     * types. The first id handed out is 1.
     */
    private static final AtomicInteger sTaskId = new AtomicInteger();

    private long mPeriodMillis;
    /**
     * Assigned once at construction and never changed afterwards.
     */
    private final int mTaskId = sTaskId.incrementAndGet();
    private final String mTaskName;

    protected SimpleTask(String taskName, long periodMillis) {
        mPeriodMillis = periodMillis;
        mTaskName = taskName;
    }

    @Override
    public void executeTask(Config ignored) {
        // The Config argument is never passed on, so subclasses cannot see it.
        doExecuteTask();
    }

    @Override
    public long getPeriodMillis() {
        return mPeriodMillis;
    }

    /**
     * Changes the period used for this task.<br />
     * Periods shorter than one minute are ignored.
     *
     * @param periodMillis The time in milliseconds to refresh the data at.
     */
    protected void setPeriod(long periodMillis) {
        // Periods below 60000 ms are dropped without a log message. The constructor does not apply
        // this floor, so a shorter starting period stays in effect until a valid one is set here.
        if (periodMillis >= 60000L && periodMillis != mPeriodMillis) {
            Log.i(TAG, "Resetting update period from " + mPeriodMillis + "ms to " + periodMillis + "ms.");
            mPeriodMillis = periodMillis;
        }
    }

    @Override
    public int getTaskId() {
        return mTaskId;
    }

    @Override
    public String getTaskName() {
        return mTaskName;
    }

    /**
     * Resets to the default period used for this task.
     * @param period The time in milliseconds to wait before performing the task again, or zero or
     *               a negative number to indicate no refresh.
     */
    protected void resetTaskPeriod(long period) {
        // Default NOOP method
    }

    /**
     * Gets the task period, in milliseconds.
     * @return the task period
     */
    protected long getTaskPeriod() {
        // Returns the same field as getPeriodMillis.
        return mPeriodMillis;
    }

    /**
     * Performs the actual task operations.
     */
    protected abstract void doExecuteTask();
}

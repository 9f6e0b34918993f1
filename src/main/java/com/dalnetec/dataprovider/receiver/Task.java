package com.dalnetec.dataprovider.receiver;

/** A periodic job of a data receiver. */
public interface Task {
    void executeTask(Config config);

    long getPeriodMillis();

    int getTaskId();

    String getTaskName();
}

package com.dalnetec.util;

import android.os.SystemClock;

/** Measures elapsed milliseconds; {@link #lap()} gives the time since the last lap or start. */
public class StopWatch {
    private long startMs;
    private long lastLapMs;

    public StopWatch() {
        start();
    }

    public void start() {
        startMs = SystemClock.elapsedRealtime();
        lastLapMs = startMs;
    }

    public long lap() {
        long now = SystemClock.elapsedRealtime();
        long lap = now - lastLapMs;
        lastLapMs = now;
        return lap;
    }

    public long elapsed() {
        return SystemClock.elapsedRealtime() - startMs;
    }
}

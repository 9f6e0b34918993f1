/*
 * Debug switches for map message timing, plus a helper that logs how long a message took with a
 * bar of '#' marks. With the tick threshold at 0, every non-negative duration reaches Log.d.
 */
package com.dalnetec.pilot.map.base.controller;

import com.dalnetec.util.Log;

public abstract class MapController {    
    public static final boolean DEBUG = false;
    public static final String DEBUG_LOG_MSG_TAG = "PILOT_DEBUG_MSG";
    public static final boolean DEBUG_LOG_MSG = false;
    public static final int DEBUG_LOG_TICK_THRESHOLD = 0;

    /**
     * Example: a start 350 ms ago gives msTime 350 and lineSize 3, so "###" follows the text.
     */
    public static void logMsgTime(String debugType, int what, long startTime, Object obj) {
        long msTime = System.currentTimeMillis() - startTime;
        int lineSize = (int)(msTime / 100);
        
        StringBuilder sb = new StringBuilder();
        sb.append(debugType + ": Msg " + what + " took " + msTime + " ms. ");
        // one '#' per 100 ms as a visual duration bar
        for (int i = 0; i < lineSize; i++) {
            sb.append('#');
        }
        sb.append(" " + obj);
        
        if (lineSize >= DEBUG_LOG_TICK_THRESHOLD) {
            Log.d(DEBUG_LOG_MSG_TAG, sb.toString());
        }
    }
}

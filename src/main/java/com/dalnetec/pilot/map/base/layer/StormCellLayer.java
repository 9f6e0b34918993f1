package com.dalnetec.pilot.map.base.layer;

/**
 * Storm cell overlay layer for the map.
 */
public class StormCellLayer {
    
    /**
     * Compile-time constant, so blocks guarded by it are dropped while false.
     */
    public static final boolean DEBUG = false;

}

/*
 * Carries one native pointer plus an ownership flag, and its only method, getCPtr, maps a null
 * argument to 0.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB_leg_type_path {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_ADB_leg_type_path(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_ADB_leg_type_path obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}

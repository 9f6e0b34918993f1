/*
 * Holds a native pointer and its ownership flag; getCPtr yields that pointer, or 0 when given
 * null.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_UTL_gps_time_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_UTL_gps_time_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_UTL_gps_time_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}

/*
 * Holds a native pointer and its ownership flag; getCPtr yields that pointer, or 0 when it is
 * passed a null wrapper.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB_dwngrd_srv_lvls {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_ADB_dwngrd_srv_lvls(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_ADB_dwngrd_srv_lvls obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}

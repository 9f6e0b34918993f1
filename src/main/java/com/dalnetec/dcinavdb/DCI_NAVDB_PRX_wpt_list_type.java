/*
 * Keeps a native pointer and an ownership flag; getCPtr passes the pointer to native calls, giving
 * 0 for null.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_PRX_wpt_list_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_PRX_wpt_list_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_PRX_wpt_list_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}

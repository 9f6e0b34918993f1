/*
 * Wraps a native record through its address and reads a waypoint index and a more flag through
 * DCI_NAVDB_ADBJNI. The public constructor creates and owns the record. delete, called directly or
 * from finalize, releases an owned address once.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB_awy_ref_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_ADB_awy_ref_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_ADB_awy_ref_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and flag-first, so the address reaches the native delete at most once. A
   * non-owner only sets its address to 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DCI_NAVDB_ADBJNI.delete_DCI_NAVDB_ADB_awy_ref_type(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long getAwy_wpt_idx() {
    // Passing this keeps the wrapper reachable during the call.
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_awy_ref_type_awy_wpt_idx_get(swigCPtr, this);
  }

  public short getMore_flag() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_awy_ref_type_more_flag_get(swigCPtr, this);
  }

  public DCI_NAVDB_ADB_awy_ref_type() {
    // Owns what it creates.
    this(DCI_NAVDB_ADBJNI.new_DCI_NAVDB_ADB_awy_ref_type(), true);
  }

}

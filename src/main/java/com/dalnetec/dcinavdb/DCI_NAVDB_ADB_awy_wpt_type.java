/*
 * Wraps a native record that this object either owns or borrows, depending on the flag given at
 * construction. The record is freed through delete only when owned, and getAwy_rec hands out a
 * non-owning view of its nested awy_rec part.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB_awy_wpt_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_ADB_awy_wpt_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_ADB_awy_wpt_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * The flag is cleared before the native free and the pointer is zeroed after it, so a repeat
   * call, including one from finalize, never frees twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DCI_NAVDB_ADBJNI.delete_DCI_NAVDB_ADB_awy_wpt_type(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A 0 from native code becomes null; any other pointer is wrapped with ownership false.
   */
  public DCI_NAVDB_ADB_awy_wpt_type_awy_rec getAwy_rec() {
    long cPtr = DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_awy_wpt_type_awy_rec_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DCI_NAVDB_ADB_awy_wpt_type_awy_rec(cPtr, false);
  }

  /**
   * Allocates a native record and passes true, so this wrapper owns it.
   */
  public DCI_NAVDB_ADB_awy_wpt_type() {
    this(DCI_NAVDB_ADBJNI.new_DCI_NAVDB_ADB_awy_wpt_type(), true);
  }

}

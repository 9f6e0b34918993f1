/*
 * Wraps a native record and exposes one field, which comes back as a raw long rather than as a
 * wrapper object. A record this object owns is freed once, by delete or finalize.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB_leg_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_ADB_leg_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_ADB_leg_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Frees native memory only for owned wrappers; one built with false just drops its pointer to 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DCI_NAVDB_ADBJNI.delete_DCI_NAVDB_ADB_leg_type(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long getDCI_NAVDB_nav_wpt() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_leg_type_DCI_NAVDB_nav_wpt_get(swigCPtr, this);
  }

  public DCI_NAVDB_ADB_leg_type() {
    this(DCI_NAVDB_ADBJNI.new_DCI_NAVDB_ADB_leg_type(), true);
  }

}

/*
 * Wraps a native address and reads three fields through DCI_NAVDB_ADBJNI. It has only a protected
 * constructor and no delete step of its own.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB_awy_base_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_ADB_awy_base_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_ADB_awy_base_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public short getDir_restrict() {
    // Passing this keeps the wrapper reachable during the native call.
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_awy_base_type_dir_restrict_get(swigCPtr, this);
  }

  public short getRnav_fl() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_awy_base_type_rnav_fl_get(swigCPtr, this);
  }

  public long getWpt_idx() {
    // Read as a long.
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_awy_base_type_wpt_idx_get(swigCPtr, this);
  }

}

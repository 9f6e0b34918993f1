/*
 * Non-owning view over a native pointer. getWpt passes that pointer and this to native code, which
 * keeps the wrapper reachable during the call, and wraps any nonzero result without ownership, or
 * returns null for 0.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB_awy_wpt_type_awy_rec {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_ADB_awy_wpt_type_awy_rec(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_ADB_awy_wpt_type_awy_rec obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public DCI_NAVDB_ADB_awy_base_type getWpt() {
    long cPtr = DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_awy_wpt_type_awy_rec_wpt_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DCI_NAVDB_ADB_awy_base_type(cPtr, false);
  }

}

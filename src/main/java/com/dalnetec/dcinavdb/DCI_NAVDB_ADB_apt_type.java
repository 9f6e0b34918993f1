/*
 * Wraps a native record through its address and reads its identifier, elevation, category, fuel,
 * time offset, pattern altitude and position through DCI_NAVDB_ADBJNI. The public constructor
 * creates and owns the record. delete and finalize release an owned address once. getPosn returns
 * a second wrapper over an address taken from this record.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB_apt_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_ADB_apt_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_ADB_apt_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and flag-first, so the explicit call and the finalizer cannot both pass the
   * address to the native delete. A wrapper that does not own the record only drops its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DCI_NAVDB_ADBJNI.delete_DCI_NAVDB_ADB_apt_type(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public short getCategory() {
    // Each getter passes this along with the address, which keeps the wrapper reachable during the
    // native call.
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_apt_type_category_get(swigCPtr, this);
  }

  public short getDst_observe() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_apt_type_dst_observe_get(swigCPtr, this);
  }

  public float getElev() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_apt_type_elev_get(swigCPtr, this);
  }

  public short getFuel() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_apt_type_fuel_get(swigCPtr, this);
  }

  public int getHours_from_utc() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_apt_type_hours_from_utc_get(swigCPtr, this);
  }

  public String getIdent() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_apt_type_ident_get(swigCPtr, this);
  }

  public int getPattern_alt() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_apt_type_pattern_alt_get(swigCPtr, this);
  }

  public DCI_NAVDB_posn_type getPosn() {
    // The native call returns an address, not a copy of the data.
    long cPtr = DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_apt_type_posn_get(swigCPtr, this);
    // Returns null when that address is 0. Otherwise it wraps the address with the ownership flag
    // false, the opposite of what the public constructor passes.
    return (cPtr == 0) ? null : new DCI_NAVDB_posn_type(cPtr, false);
  }

  public DCI_NAVDB_ADB_apt_type() {
    // True: this wrapper owns the record.
    this(DCI_NAVDB_ADBJNI.new_DCI_NAVDB_ADB_apt_type(), true);
  }

}

/*
 * Wraps a native record through its address and reads three short fields through DCI_NAVDB_ADBJNI.
 * The public constructor creates the record and owns it. delete or finalization gives an owned
 * address to the native delete once.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB_apt_map_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_ADB_apt_map_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_ADB_apt_map_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, and the owner flag is cleared before the native call. Later calls, including the
   * one from finalize, find the address set to 0 and do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DCI_NAVDB_ADBJNI.delete_DCI_NAVDB_ADB_apt_map_type(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public short getSurface() {
    // Passing this keeps the wrapper reachable while the native call runs.
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_apt_map_type_surface_get(swigCPtr, this);
  }

  public short getSz() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_apt_map_type_sz_get(swigCPtr, this);
  }

  public short getTwr() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_apt_map_type_twr_get(swigCPtr, this);
  }

  /**
   * Owns what it creates.
   */
  public DCI_NAVDB_ADB_apt_map_type() {
    this(DCI_NAVDB_ADBJNI.new_DCI_NAVDB_ADB_apt_map_type(), true);
  }

}

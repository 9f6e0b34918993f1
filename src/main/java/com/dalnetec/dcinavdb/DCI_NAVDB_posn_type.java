/*
 * Wraps a native position struct: the public constructor allocates one and owns it, getLat and
 * getLon read its fields as doubles, and delete frees it.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_posn_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_posn_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_posn_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Clearing the flag before the native free and zeroing the pointer afterwards means a repeat
   * call, such as finalize after delete, frees nothing twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DCI_NAVDB_ADBJNI.delete_DCI_NAVDB_posn_type(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public double getLat() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_posn_type_lat_get(swigCPtr, this);
  }

  public double getLon() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_posn_type_lon_get(swigCPtr, this);
  }

  public DCI_NAVDB_posn_type() {
    this(DCI_NAVDB_ADBJNI.new_DCI_NAVDB_posn_type(), true);
  }

}

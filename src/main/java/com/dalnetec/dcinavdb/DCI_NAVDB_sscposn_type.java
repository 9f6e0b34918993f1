/*
 * Wraps a native position struct read through short getters: the public constructor allocates and
 * owns it, and delete or finalize releases it.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_sscposn_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_sscposn_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_sscposn_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Clearing ownership before freeing and zeroing the pointer afterwards makes repeat calls do
   * nothing; an unowned pointer is dropped without being freed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DCI_NAVDB_ADBJNI.delete_DCI_NAVDB_sscposn_type(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public short getLat() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_sscposn_type_lat_get(swigCPtr, this);
  }

  public short getLon() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_sscposn_type_lon_get(swigCPtr, this);
  }

  public DCI_NAVDB_sscposn_type() {
    this(DCI_NAVDB_ADBJNI.new_DCI_NAVDB_sscposn_type(), true);
  }

}

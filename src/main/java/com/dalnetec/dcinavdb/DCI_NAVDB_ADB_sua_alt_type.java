/*
 * Wraps a native record that holds two matching groups, min and max, each read as a float value
 * plus two short fields. Every getter is a separate native call that passes the current pointer
 * and this. An owned record is freed once, through delete or finalize.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB_sua_alt_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_ADB_sua_alt_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_ADB_sua_alt_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, and the ownership flag is cleared before the free, so an explicit call racing
   * with finalize frees the record at most once; the pointer is then 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DCI_NAVDB_ADBJNI.delete_DCI_NAVDB_ADB_sua_alt_type(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * After delete these getters pass 0 to native code instead of the old pointer.
   */
  public float getMax() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_sua_alt_type_max_get(swigCPtr, this);
  }

  public short getMax_fl() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_sua_alt_type_max_fl_get(swigCPtr, this);
  }

  public short getMax_units() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_sua_alt_type_max_units_get(swigCPtr, this);
  }

  public float getMin() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_sua_alt_type_min_get(swigCPtr, this);
  }

  public short getMin_fl() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_sua_alt_type_min_fl_get(swigCPtr, this);
  }

  public short getMin_units() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_sua_alt_type_min_units_get(swigCPtr, this);
  }

  /**
   * Allocates a native record and passes true, so this wrapper owns it.
   */
  public DCI_NAVDB_ADB_sua_alt_type() {
    this(DCI_NAVDB_ADBJNI.new_DCI_NAVDB_ADB_sua_alt_type(), true);
  }

}

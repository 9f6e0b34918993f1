/*
 * Wraps a native record with long, float and two String getters plus getPosn. Each getter passes
 * the current pointer and this to native code. Scalars and strings come back as Java values, while
 * getPosn returns a non-owning wrapper. An owned record is freed once by delete.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB_vor_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_ADB_vor_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_ADB_vor_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * The flag is cleared before the free and the pointer is zeroed after it, so a second call,
   * including one from finalize, never frees again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DCI_NAVDB_ADBJNI.delete_DCI_NAVDB_ADB_vor_type(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long getFreq() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_vor_type_freq_get(swigCPtr, this);
  }

  public String getIdent() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_vor_type_ident_get(swigCPtr, this);
  }

  public float getMag_var() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_vor_type_mag_var_get(swigCPtr, this);
  }

  /**
   * Returns null for a 0 pointer; otherwise the wrapper is built with ownership false.
   */
  public DCI_NAVDB_posn_type getPosn() {
    long cPtr = DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_vor_type_posn_get(swigCPtr, this);
    return (cPtr == 0) ? null : new DCI_NAVDB_posn_type(cPtr, false);
  }

  public String getVor_desc_str() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_vor_type_vor_desc_str_get(swigCPtr, this);
  }

  /**
   * Allocates a native record and takes ownership of it.
   */
  public DCI_NAVDB_ADB_vor_type() {
    this(DCI_NAVDB_ADBJNI.new_DCI_NAVDB_ADB_vor_type(), true);
  }

}

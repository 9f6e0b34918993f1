/*
 * Wraps a native record with a String getter and getTran_cnt. getTran_cnt returns an opaque
 * non-owning pointer wrapper, or null when native code gives 0. delete frees the record only when
 * this object owns it.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB_ss_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_ADB_ss_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_ADB_ss_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Clears the flag before the native free and zeroes the pointer afterwards, so a later call or
   * finalize does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DCI_NAVDB_ADBJNI.delete_DCI_NAVDB_ADB_ss_type(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getIdent() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_ss_type_ident_get(swigCPtr, this);
  }

  /**
   * The result is wrapped with ownership false.
   */
  public SWIGTYPE_p_unsigned_char getTran_cnt() {
    long cPtr = DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_ss_type_tran_cnt_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  /**
   * Allocates a native record owned by this wrapper.
   */
  public DCI_NAVDB_ADB_ss_type() {
    this(DCI_NAVDB_ADBJNI.new_DCI_NAVDB_ADB_ss_type(), true);
  }

}

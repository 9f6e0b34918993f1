/*
 * Wraps a native record exposing a String, a raw long from getLeg_addr, and a byte count. Each
 * getter is a native call with the current pointer, and ownership decides whether delete frees the
 * record.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB_tran_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_ADB_tran_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_ADB_tran_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Repeat calls do nothing once the pointer is 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DCI_NAVDB_ADBJNI.delete_DCI_NAVDB_ADB_tran_type(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getIdent() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_tran_type_ident_get(swigCPtr, this);
  }

  public long getLeg_addr() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_tran_type_leg_addr_get(swigCPtr, this);
  }

  /**
   * This is a signed Java byte, so a bit pattern above 127 reads as negative: 0xC8 comes back as
   * -56, and getLeg_cnt() & 0xFF gives 200.
   */
  public byte getLeg_cnt() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_tran_type_leg_cnt_get(swigCPtr, this);
  }

  /**
   * Allocates a native record owned by this wrapper.
   */
  public DCI_NAVDB_ADB_tran_type() {
    this(DCI_NAVDB_ADBJNI.new_DCI_NAVDB_ADB_tran_type(), true);
  }

}

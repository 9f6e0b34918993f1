/*
 * Wraps a native record and exposes getFreq as a long, getRmt_ident as a String and three short
 * fields. Each getter passes the pointer together with this to native code, which keeps the
 * wrapper reachable until the call returns. The record is freed through delete only when this
 * object owns it.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB_fcomm_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_ADB_fcomm_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_ADB_fcomm_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Repeat calls do nothing, because the flag is cleared before the free and the pointer is set to
   * 0 after it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DCI_NAVDB_ADBJNI.delete_DCI_NAVDB_ADB_fcomm_type(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long getFreq() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_fcomm_type_freq_get(swigCPtr, this);
  }

  public short getPart_time() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_fcomm_type_part_time_get(swigCPtr, this);
  }

  public short getRemote() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_fcomm_type_remote_get(swigCPtr, this);
  }

  public String getRmt_ident() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_fcomm_type_rmt_ident_get(swigCPtr, this);
  }

  public short getRx_tx() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_fcomm_type_rx_tx_get(swigCPtr, this);
  }

  /**
   * Allocates a native record and takes ownership of it.
   */
  public DCI_NAVDB_ADB_fcomm_type() {
    this(DCI_NAVDB_ADBJNI.new_DCI_NAVDB_ADB_fcomm_type(), true);
  }

}

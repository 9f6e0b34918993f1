/*
 * Wraps a native record reached through a stored address. It reads the frequency and the type text
 * through DCI_NAVDB_ADBJNI, and hands an owned address to the native delete once.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB_acomm_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_ADB_acomm_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_ADB_acomm_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Because the method is synchronized and clears the flag before the call, repeat calls and the
   * finalizer never pass the address twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DCI_NAVDB_ADBJNI.delete_DCI_NAVDB_ADB_acomm_type(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long getFreq() {
    // Passing this as well keeps the wrapper reachable during the native call.
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_acomm_type_freq_get(swigCPtr, this);
  }

  public String getType_str() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_acomm_type_type_str_get(swigCPtr, this);
  }

  public DCI_NAVDB_ADB_acomm_type() {
    // The wrapper owns the record it creates.
    this(DCI_NAVDB_ADBJNI.new_DCI_NAVDB_ADB_acomm_type(), true);
  }

}

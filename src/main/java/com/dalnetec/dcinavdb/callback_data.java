/*
 * Wraps a natively allocated struct whose env and obj fields are read and written through
 * DCI_NAVDB_ADBJNI calls keyed by the held pointer. The no-argument constructor allocates it and
 * takes ownership.
 */
package com.dalnetec.dcinavdb;

public class callback_data {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected callback_data(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(callback_data obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing ownership before the native delete keeps a repeated call or the finalizer from
        // freeing the struct twice.
        swigCMemOwn = false;
        DCI_NAVDB_ADBJNI.delete_callback_data(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setEnv(SWIGTYPE_p_JNIEnv value) {
    DCI_NAVDB_ADBJNI.callback_data_env_set(swigCPtr, this, SWIGTYPE_p_JNIEnv.getCPtr(value));
  }

  public SWIGTYPE_p_JNIEnv getEnv() {
    long cPtr = DCI_NAVDB_ADBJNI.callback_data_env_get(swigCPtr, this);
    // The returned wrapper does not own the pointer.
    return (cPtr == 0) ? null : new SWIGTYPE_p_JNIEnv(cPtr, false);
  }

  public void setObj(java.lang.Object value) {
    DCI_NAVDB_ADBJNI.callback_data_obj_set(swigCPtr, this, value);
  }

  public java.lang.Object getObj() {
    return DCI_NAVDB_ADBJNI.callback_data_obj_get(swigCPtr, this);
  }

  public callback_data() {
    this(DCI_NAVDB_ADBJNI.new_callback_data(), true);
  }

}

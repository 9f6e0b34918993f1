/*
 * Binds a Java object to a native structure with one long field: the address sits in swigCPtr,
 * accessors pass it to FisbJNI, and delete or finalize free the structure if swigCMemOwn is set.
 */
package com.dalnetec.pilot.connext.fisb;

public class ASSERTFILE_uat_pub_lib_rprts45 {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ASSERTFILE_uat_pub_lib_rprts45(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ASSERTFILE_uat_pub_lib_rprts45 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FisbJNI.delete_ASSERTFILE_uat_pub_lib_rprts45(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * This object is passed with the address so the wrapper stays reachable, and finalize cannot
   * run, while FisbJNI uses it.
   */
  public void set___ASSERTFILE_uat_pub_lib_rprts45(long value) {
    FisbJNI.ASSERTFILE_uat_pub_lib_rprts45____ASSERTFILE_uat_pub_lib_rprts45_set(swigCPtr, this, value);
  }

  public long get___ASSERTFILE_uat_pub_lib_rprts45() {
    return FisbJNI.ASSERTFILE_uat_pub_lib_rprts45____ASSERTFILE_uat_pub_lib_rprts45_get(swigCPtr, this);
  }

  public ASSERTFILE_uat_pub_lib_rprts45() {
    this(FisbJNI.new_ASSERTFILE_uat_pub_lib_rprts45(), true);
  }

}

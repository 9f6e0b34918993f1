/*
 * Keeps a native address and an ownership flag, set through a protected constructor, and hands the
 * address out through getCPtr.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB_appr_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_ADB_appr_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper.
   */
  protected static long getCPtr(DCI_NAVDB_ADB_appr_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}

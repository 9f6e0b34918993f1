/*
 * Holds a native pointer and its ownership flag; getCPtr yields that pointer, or 0 when it is
 * passed a null wrapper.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB_leg_trn_type_pk {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_ADB_leg_trn_type_pk(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_ADB_leg_trn_type_pk obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}

/*
 * Keeps a native pointer and ownership flag; getCPtr returns the pointer, or 0 when passed null.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_int24 {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_int24(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_int24 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}

/*
 * Proxy for a native structure holding one long field, addressed through swigCPtr; reads and
 * writes go to FisbJNI, and the swigCMemOwn flag decides whether delete frees the structure.
 */
package com.dalnetec.pilot.connext.fisb;

public class ASSERTFILE__IOP_PUB_WX_TYPE_H2339 {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ASSERTFILE__IOP_PUB_WX_TYPE_H2339(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ASSERTFILE__IOP_PUB_WX_TYPE_H2339 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and guarded by a zero address, so the native delete runs at most once even if
   * finalize and an explicit call overlap.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FisbJNI.delete_ASSERTFILE__IOP_PUB_WX_TYPE_H2339(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void set___ASSERTFILE__IOP_PUB_WX_TYPE_H2339(long value) {
    FisbJNI.ASSERTFILE__IOP_PUB_WX_TYPE_H2339____ASSERTFILE__IOP_PUB_WX_TYPE_H2339_set(swigCPtr, this, value);
  }

  public long get___ASSERTFILE__IOP_PUB_WX_TYPE_H2339() {
    return FisbJNI.ASSERTFILE__IOP_PUB_WX_TYPE_H2339____ASSERTFILE__IOP_PUB_WX_TYPE_H2339_get(swigCPtr, this);
  }

  public ASSERTFILE__IOP_PUB_WX_TYPE_H2339() {
    this(FisbJNI.new_ASSERTFILE__IOP_PUB_WX_TYPE_H2339(), true);
  }

}

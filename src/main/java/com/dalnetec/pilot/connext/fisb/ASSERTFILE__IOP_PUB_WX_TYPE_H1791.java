/*
 * Holds the address of one native structure in swigCPtr and reaches its single long field through
 * FisbJNI; the public constructor creates that structure and owns it, and delete releases it.
 */
package com.dalnetec.pilot.connext.fisb;

public class ASSERTFILE__IOP_PUB_WX_TYPE_H1791 {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ASSERTFILE__IOP_PUB_WX_TYPE_H1791(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ASSERTFILE__IOP_PUB_WX_TYPE_H1791 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native delete and the address is zeroed after it, so a second
   * call, such as the one from finalize, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FisbJNI.delete_ASSERTFILE__IOP_PUB_WX_TYPE_H1791(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void set___ASSERTFILE__IOP_PUB_WX_TYPE_H1791(long value) {
    FisbJNI.ASSERTFILE__IOP_PUB_WX_TYPE_H1791____ASSERTFILE__IOP_PUB_WX_TYPE_H1791_set(swigCPtr, this, value);
  }

  public long get___ASSERTFILE__IOP_PUB_WX_TYPE_H1791() {
    return FisbJNI.ASSERTFILE__IOP_PUB_WX_TYPE_H1791____ASSERTFILE__IOP_PUB_WX_TYPE_H1791_get(swigCPtr, this);
  }

  public ASSERTFILE__IOP_PUB_WX_TYPE_H1791() {
    this(FisbJNI.new_ASSERTFILE__IOP_PUB_WX_TYPE_H1791(), true);
  }

}

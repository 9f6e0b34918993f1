/*
 * Wraps a native structure by its address and exposes one long field through FisbJNI getter and
 * setter calls; objects built with the public constructor own the structure until delete.
 */
package com.dalnetec.pilot.connext.fisb;

public class ASSERTFILE__IOP_PUB_WX_TYPE_H1809 {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * With cMemoryOwn false the wrapper never frees the structure, and delete only forgets its
   * address.
   */
  protected ASSERTFILE__IOP_PUB_WX_TYPE_H1809(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper yields address 0.
   */
  protected static long getCPtr(ASSERTFILE__IOP_PUB_WX_TYPE_H1809 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FisbJNI.delete_ASSERTFILE__IOP_PUB_WX_TYPE_H1809(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void set___ASSERTFILE__IOP_PUB_WX_TYPE_H1809(long value) {
    FisbJNI.ASSERTFILE__IOP_PUB_WX_TYPE_H1809____ASSERTFILE__IOP_PUB_WX_TYPE_H1809_set(swigCPtr, this, value);
  }

  public long get___ASSERTFILE__IOP_PUB_WX_TYPE_H1809() {
    return FisbJNI.ASSERTFILE__IOP_PUB_WX_TYPE_H1809____ASSERTFILE__IOP_PUB_WX_TYPE_H1809_get(swigCPtr, this);
  }

  public ASSERTFILE__IOP_PUB_WX_TYPE_H1809() {
    this(FisbJNI.new_ASSERTFILE__IOP_PUB_WX_TYPE_H1809(), true);
  }

}

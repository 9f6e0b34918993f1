/*
 * Wraps a native structure through the long address in swigCPtr, with accessors for its one long
 * field that call FisbJNI; the structure is freed through delete, directly or from finalize, when
 * this wrapper owns it.
 */
package com.dalnetec.pilot.connext.fisb;

public class ASSERTFILE__IOP_PUB_WX_TYPE_H2445 {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ASSERTFILE__IOP_PUB_WX_TYPE_H2445(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ASSERTFILE__IOP_PUB_WX_TYPE_H2445 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Skipping the native delete when unowned leaves memory held elsewhere intact, while the
    // address is still cleared.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FisbJNI.delete_ASSERTFILE__IOP_PUB_WX_TYPE_H2445(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void set___ASSERTFILE__IOP_PUB_WX_TYPE_H2445(long value) {
    FisbJNI.ASSERTFILE__IOP_PUB_WX_TYPE_H2445____ASSERTFILE__IOP_PUB_WX_TYPE_H2445_set(swigCPtr, this, value);
  }

  public long get___ASSERTFILE__IOP_PUB_WX_TYPE_H2445() {
    return FisbJNI.ASSERTFILE__IOP_PUB_WX_TYPE_H2445____ASSERTFILE__IOP_PUB_WX_TYPE_H2445_get(swigCPtr, this);
  }

  public ASSERTFILE__IOP_PUB_WX_TYPE_H2445() {
    this(FisbJNI.new_ASSERTFILE__IOP_PUB_WX_TYPE_H2445(), true);
  }

}

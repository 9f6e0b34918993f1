/*
 * Java handle for one native structure with a single long field: swigCPtr keeps its address, each
 * accessor forwards that address and this object to FisbJNI, and delete frees the structure when
 * it is owned.
 */
package com.dalnetec.pilot.connext.fisb;

public class ASSERTFILE__IOP_PUB_WX_TYPE_H2322 {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ASSERTFILE__IOP_PUB_WX_TYPE_H2322(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ASSERTFILE__IOP_PUB_WX_TYPE_H2322 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FisbJNI.delete_ASSERTFILE__IOP_PUB_WX_TYPE_H2322(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void set___ASSERTFILE__IOP_PUB_WX_TYPE_H2322(long value) {
    // Passing this along with the address keeps the wrapper reachable, so finalize cannot free the
    // structure during the call.
    FisbJNI.ASSERTFILE__IOP_PUB_WX_TYPE_H2322____ASSERTFILE__IOP_PUB_WX_TYPE_H2322_set(swigCPtr, this, value);
  }

  public long get___ASSERTFILE__IOP_PUB_WX_TYPE_H2322() {
    return FisbJNI.ASSERTFILE__IOP_PUB_WX_TYPE_H2322____ASSERTFILE__IOP_PUB_WX_TYPE_H2322_get(swigCPtr, this);
  }

  public ASSERTFILE__IOP_PUB_WX_TYPE_H2322() {
    this(FisbJNI.new_ASSERTFILE__IOP_PUB_WX_TYPE_H2322(), true);
  }

}

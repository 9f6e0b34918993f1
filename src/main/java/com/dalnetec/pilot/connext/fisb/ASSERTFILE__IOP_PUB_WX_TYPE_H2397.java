/*
 * Gives Java access to one native structure and its single long field by forwarding the stored
 * address to FisbJNI; only wrappers built by the public constructor, or given ownership, free it.
 */
package com.dalnetec.pilot.connext.fisb;

public class ASSERTFILE__IOP_PUB_WX_TYPE_H2397 {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ASSERTFILE__IOP_PUB_WX_TYPE_H2397(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ASSERTFILE__IOP_PUB_WX_TYPE_H2397 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * After this runs swigCPtr is 0, whether or not the structure was owned, so the wrapper no
   * longer refers to native memory.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FisbJNI.delete_ASSERTFILE__IOP_PUB_WX_TYPE_H2397(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void set___ASSERTFILE__IOP_PUB_WX_TYPE_H2397(long value) {
    FisbJNI.ASSERTFILE__IOP_PUB_WX_TYPE_H2397____ASSERTFILE__IOP_PUB_WX_TYPE_H2397_set(swigCPtr, this, value);
  }

  public long get___ASSERTFILE__IOP_PUB_WX_TYPE_H2397() {
    return FisbJNI.ASSERTFILE__IOP_PUB_WX_TYPE_H2397____ASSERTFILE__IOP_PUB_WX_TYPE_H2397_get(swigCPtr, this);
  }

  public ASSERTFILE__IOP_PUB_WX_TYPE_H2397() {
    this(FisbJNI.new_ASSERTFILE__IOP_PUB_WX_TYPE_H2397(), true);
  }

}

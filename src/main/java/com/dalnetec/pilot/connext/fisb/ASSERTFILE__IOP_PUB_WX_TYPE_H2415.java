/*
 * Keeps the address of a native structure with one long field and forwards get and set calls for
 * it to FisbJNI, together with this object; delete releases the structure once if it is owned.
 */
package com.dalnetec.pilot.connext.fisb;

public class ASSERTFILE__IOP_PUB_WX_TYPE_H2415 {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ASSERTFILE__IOP_PUB_WX_TYPE_H2415(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null argument gives address 0.
   */
  protected static long getCPtr(ASSERTFILE__IOP_PUB_WX_TYPE_H2415 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FisbJNI.delete_ASSERTFILE__IOP_PUB_WX_TYPE_H2415(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void set___ASSERTFILE__IOP_PUB_WX_TYPE_H2415(long value) {
    FisbJNI.ASSERTFILE__IOP_PUB_WX_TYPE_H2415____ASSERTFILE__IOP_PUB_WX_TYPE_H2415_set(swigCPtr, this, value);
  }

  public long get___ASSERTFILE__IOP_PUB_WX_TYPE_H2415() {
    return FisbJNI.ASSERTFILE__IOP_PUB_WX_TYPE_H2415____ASSERTFILE__IOP_PUB_WX_TYPE_H2415_get(swigCPtr, this);
  }

  /**
   * Passes true, so this wrapper owns the new structure and delete or finalize will free it.
   */
  public ASSERTFILE__IOP_PUB_WX_TYPE_H2415() {
    this(FisbJNI.new_ASSERTFILE__IOP_PUB_WX_TYPE_H2415(), true);
  }

}

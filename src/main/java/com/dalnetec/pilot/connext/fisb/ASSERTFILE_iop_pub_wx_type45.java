/*
 * Handles one native structure through its address, forwarding reads and writes of its single long
 * field to FisbJNI and freeing the structure in delete when this wrapper owns it.
 */
package com.dalnetec.pilot.connext.fisb;

public class ASSERTFILE_iop_pub_wx_type45 {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ASSERTFILE_iop_pub_wx_type45(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null yields 0.
   */
  protected static long getCPtr(ASSERTFILE_iop_pub_wx_type45 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Finalize also calls this; the zeroed address and the cleared flag keep a later call from
   * freeing twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FisbJNI.delete_ASSERTFILE_iop_pub_wx_type45(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void set___ASSERTFILE_iop_pub_wx_type45(long value) {
    FisbJNI.ASSERTFILE_iop_pub_wx_type45____ASSERTFILE_iop_pub_wx_type45_set(swigCPtr, this, value);
  }

  public long get___ASSERTFILE_iop_pub_wx_type45() {
    return FisbJNI.ASSERTFILE_iop_pub_wx_type45____ASSERTFILE_iop_pub_wx_type45_get(swigCPtr, this);
  }

  public ASSERTFILE_iop_pub_wx_type45() {
    this(FisbJNI.new_ASSERTFILE_iop_pub_wx_type45(), true);
  }

}

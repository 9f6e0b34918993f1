/*
 * Represents one native structure by its address and exposes its single long field via FisbJNI
 * calls; the public constructor allocates the structure through FisbJNI and marks this wrapper as
 * its owner.
 */
package com.dalnetec.pilot.connext.fisb;

public class ASSERTFILE_fisb_pub_lib_types38 {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * Lets a wrapper share an existing address; passing false leaves freeing to whoever owns it.
   */
  protected ASSERTFILE_fisb_pub_lib_types38(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null becomes address 0.
   */
  protected static long getCPtr(ASSERTFILE_fisb_pub_lib_types38 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FisbJNI.delete_ASSERTFILE_fisb_pub_lib_types38(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void set___ASSERTFILE_fisb_pub_lib_types38(long value) {
    FisbJNI.ASSERTFILE_fisb_pub_lib_types38____ASSERTFILE_fisb_pub_lib_types38_set(swigCPtr, this, value);
  }

  public long get___ASSERTFILE_fisb_pub_lib_types38() {
    return FisbJNI.ASSERTFILE_fisb_pub_lib_types38____ASSERTFILE_fisb_pub_lib_types38_get(swigCPtr, this);
  }

  public ASSERTFILE_fisb_pub_lib_types38() {
    this(FisbJNI.new_ASSERTFILE_fisb_pub_lib_types38(), true);
  }

}

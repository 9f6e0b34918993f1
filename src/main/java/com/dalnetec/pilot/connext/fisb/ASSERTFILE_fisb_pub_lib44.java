/*
 * Java wrapper around a native structure, known by the address in swigCPtr, whose single long
 * field is read and written through FisbJNI; the ownership recorded in swigCMemOwn decides whether
 * delete frees it.
 */
package com.dalnetec.pilot.connext.fisb;

public class ASSERTFILE_fisb_pub_lib44 {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ASSERTFILE_fisb_pub_lib44(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ASSERTFILE_fisb_pub_lib44 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The flag is reset before the native delete, so repeated calls free the structure only once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FisbJNI.delete_ASSERTFILE_fisb_pub_lib44(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void set___ASSERTFILE_fisb_pub_lib44(long value) {
    FisbJNI.ASSERTFILE_fisb_pub_lib44____ASSERTFILE_fisb_pub_lib44_set(swigCPtr, this, value);
  }

  public long get___ASSERTFILE_fisb_pub_lib44() {
    return FisbJNI.ASSERTFILE_fisb_pub_lib44____ASSERTFILE_fisb_pub_lib44_get(swigCPtr, this);
  }

  public ASSERTFILE_fisb_pub_lib44() {
    this(FisbJNI.new_ASSERTFILE_fisb_pub_lib44(), true);
  }

}

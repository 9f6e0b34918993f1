/*
 * Wraps a native structure by its address and gives Java get and set access to its five short
 * fields, mofyr, dofm, UTChour, UTCmins and UTCsecs, each through its own pair of FisbJNI calls.
 * The public constructor allocates the structure through FisbJNI and owns it until delete, which
 * finalize also calls.
 */
package com.dalnetec.pilot.connext.fisb;

public class FISB_apdu_UTC_tm_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected FISB_apdu_UTC_tm_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(FISB_apdu_UTC_tm_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clears ownership before the native delete and zeroes the address after it, so no second call,
   * explicit or from finalize, frees the structure again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        FisbJNI.delete_FISB_apdu_UTC_tm_type(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Each setter passes this object with the address, keeping the wrapper reachable while FisbJNI
   * writes the field.
   */
  public void setMofyr(short value) {
    FisbJNI.FISB_apdu_UTC_tm_type_mofyr_set(swigCPtr, this, value);
  }

  public short getMofyr() {
    return FisbJNI.FISB_apdu_UTC_tm_type_mofyr_get(swigCPtr, this);
  }

  public void setDofm(short value) {
    FisbJNI.FISB_apdu_UTC_tm_type_dofm_set(swigCPtr, this, value);
  }

  public short getDofm() {
    return FisbJNI.FISB_apdu_UTC_tm_type_dofm_get(swigCPtr, this);
  }

  public void setUTChour(short value) {
    FisbJNI.FISB_apdu_UTC_tm_type_UTChour_set(swigCPtr, this, value);
  }

  public short getUTChour() {
    return FisbJNI.FISB_apdu_UTC_tm_type_UTChour_get(swigCPtr, this);
  }

  public void setUTCmins(short value) {
    FisbJNI.FISB_apdu_UTC_tm_type_UTCmins_set(swigCPtr, this, value);
  }

  public short getUTCmins() {
    return FisbJNI.FISB_apdu_UTC_tm_type_UTCmins_get(swigCPtr, this);
  }

  public void setUTCsecs(short value) {
    FisbJNI.FISB_apdu_UTC_tm_type_UTCsecs_set(swigCPtr, this, value);
  }

  public short getUTCsecs() {
    return FisbJNI.FISB_apdu_UTC_tm_type_UTCsecs_get(swigCPtr, this);
  }

  public FISB_apdu_UTC_tm_type() {
    this(FisbJNI.new_FISB_apdu_UTC_tm_type(), true);
  }

}

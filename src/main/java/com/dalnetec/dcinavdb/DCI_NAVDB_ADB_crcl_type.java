/*
 * Wraps a native record with three int fields, each read by a getter that passes the current
 * pointer and this to native code. The public constructor allocates an owned record, which delete
 * or finalize frees once.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB_crcl_type {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected DCI_NAVDB_ADB_crcl_type(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DCI_NAVDB_ADB_crcl_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit call and finalize act on one consistent state; after it runs,
   * the pointer is 0 and the getters pass 0 to native code.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        DCI_NAVDB_ADBJNI.delete_DCI_NAVDB_ADB_crcl_type(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getOrg_dlat() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_crcl_type_org_dlat_get(swigCPtr, this);
  }

  public int getOrg_dlon() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_crcl_type_org_dlon_get(swigCPtr, this);
  }

  public int getRadius() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_crcl_type_radius_get(swigCPtr, this);
  }

  /**
   * Passes true so this wrapper owns the new native record.
   */
  public DCI_NAVDB_ADB_crcl_type() {
    this(DCI_NAVDB_ADBJNI.new_DCI_NAVDB_ADB_crcl_type(), true);
  }

}

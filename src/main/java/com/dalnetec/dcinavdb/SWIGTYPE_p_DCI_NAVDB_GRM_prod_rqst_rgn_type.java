/*
 * Wraps a long handle value in a distinct type; the no-argument constructor sets it to 0, and
 * getCPtr reads it back.
 */
package com.dalnetec.dcinavdb;

public class SWIGTYPE_p_DCI_NAVDB_GRM_prod_rqst_rgn_type {
  private long swigCPtr;

  protected SWIGTYPE_p_DCI_NAVDB_GRM_prod_rqst_rgn_type(long cPtr, boolean cMemoryOwn) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_DCI_NAVDB_GRM_prod_rqst_rgn_type() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_DCI_NAVDB_GRM_prod_rqst_rgn_type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}

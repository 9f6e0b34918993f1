/*
 * Declares static native methods with no Java bodies. The search call takes both a raw pointer and
 * its wrapper for each struct argument.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_PRXJNI {
  public final static native void DCI_NAVDB_GRM_pwrp();
  public final static native void DCI_NAVDB_PRX_find_nrst_wpt(short jarg1, long jarg2, DCI_NAVDB_sposn_type jarg2_, float jarg3, short jarg4, long jarg5, DCI_NAVDB_PRX_wpt_list_type jarg5_);
  /**
   * Returns a raw long handle that callers pass to getitem, setitem and delete.
   */
  public final static native long new_wptIdxTypeArray(int jarg1);
  public final static native void delete_wptIdxTypeArray(long jarg1);
  public final static native long wptIdxTypeArray_getitem(long jarg1, int jarg2);
  public final static native void wptIdxTypeArray_setitem(long jarg1, int jarg2, long jarg3);
}

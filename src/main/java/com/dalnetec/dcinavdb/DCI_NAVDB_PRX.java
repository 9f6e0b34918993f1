/*
 * Static entry points that forward each call to DCI_NAVDB_PRXJNI, passing wrapper arguments as
 * native addresses taken by getCPtr. Arrays from new_wptIdxTypeArray are read and written by index
 * through getitem and setitem, and are handed back to delete_wptIdxTypeArray.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_PRX implements DCI_NAVDB_PRXConstants {
  public static void DCI_NAVDB_GRM_pwrp() {
    DCI_NAVDB_PRXJNI.DCI_NAVDB_GRM_pwrp();
  }

  public static void DCI_NAVDB_PRX_find_nrst_wpt(short wpt_type, DCI_NAVDB_sposn_type sposn_ptr, float radius, short wpt_list_size, DCI_NAVDB_PRX_wpt_list_type wpt_list_ptr) {
    // Structure arguments go over as both their native address and the Java object itself.
    DCI_NAVDB_PRXJNI.DCI_NAVDB_PRX_find_nrst_wpt(wpt_type, DCI_NAVDB_sposn_type.getCPtr(sposn_ptr), sposn_ptr, radius, wpt_list_size, DCI_NAVDB_PRX_wpt_list_type.getCPtr(wpt_list_ptr), wpt_list_ptr);
  }

  public static SWIGTYPE_p_unsigned_long new_wptIdxTypeArray(int nelements) {
    long cPtr = DCI_NAVDB_PRXJNI.new_wptIdxTypeArray(nelements);
    // A zero native address yields null instead of a wrapper, so check the result before passing
    // it to the other array methods.
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_long(cPtr, false);
  }

  public static void delete_wptIdxTypeArray(SWIGTYPE_p_unsigned_long ary) {
    DCI_NAVDB_PRXJNI.delete_wptIdxTypeArray(SWIGTYPE_p_unsigned_long.getCPtr(ary));
  }

  public static long wptIdxTypeArray_getitem(SWIGTYPE_p_unsigned_long ary, int index) {
    return DCI_NAVDB_PRXJNI.wptIdxTypeArray_getitem(SWIGTYPE_p_unsigned_long.getCPtr(ary), index);
  }

  public static void wptIdxTypeArray_setitem(SWIGTYPE_p_unsigned_long ary, int index, long value) {
    DCI_NAVDB_PRXJNI.wptIdxTypeArray_setitem(SWIGTYPE_p_unsigned_long.getCPtr(ary), index, value);
  }

}

/*
 * Forwards two region calls to the native methods in DCI_NAVDB_HWMJNI, reducing each wrapper
 * argument to its address and wrapping the status address that comes back.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_HWM {
  /**
   * offset arrives as a pointer wrapper, so the native side gets its address rather than a value,
   * unlike the long offset in DCI_NAVDB_DBM's method of the same name.
   */
  public static SWIGTYPE_p_DCI_NAVDB_HWM_rgn_stat_type DCI_NAVDB_HWM_read_rgn(SWIGTYPE_p_DCI_NAVDB_HWM_data_rgn_t16 rgn, SWIGTYPE_p_DCI_NAVDB_uint32 offset, int count, SWIGTYPE_p_void out) {
    return new SWIGTYPE_p_DCI_NAVDB_HWM_rgn_stat_type(DCI_NAVDB_HWMJNI.DCI_NAVDB_HWM_read_rgn(SWIGTYPE_p_DCI_NAVDB_HWM_data_rgn_t16.getCPtr(rgn), SWIGTYPE_p_DCI_NAVDB_uint32.getCPtr(offset), count, SWIGTYPE_p_void.getCPtr(out)), true);
  }

  public static SWIGTYPE_p_DCI_NAVDB_HWM_rgn_stat_type DCI_NAVDB_HWM_rgn_status(SWIGTYPE_p_DCI_NAVDB_HWM_data_rgn_t16 rgn, SWIGTYPE_p_DCI_NAVDB_sint32 size, SWIGTYPE_p_DCI_NAVDB_HWM_rgn_access_type access) {
    return new SWIGTYPE_p_DCI_NAVDB_HWM_rgn_stat_type(DCI_NAVDB_HWMJNI.DCI_NAVDB_HWM_rgn_status(SWIGTYPE_p_DCI_NAVDB_HWM_data_rgn_t16.getCPtr(rgn), SWIGTYPE_p_DCI_NAVDB_sint32.getCPtr(size), SWIGTYPE_p_DCI_NAVDB_HWM_rgn_access_type.getCPtr(access)), true);
  }

}

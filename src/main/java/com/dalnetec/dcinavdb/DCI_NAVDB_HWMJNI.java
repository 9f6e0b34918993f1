/*
 * Declares the two native entry points DCI_NAVDB_HWM calls, each passing and returning raw
 * addresses as long values.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_HWMJNI {
  public final static native long DCI_NAVDB_HWM_read_rgn(long jarg1, long jarg2, int jarg3, long jarg4);
  public final static native long DCI_NAVDB_HWM_rgn_status(long jarg1, long jarg2, long jarg3);
}

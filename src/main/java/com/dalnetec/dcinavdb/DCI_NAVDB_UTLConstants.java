/*
 * Its one constant takes its value from the native getter when the interface is first initialized.
 */
package com.dalnetec.dcinavdb;

public interface DCI_NAVDB_UTLConstants {
  public final static double DCI_NAVDB_UTL_MT_TO_FT = DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_MT_TO_FT_get();
}

/*
 * Exposes one int that is read from native code when the interface is first initialized.
 */
package com.dalnetec.dcinavdb;

public interface DCI_NAVDB_DBMConstants {
  public final static int DCI_NAVDB_PREF_WGS84 = DCI_NAVDB_DBMJNI.DCI_NAVDB_PREF_WGS84_get();
}

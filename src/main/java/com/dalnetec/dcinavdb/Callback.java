package com.dalnetec.dcinavdb;

/**
 * Receiver of DCI_NAVDB_ADB_find_wpts_in_bbox: the native search calls it once for each waypoint
 * index it finds inside the box.
 */
public interface Callback {
  void callback(long wptIdx);
}

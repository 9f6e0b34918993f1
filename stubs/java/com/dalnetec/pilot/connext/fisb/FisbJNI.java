// Stand-in for the native FIS-B library behind com.dalnetec.pilot.connext.fisb.FisbJNI (the maker's own native
// code, which is not available): the record natives the FIS-B wrapper classes call, kept in Java.
package com.dalnetec.pilot.connext.fisb;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The record layer behind the FIS-B wrapper classes, kept in Java: new_X() makes a record and
 * returns its handle, X_field_get/_set read and write its fields, delete_X() frees it. A handle
 * that was never made or was freed reads as 0 and ignores writes.
 */
public class FisbJNI {
  private static final AtomicLong nextHandle = new AtomicLong(1);
  private static final Map<Long, long[]> records = new ConcurrentHashMap<Long, long[]>();

  private static long newRecord(int fields) {
    long handle = nextHandle.getAndIncrement();
    records.put(handle, new long[fields]);
    return handle;
  }

  private static long get(long handle, int field) {
    long[] record = records.get(handle);
    return record != null ? record[field] : 0;
  }

  private static void set(long handle, int field, long value) {
    long[] record = records.get(handle);
    if (record != null) {
      record[field] = value;
    }
  }

  private static void delete(long handle) {
    records.remove(handle);
  }

  public static long ASSERTFILE__IOP_PUB_WX_TYPE_H1791____ASSERTFILE__IOP_PUB_WX_TYPE_H1791_get(long cPtr, ASSERTFILE__IOP_PUB_WX_TYPE_H1791 self) {
    return get(cPtr, 0);
  }

  public static void ASSERTFILE__IOP_PUB_WX_TYPE_H1791____ASSERTFILE__IOP_PUB_WX_TYPE_H1791_set(long cPtr, ASSERTFILE__IOP_PUB_WX_TYPE_H1791 self, long value) {
    set(cPtr, 0, value);
  }

  public static long new_ASSERTFILE__IOP_PUB_WX_TYPE_H1791() {
    return newRecord(1);
  }

  public static void delete_ASSERTFILE__IOP_PUB_WX_TYPE_H1791(long cPtr) {
    delete(cPtr);
  }

  public static long ASSERTFILE__IOP_PUB_WX_TYPE_H1809____ASSERTFILE__IOP_PUB_WX_TYPE_H1809_get(long cPtr, ASSERTFILE__IOP_PUB_WX_TYPE_H1809 self) {
    return get(cPtr, 0);
  }

  public static void ASSERTFILE__IOP_PUB_WX_TYPE_H1809____ASSERTFILE__IOP_PUB_WX_TYPE_H1809_set(long cPtr, ASSERTFILE__IOP_PUB_WX_TYPE_H1809 self, long value) {
    set(cPtr, 0, value);
  }

  public static long new_ASSERTFILE__IOP_PUB_WX_TYPE_H1809() {
    return newRecord(1);
  }

  public static void delete_ASSERTFILE__IOP_PUB_WX_TYPE_H1809(long cPtr) {
    delete(cPtr);
  }

  public static long ASSERTFILE__IOP_PUB_WX_TYPE_H2322____ASSERTFILE__IOP_PUB_WX_TYPE_H2322_get(long cPtr, ASSERTFILE__IOP_PUB_WX_TYPE_H2322 self) {
    return get(cPtr, 0);
  }

  public static void ASSERTFILE__IOP_PUB_WX_TYPE_H2322____ASSERTFILE__IOP_PUB_WX_TYPE_H2322_set(long cPtr, ASSERTFILE__IOP_PUB_WX_TYPE_H2322 self, long value) {
    set(cPtr, 0, value);
  }

  public static long new_ASSERTFILE__IOP_PUB_WX_TYPE_H2322() {
    return newRecord(1);
  }

  public static void delete_ASSERTFILE__IOP_PUB_WX_TYPE_H2322(long cPtr) {
    delete(cPtr);
  }

  public static long ASSERTFILE__IOP_PUB_WX_TYPE_H2339____ASSERTFILE__IOP_PUB_WX_TYPE_H2339_get(long cPtr, ASSERTFILE__IOP_PUB_WX_TYPE_H2339 self) {
    return get(cPtr, 0);
  }

  public static void ASSERTFILE__IOP_PUB_WX_TYPE_H2339____ASSERTFILE__IOP_PUB_WX_TYPE_H2339_set(long cPtr, ASSERTFILE__IOP_PUB_WX_TYPE_H2339 self, long value) {
    set(cPtr, 0, value);
  }

  public static long new_ASSERTFILE__IOP_PUB_WX_TYPE_H2339() {
    return newRecord(1);
  }

  public static void delete_ASSERTFILE__IOP_PUB_WX_TYPE_H2339(long cPtr) {
    delete(cPtr);
  }

  public static long ASSERTFILE__IOP_PUB_WX_TYPE_H2397____ASSERTFILE__IOP_PUB_WX_TYPE_H2397_get(long cPtr, ASSERTFILE__IOP_PUB_WX_TYPE_H2397 self) {
    return get(cPtr, 0);
  }

  public static void ASSERTFILE__IOP_PUB_WX_TYPE_H2397____ASSERTFILE__IOP_PUB_WX_TYPE_H2397_set(long cPtr, ASSERTFILE__IOP_PUB_WX_TYPE_H2397 self, long value) {
    set(cPtr, 0, value);
  }

  public static long new_ASSERTFILE__IOP_PUB_WX_TYPE_H2397() {
    return newRecord(1);
  }

  public static void delete_ASSERTFILE__IOP_PUB_WX_TYPE_H2397(long cPtr) {
    delete(cPtr);
  }

  public static long ASSERTFILE__IOP_PUB_WX_TYPE_H2415____ASSERTFILE__IOP_PUB_WX_TYPE_H2415_get(long cPtr, ASSERTFILE__IOP_PUB_WX_TYPE_H2415 self) {
    return get(cPtr, 0);
  }

  public static void ASSERTFILE__IOP_PUB_WX_TYPE_H2415____ASSERTFILE__IOP_PUB_WX_TYPE_H2415_set(long cPtr, ASSERTFILE__IOP_PUB_WX_TYPE_H2415 self, long value) {
    set(cPtr, 0, value);
  }

  public static long new_ASSERTFILE__IOP_PUB_WX_TYPE_H2415() {
    return newRecord(1);
  }

  public static void delete_ASSERTFILE__IOP_PUB_WX_TYPE_H2415(long cPtr) {
    delete(cPtr);
  }

  public static long ASSERTFILE__IOP_PUB_WX_TYPE_H2445____ASSERTFILE__IOP_PUB_WX_TYPE_H2445_get(long cPtr, ASSERTFILE__IOP_PUB_WX_TYPE_H2445 self) {
    return get(cPtr, 0);
  }

  public static void ASSERTFILE__IOP_PUB_WX_TYPE_H2445____ASSERTFILE__IOP_PUB_WX_TYPE_H2445_set(long cPtr, ASSERTFILE__IOP_PUB_WX_TYPE_H2445 self, long value) {
    set(cPtr, 0, value);
  }

  public static long new_ASSERTFILE__IOP_PUB_WX_TYPE_H2445() {
    return newRecord(1);
  }

  public static void delete_ASSERTFILE__IOP_PUB_WX_TYPE_H2445(long cPtr) {
    delete(cPtr);
  }

  public static long ASSERTFILE_fisb_pub_lib44____ASSERTFILE_fisb_pub_lib44_get(long cPtr, ASSERTFILE_fisb_pub_lib44 self) {
    return get(cPtr, 0);
  }

  public static void ASSERTFILE_fisb_pub_lib44____ASSERTFILE_fisb_pub_lib44_set(long cPtr, ASSERTFILE_fisb_pub_lib44 self, long value) {
    set(cPtr, 0, value);
  }

  public static long new_ASSERTFILE_fisb_pub_lib44() {
    return newRecord(1);
  }

  public static void delete_ASSERTFILE_fisb_pub_lib44(long cPtr) {
    delete(cPtr);
  }

  public static long ASSERTFILE_fisb_pub_lib_types38____ASSERTFILE_fisb_pub_lib_types38_get(long cPtr, ASSERTFILE_fisb_pub_lib_types38 self) {
    return get(cPtr, 0);
  }

  public static void ASSERTFILE_fisb_pub_lib_types38____ASSERTFILE_fisb_pub_lib_types38_set(long cPtr, ASSERTFILE_fisb_pub_lib_types38 self, long value) {
    set(cPtr, 0, value);
  }

  public static long new_ASSERTFILE_fisb_pub_lib_types38() {
    return newRecord(1);
  }

  public static void delete_ASSERTFILE_fisb_pub_lib_types38(long cPtr) {
    delete(cPtr);
  }

  public static long ASSERTFILE_iop_pub_wx_type45____ASSERTFILE_iop_pub_wx_type45_get(long cPtr, ASSERTFILE_iop_pub_wx_type45 self) {
    return get(cPtr, 0);
  }

  public static void ASSERTFILE_iop_pub_wx_type45____ASSERTFILE_iop_pub_wx_type45_set(long cPtr, ASSERTFILE_iop_pub_wx_type45 self, long value) {
    set(cPtr, 0, value);
  }

  public static long new_ASSERTFILE_iop_pub_wx_type45() {
    return newRecord(1);
  }

  public static void delete_ASSERTFILE_iop_pub_wx_type45(long cPtr) {
    delete(cPtr);
  }

  public static long ASSERTFILE_uat_pub_lib_rprts45____ASSERTFILE_uat_pub_lib_rprts45_get(long cPtr, ASSERTFILE_uat_pub_lib_rprts45 self) {
    return get(cPtr, 0);
  }

  public static void ASSERTFILE_uat_pub_lib_rprts45____ASSERTFILE_uat_pub_lib_rprts45_set(long cPtr, ASSERTFILE_uat_pub_lib_rprts45 self, long value) {
    set(cPtr, 0, value);
  }

  public static long new_ASSERTFILE_uat_pub_lib_rprts45() {
    return newRecord(1);
  }

  public static void delete_ASSERTFILE_uat_pub_lib_rprts45(long cPtr) {
    delete(cPtr);
  }

  public static short FISB_apdu_UTC_tm_type_mofyr_get(long cPtr, FISB_apdu_UTC_tm_type self) {
    return (short) get(cPtr, 0);
  }

  public static void FISB_apdu_UTC_tm_type_mofyr_set(long cPtr, FISB_apdu_UTC_tm_type self, short value) {
    set(cPtr, 0, value);
  }

  public static short FISB_apdu_UTC_tm_type_dofm_get(long cPtr, FISB_apdu_UTC_tm_type self) {
    return (short) get(cPtr, 1);
  }

  public static void FISB_apdu_UTC_tm_type_dofm_set(long cPtr, FISB_apdu_UTC_tm_type self, short value) {
    set(cPtr, 1, value);
  }

  public static short FISB_apdu_UTC_tm_type_UTChour_get(long cPtr, FISB_apdu_UTC_tm_type self) {
    return (short) get(cPtr, 2);
  }

  public static void FISB_apdu_UTC_tm_type_UTChour_set(long cPtr, FISB_apdu_UTC_tm_type self, short value) {
    set(cPtr, 2, value);
  }

  public static short FISB_apdu_UTC_tm_type_UTCmins_get(long cPtr, FISB_apdu_UTC_tm_type self) {
    return (short) get(cPtr, 3);
  }

  public static void FISB_apdu_UTC_tm_type_UTCmins_set(long cPtr, FISB_apdu_UTC_tm_type self, short value) {
    set(cPtr, 3, value);
  }

  public static short FISB_apdu_UTC_tm_type_UTCsecs_get(long cPtr, FISB_apdu_UTC_tm_type self) {
    return (short) get(cPtr, 4);
  }

  public static void FISB_apdu_UTC_tm_type_UTCsecs_set(long cPtr, FISB_apdu_UTC_tm_type self, short value) {
    set(cPtr, 4, value);
  }

  public static long new_FISB_apdu_UTC_tm_type() {
    return newRecord(5);
  }

  public static void delete_FISB_apdu_UTC_tm_type(long cPtr) {
    delete(cPtr);
  }
}

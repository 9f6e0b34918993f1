/*
 * Exposes a navigation database's native routines to Java as static methods, each of which
 * forwards its arguments to DCI_NAVDB_DBMJNI and hands back that call's result. Native pointers
 * travel as wrapper objects: going out, each is reduced to its raw address with getCPtr, and
 * addresses coming back are wrapped again before being returned. Out-parameters such as idx, found
 * and count cross only as addresses, so any results land in native memory that the caller reads
 * through those same wrappers. The native globals outf, avtn_db and avtn_dbO are read and written
 * through paired get and set methods.
 */
package com.dalnetec.dcinavdb;

/**
 * Implementing DCI_NAVDB_DBMConstants makes that interface's constants reachable through this
 * class name as well as through the interface itself.
 */
public class DCI_NAVDB_DBM implements DCI_NAVDB_DBMConstants {
  public static void DCI_NAVDB_GRM_pwrp() {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_GRM_pwrp();
  }

  public static void DCI_NAVDB_ADB_init_grm_os() {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_ADB_init_grm_os();
  }

  public static void DCI_NAVDB_ADB_init_no_wait_grm_os() {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_ADB_init_no_wait_grm_os();
  }

  /**
   * The Java side adds no timeout or retry of its own around this wait, so whatever bound applies
   * comes from cycle_limit inside the native call.
   */
  public static short DCI_NAVDB_ADB_wait_for_valid_db(long cycle_limit) {
    return DCI_NAVDB_DBMJNI.DCI_NAVDB_ADB_wait_for_valid_db(cycle_limit);
  }

  /**
   * The output parameter is a StringBuffer rather than a String because a String can't be changed
   * after creation, while a StringBuffer gives the native call a mutable object to fill.
   */
  public static void DCI_NAVDB_DBM_get_ident(long idx, StringBuffer ident) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_get_ident(idx, ident);
  }

  public static String getDCI_NAVDB_DBM_inv_wpt_id() {
    return DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_inv_wpt_id_get();
  }

  public static String getDCI_NAVDB_DBM_empty_wpt_id() {
    return DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_empty_wpt_id_get();
  }

  /**
   * The returned address is wrapped without a zero check, so a 0 result still gives a non-null
   * wrapper; getOutf, by contrast, maps 0 to null.
   */
  public static SWIGTYPE_p_DCI_NAVDB_BMP_hndl_t16 getDCI_NAVDB_DBM_dflt_wpt_smbl() {
    return new SWIGTYPE_p_DCI_NAVDB_BMP_hndl_t16(DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_dflt_wpt_smbl_get(), true);
  }

  public static SWIGTYPE_p_DCI_NAVDB_BMP_hndl_t16 DCI_NAVDB_DBM_get_rsym(long idx, short wpt_type) {
    return new SWIGTYPE_p_DCI_NAVDB_BMP_hndl_t16(DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_get_rsym(idx, wpt_type), true);
  }

  /**
   * bmp_hndl crosses only as an address, and the Java char return type is an unsigned 16-bit
   * value, so it never comes back negative.
   */
  public static char DCI_NAVDB_DBM_get_wpt_smbl(long idx, short wpt_type, SWIGTYPE_p_DCI_NAVDB_BMP_hndl_t16 bmp_hndl) {
    return DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_get_wpt_smbl(idx, wpt_type, SWIGTYPE_p_DCI_NAVDB_BMP_hndl_t16.getCPtr(bmp_hndl));
  }

  /**
   * idx, assc_airport and found are passed by address, so the caller must create wrappers over
   * real native storage beforehand and read the results from them afterwards.
   */
  public static void DCI_NAVDB_DBM_find_cls_wpt_id(short class_id, String wpt_id, SWIGTYPE_p_unsigned_long idx, String icao, SWIGTYPE_p_unsigned_long assc_airport, SWIGTYPE_p_int found) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_find_cls_wpt_id(class_id, wpt_id, SWIGTYPE_p_unsigned_long.getCPtr(idx), icao, SWIGTYPE_p_unsigned_long.getCPtr(assc_airport), SWIGTYPE_p_int.getCPtr(found));
  }

  public static long DCI_NAVDB_DBM_find_dup_wpt(String wpt_id, String icao, short class_id) {
    return DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_find_dup_wpt(wpt_id, icao, class_id);
  }

  public static void DCI_NAVDB_DBM_find_wpt(String wpt_id, SWIGTYPE_p_unsigned_long idx, String icao, SWIGTYPE_p_unsigned_long assc_airport, SWIGTYPE_p_int found) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_find_wpt(wpt_id, SWIGTYPE_p_unsigned_long.getCPtr(idx), icao, SWIGTYPE_p_unsigned_long.getCPtr(assc_airport), SWIGTYPE_p_int.getCPtr(found));
  }

  public static short DCI_NAVDB_DBM_get_class(long idx) {
    return DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_get_class(idx);
  }

  public static void DCI_NAVDB_DBM_get_ext_ident(long idx, String ident) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_get_ext_ident(idx, ident);
  }

  /**
   * posn is passed twice, as its address and as the object, which keeps the Java proxy reachable
   * until the native call returns so its native memory can't be released during the call.
   */
  public static void DCI_NAVDB_DBM_get_posn(short dbsrc, long idx, DCI_NAVDB_posn_type posn) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_get_posn(dbsrc, idx, DCI_NAVDB_posn_type.getCPtr(posn), posn);
  }

  public static void DCI_NAVDB_DBM_get_prx_posn(long idx, DCI_NAVDB_sscposn_type posn) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_get_prx_posn(idx, DCI_NAVDB_sscposn_type.getCPtr(posn), posn);
  }

  public static void DCI_NAVDB_DBM_get_semi_posn(long idx, DCI_NAVDB_scposn_type scposn) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_get_semi_posn(idx, DCI_NAVDB_scposn_type.getCPtr(scposn), scposn);
  }

  public static void DCI_NAVDB_DBM_get_semi_posn_nonav(long idx, DCI_NAVDB_scposn_type scposn) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_get_semi_posn_nonav(idx, DCI_NAVDB_scposn_type.getCPtr(scposn), scposn);
  }

  public static long DCI_NAVDB_DBM_get_wpt_idx(short class_id, long offset) {
    return DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_get_wpt_idx(class_id, offset);
  }

  /**
   * rgn_idx, count and widx are passed by address, so they must point at native storage large
   * enough for whatever the native routine writes.
   */
  public static void DCI_NAVDB_DBM_get_wpt_rgn(short class_id, int ryn, int rxn, int r_sqr, SWIGTYPE_p_long rgn_idx, SWIGTYPE_p_unsigned_short count, SWIGTYPE_p_unsigned_long widx) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_get_wpt_rgn(class_id, ryn, rxn, r_sqr, SWIGTYPE_p_long.getCPtr(rgn_idx), SWIGTYPE_p_unsigned_short.getCPtr(count), SWIGTYPE_p_unsigned_long.getCPtr(widx));
  }

  /**
   * Several of these arguments share the SWIGTYPE_p_long type, so swapping two of them still
   * compiles but delivers the wrong address to the native slot, and the argument order must match
   * the declared order exactly.
   */
  public static void DCI_NAVDB_DBM_get_wpts_in_area(short class_id, SWIGTYPE_p_long wpt_rgn, SWIGTYPE_p_long apt_low_rgn_in, SWIGTYPE_p_long apt_hi_rgn_in, SWIGTYPE_p_long int_rgn_in, SWIGTYPE_p_unsigned_char prc_rgn_in, SWIGTYPE_p_long idx, SWIGTYPE_p_long in_rgn, SWIGTYPE_p_unsigned_long widx, SWIGTYPE_p_unsigned_short count) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_get_wpts_in_area(class_id, SWIGTYPE_p_long.getCPtr(wpt_rgn), SWIGTYPE_p_long.getCPtr(apt_low_rgn_in), SWIGTYPE_p_long.getCPtr(apt_hi_rgn_in), SWIGTYPE_p_long.getCPtr(int_rgn_in), SWIGTYPE_p_unsigned_char.getCPtr(prc_rgn_in), SWIGTYPE_p_long.getCPtr(idx), SWIGTYPE_p_long.getCPtr(in_rgn), SWIGTYPE_p_unsigned_long.getCPtr(widx), SWIGTYPE_p_unsigned_short.getCPtr(count));
  }

  public static void DCI_NAVDB_DBM_match_wpt_id(short class_id, String wpt_id, SWIGTYPE_p_unsigned_long idx, String icao, SWIGTYPE_p_unsigned_long assc_airport, SWIGTYPE_p_int found) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_match_wpt_id(class_id, wpt_id, SWIGTYPE_p_unsigned_long.getCPtr(idx), icao, SWIGTYPE_p_unsigned_long.getCPtr(assc_airport), SWIGTYPE_p_int.getCPtr(found));
  }

  /**
   * count and last_offset are both SWIGTYPE_p_unsigned_long, so the compiler can't catch them
   * being swapped.
   */
  public static void DCI_NAVDB_DBM_wpt_count(short class_id, SWIGTYPE_p_unsigned_long count, SWIGTYPE_p_unsigned_long last_offset) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_wpt_count(class_id, SWIGTYPE_p_unsigned_long.getCPtr(count), SWIGTYPE_p_unsigned_long.getCPtr(last_offset));
  }

  public static short DCI_NAVDB_DBM_wpt_is_wgs84(long idx) {
    return DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_wpt_is_wgs84(idx);
  }

  public static float DCI_NAVDB_DBM_wpt_mag_var(long idx) {
    return DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_wpt_mag_var(idx);
  }

  public static void DCI_NAVDB_DBM_init() {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_init();
  }

  public static void DCI_NAVDB_DBM_pwrp() {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_pwrp();
  }

  public static void DCI_NAVDB_DBM_main() {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_main();
  }

  /**
   * The wrappers carry only an address and no length, so len is the only limit the native
   * comparison receives on how far to read each buffer.
   */
  public static int DCI_NAVDB_DBM_cmp6_string(SWIGTYPE_p_unsigned_char s1, SWIGTYPE_p_unsigned_char s2, int len) {
    return DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_cmp6_string(SWIGTYPE_p_unsigned_char.getCPtr(s1), SWIGTYPE_p_unsigned_char.getCPtr(s2), len);
  }

  /**
   * Only p_str's address crosses, so the Java side makes no bounds check, and the destination must
   * already be large enough for the packed identifier.
   */
  public static void DCI_NAVDB_DBM_pk_ident(String string, SWIGTYPE_p_unsigned_char p_str) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_pk_ident(string, SWIGTYPE_p_unsigned_char.getCPtr(p_str));
  }

  public static void DCI_NAVDB_DBM_pk6_string(String string, int len, SWIGTYPE_p_unsigned_char p_str) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_pk6_string(string, len, SWIGTYPE_p_unsigned_char.getCPtr(p_str));
  }

  /**
   * id_out is passed as both address and object for the same reachability reason as in
   * DCI_NAVDB_DBM_get_posn.
   */
  public static void DCI_NAVDB_DBM_pk_wpt_id_ident(String wpt_id, String assc_arpt_id, short dbsrc, DCI_NAVDB_DBM_wpt_id_type id_out) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_pk_wpt_id_ident(wpt_id, assc_arpt_id, dbsrc, DCI_NAVDB_DBM_wpt_id_type.getCPtr(id_out), id_out);
  }

  public static void DCI_NAVDB_DBM_pk_wpt_id_idx(long widx, DCI_NAVDB_DBM_wpt_id_type id_out) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_pk_wpt_id_idx(widx, DCI_NAVDB_DBM_wpt_id_type.getCPtr(id_out), id_out);
  }

  public static void DCI_NAVDB_DBM_pk_wpt_mposn(long idx, SWIGTYPE_p_unsigned_char p_str) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_pk_wpt_mposn(idx, SWIGTYPE_p_unsigned_char.getCPtr(p_str));
  }

  public static void DCI_NAVDB_DBM_pk_wpt_rte_idx(SWIGTYPE_p_DCI_NAVDB_UDB_rte_idx_t8 rte, SWIGTYPE_p_DCI_NAVDB_UDB_rte_wpt_t8 wpt, SWIGTYPE_p_unsigned_long widx_out) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_pk_wpt_rte_idx(SWIGTYPE_p_DCI_NAVDB_UDB_rte_idx_t8.getCPtr(rte), SWIGTYPE_p_DCI_NAVDB_UDB_rte_wpt_t8.getCPtr(wpt), SWIGTYPE_p_unsigned_long.getCPtr(widx_out));
  }

  public static double DCI_NAVDB_DBM_semi_to_radian(int lat, int lon) {
    return DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_semi_to_radian(lat, lon);
  }

  public static void DCI_NAVDB_DBM_unpk_ident(SWIGTYPE_p_unsigned_char src, int size, String string) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_unpk_ident(SWIGTYPE_p_unsigned_char.getCPtr(src), size, string);
  }

  public static void DCI_NAVDB_DBM_unpk_wpt_id(DCI_NAVDB_DBM_wpt_id_type id, String wpt_id, String assc_arpt_id, SWIGTYPE_p_unsigned_char uid_out) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_unpk_wpt_id(DCI_NAVDB_DBM_wpt_id_type.getCPtr(id), id, wpt_id, assc_arpt_id, SWIGTYPE_p_unsigned_char.getCPtr(uid_out));
  }

  public static void DCI_NAVDB_DBM_unpk_wpt_idx(long widx, SWIGTYPE_p_DCI_NAVDB_UDB_rte_idx_t8 rte, SWIGTYPE_p_DCI_NAVDB_UDB_rte_wpt_t8 wpt) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_unpk_wpt_idx(widx, SWIGTYPE_p_DCI_NAVDB_UDB_rte_idx_t8.getCPtr(rte), SWIGTYPE_p_DCI_NAVDB_UDB_rte_wpt_t8.getCPtr(wpt));
  }

  public static void DCI_NAVDB_DBM_unpk6_string(SWIGTYPE_p_unsigned_char src, int size, String dst) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_unpk6_string(SWIGTYPE_p_unsigned_char.getCPtr(src), size, dst);
  }

  /**
   * addr is a raw native address held in a long rather than a wrapper, so no getCPtr conversion
   * happens for it.
   */
  public static void DCI_NAVDB_DBM_unpkv_string(long addr, byte len, int offset, SWIGTYPE_p_int used, String dst) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_unpkv_string(addr, len, offset, SWIGTYPE_p_int.getCPtr(used), dst);
  }

  public static void DCI_NAVDB_DBM_updt_wpt_ident(long idx, DCI_NAVDB_DBM_wpt_id_type id_out, SWIGTYPE_p_unsigned_long widx_out) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_updt_wpt_ident(idx, DCI_NAVDB_DBM_wpt_id_type.getCPtr(id_out), id_out, SWIGTYPE_p_unsigned_long.getCPtr(widx_out));
  }

  public static void DCI_NAVDB_DBM_updt_wpt_idx(DCI_NAVDB_DBM_wpt_id_type id, SWIGTYPE_p_unsigned_long widx_io) {
    DCI_NAVDB_DBMJNI.DCI_NAVDB_DBM_updt_wpt_idx(DCI_NAVDB_DBM_wpt_id_type.getCPtr(id), id, SWIGTYPE_p_unsigned_long.getCPtr(widx_io));
  }

  /**
   * Stores the wrapper's address into the native global outf, and the Java object itself is not
   * kept.
   */
  public static void setOutf(SWIGTYPE_p_FILE value) {
    DCI_NAVDB_DBMJNI.outf_set(SWIGTYPE_p_FILE.getCPtr(value));
  }

  public static SWIGTYPE_p_FILE getOutf() {
    // Each call builds a new wrapper over the stored address, so two getOutf results are different
    // objects even when they refer to the same FILE.
    long cPtr = DCI_NAVDB_DBMJNI.outf_get();
    // A 0 address becomes null, so callers must check for null before using the stream.
    return (cPtr == 0) ? null : new SWIGTYPE_p_FILE(cPtr, false);
  }

  /**
   * avtn_dbO and avtn_db follow the same pattern as outf: setters store only the address, and
   * getters return null for 0 or a fresh wrapper otherwise.
   */
  public static void setAvtn_dbO(SWIGTYPE_p_unsigned_char value) {
    DCI_NAVDB_DBMJNI.avtn_dbO_set(SWIGTYPE_p_unsigned_char.getCPtr(value));
  }

  public static SWIGTYPE_p_unsigned_char getAvtn_dbO() {
    long cPtr = DCI_NAVDB_DBMJNI.avtn_dbO_get();
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  public static void setAvtn_db(SWIGTYPE_p_unsigned_char value) {
    DCI_NAVDB_DBMJNI.avtn_db_set(SWIGTYPE_p_unsigned_char.getCPtr(value));
  }

  public static SWIGTYPE_p_unsigned_char getAvtn_db() {
    long cPtr = DCI_NAVDB_DBMJNI.avtn_db_get();
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  public static void load_jepp(String path) {
    DCI_NAVDB_DBMJNI.load_jepp(path);
  }

  /**
   * Shares its name with the method in DCI_NAVDB_HWM, but this version takes a different region
   * type and passes offset by value as a long instead of as a pointer.
   */
  public static SWIGTYPE_p_DCI_NAVDB_HWM_rgn_stat_type DCI_NAVDB_HWM_read_rgn(SWIGTYPE_p_DCI_NAVDB_HWM_data_rgn_type rgn, long offset, int count, SWIGTYPE_p_void out) {
    return new SWIGTYPE_p_DCI_NAVDB_HWM_rgn_stat_type(DCI_NAVDB_DBMJNI.DCI_NAVDB_HWM_read_rgn(SWIGTYPE_p_DCI_NAVDB_HWM_data_rgn_type.getCPtr(rgn), offset, count, SWIGTYPE_p_void.getCPtr(out)), true);
  }

  /**
   * size here is a pointer to long, whereas the DCI_NAVDB_HWM version takes a pointer to
   * DCI_NAVDB_sint32, so wrappers of the two kinds can't be used interchangeably.
   */
  public static SWIGTYPE_p_DCI_NAVDB_HWM_rgn_stat_type DCI_NAVDB_HWM_rgn_status(SWIGTYPE_p_DCI_NAVDB_HWM_data_rgn_type rgn, SWIGTYPE_p_long size, SWIGTYPE_p_DCI_NAVDB_HWM_rgn_access_type access) {
    return new SWIGTYPE_p_DCI_NAVDB_HWM_rgn_stat_type(DCI_NAVDB_DBMJNI.DCI_NAVDB_HWM_rgn_status(SWIGTYPE_p_DCI_NAVDB_HWM_data_rgn_type.getCPtr(rgn), SWIGTYPE_p_long.getCPtr(size), SWIGTYPE_p_DCI_NAVDB_HWM_rgn_access_type.getCPtr(access)), true);
  }

  public static void WIN_print_stat(String fmt) {
    DCI_NAVDB_DBMJNI.WIN_print_stat(fmt);
  }

}

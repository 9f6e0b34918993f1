/*
 * Exposes a navigation database's native functions to Java as static methods, each forwarding its
 * arguments to the matching static method of DCI_NAVDB_ADBJNI and handing back that call's result.
 * Wrapper objects, either the SWIGTYPE_p_ pointer types or the record types such as
 * DCI_NAVDB_ADB_leg_type, are turned into raw address values with getCPtr before the call. Raw
 * addresses that come back are wrapped again, and a zero address becomes null. The allocator
 * families (new_, copy_, delete_, _assign, _value, _getitem, _setitem) create native cells and
 * arrays that callers pass as out-parameters to the query methods, then read and free themselves.
 * No Java-side state is kept; the get/set pairs read and write variables held on the native side.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_ADB implements DCI_NAVDB_ADBConstants {
  /**
   * Takes no arguments and returns nothing, so any effect it has happens entirely inside the
   * native call.
   */
  public static void DCI_NAVDB_GRM_pwrp() {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_GRM_pwrp();
  }

  /**
   * The buffer wrapper is reduced to its raw address, so the native side receives only that
   * address and the integer handle; under the usual getCPtr convention a null buffer arrives as
   * address 0.
   */
  public static void java_callback(int handle, SWIGTYPE_p_void buffer) {
    DCI_NAVDB_ADBJNI.java_callback(handle, SWIGTYPE_p_void.getCPtr(buffer));
  }

  /**
   * Allocates one native unsigned 32-bit cell for use as an out-parameter. The wrapper is built
   * with the ownership flag false, so under the SWIG convention the garbage collector does not
   * free the cell; it stays allocated until delete_uint32p is called with it.
   */
  public static SWIGTYPE_p_unsigned_long new_uint32p() {
    long cPtr = DCI_NAVDB_ADBJNI.new_uint32p();
    // A zero address from the allocator maps to null, so callers should check the result before
    // passing it to a query, where getCPtr would otherwise turn it into address 0.
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_long(cPtr, false);
  }

  /**
   * Same as new_uint32p, but the cell starts out holding value; value is a Java long because an
   * unsigned 32-bit value can reach 4294967295, well past int's limit of 2147483647.
   */
  public static SWIGTYPE_p_unsigned_long copy_uint32p(long value) {
    long cPtr = DCI_NAVDB_ADBJNI.copy_uint32p(value);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_long(cPtr, false);
  }

  /**
   * Frees the cell through its raw address; nothing here clears the Java wrapper, so after this
   * call it still holds the old address and must not be passed to uint32p_value or any query
   * again.
   */
  public static void delete_uint32p(SWIGTYPE_p_unsigned_long obj) {
    DCI_NAVDB_ADBJNI.delete_uint32p(SWIGTYPE_p_unsigned_long.getCPtr(obj));
  }

  /**
   * Overwrites the cell in place, so every Java wrapper holding the same address sees the new
   * value on its next uint32p_value read.
   */
  public static void uint32p_assign(SWIGTYPE_p_unsigned_long obj, long value) {
    DCI_NAVDB_ADBJNI.uint32p_assign(SWIGTYPE_p_unsigned_long.getCPtr(obj), value);
  }

  /**
   * Reads the cell back. A cell passed as the crc argument of DCI_NAVDB_ADB_get_db_crc, for
   * example, can be read here after that call; the long return keeps values above 2147483647
   * positive.
   */
  public static long uint32p_value(SWIGTYPE_p_unsigned_long obj) {
    return DCI_NAVDB_ADBJNI.uint32p_value(SWIGTYPE_p_unsigned_long.getCPtr(obj));
  }

  /**
   * Signed int counterpart of new_uint32p; its cells fit the SWIGTYPE_p_int parameters, such as
   * rnx in DCI_NAVDB_ADB_find_waas_chan_data, rad in the boundary-point readers and fnd in the
   * waypoint city and name searches.
   */
  public static SWIGTYPE_p_int new_intp() {
    long cPtr = DCI_NAVDB_ADBJNI.new_intp();
    return (cPtr == 0) ? null : new SWIGTYPE_p_int(cPtr, false);
  }

  /**
   * Allocates and initialises in one call, which saves a separate intp_assign; a null result still
   * means no cell was obtained.
   */
  public static SWIGTYPE_p_int copy_intp(int value) {
    long cPtr = DCI_NAVDB_ADBJNI.copy_intp(value);
    return (cPtr == 0) ? null : new SWIGTYPE_p_int(cPtr, false);
  }

  /**
   * Releases a cell from new_intp or copy_intp; like the other delete methods it leaves the
   * wrapper object pointing at released memory.
   */
  public static void delete_intp(SWIGTYPE_p_int obj) {
    DCI_NAVDB_ADBJNI.delete_intp(SWIGTYPE_p_int.getCPtr(obj));
  }

  public static void intp_assign(SWIGTYPE_p_int obj, int value) {
    DCI_NAVDB_ADBJNI.intp_assign(SWIGTYPE_p_int.getCPtr(obj), value);
  }

  /**
   * Returns the int stored in the cell; reading a cell that no native call has written yet returns
   * whatever the allocator left there.
   */
  public static int intp_value(SWIGTYPE_p_int obj) {
    return DCI_NAVDB_ADBJNI.intp_value(SWIGTYPE_p_int.getCPtr(obj));
  }

  /**
   * Status cells share the SWIGTYPE_p_unsigned_char type with the uint8p and uint8Array helpers,
   * so the Java types do not tell these pointers apart; only the method names differ.
   */
  public static SWIGTYPE_p_unsigned_char new_statusp() {
    long cPtr = DCI_NAVDB_ADBJNI.new_statusp();
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  /**
   * The value is a short because an unsigned 8-bit value runs 0..255, past the signed byte range
   * -128..127; 200, for example, stays 200 here, whereas as a byte it would read as -56.
   */
  public static SWIGTYPE_p_unsigned_char copy_statusp(short value) {
    long cPtr = DCI_NAVDB_ADBJNI.copy_statusp(value);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  /**
   * Frees a status cell; pair it only with pointers from new_statusp or copy_statusp.
   */
  public static void delete_statusp(SWIGTYPE_p_unsigned_char obj) {
    DCI_NAVDB_ADBJNI.delete_statusp(SWIGTYPE_p_unsigned_char.getCPtr(obj));
  }

  public static void statusp_assign(SWIGTYPE_p_unsigned_char obj, short value) {
    DCI_NAVDB_ADBJNI.statusp_assign(SWIGTYPE_p_unsigned_char.getCPtr(obj), value);
  }

  /**
   * Returns the unsigned 8-bit content widened to short, so the result is always between 0 and 255
   * when the cell holds a valid byte.
   */
  public static short statusp_value(SWIGTYPE_p_unsigned_char obj) {
    return DCI_NAVDB_ADBJNI.statusp_value(SWIGTYPE_p_unsigned_char.getCPtr(obj));
  }

  /**
   * Allocates nelements unsigned 32-bit slots in one native block and returns a pointer to the
   * first, typed the same as a single uint32p cell. No length is stored on the Java side, so the
   * caller must keep nelements to bound later indexes: new_wptIdxTypeArray(10) gives valid indexes
   * 0 to 9.
   */
  public static SWIGTYPE_p_unsigned_long new_wptIdxTypeArray(int nelements) {
    long cPtr = DCI_NAVDB_ADBJNI.new_wptIdxTypeArray(nelements);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_long(cPtr, false);
  }

  /**
   * Frees the whole block through its first element; because the Java type is the same as a single
   * cell's, the caller must keep track of which pointers came from new_wptIdxTypeArray.
   */
  public static void delete_wptIdxTypeArray(SWIGTYPE_p_unsigned_long ary) {
    DCI_NAVDB_ADBJNI.delete_wptIdxTypeArray(SWIGTYPE_p_unsigned_long.getCPtr(ary));
  }

  /**
   * The index is passed straight through with no range check in Java, so keeping it within
   * 0..nelements-1 is the caller's responsibility; the long return keeps full unsigned 32-bit
   * values positive.
   */
  public static long wptIdxTypeArray_getitem(SWIGTYPE_p_unsigned_long ary, int index) {
    return DCI_NAVDB_ADBJNI.wptIdxTypeArray_getitem(SWIGTYPE_p_unsigned_long.getCPtr(ary), index);
  }

  /**
   * Writes one slot; value is a long so that values up to 4294967295 can be stored.
   */
  public static void wptIdxTypeArray_setitem(SWIGTYPE_p_unsigned_long ary, int index, long value) {
    DCI_NAVDB_ADBJNI.wptIdxTypeArray_setitem(SWIGTYPE_p_unsigned_long.getCPtr(ary), index, value);
  }

  /**
   * Single unsigned 8-bit cell, the same pointer type as a status cell; it fits byte
   * out-parameters such as drecl, apprx or posn_index.
   */
  public static SWIGTYPE_p_unsigned_char new_uint8p() {
    long cPtr = DCI_NAVDB_ADBJNI.new_uint8p();
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  /**
   * The initial value is carried in a short for the 0..255 range, as in copy_statusp.
   */
  public static SWIGTYPE_p_unsigned_char copy_uint8p(short value) {
    long cPtr = DCI_NAVDB_ADBJNI.copy_uint8p(value);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  public static void delete_uint8p(SWIGTYPE_p_unsigned_char obj) {
    DCI_NAVDB_ADBJNI.delete_uint8p(SWIGTYPE_p_unsigned_char.getCPtr(obj));
  }

  /**
   * Stores value into the byte cell; a short outside 0..255 does not fit an unsigned 8-bit cell.
   */
  public static void uint8p_assign(SWIGTYPE_p_unsigned_char obj, short value) {
    DCI_NAVDB_ADBJNI.uint8p_assign(SWIGTYPE_p_unsigned_char.getCPtr(obj), value);
  }

  public static short uint8p_value(SWIGTYPE_p_unsigned_char obj) {
    return DCI_NAVDB_ADBJNI.uint8p_value(SWIGTYPE_p_unsigned_char.getCPtr(obj));
  }

  /**
   * Allocates one native float cell, the kind expected by loclz_path in
   * DCI_NAVDB_ADB_get_appr_ang, mag_var in DCI_NAVDB_ADB_calc_mag_var, base_year in
   * DCI_NAVDB_ADB_get_igrf_base_year and offs in DCI_NAVDB_ADB_get_dtm_ofst.
   */
  public static SWIGTYPE_p_float new_floatp() {
    long cPtr = DCI_NAVDB_ADBJNI.new_floatp();
    return (cPtr == 0) ? null : new SWIGTYPE_p_float(cPtr, false);
  }

  public static SWIGTYPE_p_float copy_floatp(float value) {
    long cPtr = DCI_NAVDB_ADBJNI.copy_floatp(value);
    return (cPtr == 0) ? null : new SWIGTYPE_p_float(cPtr, false);
  }

  public static void delete_floatp(SWIGTYPE_p_float obj) {
    DCI_NAVDB_ADBJNI.delete_floatp(SWIGTYPE_p_float.getCPtr(obj));
  }

  public static void floatp_assign(SWIGTYPE_p_float obj, float value) {
    DCI_NAVDB_ADBJNI.floatp_assign(SWIGTYPE_p_float.getCPtr(obj), value);
  }

  /**
   * Reads the float back, typically after one of those queries has been given the cell.
   */
  public static float floatp_value(SWIGTYPE_p_float obj) {
    return DCI_NAVDB_ADBJNI.floatp_value(SWIGTYPE_p_float.getCPtr(obj));
  }

  /**
   * Allocates nelements unsigned bytes in one block. Such a block fits the byte-buffer parameters
   * such as out_awy_recs, out_sua_recs, fa_index or the waas argument of
   * DCI_NAVDB_ADB_get_packed_waas, but the Java wrapper records no size, so the caller must keep
   * the length.
   */
  public static SWIGTYPE_p_unsigned_char new_uint8Array(int nelements) {
    long cPtr = DCI_NAVDB_ADBJNI.new_uint8Array(nelements);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_char(cPtr, false);
  }

  /**
   * Frees a block from new_uint8Array; the pointer type matches single byte cells, so the caller
   * must keep the two kinds apart.
   */
  public static void delete_uint8Array(SWIGTYPE_p_unsigned_char ary) {
    DCI_NAVDB_ADBJNI.delete_uint8Array(SWIGTYPE_p_unsigned_char.getCPtr(ary));
  }

  /**
   * Returns a short so bytes above 127 stay positive, e.g. a stored 0xF0 reads as 240; the index
   * is not range-checked here.
   */
  public static short uint8Array_getitem(SWIGTYPE_p_unsigned_char ary, int index) {
    return DCI_NAVDB_ADBJNI.uint8Array_getitem(SWIGTYPE_p_unsigned_char.getCPtr(ary), index);
  }

  /**
   * Writes one byte at index; as with the other setitem methods, index must lie inside the
   * allocated block.
   */
  public static void uint8Array_setitem(SWIGTYPE_p_unsigned_char ary, int index, short value) {
    DCI_NAVDB_ADBJNI.uint8Array_setitem(SWIGTYPE_p_unsigned_char.getCPtr(ary), index, value);
  }

  /**
   * Allocates an array of master-index records and wraps element 0 in the record class itself,
   * non-owning, so the memory lives until delete_miStructArray.
   */
  public static DCI_NAVDB_ADB_mi_struct_type new_miStructArray(int nelements) {
    long cPtr = DCI_NAVDB_ADBJNI.new_miStructArray(nelements);
    return (cPtr == 0) ? null : new DCI_NAVDB_ADB_mi_struct_type(cPtr, false);
  }

  /**
   * Both the raw address and the Java object are passed; under the SWIG convention the object
   * argument keeps the wrapper reachable for the duration of the native call.
   */
  public static void delete_miStructArray(DCI_NAVDB_ADB_mi_struct_type ary) {
    DCI_NAVDB_ADBJNI.delete_miStructArray(DCI_NAVDB_ADB_mi_struct_type.getCPtr(ary), ary);
  }

  /**
   * Unlike the allocators, the result is wrapped with the ownership flag true and without a zero
   * check, so under the SWIG convention the returned wrapper is responsible for its own memory,
   * separately from the array block.
   */
  public static DCI_NAVDB_ADB_mi_struct_type miStructArray_getitem(DCI_NAVDB_ADB_mi_struct_type ary, int index) {
    return new DCI_NAVDB_ADB_mi_struct_type(DCI_NAVDB_ADBJNI.miStructArray_getitem(DCI_NAVDB_ADB_mi_struct_type.getCPtr(ary), ary, index), true);
  }

  /**
   * Passes the array and the value each as an address plus its object, so neither wrapper can be
   * collected while the native call runs.
   */
  public static void miStructArray_setitem(DCI_NAVDB_ADB_mi_struct_type ary, int index, DCI_NAVDB_ADB_mi_struct_type value) {
    DCI_NAVDB_ADBJNI.miStructArray_setitem(DCI_NAVDB_ADB_mi_struct_type.getCPtr(ary), ary, index, DCI_NAVDB_ADB_mi_struct_type.getCPtr(value), value);
  }

  /**
   * Cell of the C long type behind SWIGTYPE_p_long, carried in Java as an int; such cells fit
   * dms_lat, dms_lon, rgn_cnt and the count parameters of the in-area searches.
   */
  public static SWIGTYPE_p_long new_sc_typep() {
    long cPtr = DCI_NAVDB_ADBJNI.new_sc_typep();
    return (cPtr == 0) ? null : new SWIGTYPE_p_long(cPtr, false);
  }

  /**
   * Allocates a long cell already holding value; note the Java value is an int, so inputs outside
   * the int range cannot be given here.
   */
  public static SWIGTYPE_p_long copy_sc_typep(int value) {
    long cPtr = DCI_NAVDB_ADBJNI.copy_sc_typep(value);
    return (cPtr == 0) ? null : new SWIGTYPE_p_long(cPtr, false);
  }

  public static void delete_sc_typep(SWIGTYPE_p_long obj) {
    DCI_NAVDB_ADBJNI.delete_sc_typep(SWIGTYPE_p_long.getCPtr(obj));
  }

  public static void sc_typep_assign(SWIGTYPE_p_long obj, int value) {
    DCI_NAVDB_ADBJNI.sc_typep_assign(SWIGTYPE_p_long.getCPtr(obj), value);
  }

  /**
   * Returns the cell's content as an int.
   */
  public static int sc_typep_value(SWIGTYPE_p_long obj) {
    return DCI_NAVDB_ADBJNI.sc_typep_value(SWIGTYPE_p_long.getCPtr(obj));
  }

  /**
   * Unsigned 16-bit cell; its value is carried in an int because 0..65535 exceeds Java's short,
   * where 40000 would read as -25536.
   */
  public static SWIGTYPE_p_unsigned_short new_uint16p() {
    long cPtr = DCI_NAVDB_ADBJNI.new_uint16p();
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_short(cPtr, false);
  }

  /**
   * Allocates and fills in one step; values outside 0..65535 do not fit the unsigned 16-bit cell.
   */
  public static SWIGTYPE_p_unsigned_short copy_uint16p(int value) {
    long cPtr = DCI_NAVDB_ADBJNI.copy_uint16p(value);
    return (cPtr == 0) ? null : new SWIGTYPE_p_unsigned_short(cPtr, false);
  }

  public static void delete_uint16p(SWIGTYPE_p_unsigned_short obj) {
    DCI_NAVDB_ADBJNI.delete_uint16p(SWIGTYPE_p_unsigned_short.getCPtr(obj));
  }

  public static void uint16p_assign(SWIGTYPE_p_unsigned_short obj, int value) {
    DCI_NAVDB_ADBJNI.uint16p_assign(SWIGTYPE_p_unsigned_short.getCPtr(obj), value);
  }

  /**
   * The int return keeps values above 32767 positive; two such cells are what
   * DCI_NAVDB_ADB_acc_ant_count writes into.
   */
  public static int uint16p_value(SWIGTYPE_p_unsigned_short obj) {
    return DCI_NAVDB_ADBJNI.uint16p_value(SWIGTYPE_p_unsigned_short.getCPtr(obj));
  }

  /**
   * Allocates nelements signed 16-bit slots; it is the allocator here whose result fits
   * SWIGTYPE_p_short parameters such as ant_lat, ant_lon, fmsa or cycleNumber, with
   * new_sscArray(1) serving as a single cell.
   */
  public static SWIGTYPE_p_short new_sscArray(int nelements) {
    long cPtr = DCI_NAVDB_ADBJNI.new_sscArray(nelements);
    return (cPtr == 0) ? null : new SWIGTYPE_p_short(cPtr, false);
  }

  public static void delete_sscArray(SWIGTYPE_p_short ary) {
    DCI_NAVDB_ADBJNI.delete_sscArray(SWIGTYPE_p_short.getCPtr(ary));
  }

  /**
   * Returns the signed short at index, so values run -32768..32767; no range check is made in
   * Java.
   */
  public static short sscArray_getitem(SWIGTYPE_p_short ary, int index) {
    return DCI_NAVDB_ADBJNI.sscArray_getitem(SWIGTYPE_p_short.getCPtr(ary), index);
  }

  public static void sscArray_setitem(SWIGTYPE_p_short ary, int index, short value) {
    DCI_NAVDB_ADBJNI.sscArray_setitem(SWIGTYPE_p_short.getCPtr(ary), index, value);
  }

  /**
   * StringBuffer arguments go to the native call as objects rather than addresses; being mutable,
   * unlike String, the caller's own buffers can carry the country name and text back.
   */
  public static void DCI_NAVDB_ADB_get_cntry(long ap_idx, StringBuffer cntry_id_name, StringBuffer cntry_id_text) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_cntry(ap_idx, cntry_id_name, cntry_id_text);
  }

  /**
   * Mixes a StringBuffer for the airport name with a raw byte-cell address for drecl, so drecl can
   * come from new_uint8p.
   */
  public static void DCI_NAVDB_ADB_get_name(long ap_idx, StringBuffer ap_name, SWIGTYPE_p_unsigned_char drecl) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_name(ap_idx, ap_name, SWIGTYPE_p_unsigned_char.getCPtr(drecl));
  }

  /**
   * Argument order matters here: the byte pointer dreclp sits between the two text buffers,
   * cty_ptxt first and cty_atxt last.
   */
  public static void DCI_NAVDB_ADB_get_city(long ap_idx, StringBuffer cty_ptxt, SWIGTYPE_p_unsigned_char dreclp, StringBuffer cty_atxt) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_city(ap_idx, cty_ptxt, SWIGTYPE_p_unsigned_char.getCPtr(dreclp), cty_atxt);
  }

  /**
   * Takes the SUA index as a long, like the other SUA text readers, while the ACC and FSS readers
   * below take an int index.
   */
  public static void DCI_NAVDB_ADB_get_sua_name(long suai, StringBuffer sua_name, SWIGTYPE_p_unsigned_char drecl) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_name(suai, sua_name, SWIGTYPE_p_unsigned_char.getCPtr(drecl));
  }

  public static void DCI_NAVDB_ADB_get_sua_agncy(long suai, StringBuffer agcy_name, SWIGTYPE_p_unsigned_char dreclp) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_agncy(suai, agcy_name, SWIGTYPE_p_unsigned_char.getCPtr(dreclp));
  }

  /**
   * The area index is an int here, unlike the long index of DCI_NAVDB_ADB_get_area_name.
   */
  public static void DCI_NAVDB_ADB_get_acc_name(int areai, StringBuffer area_name, SWIGTYPE_p_unsigned_char drecl) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_acc_name(areai, area_name, SWIGTYPE_p_unsigned_char.getCPtr(drecl));
  }

  public static void DCI_NAVDB_ADB_get_fss_csign(int fss_idx, StringBuffer callsign, SWIGTYPE_p_unsigned_char drecl) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_fss_csign(fss_idx, callsign, SWIGTYPE_p_unsigned_char.getCPtr(drecl));
  }

  /**
   * Area names are keyed by a long dseci and written to the caller's StringBuffer, with drecl
   * again passed as a raw address.
   */
  public static void DCI_NAVDB_ADB_get_area_name(long dseci, StringBuffer dsec_name, SWIGTYPE_p_unsigned_char drecl) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_area_name(dseci, dsec_name, SWIGTYPE_p_unsigned_char.getCPtr(drecl));
  }

  /**
   * Read-only from Java: this class has a getter for this value but no setter.
   */
  public static String getDCI_NAVDB_ADB_inv_wpt_id() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_inv_wpt_id_get();
  }

  /**
   * Writes a native-side variable directly; since nothing is held per instance, every caller of
   * this class sees the change.
   */
  public static void setDCI_NAVDB_ADB_card_stat(char value) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_card_stat_set(value);
  }

  public static char getDCI_NAVDB_ADB_card_stat() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_card_stat_get();
  }

  /**
   * The hard_rwy, hel_apt, inv_apt, prv_apt, unkn_rwy and water_rwy get/set pairs all carry a
   * short and touch native variables shared by every caller, so a set here changes what any later
   * get returns.
   */
  public static void setDCI_NAVDB_ADB_hard_rwy(short value) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_hard_rwy_set(value);
  }

  public static short getDCI_NAVDB_ADB_hard_rwy() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_hard_rwy_get();
  }

  public static void setDCI_NAVDB_ADB_hel_apt(short value) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_hel_apt_set(value);
  }

  public static short getDCI_NAVDB_ADB_hel_apt() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_hel_apt_get();
  }

  public static void setDCI_NAVDB_ADB_inv_apt(short value) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_inv_apt_set(value);
  }

  public static short getDCI_NAVDB_ADB_inv_apt() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_inv_apt_get();
  }

  /**
   * The record is passed as address plus object; what the native side does with that address is
   * not visible from Java.
   */
  public static void setDCI_NAVDB_ADB_master_index(DCI_NAVDB_ADB_mi_struct_type value) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_master_index_set(DCI_NAVDB_ADB_mi_struct_type.getCPtr(value), value);
  }

  /**
   * Returns a non-owning wrapper around the native master-index record, or null on a zero address,
   * so edits through it act on native memory and it must not be freed from Java.
   */
  public static DCI_NAVDB_ADB_mi_struct_type getDCI_NAVDB_ADB_master_index() {
    long cPtr = DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_master_index_get();
    return (cPtr == 0) ? null : new DCI_NAVDB_ADB_mi_struct_type(cPtr, false);
  }

  public static void setDCI_NAVDB_ADB_prv_apt(short value) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_prv_apt_set(value);
  }

  public static short getDCI_NAVDB_ADB_prv_apt() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_prv_apt_get();
  }

  public static void setDCI_NAVDB_ADB_segment_index(DCI_NAVDB_ADB_seg_struct_type value) {
    // Same address-plus-object pattern as the master-index setter, applied to the segment-index
    // record.
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_segment_index_set(DCI_NAVDB_ADB_seg_struct_type.getCPtr(value), value);
  }

  /**
   * Non-owning view of the native segment-index record; null when the native side reports a zero
   * address.
   */
  public static DCI_NAVDB_ADB_seg_struct_type getDCI_NAVDB_ADB_segment_index() {
    long cPtr = DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_segment_index_get();
    return (cPtr == 0) ? null : new DCI_NAVDB_ADB_seg_struct_type(cPtr, false);
  }

  public static void setDCI_NAVDB_ADB_unkn_rwy(short value) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_unkn_rwy_set(value);
  }

  public static short getDCI_NAVDB_ADB_unkn_rwy() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_unkn_rwy_get();
  }

  public static void setDCI_NAVDB_ADB_water_rwy(short value) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_water_rwy_set(value);
  }

  public static short getDCI_NAVDB_ADB_water_rwy() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_water_rwy_get();
  }

  /**
   * Both counts come back through unsigned 16-bit cells: a caller allocates two with new_uint16p,
   * passes them, reads each with uint16p_value and frees them with delete_uint16p.
   */
  public static void DCI_NAVDB_ADB_acc_ant_count(int acc_idx, SWIGTYPE_p_unsigned_short acc_ant_cnt, SWIGTYPE_p_unsigned_short tantno) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_acc_ant_count(acc_idx, SWIGTYPE_p_unsigned_short.getCPtr(acc_ant_cnt), SWIGTYPE_p_unsigned_short.getCPtr(tantno));
  }

  /**
   * Returns the count directly as a short, where the antenna count above uses out-cells instead.
   */
  public static short DCI_NAVDB_ADB_acc_comm_count(int index) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_acc_comm_count(index);
  }

  /**
   * The position comes back through two signed short pointers, unlike DCI_NAVDB_ADB_get_acc_pnt,
   * whose lat and lon cells are unsigned 16-bit.
   */
  public static void DCI_NAVDB_ADB_get_acc_ant_posn(int acc_idx, SWIGTYPE_p_short ant_lat, SWIGTYPE_p_short ant_lon) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_acc_ant_posn(acc_idx, SWIGTYPE_p_short.getCPtr(ant_lat), SWIGTYPE_p_short.getCPtr(ant_lon));
  }

  /**
   * Six pointer arguments: dms_lat and dms_lon are long cells as from new_sc_typep, rad an int
   * cell from new_intp, posn_index a byte cell and out_bpt_data a 32-bit unsigned pointer. All go
   * through getCPtr, so a null one reaches the native side as address 0.
   */
  public static void DCI_NAVDB_ADB_get_acc_bpts(SWIGTYPE_p_unsigned_long out_bpt_data, int acc_idx, SWIGTYPE_p_long dms_lat, SWIGTYPE_p_long dms_lon, SWIGTYPE_p_int rad, SWIGTYPE_p_unsigned_char posn_index) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_acc_bpts(SWIGTYPE_p_unsigned_long.getCPtr(out_bpt_data), acc_idx, SWIGTYPE_p_long.getCPtr(dms_lat), SWIGTYPE_p_long.getCPtr(dms_lon), SWIGTYPE_p_int.getCPtr(rad), SWIGTYPE_p_unsigned_char.getCPtr(posn_index));
  }

  /**
   * com_n is a Java byte, so values run -128..127; acomm is passed as address plus object.
   */
  public static void DCI_NAVDB_ADB_get_acc_comm(int acc_idx, byte com_n, DCI_NAVDB_ADB_acc_comm_type acomm) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_acc_comm(acc_idx, com_n, DCI_NAVDB_ADB_acc_comm_type.getCPtr(acomm), acomm);
  }

  /**
   * Argument order differs from DCI_NAVDB_ADB_get_acc_bpts: here acc_idx comes first and
   * out_bpt_data last.
   */
  public static void DCI_NAVDB_ADB_get_acc_1st_bpt(int acc_idx, SWIGTYPE_p_long dms_lat, SWIGTYPE_p_long dms_lon, SWIGTYPE_p_unsigned_long out_bpt_data) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_acc_1st_bpt(acc_idx, SWIGTYPE_p_long.getCPtr(dms_lat), SWIGTYPE_p_long.getCPtr(dms_lon), SWIGTYPE_p_unsigned_long.getCPtr(out_bpt_data));
  }

  public static int DCI_NAVDB_ADB_get_acc_idx(int accii) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_acc_idx(accii);
  }

  /**
   * Passes the caller's limits record by address plus object, so the same object can be read after
   * the call.
   */
  public static void DCI_NAVDB_ADB_get_acc_limits(int acc_idx, DCI_NAVDB_ADB_acc_limit_type limits) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_acc_limits(acc_idx, DCI_NAVDB_ADB_acc_limit_type.getCPtr(limits), limits);
  }

  /**
   * Takes two indexes, acci and pntn, with the coordinates written to unsigned 16-bit cells from
   * new_uint16p.
   */
  public static void DCI_NAVDB_ADB_get_acc_pnt(int acci, int pntn, SWIGTYPE_p_unsigned_short lat, SWIGTYPE_p_unsigned_short lon) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_acc_pnt(acci, pntn, SWIGTYPE_p_unsigned_short.getCPtr(lat), SWIGTYPE_p_unsigned_short.getCPtr(lon));
  }

  /**
   * max_rgns goes in by value while rgn_cnt, rgn_index and rgn are addresses; here rgn is an
   * unsigned 16-bit pointer, whereas the airway, SUA and waypoint region readers take a 32-bit
   * unsigned one.
   */
  public static void DCI_NAVDB_ADB_get_acc_rgn(int index, int side, int max_rgns, SWIGTYPE_p_long rgn_cnt, SWIGTYPE_p_unsigned_short rgn_index, SWIGTYPE_p_unsigned_short rgn) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_acc_rgn(index, side, max_rgns, SWIGTYPE_p_long.getCPtr(rgn_cnt), SWIGTYPE_p_unsigned_short.getCPtr(rgn_index), SWIGTYPE_p_unsigned_short.getCPtr(rgn));
  }

  /**
   * Returns the count as a short; the per-approach readers below take apprx or appx as a short
   * too.
   */
  public static short DCI_NAVDB_ADB_appr_count(long ap_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_appr_count(ap_idx);
  }

  /**
   * tx is a byte and appx a short; twpt and drecl are out-cells of 32-bit and 8-bit unsigned
   * types.
   */
  public static void DCI_NAVDB_ADB_appr_iaf_wpt(long ap_idx, short appx, byte tx, SWIGTYPE_p_unsigned_long twpt, SWIGTYPE_p_unsigned_char drecl) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_appr_iaf_wpt(ap_idx, appx, tx, SWIGTYPE_p_unsigned_long.getCPtr(twpt), SWIGTYPE_p_unsigned_char.getCPtr(drecl));
  }

  /**
   * Three String inputs select the approach, and the indexes are returned through three pointers:
   * apprx unsigned 8-bit, tran_index and iafx signed 8-bit.
   */
  public static void DCI_NAVDB_ADB_find_appr(long ap_idx, String appno, String rwy_id, String iaf_id, SWIGTYPE_p_unsigned_char apprx, SWIGTYPE_p_signed_char tran_index, SWIGTYPE_p_signed_char iafx) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_find_appr(ap_idx, appno, rwy_id, iaf_id, SWIGTYPE_p_unsigned_char.getCPtr(apprx), SWIGTYPE_p_signed_char.getCPtr(tran_index), SWIGTYPE_p_signed_char.getCPtr(iafx));
  }

  /**
   * tran_index goes in as a byte while tran_cntrl, iafi and iaf_count are pointers.
   */
  public static void DCI_NAVDB_ADB_find_appr_iaf(long ap_idx, short apprx, byte tran_index, SWIGTYPE_p_unsigned_char tran_cntrl, SWIGTYPE_p_signed_char iafi, SWIGTYPE_p_signed_char iaf_count) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_find_appr_iaf(ap_idx, apprx, tran_index, SWIGTYPE_p_unsigned_char.getCPtr(tran_cntrl), SWIGTYPE_p_signed_char.getCPtr(iafi), SWIGTYPE_p_signed_char.getCPtr(iaf_count));
  }

  /**
   * The only approach-level reader here that takes fapt_id and fappx as longs and returns a short;
   * waas_ch is passed as address plus object, with rnx an int cell and chanx a byte cell.
   */
  public static short DCI_NAVDB_ADB_find_waas_chan_data(long fapt_id, long fappx, short rnwi, DCI_NAVDB_ADB_waas_ch_type waas_ch, SWIGTYPE_p_int rnx, SWIGTYPE_p_unsigned_char chanx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_find_waas_chan_data(fapt_id, fappx, rnwi, DCI_NAVDB_ADB_waas_ch_type.getCPtr(waas_ch), waas_ch, SWIGTYPE_p_int.getCPtr(rnx), SWIGTYPE_p_unsigned_char.getCPtr(chanx));
  }

  /**
   * The float cell from new_floatp receives the result; read it with floatp_value after this call.
   */
  public static void DCI_NAVDB_ADB_get_appr_ang(long ap_idx, short apprx, SWIGTYPE_p_float loclz_path) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_appr_ang(ap_idx, apprx, SWIGTYPE_p_float.getCPtr(loclz_path));
  }

  /**
   * The approach, SID and STAR leg readers share one shape: an airport index, a 32-bit unsigned
   * twpt_idx cell and a leg record passed as address plus object.
   */
  public static void DCI_NAVDB_ADB_get_appr_leg(long ap_idx, SWIGTYPE_p_unsigned_long twpt_idx, DCI_NAVDB_ADB_leg_type leg) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_appr_leg(ap_idx, SWIGTYPE_p_unsigned_long.getCPtr(twpt_idx), DCI_NAVDB_ADB_leg_type.getCPtr(leg), leg);
  }

  public static short DCI_NAVDB_ADB_get_appr_loc_idx(long ap_idx, short apprx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_appr_loc_idx(ap_idx, apprx);
  }

  /**
   * Fills the caller's transition record for one approach transition selected by apprx and tx.
   */
  public static void DCI_NAVDB_ADB_get_appr_tran(long ap_idx, short apprx, byte tx, DCI_NAVDB_ADB_tran_type tran) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_appr_tran(ap_idx, apprx, tx, DCI_NAVDB_ADB_tran_type.getCPtr(tran), tran);
  }

  /**
   * The code is a signed byte, so values above 127 must be given as their negative byte form, e.g.
   * 200 as -56.
   */
  public static void DCI_NAVDB_ADB_get_appr_type_str(byte code, String appr_type_str) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_appr_type_str(code, appr_type_str);
  }

  /**
   * Returns a byte rather than filling a cell, selected by runway id text.
   */
  public static byte DCI_NAVDB_ADB_get_best_appr(long ap_idx, String runway_id) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_best_appr(ap_idx, runway_id);
  }

  /**
   * Writes into the waas byte buffer, such as one from new_uint8Array; DCI_NAVDB_ADB_unpack_waas
   * takes a buffer of the same type alongside a waas record.
   */
  public static short DCI_NAVDB_ADB_get_packed_waas(long ap_idx, short appx, SWIGTYPE_p_unsigned_char waas) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_packed_waas(ap_idx, appx, SWIGTYPE_p_unsigned_char.getCPtr(waas));
  }

  /**
   * SID and STAR readers mirror each other argument for argument: get_sid/get_star take (ap_idx,
   * appx, record), the leg readers match get_appr_leg and the tran readers take (ap_idx, rwy_txx,
   * organmx, tx, tran).
   */
  public static void DCI_NAVDB_ADB_get_sid(long ap_idx, short appx, DCI_NAVDB_ADB_ss_type ss) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sid(ap_idx, appx, DCI_NAVDB_ADB_ss_type.getCPtr(ss), ss);
  }

  public static void DCI_NAVDB_ADB_get_sid_leg(long ap_idx, SWIGTYPE_p_unsigned_long twpt_idx, DCI_NAVDB_ADB_leg_type leg) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sid_leg(ap_idx, SWIGTYPE_p_unsigned_long.getCPtr(twpt_idx), DCI_NAVDB_ADB_leg_type.getCPtr(leg), leg);
  }

  /**
   * rwy_txx is a short while organmx and tx are bytes; the transition record is passed as address
   * plus object.
   */
  public static void DCI_NAVDB_ADB_get_sid_tran(long ap_idx, short rwy_txx, byte organmx, byte tx, DCI_NAVDB_ADB_tran_type tran) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sid_tran(ap_idx, rwy_txx, organmx, tx, DCI_NAVDB_ADB_tran_type.getCPtr(tran), tran);
  }

  public static void DCI_NAVDB_ADB_get_star(long ap_idx, short appx, DCI_NAVDB_ADB_ss_type ss) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_star(ap_idx, appx, DCI_NAVDB_ADB_ss_type.getCPtr(ss), ss);
  }

  public static void DCI_NAVDB_ADB_get_star_leg(long ap_idx, SWIGTYPE_p_unsigned_long twpt_idx, DCI_NAVDB_ADB_leg_type leg) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_star_leg(ap_idx, SWIGTYPE_p_unsigned_long.getCPtr(twpt_idx), DCI_NAVDB_ADB_leg_type.getCPtr(leg), leg);
  }

  public static void DCI_NAVDB_ADB_get_star_tran(long ap_idx, short rwy_txx, byte organmx, byte tx, DCI_NAVDB_ADB_tran_type tran) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_star_tran(ap_idx, rwy_txx, organmx, tx, DCI_NAVDB_ADB_tran_type.getCPtr(tran), tran);
  }

  /**
   * Fills the caller's waas record and returns a short, whereas DCI_NAVDB_ADB_get_packed_waas
   * writes raw bytes into a buffer.
   */
  public static short DCI_NAVDB_ADB_get_unpacked_waas(long ap_idx, short appx, DCI_NAVDB_ADB_waas_type waas) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_unpacked_waas(ap_idx, appx, DCI_NAVDB_ADB_waas_type.getCPtr(waas), waas);
  }

  /**
   * Two leg records are each passed as address plus object, so both stay reachable while the call
   * runs; apprx is a byte cell.
   */
  public static void DCI_NAVDB_ADB_rnwy_appr(long ap_idx, long rnwyx, SWIGTYPE_p_unsigned_char apprx, DCI_NAVDB_ADB_leg_type leg_1, DCI_NAVDB_ADB_leg_type leg_2) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_rnwy_appr(ap_idx, rnwyx, SWIGTYPE_p_unsigned_char.getCPtr(apprx), DCI_NAVDB_ADB_leg_type.getCPtr(leg_1), leg_1, DCI_NAVDB_ADB_leg_type.getCPtr(leg_2), leg_2);
  }

  /**
   * The SID, STAR and WAAS counts each return a short per airport index, like
   * DCI_NAVDB_ADB_appr_count.
   */
  public static short DCI_NAVDB_ADB_sid_count(long ap_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_sid_count(ap_idx);
  }

  public static short DCI_NAVDB_ADB_star_count(long ap_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_star_count(ap_idx);
  }

  public static short DCI_NAVDB_ADB_waas_count(long ap_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_waas_count(ap_idx);
  }

  /**
   * Looks up by runway id text and returns a long.
   */
  public static long DCI_NAVDB_ADB_find_appr_rnwy_idx(long ap_idx, String rnwy_id) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_find_appr_rnwy_idx(ap_idx, rnwy_id);
  }

  /**
   * organmx is a byte, sidx an unsigned 8-bit cell and tx a signed 8-bit pointer;
   * DCI_NAVDB_ADB_find_star has the same shape with star_id and starx.
   */
  public static void DCI_NAVDB_ADB_find_sid(long ap_idx, String rwy_id, byte organmx, String sid_id, SWIGTYPE_p_unsigned_char sidx, SWIGTYPE_p_signed_char tx) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_find_sid(ap_idx, rwy_id, organmx, sid_id, SWIGTYPE_p_unsigned_char.getCPtr(sidx), SWIGTYPE_p_signed_char.getCPtr(tx));
  }

  public static void DCI_NAVDB_ADB_find_star(long ap_idx, String rwy_id, byte organmx, String star_id, SWIGTYPE_p_unsigned_char starx, SWIGTYPE_p_signed_char tx) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_find_star(ap_idx, rwy_id, organmx, star_id, SWIGTYPE_p_unsigned_char.getCPtr(starx), SWIGTYPE_p_signed_char.getCPtr(tx));
  }

  /**
   * Fills the caller's approach record; DCI_NAVDB_ADB_best_srvc_lvl takes a record of the same
   * type as its first argument.
   */
  public static void DCI_NAVDB_ADB_get_appr(long ap_idx, short appx, DCI_NAVDB_ADB_appr_type appr) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_appr(ap_idx, appx, DCI_NAVDB_ADB_appr_type.getCPtr(appr), appr);
  }

  /**
   * Returns a short and also writes through freq, a 32-bit unsigned cell from new_uint32p.
   */
  public static short DCI_NAVDB_ADB_get_appr_freq(long ap_idx, short appx, SWIGTYPE_p_unsigned_long freq) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_appr_freq(ap_idx, appx, SWIGTYPE_p_unsigned_long.getCPtr(freq));
  }

  /**
   * Takes only a leg record and returns a long; DCI_NAVDB_ADB_get_leg_nav_wpt has the identical
   * shape.
   */
  public static long DCI_NAVDB_ADB_get_leg_ref_wpt(DCI_NAVDB_ADB_leg_type leg) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_leg_ref_wpt(DCI_NAVDB_ADB_leg_type.getCPtr(leg), leg);
  }

  /**
   * The comm, intersection and NDB counts return shorts; their per-item readers take a short index
   * (commx, intx, ndbx).
   */
  public static short DCI_NAVDB_ADB_acomm_count(long ap_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_acomm_count(ap_idx);
  }

  public static short DCI_NAVDB_ADB_aint_count(long ap_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_aint_count(ap_idx);
  }

  public static short DCI_NAVDB_ADB_andb_count(long ap_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_andb_count(ap_idx);
  }

  /**
   * Both elevation readers return a float computed on the native side from the airport index
   * alone.
   */
  public static float DCI_NAVDB_ADB_apt_elev(long ap_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_apt_elev(ap_idx);
  }

  public static float DCI_NAVDB_ADB_apt_rnwy_elev(long ap_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_apt_rnwy_elev(ap_idx);
  }

  /**
   * Takes a runway index and an elevation and returns a short result.
   */
  public static short DCI_NAVDB_ADB_chk_apt_rnwy(long ap_idx, short rnwyx, float elev) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_chk_apt_rnwy(ap_idx, rnwyx, elev);
  }

  /**
   * wpt_type is a short and wpt_id a String; the result is a long.
   */
  public static long DCI_NAVDB_ADB_find_apt_wpt(long ap_idx, String wpt_id, short wpt_type) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_find_apt_wpt(ap_idx, wpt_id, wpt_type);
  }

  public static void DCI_NAVDB_ADB_get_acomm(long ap_idx, short commx, DCI_NAVDB_ADB_acomm_type comm) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_acomm(ap_idx, commx, DCI_NAVDB_ADB_acomm_type.getCPtr(comm), comm);
  }

  /**
   * The airport-relative index readers all take the airport index plus a short sub-index and
   * return a long.
   */
  public static long DCI_NAVDB_ADB_get_ails_idx(long ap_idx, short rnwyx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_ails_idx(ap_idx, rnwyx);
  }

  public static long DCI_NAVDB_ADB_get_aint_idx(long ap_idx, short intx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_aint_idx(ap_idx, intx);
  }

  public static long DCI_NAVDB_ADB_get_andb_idx(long ap_idx, short ndbx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_andb_idx(ap_idx, ndbx);
  }

  /**
   * Fills the caller's airport record in place.
   */
  public static void DCI_NAVDB_ADB_get_apt(long ap_idx, DCI_NAVDB_ADB_apt_type apt) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_apt(ap_idx, DCI_NAVDB_ADB_apt_type.getCPtr(apt), apt);
  }

  public static short DCI_NAVDB_ADB_get_apt_cat(long ap_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_apt_cat(ap_idx);
  }

  public static long DCI_NAVDB_ADB_get_apt_idx(long ap_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_apt_idx(ap_idx);
  }

  /**
   * loc_idx is a 32-bit unsigned cell while ls_idx is a signed 8-bit pointer.
   */
  public static void DCI_NAVDB_ADB_get_apt_loc_idx(long ap_idx, SWIGTYPE_p_unsigned_long loc_idx, SWIGTYPE_p_signed_char ls_idx) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_apt_loc_idx(ap_idx, SWIGTYPE_p_unsigned_long.getCPtr(loc_idx), SWIGTYPE_p_signed_char.getCPtr(ls_idx));
  }

  public static void DCI_NAVDB_ADB_get_apt_map(long ap_idx, DCI_NAVDB_ADB_apt_map_type apt_map) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_apt_map(ap_idx, DCI_NAVDB_ADB_apt_map_type.getCPtr(apt_map), apt_map);
  }

  /**
   * Three out-pointers of different widths: arwy_rec 32-bit unsigned, arwy_hcnt signed 8-bit and
   * arwyx unsigned 8-bit.
   */
  public static void DCI_NAVDB_ADB_get_apt_rnwy_idx(long ap_idx, SWIGTYPE_p_unsigned_long arwy_rec, SWIGTYPE_p_signed_char arwy_hcnt, SWIGTYPE_p_unsigned_char arwyx) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_apt_rnwy_idx(ap_idx, SWIGTYPE_p_unsigned_long.getCPtr(arwy_rec), SWIGTYPE_p_signed_char.getCPtr(arwy_hcnt), SWIGTYPE_p_unsigned_char.getCPtr(arwyx));
  }

  public static void DCI_NAVDB_ADB_get_loc(long ap_idx, short locx, DCI_NAVDB_ADB_loc_type loc) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_loc(ap_idx, locx, DCI_NAVDB_ADB_loc_type.getCPtr(loc), loc);
  }

  public static void DCI_NAVDB_ADB_get_restrictn(long ap_idx, short restx, DCI_NAVDB_ADB_rstrctn_type rstrctn) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_restrictn(ap_idx, restx, DCI_NAVDB_ADB_rstrctn_type.getCPtr(rstrctn), rstrctn);
  }

  /**
   * The runway readers take rnwyx as a byte, matching the byte returned by
   * DCI_NAVDB_ADB_longest_rnwy, so that result can be passed here directly.
   */
  public static void DCI_NAVDB_ADB_get_rnwy(long ap_idx, byte rnwyx, DCI_NAVDB_ADB_rnwy_type rnwy) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_rnwy(ap_idx, rnwyx, DCI_NAVDB_ADB_rnwy_type.getCPtr(rnwy), rnwy);
  }

  public static float DCI_NAVDB_ADB_get_rnwy_geoid_adj(long ap_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_rnwy_geoid_adj(ap_idx);
  }

  /**
   * rturn_flag is a short passed as a plain value; the result is a long.
   */
  public static long DCI_NAVDB_ADB_get_rnwy_idx(long ap_idx, byte rnwyx, short rturn_flag) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_rnwy_idx(ap_idx, rnwyx, rturn_flag);
  }

  public static void DCI_NAVDB_ADB_get_rnwy_posn(long ap_idx, byte rnwyx, DCI_NAVDB_ADB_rnwy_posn_type rnwy_posn) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_rnwy_posn(ap_idx, rnwyx, DCI_NAVDB_ADB_rnwy_posn_type.getCPtr(rnwy_posn), rnwy_posn);
  }

  public static void DCI_NAVDB_ADB_get_rnwy_thrsh_dist(long ap_idx, byte rnwyx, DCI_NAVDB_ADB_rnwy_thrsh_dist_type rnwy_thrsh_dist) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_rnwy_thrsh_dist(ap_idx, rnwyx, DCI_NAVDB_ADB_rnwy_thrsh_dist_type.getCPtr(rnwy_thrsh_dist), rnwy_thrsh_dist);
  }

  /**
   * Returns the localizer count as a short, while DCI_NAVDB_ADB_get_loc takes locx as a short.
   */
  public static short DCI_NAVDB_ADB_loc_count(long ap_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_loc_count(ap_idx);
  }

  public static float DCI_NAVDB_ADB_loc_mag_var(long ap_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_loc_mag_var(ap_idx);
  }

  /**
   * Returns a byte, matching the byte rnwyx parameters of the runway readers.
   */
  public static byte DCI_NAVDB_ADB_longest_rnwy(long ap_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_longest_rnwy(ap_idx);
  }

  public static short DCI_NAVDB_ADB_primary_acomm(long ap_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_primary_acomm(ap_idx);
  }

  /**
   * The count comes back as a byte, so a value above 127 would read as negative in Java.
   */
  public static byte DCI_NAVDB_ADB_rnwy_count(long ap_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_rnwy_count(ap_idx);
  }

  /**
   * The airway readers all fill a caller-owned record passed as address plus object, keyed by a
   * long airway index.
   */
  public static void DCI_NAVDB_ADB_find_awy_frt(long awy_idx, DCI_NAVDB_ADB_awy_wpt_type frt_awy_wpt) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_find_awy_frt(awy_idx, DCI_NAVDB_ADB_awy_wpt_type.getCPtr(frt_awy_wpt), frt_awy_wpt);
  }

  public static void DCI_NAVDB_ADB_find_awy_rnp(long awy_idx, short rnp_std_code, DCI_NAVDB_ADB_awy_wpt_type awy_wpt) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_find_awy_rnp(awy_idx, rnp_std_code, DCI_NAVDB_ADB_awy_wpt_type.getCPtr(awy_wpt), awy_wpt);
  }

  public static short DCI_NAVDB_ADB_is_awy_wpt_opt(long awy_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_is_awy_wpt_opt(awy_idx);
  }

  public static void DCI_NAVDB_ADB_find_awy_start(long awy_idx, DCI_NAVDB_ADB_awy_wpt_type strt_awy_wpt) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_find_awy_start(awy_idx, DCI_NAVDB_ADB_awy_wpt_type.getCPtr(strt_awy_wpt), strt_awy_wpt);
  }

  /**
   * Takes no arguments and returns a long.
   */
  public static long DCI_NAVDB_ADB_get_awy_count() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_awy_count();
  }

  public static long DCI_NAVDB_ADB_get_awy_idx(long awy_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_awy_idx(awy_idx);
  }

  public static void DCI_NAVDB_ADB_get_awy_prim(long awy_idx, DCI_NAVDB_ADB_awy_prim_type prim_rec) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_awy_prim(awy_idx, DCI_NAVDB_ADB_awy_prim_type.getCPtr(prim_rec), prim_rec);
  }

  /**
   * gpx is a short; the area argument is a String.
   */
  public static void DCI_NAVDB_ADB_get_awy_area_code(short gpx, String area) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_awy_area_code(gpx, area);
  }

  public static void DCI_NAVDB_ADB_get_awy_ref(long ref_idx, DCI_NAVDB_ADB_awy_ref_type awy_refx) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_awy_ref(ref_idx, DCI_NAVDB_ADB_awy_ref_type.getCPtr(awy_refx), awy_refx);
  }

  /**
   * Same shape as DCI_NAVDB_ADB_get_acc_rgn except that rgn here is a 32-bit unsigned pointer, so
   * buffers from new_wptIdxTypeArray fit it.
   */
  public static void DCI_NAVDB_ADB_get_awy_rgn(int index, int side, int max_rgns, SWIGTYPE_p_long rgn_cnt, SWIGTYPE_p_unsigned_short rgn_index, SWIGTYPE_p_unsigned_long rgn) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_awy_rgn(index, side, max_rgns, SWIGTYPE_p_long.getCPtr(rgn_cnt), SWIGTYPE_p_unsigned_short.getCPtr(rgn_index), SWIGTYPE_p_unsigned_long.getCPtr(rgn));
  }

  public static void DCI_NAVDB_ADB_get_awy_wpt(long awy_idx, DCI_NAVDB_ADB_awy_wpt_type awy_wpt) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_awy_wpt(awy_idx, DCI_NAVDB_ADB_awy_wpt_type.getCPtr(awy_wpt), awy_wpt);
  }

  /**
   * Nine pointer arguments: the counts and limits are long cells, out_awy_recs a byte buffer such
   * as new_uint8Array gives, awy_idxs a 32-bit unsigned array and loc_idxs an unsigned 16-bit
   * pointer. Any null wrapper arrives as address 0.
   */
  public static void DCI_NAVDB_ADB_get_awys_in_area(SWIGTYPE_p_long max_bpt_count, SWIGTYPE_p_long swpt_count, SWIGTYPE_p_long fa_count, SWIGTYPE_p_long out_rec_count, SWIGTYPE_p_unsigned_char out_awy_recs, SWIGTYPE_p_long max_out_recs, SWIGTYPE_p_long max_wpt_idx, SWIGTYPE_p_unsigned_long awy_idxs, SWIGTYPE_p_unsigned_short loc_idxs) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_awys_in_area(SWIGTYPE_p_long.getCPtr(max_bpt_count), SWIGTYPE_p_long.getCPtr(swpt_count), SWIGTYPE_p_long.getCPtr(fa_count), SWIGTYPE_p_long.getCPtr(out_rec_count), SWIGTYPE_p_unsigned_char.getCPtr(out_awy_recs), SWIGTYPE_p_long.getCPtr(max_out_recs), SWIGTYPE_p_long.getCPtr(max_wpt_idx), SWIGTYPE_p_unsigned_long.getCPtr(awy_idxs), SWIGTYPE_p_unsigned_short.getCPtr(loc_idxs));
  }

  /**
   * Fills base_awy_wpt and also returns a long, so the result is available both ways.
   */
  public static long DCI_NAVDB_ADB_get_base_awy_wpt_idx(long ref_idx, DCI_NAVDB_ADB_awy_wpt_type base_awy_wpt) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_base_awy_wpt_idx(ref_idx, DCI_NAVDB_ADB_awy_wpt_type.getCPtr(base_awy_wpt), base_awy_wpt);
  }

  /**
   * The next and prev variants add max_cnt, a short, between ref_idx and the record; otherwise
   * they match DCI_NAVDB_ADB_get_base_awy_wpt_idx.
   */
  public static long DCI_NAVDB_ADB_get_next_base_awy_wpt_idx(long ref_idx, short max_cnt, DCI_NAVDB_ADB_awy_wpt_type base_awy_wpt) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_next_base_awy_wpt_idx(ref_idx, max_cnt, DCI_NAVDB_ADB_awy_wpt_type.getCPtr(base_awy_wpt), base_awy_wpt);
  }

  public static long DCI_NAVDB_ADB_get_prev_base_awy_wpt_idx(long ref_idx, short max_cnt, DCI_NAVDB_ADB_awy_wpt_type base_awy_wpt) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_prev_base_awy_wpt_idx(ref_idx, max_cnt, DCI_NAVDB_ADB_awy_wpt_type.getCPtr(base_awy_wpt), base_awy_wpt);
  }

  public static long DCI_NAVDB_ADB_get_wpt_awy_ref_idx(long wpt_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_wpt_awy_ref_idx(wpt_idx);
  }

  /**
   * Takes two reference indexes and returns a long.
   */
  public static long DCI_NAVDB_ADB_traverse_awy(long from_refx, long to_refx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_traverse_awy(from_refx, to_refx);
  }

  /**
   * Looks up a CPDLC facility by id text and returns a short index, the same type fac_idx takes in
   * DCI_NAVDB_ADB_get_cpdlc_fac_data.
   */
  public static short DCI_NAVDB_ADB_find_cpdlc_fac_idx(String fac_id) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_find_cpdlc_fac_idx(fac_id);
  }

  /**
   * Returns the facility count as a short.
   */
  public static short DCI_NAVDB_ADB_get_cpdlc_fac_cnt() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_cpdlc_fac_cnt();
  }

  public static void DCI_NAVDB_ADB_get_cpdlc_fac_data(short fac_idx, DCI_NAVDB_ADB_cpdlc_fac_data_type cpdlc_fac_data) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_cpdlc_fac_data(fac_idx, DCI_NAVDB_ADB_cpdlc_fac_data_type.getCPtr(cpdlc_fac_data), cpdlc_fac_data);
  }

  public static void DCI_NAVDB_ADB_get_dtm_name(short dtm_idx, String buffer) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_dtm_name(dtm_idx, buffer);
  }

  /**
   * offs is a float pointer, such as one from new_floatp.
   */
  public static void DCI_NAVDB_ADB_get_dtm_ofst(SWIGTYPE_p_float offs) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_dtm_ofst(SWIGTYPE_p_float.getCPtr(offs));
  }

  /**
   * The caller's record is passed as address plus object.
   */
  public static void DCI_NAVDB_ADB_get_sph_def(DCI_NAVDB_ADB_sph_def_type s_def) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sph_def(DCI_NAVDB_ADB_sph_def_type.getCPtr(s_def), s_def);
  }

  /**
   * Both arguments are opaque pointer wrappers reduced to addresses; the short result comes
   * straight from the native side.
   */
  public static short DCI_NAVDB_ADB_get_db_prod_data(SWIGTYPE_p_void in_buffer, SWIGTYPE_p_DCI_NAVDB_GRM_prod_rqst_rgn_type prod_rqst_rgn) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_db_prod_data(SWIGTYPE_p_void.getCPtr(in_buffer), SWIGTYPE_p_DCI_NAVDB_GRM_prod_rqst_rgn_type.getCPtr(prod_rqst_rgn));
  }

  /**
   * Takes an int facility index and returns a short; DCI_NAVDB_ADB_get_fcomm takes the same index
   * plus a byte comx.
   */
  public static short DCI_NAVDB_ADB_fcomm_count(int ff_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_fcomm_count(ff_idx);
  }

  public static void DCI_NAVDB_ADB_get_fcomm(int ff_idx, byte comx, DCI_NAVDB_ADB_fcomm_type fcomm) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_fcomm(ff_idx, comx, DCI_NAVDB_ADB_fcomm_type.getCPtr(fcomm), fcomm);
  }

  /**
   * index and fssn go in as shorts; the two results come back through unsigned 16-bit cells while
   * the short return is passed through unchanged.
   */
  public static short DCI_NAVDB_ADB_get_fss_lat_idx(short index, short fssn, SWIGTYPE_p_unsigned_short frx_octad_index, SWIGTYPE_p_unsigned_short frx_bit_index) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_fss_lat_idx(index, fssn, SWIGTYPE_p_unsigned_short.getCPtr(frx_octad_index), SWIGTYPE_p_unsigned_short.getCPtr(frx_bit_index));
  }

  /**
   * The position record is of DCI_NAVDB_sscposn_type, the same type DCI_NAVDB_ADB_get_prx_posn
   * fills.
   */
  public static void DCI_NAVDB_ADB_get_fss_prx_posn(int fss_idx, DCI_NAVDB_sscposn_type fss_posn) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_fss_prx_posn(fss_idx, DCI_NAVDB_sscposn_type.getCPtr(fss_posn), fss_posn);
  }

  public static void DCI_NAVDB_ADB_get_db_cpyrt(String printable, String def_file) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_db_cpyrt(printable, def_file);
  }

  /**
   * Returns a short and writes the CRC into a 32-bit unsigned cell, to be read with uint32p_value.
   */
  public static short DCI_NAVDB_ADB_get_db_crc(SWIGTYPE_p_unsigned_long crc) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_db_crc(SWIGTYPE_p_unsigned_long.getCPtr(crc));
  }

  /**
   * cycleNumber is a signed short pointer, such as new_sscArray(1) gives; the three date records
   * and the time record are each passed as address plus object.
   */
  public static void DCI_NAVDB_ADB_get_db_dates(SWIGTYPE_p_short cycleNumber, DCI_NAVDB_date_type ver_date, DCI_NAVDB_date_type exp_date, DCI_NAVDB_date_type build_date, DCI_NAVDB_time_type build_time) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_db_dates(SWIGTYPE_p_short.getCPtr(cycleNumber), DCI_NAVDB_date_type.getCPtr(ver_date), ver_date, DCI_NAVDB_date_type.getCPtr(exp_date), exp_date, DCI_NAVDB_date_type.getCPtr(build_date), build_date, DCI_NAVDB_time_type.getCPtr(build_time), build_time);
  }

  /**
   * index is a short and the result a long.
   */
  public static long DCI_NAVDB_ADB_get_db_max_cnt(short index) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_db_max_cnt(index);
  }

  public static void DCI_NAVDB_ADB_get_part_nmbr(String part_nmbr) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_part_nmbr(part_nmbr);
  }

  /**
   * Takes no arguments and returns a short.
   */
  public static short DCI_NAVDB_ADB_get_part_nmbr_type() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_part_nmbr_type();
  }

  public static void DCI_NAVDB_ADB_get_prof_name(String prof_name) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_prof_name(prof_name);
  }

  /**
   * revision is an unsigned byte pointer; a block from new_uint8Array fits it.
   */
  public static void DCI_NAVDB_ADB_get_rev_nmbr(SWIGTYPE_p_unsigned_char revision) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_rev_nmbr(SWIGTYPE_p_unsigned_char.getCPtr(revision));
  }

  /**
   * Fills the caller's user message record.
   */
  public static void DCI_NAVDB_ADB_get_user_msg(DCI_NAVDB_ADB_user_msg_type user_msg) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_user_msg(DCI_NAVDB_ADB_user_msg_type.getCPtr(user_msg), user_msg);
  }

  /**
   * The IGRF readers all return a short and write their data through the given pointer or record.
   */
  public static short DCI_NAVDB_ADB_get_igrf_base_year(SWIGTYPE_p_float base_year) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_igrf_base_year(SWIGTYPE_p_float.getCPtr(base_year));
  }

  /**
   * base_date_bufflen travels as a long next to the byte buffer; keep it equal to the nelements
   * given to new_uint8Array, e.g. 16 and 16, as the pointer carries no length.
   */
  public static short DCI_NAVDB_ADB_get_igrf_byte(SWIGTYPE_p_unsigned_char base_date, long base_date_bufflen) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_igrf_byte(SWIGTYPE_p_unsigned_char.getCPtr(base_date), base_date_bufflen);
  }

  /**
   * coef_bufflen is passed alongside the coefficient record, which is itself passed as address
   * plus object.
   */
  public static short DCI_NAVDB_ADB_get_igrf_coef(DCI_NAVDB_ADB_mag_coef_type mcof, long coef_bufflen) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_igrf_coef(DCI_NAVDB_ADB_mag_coef_type.getCPtr(mcof), mcof, coef_bufflen);
  }

  public static short DCI_NAVDB_ADB_get_igrf_crc(SWIGTYPE_p_unsigned_long crc) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_igrf_crc(SWIGTYPE_p_unsigned_long.getCPtr(crc));
  }

  /**
   * data_len is a long cell such as new_sc_typep provides.
   */
  public static short DCI_NAVDB_ADB_get_igrf_data_len(SWIGTYPE_p_long data_len) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_igrf_data_len(SWIGTYPE_p_long.getCPtr(data_len));
  }

  public static short DCI_NAVDB_ADB_get_igrf_file_desc(String file_desc) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_igrf_file_desc(file_desc);
  }

  public static short DCI_NAVDB_ADB_get_igrf_harmonic(SWIGTYPE_p_long harmonic) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_igrf_harmonic(SWIGTYPE_p_long.getCPtr(harmonic));
  }

  /**
   * The header record is passed as address plus object and the short result is returned unchanged.
   */
  public static short DCI_NAVDB_ADB_get_igrf_hdr(DCI_NAVDB_ADB_mag_hdr_type mhdr) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_igrf_hdr(DCI_NAVDB_ADB_mag_hdr_type.getCPtr(mhdr), mhdr);
  }

  public static short DCI_NAVDB_ADB_get_igrf_part_nmbr(String igrf_part_nmbr) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_igrf_part_nmbr(igrf_part_nmbr);
  }

  /**
   * Passes the caller's ops record as address plus object, so the object stays reachable for the
   * duration of the call.
   */
  public static void DCI_NAVDB_ADB_init(DCI_NAVDB_ADB_ops_type ops) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_init(DCI_NAVDB_ADB_ops_type.getCPtr(ops), ops);
  }

  /**
   * All three inputs are shorts and the result goes into a signed short pointer, with a short
   * return as well.
   */
  public static short DCI_NAVDB_ADB_get_msa(short in_lat, short in_lon, short in_flag, SWIGTYPE_p_short fmsa) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_msa(in_lat, in_lon, in_flag, SWIGTYPE_p_short.getCPtr(fmsa));
  }

  /**
   * The position record goes by address plus object while mag_var is a float cell; the short
   * return is passed through.
   */
  public static short DCI_NAVDB_ADB_calc_mag_var(DCI_NAVDB_sposn_type sposn, SWIGTYPE_p_float mag_var) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_calc_mag_var(DCI_NAVDB_sposn_type.getCPtr(sposn), sposn, SWIGTYPE_p_float.getCPtr(mag_var));
  }

  /**
   * The NDB and VOR readers key by a long index and fill a caller-owned record.
   */
  public static void DCI_NAVDB_ADB_get_ndb(long ndbx, DCI_NAVDB_ADB_ndb_type ndb) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_ndb(ndbx, DCI_NAVDB_ADB_ndb_type.getCPtr(ndb), ndb);
  }

  /**
   * Returns a short for the given NDB index.
   */
  public static short DCI_NAVDB_ADB_get_ndb_marker(long ndbx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_ndb_marker(ndbx);
  }

  public static long DCI_NAVDB_ADB_int_awy_ref_idx(long wpt_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_int_awy_ref_idx(wpt_idx);
  }

  public static void DCI_NAVDB_ADB_get_vor(long vorx, DCI_NAVDB_ADB_vor_type vor) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_vor(vorx, DCI_NAVDB_ADB_vor_type.getCPtr(vor), vor);
  }

  /**
   * Fills the caller's VOR class record in place.
   */
  public static void DCI_NAVDB_ADB_get_vor_class(long vorx, DCI_NAVDB_ADB_vclass_type vclass_u) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_vor_class(vorx, DCI_NAVDB_ADB_vclass_type.getCPtr(vclass_u), vclass_u);
  }

  /**
   * Returns a float for the given VOR index.
   */
  public static float DCI_NAVDB_ADB_vor_mag_var(long vorx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_vor_mag_var(vorx);
  }

  /**
   * Fills the caller's SUA altitude record.
   */
  public static void DCI_NAVDB_ADB_get_sua_alt(long suai, DCI_NAVDB_ADB_sua_alt_type sua_altx) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_alt(suai, DCI_NAVDB_ADB_sua_alt_type.getCPtr(sua_altx), sua_altx);
  }

  /**
   * suax is a short here, unlike the long suai used by most SUA readers.
   */
  public static void DCI_NAVDB_ADB_get_sua_alt_uname(short suax, String uname) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_alt_uname(suax, uname);
  }

  public static long DCI_NAVDB_ADB_get_sua_apt(long suai) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_apt(suai);
  }

  /**
   * The arc record goes by address plus object, while arc_recp and drecl are a 32-bit unsigned and
   * a byte pointer.
   */
  public static void DCI_NAVDB_ADB_get_sua_arc(long suai, SWIGTYPE_p_unsigned_long arc_recp, DCI_NAVDB_ADB_arc_type suarcp, SWIGTYPE_p_unsigned_char drecl) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_arc(suai, SWIGTYPE_p_unsigned_long.getCPtr(arc_recp), DCI_NAVDB_ADB_arc_type.getCPtr(suarcp), suarcp, SWIGTYPE_p_unsigned_char.getCPtr(drecl));
  }

  /**
   * Unlike DCI_NAVDB_ADB_get_sua_1st_bpt, this takes suai as an int and its dms_lat and dms_lon as
   * signed short pointers rather than long cells; DCI_NAVDB_ADB_get_sua_gpts has the same shape.
   */
  public static void DCI_NAVDB_ADB_get_sua_bpts(SWIGTYPE_p_unsigned_long out_bpt_data, int suai, SWIGTYPE_p_short dms_lat, SWIGTYPE_p_short dms_lon, SWIGTYPE_p_int rad, SWIGTYPE_p_unsigned_char posn_index) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_bpts(SWIGTYPE_p_unsigned_long.getCPtr(out_bpt_data), suai, SWIGTYPE_p_short.getCPtr(dms_lat), SWIGTYPE_p_short.getCPtr(dms_lon), SWIGTYPE_p_int.getCPtr(rad), SWIGTYPE_p_unsigned_char.getCPtr(posn_index));
  }

  public static short DCI_NAVDB_ADB_get_sua_class(long suai) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_class(suai);
  }

  /**
   * cls_buf_len is an int passed next to the class_str argument; the short result is returned
   * unchanged.
   */
  public static short DCI_NAVDB_ADB_get_sua_cls_str(long suai, int cls_buf_len, String class_str) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_cls_str(suai, cls_buf_len, class_str);
  }

  /**
   * Takes no SUA index, only the circle record and two pointers.
   */
  public static void DCI_NAVDB_ADB_get_sua_crcl(SWIGTYPE_p_unsigned_long crcl_recp, DCI_NAVDB_ADB_crcl_type suacrclp, SWIGTYPE_p_unsigned_char drecl) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_crcl(SWIGTYPE_p_unsigned_long.getCPtr(crcl_recp), DCI_NAVDB_ADB_crcl_type.getCPtr(suacrclp), suacrclp, SWIGTYPE_p_unsigned_char.getCPtr(drecl));
  }

  public static void DCI_NAVDB_ADB_get_sua_1st_bpt(long suai, SWIGTYPE_p_long dms_lat, SWIGTYPE_p_long dms_lon, SWIGTYPE_p_unsigned_long out_bpt_data) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_1st_bpt(suai, SWIGTYPE_p_long.getCPtr(dms_lat), SWIGTYPE_p_long.getCPtr(dms_lon), SWIGTYPE_p_unsigned_long.getCPtr(out_bpt_data));
  }

  /**
   * Adds posn_type, a byte pointer, and gpos, a 32-bit unsigned cell, to the first-boundary-point
   * shape.
   */
  public static void DCI_NAVDB_ADB_get_sua_1st_gpt(long suai, SWIGTYPE_p_long dms_lat, SWIGTYPE_p_long dms_lon, SWIGTYPE_p_unsigned_long gpos, SWIGTYPE_p_unsigned_char posn_type) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_1st_gpt(suai, SWIGTYPE_p_long.getCPtr(dms_lat), SWIGTYPE_p_long.getCPtr(dms_lon), SWIGTYPE_p_unsigned_long.getCPtr(gpos), SWIGTYPE_p_unsigned_char.getCPtr(posn_type));
  }

  public static void DCI_NAVDB_ADB_get_sua_gpts(SWIGTYPE_p_unsigned_long out_bpt_data, int suai, SWIGTYPE_p_short dms_lat, SWIGTYPE_p_short dms_lon, SWIGTYPE_p_int rad, SWIGTYPE_p_unsigned_char posn_index) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_gpts(SWIGTYPE_p_unsigned_long.getCPtr(out_bpt_data), suai, SWIGTYPE_p_short.getCPtr(dms_lat), SWIGTYPE_p_short.getCPtr(dms_lon), SWIGTYPE_p_int.getCPtr(rad), SWIGTYPE_p_unsigned_char.getCPtr(posn_index));
  }

  /**
   * Takes and returns an int, while DCI_NAVDB_ADB_get_sua_group_count returns a long.
   */
  public static int DCI_NAVDB_ADB_get_sua_group(int suai) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_group(suai);
  }

  public static long DCI_NAVDB_ADB_get_sua_group_count() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_group_count();
  }

  /**
   * The only method here returning a Java String built from a native call that takes an int group
   * index.
   */
  public static String DCI_NAVDB_ADB_get_sua_group_name(int grp_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_group_name(grp_idx);
  }

  public static long DCI_NAVDB_ADB_get_sua_idx(long suai) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_idx(suai);
  }

  public static void DCI_NAVDB_ADB_get_sua_limits(long suai, DCI_NAVDB_ADB_sua_limit_type sua_limit_recx) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_limits(suai, DCI_NAVDB_ADB_sua_limit_type.getCPtr(sua_limit_recx), sua_limit_recx);
  }

  /**
   * Returns a Java char for a short record number.
   */
  public static char DCI_NAVDB_ADB_get_sua_line_type(short drec_nbr) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_line_type(drec_nbr);
  }

  /**
   * Same argument order as the ACC and airway region readers: index, side, max_rgns, then the
   * three out-pointers.
   */
  public static void DCI_NAVDB_ADB_get_sua_rgn(int index, int side, int max_rgns, SWIGTYPE_p_long rgn_cnt, SWIGTYPE_p_unsigned_short rgn_index, SWIGTYPE_p_unsigned_long rgn) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sua_rgn(index, side, max_rgns, SWIGTYPE_p_long.getCPtr(rgn_cnt), SWIGTYPE_p_unsigned_short.getCPtr(rgn_index), SWIGTYPE_p_unsigned_long.getCPtr(rgn));
  }

  /**
   * Same nine-pointer layout as DCI_NAVDB_ADB_get_awys_in_area, with out_sua_recs and sua_idxs in
   * place of the airway buffers.
   */
  public static void DCI_NAVDB_ADB_get_suas_in_area(SWIGTYPE_p_long max_bpt_count, SWIGTYPE_p_long swpt_count, SWIGTYPE_p_long fa_count, SWIGTYPE_p_long out_rec_count, SWIGTYPE_p_unsigned_char out_sua_recs, SWIGTYPE_p_long max_out_recs, SWIGTYPE_p_long max_wpt_idx, SWIGTYPE_p_unsigned_long sua_idxs, SWIGTYPE_p_unsigned_short loc_idxs) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_suas_in_area(SWIGTYPE_p_long.getCPtr(max_bpt_count), SWIGTYPE_p_long.getCPtr(swpt_count), SWIGTYPE_p_long.getCPtr(fa_count), SWIGTYPE_p_long.getCPtr(out_rec_count), SWIGTYPE_p_unsigned_char.getCPtr(out_sua_recs), SWIGTYPE_p_long.getCPtr(max_out_recs), SWIGTYPE_p_long.getCPtr(max_wpt_idx), SWIGTYPE_p_unsigned_long.getCPtr(sua_idxs), SWIGTYPE_p_unsigned_short.getCPtr(loc_idxs));
  }

  /**
   * The approach record goes by address plus object and type_res is a short; the result is a
   * short.
   */
  public static short DCI_NAVDB_ADB_best_srvc_lvl(DCI_NAVDB_ADB_appr_type appr, short type_res) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_best_srvc_lvl(DCI_NAVDB_ADB_appr_type.getCPtr(appr), appr, type_res);
  }

  /**
   * s1 and s2 are unsigned byte pointers compared up to max; the result is an int.
   */
  public static int DCI_NAVDB_ADB_cmp6_string(SWIGTYPE_p_unsigned_char s1, SWIGTYPE_p_unsigned_char s2, int max) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_cmp6_string(SWIGTYPE_p_unsigned_char.getCPtr(s1), SWIGTYPE_p_unsigned_char.getCPtr(s2), max);
  }

  /**
   * The type_res argument uses the same short type as the value DCI_NAVDB_ADB_best_srvc_lvl
   * returns.
   */
  public static void DCI_NAVDB_ADB_get_appr_srvc_lvl_str(short type_res, String service_lvl_str, String slope_guess_str) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_appr_srvc_lvl_str(type_res, service_lvl_str, slope_guess_str);
  }

  public static long DCI_NAVDB_ADB_get_leg_nav_wpt(DCI_NAVDB_ADB_leg_type leg) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_leg_nav_wpt(DCI_NAVDB_ADB_leg_type.getCPtr(leg), leg);
  }

  /**
   * sbas_idx is a short, the type DCI_NAVDB_ADB_sbas_count returns.
   */
  public static void DCI_NAVDB_ADB_get_sbas(short sbas_idx, DCI_NAVDB_ADB_sbas_type sbas) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sbas(sbas_idx, DCI_NAVDB_ADB_sbas_type.getCPtr(sbas), sbas);
  }

  /**
   * Takes the airport index as an int here, unlike the long ap_idx elsewhere.
   */
  public static int DCI_NAVDB_ADB_get_sbas_mask(int ap_idx) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_sbas_mask(ap_idx);
  }

  /**
   * ident is a String and pkt an unsigned byte pointer, such as a block from new_uint8Array.
   */
  public static void DCI_NAVDB_ADB_pk_ident(String ident, SWIGTYPE_p_unsigned_char pkt) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_pk_ident(ident, SWIGTYPE_p_unsigned_char.getCPtr(pkt));
  }

  public static short DCI_NAVDB_ADB_sbas_count() {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_sbas_count();
  }

  /**
   * Both ints are passed unchanged and the double result is returned as is.
   */
  public static double DCI_NAVDB_ADB_semi_to_radian(int semi_val, int divisor) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_semi_to_radian(semi_val, divisor);
  }

  /**
   * Reads from a byte buffer of the same type that DCI_NAVDB_ADB_get_packed_waas writes, and fills
   * the caller's waas record.
   */
  public static void DCI_NAVDB_ADB_unpack_waas(SWIGTYPE_p_unsigned_char waas, DCI_NAVDB_ADB_waas_type unpck_waas) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_unpack_waas(SWIGTYPE_p_unsigned_char.getCPtr(waas), DCI_NAVDB_ADB_waas_type.getCPtr(unpck_waas), unpck_waas);
  }

  /**
   * len is an int passed with the byte pointer; DCI_NAVDB_ADB_unpk6_string has the same argument
   * shape.
   */
  public static void DCI_NAVDB_ADB_unpk_ident(SWIGTYPE_p_unsigned_char pkt, int len, String ident) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_unpk_ident(SWIGTYPE_p_unsigned_char.getCPtr(pkt), len, ident);
  }

  public static void DCI_NAVDB_ADB_unpk6_string(SWIGTYPE_p_unsigned_char pkt, int len, String ident) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_unpk6_string(SWIGTYPE_p_unsigned_char.getCPtr(pkt), len, ident);
  }

  /**
   * strt is an int cell from new_intp, and vx a signed byte; the unscaled variant below takes
   * identical arguments.
   */
  public static void DCI_NAVDB_ADB_unpkv_string(long av_idx, byte vx, int len, SWIGTYPE_p_int strt, String ident) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_unpkv_string(av_idx, vx, len, SWIGTYPE_p_int.getCPtr(strt), ident);
  }

  public static void DCI_NAVDB_ADB_unpkv_string_unscaled(long av_idx, byte vx, int len, SWIGTYPE_p_int strt, String ident) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_unpkv_string_unscaled(av_idx, vx, len, SWIGTYPE_p_int.getCPtr(strt), ident);
  }

  /**
   * lo is a 32-bit unsigned cell and cntx an int cell, each to be read back with the matching
   * _value method.
   */
  public static void DCI_NAVDB_ADB_find_any_wpt_id(String hdr_town, SWIGTYPE_p_unsigned_long lo, SWIGTYPE_p_int cntx) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_find_any_wpt_id(hdr_town, SWIGTYPE_p_unsigned_long.getCPtr(lo), SWIGTYPE_p_int.getCPtr(cntx));
  }

  public static void DCI_NAVDB_ADB_find_cls_wpt_id(short wcls_filter, String hdr_town, SWIGTYPE_p_unsigned_long lo, SWIGTYPE_p_int cntx) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_find_cls_wpt_id(wcls_filter, hdr_town, SWIGTYPE_p_unsigned_long.getCPtr(lo), SWIGTYPE_p_int.getCPtr(cntx));
  }

  /**
   * Returns a long directly, given a prefix and a short class filter.
   */
  public static long DCI_NAVDB_ADB_find_first_wpt_id_prefix(String prefix, short wcls_filter) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_find_first_wpt_id_prefix(prefix, wcls_filter);
  }

  /**
   * The city and name searches share one layout: a short class filter, text, then lo, state_prio,
   * lo_stw and fnd as pointers.
   */
  public static void DCI_NAVDB_ADB_find_wpt_city(short wcls_filter, String hdr_town_text, SWIGTYPE_p_unsigned_long lo, SWIGTYPE_p_unsigned_char state_prio, SWIGTYPE_p_unsigned_long lo_stw, SWIGTYPE_p_int fnd) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_find_wpt_city(wcls_filter, hdr_town_text, SWIGTYPE_p_unsigned_long.getCPtr(lo), SWIGTYPE_p_unsigned_char.getCPtr(state_prio), SWIGTYPE_p_unsigned_long.getCPtr(lo_stw), SWIGTYPE_p_int.getCPtr(fnd));
  }

  /**
   * Adds a state string after the town text; otherwise identical to DCI_NAVDB_ADB_find_wpt_city.
   */
  public static void DCI_NAVDB_ADB_find_wpt_city_st(short wcls_filter, String hdr_town_text, String state, SWIGTYPE_p_unsigned_long lo, SWIGTYPE_p_unsigned_char state_prio, SWIGTYPE_p_unsigned_long lo_stw, SWIGTYPE_p_int fnd) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_find_wpt_city_st(wcls_filter, hdr_town_text, state, SWIGTYPE_p_unsigned_long.getCPtr(lo), SWIGTYPE_p_unsigned_char.getCPtr(state_prio), SWIGTYPE_p_unsigned_long.getCPtr(lo_stw), SWIGTYPE_p_int.getCPtr(fnd));
  }

  public static void DCI_NAVDB_ADB_find_wpt_name(short wcls_filter, String hdr_town_text, SWIGTYPE_p_unsigned_long lo, SWIGTYPE_p_unsigned_char state_prio, SWIGTYPE_p_unsigned_long lo_stw, SWIGTYPE_p_int fnd) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_find_wpt_name(wcls_filter, hdr_town_text, SWIGTYPE_p_unsigned_long.getCPtr(lo), SWIGTYPE_p_unsigned_char.getCPtr(state_prio), SWIGTYPE_p_unsigned_long.getCPtr(lo_stw), SWIGTYPE_p_int.getCPtr(fnd));
  }

  /**
   * Both corner records go as address plus object, and the Callback object is handed to the native
   * side as is, with no wrapping.
   */
  public static void DCI_NAVDB_ADB_find_wpts_in_bbox(short wpt_class, DCI_NAVDB_scposn_type nw, DCI_NAVDB_scposn_type se, Callback cb) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_find_wpts_in_bbox(wpt_class, DCI_NAVDB_scposn_type.getCPtr(nw), nw, DCI_NAVDB_scposn_type.getCPtr(se), se, cb);
  }

  public static void DCI_NAVDB_ADB_get_ll_wpt_cmnt(long wpti, String wpt_comment) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_ll_wpt_cmnt(wpti, wpt_comment);
  }

  public static void DCI_NAVDB_ADB_get_prx_posn(long prox_idx, DCI_NAVDB_sscposn_type prx_posn) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_prx_posn(prox_idx, DCI_NAVDB_sscposn_type.getCPtr(prx_posn), prx_posn);
  }

  /**
   * Returns a short class for a long waypoint index.
   */
  public static short DCI_NAVDB_ADB_get_wpt_class(long wpti) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_wpt_class(wpti);
  }

  public static void DCI_NAVDB_ADB_get_wpt_ident(long wpti, String wpt_ident) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_wpt_ident(wpti, wpt_ident);
  }

  /**
   * Ten arguments: max_fa_pts by value, the four corner coordinates as long cells, then fa_index,
   * the counts and the index arrays as pointers.
   */
  public static void DCI_NAVDB_ADB_get_wpts_in_area(short max_fa_pts, SWIGTYPE_p_long lat1, SWIGTYPE_p_long long1, SWIGTYPE_p_long lat2, SWIGTYPE_p_long long2, SWIGTYPE_p_unsigned_char fa_index, SWIGTYPE_p_long fa_pt_count, SWIGTYPE_p_long wpt_count, SWIGTYPE_p_unsigned_long wpt_idxs, SWIGTYPE_p_unsigned_short loc_idxs) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_wpts_in_area(max_fa_pts, SWIGTYPE_p_long.getCPtr(lat1), SWIGTYPE_p_long.getCPtr(long1), SWIGTYPE_p_long.getCPtr(lat2), SWIGTYPE_p_long.getCPtr(long2), SWIGTYPE_p_unsigned_char.getCPtr(fa_index), SWIGTYPE_p_long.getCPtr(fa_pt_count), SWIGTYPE_p_long.getCPtr(wpt_count), SWIGTYPE_p_unsigned_long.getCPtr(wpt_idxs), SWIGTYPE_p_unsigned_short.getCPtr(loc_idxs));
  }

  /**
   * wpt_type is a short and wpi a long; the result is a long.
   */
  public static long DCI_NAVDB_ADB_get_wpt_idx(short wpt_type, long wpi) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_wpt_idx(wpt_type, wpi);
  }

  /**
   * Fills the caller's position record and also returns a short.
   */
  public static short DCI_NAVDB_ADB_get_wpt_posn(long wpti, DCI_NAVDB_posn_type posn) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_wpt_posn(wpti, DCI_NAVDB_posn_type.getCPtr(posn), posn);
  }

  /**
   * Unlike the other region readers, wpi is a short, index comes after max_rgns, and rgn_cnt is an
   * unsigned 16-bit cell rather than a long one.
   */
  public static void DCI_NAVDB_ADB_get_wpt_rgn(short wpi, int side, int max_rgns, int index, SWIGTYPE_p_unsigned_short rgn_cnt, SWIGTYPE_p_unsigned_long rgn) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_wpt_rgn(wpi, side, max_rgns, index, SWIGTYPE_p_unsigned_short.getCPtr(rgn_cnt), SWIGTYPE_p_unsigned_long.getCPtr(rgn));
  }

  /**
   * Returns a new owning wrapper with no zero check, whereas DCI_NAVDB_ADB_get_wpt_sposn fills a
   * record the caller already owns.
   */
  public static DCI_NAVDB_scposn_type DCI_NAVDB_ADB_get_wpt_sposn_rval(long wpti) {
    return new DCI_NAVDB_scposn_type(DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_wpt_sposn_rval(wpti), true);
  }

  /**
   * Fills the caller's position record, so repeated lookups can reuse one object.
   */
  public static void DCI_NAVDB_ADB_get_wpt_sposn(long wpti, DCI_NAVDB_scposn_type sposn) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_get_wpt_sposn(wpti, DCI_NAVDB_scposn_type.getCPtr(sposn), sposn);
  }

  /**
   * lo and lo_hdr are bare addresses with no length attached; cnt and lo_hdr_len travel next to
   * them as plain longs. The prefix and ident variants below keep the same trailing layout, and
   * the ident ones drop match_flag.
   */
  public static long DCI_NAVDB_ADB_match_wpts(short wpt_type, short match_flag, String wpt_ident, SWIGTYPE_p_unsigned_long lo, long cnt, SWIGTYPE_p_unsigned_long lo_hdr, long lo_hdr_len) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_match_wpts(wpt_type, match_flag, wpt_ident, SWIGTYPE_p_unsigned_long.getCPtr(lo), cnt, SWIGTYPE_p_unsigned_long.getCPtr(lo_hdr), lo_hdr_len);
  }

  public static long DCI_NAVDB_ADB_match_wpts_prefix(short wpt_type, short match_flag, String wpt_ident, SWIGTYPE_p_unsigned_long lo, long cnt, SWIGTYPE_p_unsigned_long lo_hdr, long lo_hdr_len) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_match_wpts_prefix(wpt_type, match_flag, wpt_ident, SWIGTYPE_p_unsigned_long.getCPtr(lo), cnt, SWIGTYPE_p_unsigned_long.getCPtr(lo_hdr), lo_hdr_len);
  }

  public static long DCI_NAVDB_ADB_match_wpts_ident(short wpt_type, String wpt_ident, SWIGTYPE_p_unsigned_long lo, long cnt, SWIGTYPE_p_unsigned_long lo_hdr, long lo_hdr_len) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_match_wpts_ident(wpt_type, wpt_ident, SWIGTYPE_p_unsigned_long.getCPtr(lo), cnt, SWIGTYPE_p_unsigned_long.getCPtr(lo_hdr), lo_hdr_len);
  }

  public static long DCI_NAVDB_ADB_match_wpts_ident_prefix(short wpt_type, String wpt_ident_prefix, SWIGTYPE_p_unsigned_long lo, long cnt, SWIGTYPE_p_unsigned_long lo_hdr, long lo_hdr_len) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_match_wpts_ident_prefix(wpt_type, wpt_ident_prefix, SWIGTYPE_p_unsigned_long.getCPtr(lo), cnt, SWIGTYPE_p_unsigned_long.getCPtr(lo_hdr), lo_hdr_len);
  }

  /**
   * Shares its layout with DCI_NAVDB_ADB_find_wpt_city but takes wpt_type first; the _st variant
   * adds in_state.
   */
  public static void DCI_NAVDB_ADB_match_wpt_city(short wpt_type, String dseg_idx, SWIGTYPE_p_unsigned_long lo, SWIGTYPE_p_unsigned_char prio, SWIGTYPE_p_unsigned_long eloff, SWIGTYPE_p_int fnd) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_match_wpt_city(wpt_type, dseg_idx, SWIGTYPE_p_unsigned_long.getCPtr(lo), SWIGTYPE_p_unsigned_char.getCPtr(prio), SWIGTYPE_p_unsigned_long.getCPtr(eloff), SWIGTYPE_p_int.getCPtr(fnd));
  }

  public static void DCI_NAVDB_ADB_match_wpt_city_st(short wpt_type, String dseg_idx, String in_state, SWIGTYPE_p_unsigned_long lo, SWIGTYPE_p_unsigned_char prio, SWIGTYPE_p_unsigned_long eloff, SWIGTYPE_p_int fnd) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_match_wpt_city_st(wpt_type, dseg_idx, in_state, SWIGTYPE_p_unsigned_long.getCPtr(lo), SWIGTYPE_p_unsigned_char.getCPtr(prio), SWIGTYPE_p_unsigned_long.getCPtr(eloff), SWIGTYPE_p_int.getCPtr(fnd));
  }

  /**
   * The only match method with a single out-cell, loffset, a 32-bit unsigned pointer.
   */
  public static void DCI_NAVDB_ADB_match_wpt_id(short wpt_type, String wpt_ident, SWIGTYPE_p_unsigned_long loffset) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_match_wpt_id(wpt_type, wpt_ident, SWIGTYPE_p_unsigned_long.getCPtr(loffset));
  }

  public static void DCI_NAVDB_ADB_match_wpt_name(short wpt_type, String drec, SWIGTYPE_p_unsigned_long lo, SWIGTYPE_p_unsigned_char prio, SWIGTYPE_p_unsigned_long eloff, SWIGTYPE_p_int fnd) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_match_wpt_name(wpt_type, drec, SWIGTYPE_p_unsigned_long.getCPtr(lo), SWIGTYPE_p_unsigned_char.getCPtr(prio), SWIGTYPE_p_unsigned_long.getCPtr(eloff), SWIGTYPE_p_int.getCPtr(fnd));
  }

  /**
   * Both cnt and max come back through 32-bit unsigned cells, read with uint32p_value.
   */
  public static void DCI_NAVDB_ADB_wpt_count(short wpt_type, SWIGTYPE_p_unsigned_long cnt, SWIGTYPE_p_unsigned_long max) {
    DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_wpt_count(wpt_type, SWIGTYPE_p_unsigned_long.getCPtr(cnt), SWIGTYPE_p_unsigned_long.getCPtr(max));
  }

  /**
   * Both predicates return a short for a long waypoint index.
   */
  public static short DCI_NAVDB_ADB_wpt_is_vrp(long wpi) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_wpt_is_vrp(wpi);
  }

  public static short DCI_NAVDB_ADB_wpt_is_wgs84(long wpi) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_wpt_is_wgs84(wpi);
  }

  /**
   * The bbox record goes as address plus object; match_offsets is a 32-bit unsigned pointer sized
   * by match_offsets_size, and token_buff is an unsigned 64-bit pointer reduced to its address.
   */
  public static long DCI_NAVDB_ADB_wpts_token_prefix_match(String prefix, short wpt_class, long nmatches, DCI_NAVDB_scbbox_type bbox, SWIGTYPE_p_unsigned_long match_offsets, long match_offsets_size, SWIGTYPE_p_unsigned___int64 token_buff) {
    return DCI_NAVDB_ADBJNI.DCI_NAVDB_ADB_wpts_token_prefix_match(prefix, wpt_class, nmatches, DCI_NAVDB_scbbox_type.getCPtr(bbox), bbox, SWIGTYPE_p_unsigned_long.getCPtr(match_offsets), match_offsets_size, SWIGTYPE_p_unsigned___int64.getCPtr(token_buff));
  }

}

package com.dalnetec.dcinavdb;

import java.math.BigInteger;

/**
 * JNI native bindings for the navigation database types: accessors, constructors,
 * deleters and helper wrappers.
 */
public class DCI_NAVDB_ADBJNI {

  /**
   * Every method here is a static native entry point with no Java body, so the library that
   * defines them must be loaded before the first call or the call throws UnsatisfiedLinkError.
   * Native addresses travel as long so that a full 64-bit pointer fits.
   */
  public final static native int NULL_get();
  public final static native int FALSE_get();
  public final static native int TRUE_get();
  public final static native int _OFF_get();
  public final static native int _ON_get();
  /**
   * These come back as BigInteger, so callers compare them with equals or compareTo; == compares
   * object identity and can fail even for equal values.
   */
  public final static native BigInteger D_T_SECOND_get();
  public final static native BigInteger D_T_MINUTE_get();
  public final static native BigInteger D_T_HOUR_get();
  public final static native BigInteger D_T_DAY_get();
  public final static native BigInteger D_T_MONTH_get();
  public final static native BigInteger D_T_YEAR_get();
  /**
   * Each call asks the native side for the value, so Java arithmetic uses exactly the same numbers
   * as the native code.
   */
  public final static native double REQ_get();
  public final static native double PI_get();
  public final static native int INV_DATE_TIME_get();
  public final static native int INVLD_UNIT_ID_get();
  public final static native int INV_SCNDS_get();
  public final static native double INFINITY_get();
  public final static native double DST_EPS_get();
  public final static native int VF2_CNT_get();
  public final static native int VF3_CNT_get();
  public final static native int VF3_DFLT_get();
  public final static native int VF4_CNT_get();
  /**
   * A deleter frees the block at the given address. Each address from a constructor is passed to
   * its own deleter exactly once, and after that it must not reach any accessor, because the
   * memory is gone.
   */
  public final static native void delete_DCI_NAVDB_int24(long jarg1);
  public final static native void delete_DCI_NAVDB_uint24(long jarg1);
  /**
   * A constructor returns the address of a newly allocated native struct. The caller owns that
   * block until it is passed to the matching deleter.
   */
  public final static native long new_DCI_NAVDB_int24();
  /**
   * Each accessor takes the raw address and also the wrapper object that holds it. While the
   * native call runs, that argument keeps the wrapper reachable, so cleanup tied to the wrapper
   * cannot free the block during the call.
   */
  public final static native short DCI_NAVDB_int24_hb_get(long jarg1, DCI_NAVDB_int24 jarg1_);
  public final static native void DCI_NAVDB_int24_hb_set(long jarg1, DCI_NAVDB_int24 jarg1_, short jarg2);
  public final static native int DCI_NAVDB_int24_lw_get(long jarg1, DCI_NAVDB_int24 jarg1_);
  public final static native void DCI_NAVDB_int24_lw_set(long jarg1, DCI_NAVDB_int24 jarg1_, int jarg2);
  public final static native long new_DCI_NAVDB_uint24();
  /**
   * These have the same Java signatures as the int24 accessors, so nothing in the signature
   * separates signed from unsigned. Callers must pick the matching type.
   */
  public final static native short DCI_NAVDB_uint24_hb_get(long jarg1, DCI_NAVDB_uint24 jarg1_);
  public final static native void DCI_NAVDB_uint24_hb_set(long jarg1, DCI_NAVDB_uint24 jarg1_, short jarg2);
  public final static native int DCI_NAVDB_uint24_lw_get(long jarg1, DCI_NAVDB_uint24 jarg1_);
  public final static native void DCI_NAVDB_uint24_lw_set(long jarg1, DCI_NAVDB_uint24 jarg1_, int jarg2);
  public final static native void delete_DCI_NAVDB_sposn_type(long jarg1);
  public final static native long new_DCI_NAVDB_sposn_type();
  /**
   * The position types differ only in field width: float here, int, double and short in the
   * others. If a double is stored through this setter it narrows to float and keeps only about 7
   * significant digits.
   */
  public final static native float DCI_NAVDB_sposn_type_lat_get(long jarg1, DCI_NAVDB_sposn_type jarg1_);
  public final static native void DCI_NAVDB_sposn_type_lat_set(long jarg1, DCI_NAVDB_sposn_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_sposn_type_lon_get(long jarg1, DCI_NAVDB_sposn_type jarg1_);
  public final static native void DCI_NAVDB_sposn_type_lon_set(long jarg1, DCI_NAVDB_sposn_type jarg1_, float jarg2);
  public final static native void delete_DCI_NAVDB_scposn_type(long jarg1);
  public final static native long new_DCI_NAVDB_scposn_type();
  public final static native int DCI_NAVDB_scposn_type_lat_get(long jarg1, DCI_NAVDB_scposn_type jarg1_);
  public final static native void DCI_NAVDB_scposn_type_lat_set(long jarg1, DCI_NAVDB_scposn_type jarg1_, int jarg2);
  public final static native int DCI_NAVDB_scposn_type_lon_get(long jarg1, DCI_NAVDB_scposn_type jarg1_);
  public final static native void DCI_NAVDB_scposn_type_lon_set(long jarg1, DCI_NAVDB_scposn_type jarg1_, int jarg2);
  public final static native void delete_DCI_NAVDB_posn_type(long jarg1);
  public final static native long new_DCI_NAVDB_posn_type();
  public final static native double DCI_NAVDB_posn_type_lat_get(long jarg1, DCI_NAVDB_posn_type jarg1_);
  public final static native void DCI_NAVDB_posn_type_lat_set(long jarg1, DCI_NAVDB_posn_type jarg1_, double jarg2);
  public final static native double DCI_NAVDB_posn_type_lon_get(long jarg1, DCI_NAVDB_posn_type jarg1_);
  public final static native void DCI_NAVDB_posn_type_lon_set(long jarg1, DCI_NAVDB_posn_type jarg1_, double jarg2);
  public final static native void delete_DCI_NAVDB_sscposn_type(long jarg1);
  public final static native long new_DCI_NAVDB_sscposn_type();
  public final static native short DCI_NAVDB_sscposn_type_lat_get(long jarg1, DCI_NAVDB_sscposn_type jarg1_);
  public final static native void DCI_NAVDB_sscposn_type_lat_set(long jarg1, DCI_NAVDB_sscposn_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_sscposn_type_lon_get(long jarg1, DCI_NAVDB_sscposn_type jarg1_);
  public final static native void DCI_NAVDB_sscposn_type_lon_set(long jarg1, DCI_NAVDB_sscposn_type jarg1_, short jarg2);
  public final static native void delete_DCI_NAVDB_scbbox_type(long jarg1);
  public final static native long new_DCI_NAVDB_scbbox_type();
  /**
   * The corner is passed as an address together with its wrapper. The getter gives back a bare
   * address and no wrapper object.
   */
  public final static native void DCI_NAVDB_scbbox_type_nec_set(long jarg1, DCI_NAVDB_scbbox_type jarg1_, long jarg2, DCI_NAVDB_scposn_type jarg2_);
  public final static native long DCI_NAVDB_scbbox_type_nec_get(long jarg1, DCI_NAVDB_scbbox_type jarg1_);
  public final static native void DCI_NAVDB_scbbox_type_swc_set(long jarg1, DCI_NAVDB_scbbox_type jarg1_, long jarg2, DCI_NAVDB_scposn_type jarg2_);
  public final static native long DCI_NAVDB_scbbox_type_swc_get(long jarg1, DCI_NAVDB_scbbox_type jarg1_);
  public final static native void delete_DCI_NAVDB_date_type(long jarg1);
  public final static native long new_DCI_NAVDB_date_type();
  /**
   * Day and month are carried as short and year as int. Each setter narrows nothing on the Java
   * side, so callers keep values within the field's native range.
   */
  public final static native short DCI_NAVDB_date_type_day_get(long jarg1, DCI_NAVDB_date_type jarg1_);
  public final static native void DCI_NAVDB_date_type_day_set(long jarg1, DCI_NAVDB_date_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_date_type_month_get(long jarg1, DCI_NAVDB_date_type jarg1_);
  public final static native void DCI_NAVDB_date_type_month_set(long jarg1, DCI_NAVDB_date_type jarg1_, short jarg2);
  public final static native int DCI_NAVDB_date_type_year_get(long jarg1, DCI_NAVDB_date_type jarg1_);
  public final static native void DCI_NAVDB_date_type_year_set(long jarg1, DCI_NAVDB_date_type jarg1_, int jarg2);
  public final static native void delete_DCI_NAVDB_time_type(long jarg1);
  public final static native long new_DCI_NAVDB_time_type();
  public final static native short DCI_NAVDB_time_type_hour_get(long jarg1, DCI_NAVDB_time_type jarg1_);
  public final static native void DCI_NAVDB_time_type_hour_set(long jarg1, DCI_NAVDB_time_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_time_type_minute_get(long jarg1, DCI_NAVDB_time_type jarg1_);
  public final static native void DCI_NAVDB_time_type_minute_set(long jarg1, DCI_NAVDB_time_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_time_type_second_get(long jarg1, DCI_NAVDB_time_type jarg1_);
  public final static native void DCI_NAVDB_time_type_second_set(long jarg1, DCI_NAVDB_time_type jarg1_, short jarg2);
  public final static native void delete_DCI_NAVDB_all_data_type(long jarg1);
  public final static native long new_DCI_NAVDB_all_data_type();
  public final static native long DCI_NAVDB_all_data_type_u8_get(long jarg1, DCI_NAVDB_all_data_type jarg1_);
  public final static native void DCI_NAVDB_all_data_type_u8_set(long jarg1, DCI_NAVDB_all_data_type jarg1_, long jarg2);
  /**
   * A signed long carries all 64 bits. A stored value of 2^63 or more reads back negative, so use
   * Long.compareUnsigned and Long.toUnsignedString, not < or toString.
   */
  public final static native long DCI_NAVDB_all_data_type_u64_get(long jarg1, DCI_NAVDB_all_data_type jarg1_);
  public final static native void DCI_NAVDB_all_data_type_u64_set(long jarg1, DCI_NAVDB_all_data_type jarg1_, long jarg2);
  /**
   * This group wraps a single native int cell whose address can be given to native code. copy_
   * allocates a cell that already holds its argument: after copy_intp(5), intp_value reads 5. new_
   * allocates a cell, assign writes to it and value reads it. Every cell from new_ or copy_ is
   * freed with its own delete_ exactly once.
   */
  public final static native void sc_typep_assign(long jarg1, int jarg2);
  public final static native int sc_typep_value(long jarg1);
  public final static native long new_sc_typep();
  public final static native long copy_sc_typep(int jarg1);
  public final static native void delete_sc_typep(long jarg1);
  /**
   * The status cell uses the same new/copy/assign/value/delete pattern with a short value.
   */
  public final static native void statusp_assign(long jarg1, short jarg2);
  public final static native short statusp_value(long jarg1);
  public final static native long new_statusp();
  public final static native long copy_statusp(short jarg1);
  public final static native void delete_statusp(long jarg1);
  /**
   * Each of these is carried in the next wider Java type: uint8 in short, uint16 in int, uint32 in
   * long. That leaves room for 255, 65535 and 4294967295 to stay positive. Callers keep values
   * within the unsigned range, since the wider type accepts numbers the cell may not hold.
   */
  public final static native void uint8p_assign(long jarg1, short jarg2);
  public final static native short uint8p_value(long jarg1);
  public final static native long new_uint8p();
  public final static native long copy_uint8p(short jarg1);
  public final static native void delete_uint8p(long jarg1);
  public final static native void uint16p_assign(long jarg1, int jarg2);
  public final static native int uint16p_value(long jarg1);
  public final static native long new_uint16p();
  public final static native long copy_uint16p(int jarg1);
  public final static native void delete_uint16p(long jarg1);
  public final static native void uint32p_assign(long jarg1, long jarg2);
  public final static native long uint32p_value(long jarg1);
  public final static native long new_uint32p();
  public final static native long copy_uint32p(long jarg1);
  public final static native void delete_uint32p(long jarg1);
  public final static native void intp_assign(long jarg1, int jarg2);
  public final static native int intp_value(long jarg1);
  public final static native long new_intp();
  public final static native long copy_intp(int jarg1);
  public final static native void delete_intp(long jarg1);
  /**
   * Float cells follow the same ownership rule: one delete_floatp for each new_floatp or
   * copy_floatp.
   */
  public final static native void floatp_assign(long jarg1, float jarg2);
  public final static native float floatp_value(long jarg1);
  public final static native long new_floatp();
  public final static native long copy_floatp(float jarg1);
  public final static native void delete_floatp(long jarg1);
  /**
   * The Java side keeps no length for these arrays. The count passed to new_sscArray is the only
   * bound, so indices must stay in 0 to count-1, and the caller remembers that count.
   */
  public final static native void sscArray_setitem(long jarg1, int jarg2, short jarg3);
  public final static native short sscArray_getitem(long jarg1, int jarg2);
  public final static native long new_sscArray(int jarg1);
  public final static native void delete_sscArray(long jarg1);
  /**
   * Elements are carried as short so that the full uint8 range, 0 to 255, reads back positive.
   */
  public final static native void uint8Array_setitem(long jarg1, int jarg2, short jarg3);
  public final static native short uint8Array_getitem(long jarg1, int jarg2);
  public final static native long new_uint8Array(int jarg1);
  public final static native void delete_uint8Array(long jarg1);
  /**
   * Each element is read and written as a long. The array itself is freed once with
   * delete_wptIdxTypeArray.
   */
  public final static native void wptIdxTypeArray_setitem(long jarg1, int jarg2, long jarg3);
  public final static native long wptIdxTypeArray_getitem(long jarg1, int jarg2);
  public final static native long new_wptIdxTypeArray(int jarg1);
  public final static native void delete_wptIdxTypeArray(long jarg1);
  /**
   * Elements move in and out by address. setitem takes the wrapper of the array and the wrapper of
   * the item, so both stay reachable while it runs. getitem returns only an address.
   */
  public final static native void miStructArray_setitem(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_, int jarg2, long jarg3, DCI_NAVDB_ADB_mi_struct_type jarg3_);
  public final static native long miStructArray_getitem(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_, int jarg2);
  public final static native long new_miStructArray(int jarg1);
  public final static native void delete_miStructArray(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_);
  /**
   * These pairs only create and free. Each deleter takes an address from its own matching
   * constructor, never one from a different struct type.
   */
  public final static native void delete_DCI_NAVDB_ADB_ndb_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_ndb_type();
  public final static native void delete_DCI_NAVDB_ADB_vor_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_vor_type();
  public final static native void delete_DCI_NAVDB_ADB_waas_ch_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_waas_ch_type();
  public final static native void delete_DCI_NAVDB_ADB_waas_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_waas_type();
  public final static native void delete_DCI_NAVDB_ADB_vclass_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_vclass_type();
  public final static native void delete_DCI_NAVDB_ADB_tran_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_tran_type();
  public final static native void delete_DCI_NAVDB_ADB_sph_def_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_sph_def_type();
  public final static native void delete_DCI_NAVDB_ADB_seg_struct_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_seg_struct_type();
  public final static native void delete_DCI_NAVDB_ADB_sbas_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_sbas_type();
  public final static native void delete_DCI_NAVDB_ADB_rstrctn_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_rstrctn_type();
  public final static native void delete_DCI_NAVDB_ADB_rnwy_thrsh_dist_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_rnwy_thrsh_dist_type();
  public final static native void delete_DCI_NAVDB_ADB_rnwy_posn_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_rnwy_posn_type();
  public final static native void delete_DCI_NAVDB_ADB_rnwy_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_rnwy_type();
  public final static native void delete_DCI_NAVDB_ADB_ops_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_ops_type();
  public final static native void delete_DCI_NAVDB_ADB_mi_struct_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_mi_struct_type();
  public final static native void delete_DCI_NAVDB_ADB_mag_var_hdr(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_mag_var_hdr();
  public final static native void delete_DCI_NAVDB_ADB_mag_coef_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_mag_coef_type();
  public final static native void delete_DCI_NAVDB_ADB_loc_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_loc_type();
  public final static native void delete_DCI_NAVDB_ADB_apt_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_apt_type();
  public final static native void delete_DCI_NAVDB_ADB_apt_map_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_apt_map_type();
  public final static native void delete_DCI_NAVDB_ADB_appr_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_appr_type();
  public final static native void delete_DCI_NAVDB_ADB_leg_type_path(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_leg_type_path();
  /**
   * Leg structs follow the same pairing: the address from new_DCI_NAVDB_ADB_leg_type goes back
   * only to delete_DCI_NAVDB_ADB_leg_type.
   */
  public final static native void delete_DCI_NAVDB_ADB_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_leg_trn_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_leg_trn_type();
  public final static native void delete_DCI_NAVDB_ADB_leg_trn_type_pk(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_leg_trn_type_pk();
  public final static native void delete_DCI_NAVDB_ADB_fcomm_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_fcomm_type();
  public final static native void delete_DCI_NAVDB_ADB_dwngrd_srv_lvls(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_dwngrd_srv_lvls();
  public final static native void delete_DCI_NAVDB_ADB_cpdlc_fac_data_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_cpdlc_fac_data_type();
  public final static native void delete_DCI_NAVDB_ADB_acomm_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_acomm_type();
  public final static native void delete_DCI_NAVDB_ADB_awy_base_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_awy_base_type();
  public final static native void delete_DCI_NAVDB_ADB_awy_alt_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_awy_alt_type();
  public final static native void delete_DCI_NAVDB_ADB_awy_start_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_awy_start_type();
  public final static native void delete_DCI_NAVDB_ADB_awy_prim_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_awy_prim_type();
  public final static native void delete_DCI_NAVDB_ADB_awy_ref_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_awy_ref_type();
  public final static native void delete_DCI_NAVDB_ADB_awy_rnp_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_awy_rnp_type();
  public final static native void delete_DCI_NAVDB_ADB_awy_turn_rad_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_awy_turn_rad_type();
  public final static native void delete_DCI_NAVDB_ADB_awy_wpt_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_awy_wpt_type();
  public final static native void delete_DCI_NAVDB_ADB_awy_wpt_type_awy_rec(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_awy_wpt_type_awy_rec();
  public final static native void delete_DCI_NAVDB_ADB_sua_limit_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_sua_limit_type();
  public final static native void delete_DCI_NAVDB_ADB_sua_alt_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_sua_alt_type();
  public final static native void delete_DCI_NAVDB_ADB_acc_limit_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_acc_limit_type();
  public final static native void delete_DCI_NAVDB_ADB_acc_comm_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_acc_comm_type();
  public final static native void delete_DCI_NAVDB_ADB_mag_hdr_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_mag_hdr_type();
  public final static native void delete_DCI_NAVDB_ADB_nv_hdr_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_nv_hdr_type();
  /**
   * Each leg variant has its own constructor and deleter. An address must be freed through the
   * deleter of the variant that created it.
   */
  public final static native void delete_DCI_NAVDB_ADB_cf_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_cf_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_ca_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_ca_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_va_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_va_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_vd_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_vd_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_vr_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_vr_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_vi_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_vi_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_vm_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_vm_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_fc_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_fc_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_fd_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_fd_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_fa_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_fa_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_fm_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_fm_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_cr_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_cr_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_ci_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_ci_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_cd_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_cd_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_af_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_af_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_rf_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_rf_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_ha_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_ha_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_dst_time_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_dst_time_type();
  public final static native void delete_DCI_NAVDB_ADB_dates_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_dates_type();
  public final static native void delete_DCI_NAVDB_ADB_user_msg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_user_msg_type();
  public final static native void delete_DCI_NAVDB_ADB_dtm_data_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_dtm_data_type();
  public final static native void delete_DCI_NAVDB_ADB_hm_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_hm_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_hf_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_hf_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_pi_leg_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_pi_leg_type();
  public final static native void delete_DCI_NAVDB_ADB_crcl_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_crcl_type();
  public final static native void delete_DCI_NAVDB_ADB_arc_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_arc_type();
  public final static native void delete_DCI_NAVDB_ADB_ss_type(long jarg1);
  public final static native long new_DCI_NAVDB_ADB_ss_type();
  /**
   * The env field is stored and read as a raw address, with no Java wrapper around it.
   */
  public final static native void callback_data_env_set(long jarg1, callback_data jarg1_, long jarg2);
  public final static native long callback_data_env_get(long jarg1, callback_data jarg1_);
  /**
   * The obj field holds a reference to an arbitrary Java object inside a native struct.
   */
  public final static native void callback_data_obj_set(long jarg1, callback_data jarg1_, Object jarg2);
  public final static native Object callback_data_obj_get(long jarg1, callback_data jarg1_);
  /**
   * Freeing the struct releases only its own block. Whatever env or obj refer to is not released
   * by this call signature.
   */
  public final static native void delete_callback_data(long jarg1);
  public final static native long new_callback_data();
  /**
   * The second argument is passed as a native address, not a Java object.
   */
  public final static native void java_callback(int jarg1, long jarg2);
}

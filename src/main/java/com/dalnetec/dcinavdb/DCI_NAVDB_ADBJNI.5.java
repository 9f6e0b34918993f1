package com.dalnetec.dcinavdb;

/**
 * JNI bridge class for the navigation database. Declares native accessors (get and set)
 * for the fields of the ADB record types, plus native lookup and retrieval functions.
 */
public class DCI_NAVDB_ADBJNI {
	
  /**
   * Each method here runs only once a native library exporting the matching JNI symbol has been
   * loaded; otherwise the call throws UnsatisfiedLinkError. JNI derives that symbol from the
   * package, class and method names, so renaming any of them breaks the link unless the native
   * side is renamed with it.
   */
  public final static native short DCI_NAVDB_ADB_cpdlc_fac_data_type_nsel_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_nsel_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_cpdlc_fac_data_type_rdf_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_rdf_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, short jarg2);
  /**
   * Unlike its short neighbours, sys travels as a 64-bit signed Java long, so its getter and
   * setter both stay long.
   */
  public final static native long DCI_NAVDB_ADB_cpdlc_fac_data_type_sys_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_sys_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, long jarg2);
  /**
   * tsel is an int, so values above the short limit of 32767 still round-trip, for example 40000.
   */
  public final static native int DCI_NAVDB_ADB_cpdlc_fac_data_type_tsel_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_tsel_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, int jarg2);
  public final static native short DCI_NAVDB_ADB_cpdlc_fac_data_type_tst_stn_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_tst_stn_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_cpdlc_fac_data_type_ver_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_ver_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, short jarg2);
  /**
   * Course and radial values are Java floats, which keep about seven significant decimal digits. A
   * value such as 123.4567 comes back only approximately.
   */
  public final static native float DCI_NAVDB_ADB_cr_leg_type_crs_get(long jarg1, DCI_NAVDB_ADB_cr_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cr_leg_type_crs_set(long jarg1, DCI_NAVDB_ADB_cr_leg_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_ADB_cr_leg_type_ref_rdl_get(long jarg1, DCI_NAVDB_ADB_cr_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cr_leg_type_ref_rdl_set(long jarg1, DCI_NAVDB_ADB_cr_leg_type jarg1_, float jarg2);
  public final static native long DCI_NAVDB_ADB_cr_leg_type_ref_wpt_get(long jarg1, DCI_NAVDB_ADB_cr_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cr_leg_type_ref_wpt_set(long jarg1, DCI_NAVDB_ADB_cr_leg_type jarg1_, long jarg2);
  public final static native long DCI_NAVDB_ADB_cr_leg_type_sposn_get(long jarg1, DCI_NAVDB_ADB_cr_leg_type jarg1_);
  /**
   * The record being stored is passed with the same long-then-object pattern as the record being
   * updated. Argument order must stay jarg1, jarg1_, jarg2, jarg2_.
   */
  public final static native void DCI_NAVDB_ADB_cr_leg_type_sposn_set(long jarg1, DCI_NAVDB_ADB_cr_leg_type jarg1_, long jarg2, DCI_NAVDB_sposn_type jarg2_);
  public final static native int DCI_NAVDB_ADB_crcl_type_org_dlat_get(long jarg1, DCI_NAVDB_ADB_crcl_type jarg1_);
  public final static native void DCI_NAVDB_ADB_crcl_type_org_dlat_set(long jarg1, DCI_NAVDB_ADB_crcl_type jarg1_, int jarg2);
  public final static native int DCI_NAVDB_ADB_crcl_type_org_dlon_get(long jarg1, DCI_NAVDB_ADB_crcl_type jarg1_);
  public final static native void DCI_NAVDB_ADB_crcl_type_org_dlon_set(long jarg1, DCI_NAVDB_ADB_crcl_type jarg1_, int jarg2);
  public final static native int DCI_NAVDB_ADB_crcl_type_radius_get(long jarg1, DCI_NAVDB_ADB_crcl_type jarg1_);
  public final static native void DCI_NAVDB_ADB_crcl_type_radius_set(long jarg1, DCI_NAVDB_ADB_crcl_type jarg1_, int jarg2);
  public final static native short DCI_NAVDB_ADB_dates_type_crtn_day_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_crtn_day_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_dates_type_crtn_hour_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_crtn_hour_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_dates_type_crtn_minute_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_crtn_minute_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_dates_type_crtn_month_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_crtn_month_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_dates_type_crtn_second_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_crtn_second_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, short jarg2);
  /**
   * Years are ints while day, month, hour, minute and second are shorts. Callers must not narrow a
   * year to short, because a short tops out at 32767.
   */
  public final static native int DCI_NAVDB_ADB_dates_type_crtn_year_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_crtn_year_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, int jarg2);
  /**
   * cycle is an int like the year fields, not a short like the other date parts.
   */
  public final static native int DCI_NAVDB_ADB_dates_type_cycle_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_cycle_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, int jarg2);
  public final static native short DCI_NAVDB_ADB_dates_type_eff_day_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_eff_day_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_dates_type_eff_month_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_eff_month_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, short jarg2);
  /**
   * Effective and expiry years also use int, matching the creation year.
   */
  public final static native int DCI_NAVDB_ADB_dates_type_eff_year_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_eff_year_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, int jarg2);
  public final static native short DCI_NAVDB_ADB_dates_type_exp_day_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_exp_day_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_dates_type_exp_month_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_exp_month_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, short jarg2);
  public final static native int DCI_NAVDB_ADB_dates_type_exp_year_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_exp_year_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, int jarg2);
  public final static native short DCI_NAVDB_ADB_dst_time_type_time_flag_get(long jarg1, DCI_NAVDB_ADB_dst_time_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dst_time_type_time_flag_set(long jarg1, DCI_NAVDB_ADB_dst_time_type jarg1_, short jarg2);
  public final static native float DCI_NAVDB_ADB_dst_time_type_value_get(long jarg1, DCI_NAVDB_ADB_dst_time_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dst_time_type_value_set(long jarg1, DCI_NAVDB_ADB_dst_time_type jarg1_, float jarg2);
  public final static native short DCI_NAVDB_ADB_dtm_data_type_count_get(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dtm_data_type_count_set(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_dtm_data_type_index_get(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dtm_data_type_index_set(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_, short jarg2);
  /**
   * Text fields cross the boundary as Java Strings, in both the getter and the setter.
   */
  public final static native String DCI_NAVDB_ADB_dtm_data_type_name_get(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dtm_data_type_name_set(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_, String jarg2);
  public final static native long DCI_NAVDB_ADB_dtm_data_type_offset_get(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dtm_data_type_offset_set(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_, long jarg2);
  public final static native long DCI_NAVDB_ADB_dtm_data_type_sphere_get(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_);
  /**
   * The sphere setter follows the same long-then-object pattern for the stored sphere record as
   * for the owning record.
   */
  public final static native void DCI_NAVDB_ADB_dtm_data_type_sphere_set(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_, long jarg2, DCI_NAVDB_ADB_sph_def_type jarg2_);
  public final static native short DCI_NAVDB_ADB_dtm_data_type_use_card_get(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dtm_data_type_use_card_set(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_dtm_data_type_wgs84_idx_get(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dtm_data_type_wgs84_idx_set(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_dwngrd_srv_lvls_lnav_get(long jarg1, DCI_NAVDB_ADB_dwngrd_srv_lvls jarg1_);
  public final static native void DCI_NAVDB_ADB_dwngrd_srv_lvls_lnav_set(long jarg1, DCI_NAVDB_ADB_dwngrd_srv_lvls jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_dwngrd_srv_lvls_lnav_vert_baro_get(long jarg1, DCI_NAVDB_ADB_dwngrd_srv_lvls jarg1_);
  public final static native void DCI_NAVDB_ADB_dwngrd_srv_lvls_lnav_vert_baro_set(long jarg1, DCI_NAVDB_ADB_dwngrd_srv_lvls jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_dwngrd_srv_lvls_lnav_vnav_baro_get(long jarg1, DCI_NAVDB_ADB_dwngrd_srv_lvls jarg1_);
  public final static native void DCI_NAVDB_ADB_dwngrd_srv_lvls_lnav_vnav_baro_set(long jarg1, DCI_NAVDB_ADB_dwngrd_srv_lvls jarg1_, short jarg2);
  public final static native float DCI_NAVDB_ADB_fa_leg_type_crs_get(long jarg1, DCI_NAVDB_ADB_fa_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_fa_leg_type_crs_set(long jarg1, DCI_NAVDB_ADB_fa_leg_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_ADB_fc_leg_type_crs_get(long jarg1, DCI_NAVDB_ADB_fc_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_fc_leg_type_crs_set(long jarg1, DCI_NAVDB_ADB_fc_leg_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_ADB_fc_leg_type_dst_get(long jarg1, DCI_NAVDB_ADB_fc_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_fc_leg_type_dst_set(long jarg1, DCI_NAVDB_ADB_fc_leg_type jarg1_, float jarg2);
  /**
   * Takes a plain int and no record object, unlike the field accessors around it.
   */
  public final static native short DCI_NAVDB_ADB_fcomm_count(int jarg1);
  public final static native long DCI_NAVDB_ADB_fcomm_type_freq_get(long jarg1, DCI_NAVDB_ADB_fcomm_type jarg1_);
  public final static native void DCI_NAVDB_ADB_fcomm_type_freq_set(long jarg1, DCI_NAVDB_ADB_fcomm_type jarg1_, long jarg2);
  public final static native short DCI_NAVDB_ADB_fcomm_type_part_time_get(long jarg1, DCI_NAVDB_ADB_fcomm_type jarg1_);
  public final static native void DCI_NAVDB_ADB_fcomm_type_part_time_set(long jarg1, DCI_NAVDB_ADB_fcomm_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_fcomm_type_remote_get(long jarg1, DCI_NAVDB_ADB_fcomm_type jarg1_);
  public final static native void DCI_NAVDB_ADB_fcomm_type_remote_set(long jarg1, DCI_NAVDB_ADB_fcomm_type jarg1_, short jarg2);
  public final static native String DCI_NAVDB_ADB_fcomm_type_rmt_ident_get(long jarg1, DCI_NAVDB_ADB_fcomm_type jarg1_);
  public final static native void DCI_NAVDB_ADB_fcomm_type_rmt_ident_set(long jarg1, DCI_NAVDB_ADB_fcomm_type jarg1_, String jarg2);
  public final static native short DCI_NAVDB_ADB_fcomm_type_rx_tx_get(long jarg1, DCI_NAVDB_ADB_fcomm_type jarg1_);
  public final static native void DCI_NAVDB_ADB_fcomm_type_rx_tx_set(long jarg1, DCI_NAVDB_ADB_fcomm_type jarg1_, short jarg2);
  public final static native float DCI_NAVDB_ADB_fd_leg_type_crs_get(long jarg1, DCI_NAVDB_ADB_fd_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_fd_leg_type_crs_set(long jarg1, DCI_NAVDB_ADB_fd_leg_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_ADB_fd_leg_type_dst_get(long jarg1, DCI_NAVDB_ADB_fd_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_fd_leg_type_dst_set(long jarg1, DCI_NAVDB_ADB_fd_leg_type jarg1_, float jarg2);
  public final static native long DCI_NAVDB_ADB_fd_leg_type_ref_wpt_get(long jarg1, DCI_NAVDB_ADB_fd_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_fd_leg_type_ref_wpt_set(long jarg1, DCI_NAVDB_ADB_fd_leg_type jarg1_, long jarg2);
  /**
   * Returns nothing, so any result reaches the caller only through its arguments. The same holds
   * for every void find and get method below.
   */
  public final static native void DCI_NAVDB_ADB_find_any_wpt_id(String jarg1, long jarg2, long jarg2_);
  /**
   * Arguments with the same number, such as jarg5 and jarg5_, are passed together and must stay
   * adjacent and in this order.
   */
  public final static native void DCI_NAVDB_ADB_find_appr(long jarg1, String jarg2, String jarg3, String jarg4, long jarg5, long jarg5_, long jarg6);
  public final static native void DCI_NAVDB_ADB_find_appr_iaf(long jarg1, short jarg2, byte jarg3, long jarg4, long jarg4_, long jarg5);
  /**
   * Unlike the void finders, this returns its result directly as a long.
   */
  public final static native long DCI_NAVDB_ADB_find_appr_rnwy_idx(long jarg1, String jarg2);
  public final static native long DCI_NAVDB_ADB_find_apt_wpt(long jarg1, String jarg2, short jarg3);
  public final static native void DCI_NAVDB_ADB_find_awy_frt(long jarg1, long jarg2, DCI_NAVDB_ADB_awy_wpt_type jarg2_);
  public final static native void DCI_NAVDB_ADB_find_awy_rnp(long jarg1, short jarg2, long jarg3, DCI_NAVDB_ADB_awy_wpt_type jarg3_);
  public final static native void DCI_NAVDB_ADB_find_awy_start(long jarg1, long jarg2, DCI_NAVDB_ADB_awy_wpt_type jarg2_);
  public final static native void DCI_NAVDB_ADB_find_cls_wpt_id(short jarg1, String jarg2, long jarg3, long jarg3_);
  /**
   * Returns the index as a short, so the result can never exceed 32767.
   */
  public final static native short DCI_NAVDB_ADB_find_cpdlc_fac_idx(String jarg1);
  public final static native long DCI_NAVDB_ADB_find_first_wpt_id_prefix(String jarg1, short jarg2);
  public final static native void DCI_NAVDB_ADB_find_sid(long jarg1, String jarg2, byte jarg3, String jarg4, long jarg5, long jarg5_);
  public final static native void DCI_NAVDB_ADB_find_star(long jarg1, String jarg2, byte jarg3, String jarg4, long jarg5, long jarg5_);
  /**
   * Three arguments share the number 4 (jarg4, jarg4_ and jarg4__), and all three must keep this
   * position and order. The short return value is the only direct result.
   */
  public final static native short DCI_NAVDB_ADB_find_waas_chan_data(long jarg1, long jarg2, short jarg3, long jarg4, DCI_NAVDB_ADB_waas_ch_type jarg4_, long jarg4__, long jarg5);
  public final static native void DCI_NAVDB_ADB_find_wpt_city(short jarg1, String jarg2, long jarg3, long jarg3_, long jarg4, long jarg5);
  public final static native void DCI_NAVDB_ADB_find_wpt_city_st(short jarg1, String jarg2, String jarg3, long jarg4, long jarg4_, long jarg5, long jarg6);
  public final static native void DCI_NAVDB_ADB_find_wpt_name(short jarg1, String jarg2, long jarg3, long jarg3_, long jarg4, long jarg5);
  /**
   * Takes a Callback object in addition to the two box corners. Each corner follows the
   * long-then-object pattern.
   */
  public final static native void DCI_NAVDB_ADB_find_wpts_in_bbox(short jarg1, long jarg2, DCI_NAVDB_scposn_type jarg2_, long jarg3, DCI_NAVDB_scposn_type jarg3_, Callback cb);
  public final static native float DCI_NAVDB_ADB_fm_leg_type_crs_get(long jarg1, DCI_NAVDB_ADB_fm_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_fm_leg_type_crs_set(long jarg1, DCI_NAVDB_ADB_fm_leg_type jarg1_, float jarg2);
  /**
   * The get_acc methods take an int as their first argument, where most other get methods take a
   * long.
   */
  public final static native void DCI_NAVDB_ADB_get_acc_1st_bpt(int jarg1, long jarg2, long jarg3, long jarg3_);
  public final static native void DCI_NAVDB_ADB_get_acc_ant_posn(int jarg1, long jarg2, long jarg2_);
  public final static native void DCI_NAVDB_ADB_get_acc_bpts(long jarg1, int jarg2, long jarg3, long jarg4, long jarg5, long jarg5_);
  public final static native void DCI_NAVDB_ADB_get_acc_comm(int jarg1, byte jarg2, long jarg3, DCI_NAVDB_ADB_acc_comm_type jarg3_);
  public final static native int DCI_NAVDB_ADB_get_acc_idx(int jarg1);
  public final static native void DCI_NAVDB_ADB_get_acc_limits(int jarg1, long jarg2, DCI_NAVDB_ADB_acc_limit_type jarg2_);
  /**
   * A StringBuffer is mutable, unlike a String, so the native side can change the caller's buffer
   * contents.
   */
  public final static native void DCI_NAVDB_ADB_get_acc_name(int jarg1, StringBuffer jarg2, long jarg3);
  public final static native void DCI_NAVDB_ADB_get_acc_pnt(int jarg1, int jarg2, long jarg3, long jarg4);
  public final static native void DCI_NAVDB_ADB_get_acc_rgn(int jarg1, int jarg2, int jarg3, long jarg4, long jarg5, long jarg6);
  public final static native void DCI_NAVDB_ADB_get_acomm(long jarg1, short jarg2, long jarg3, DCI_NAVDB_ADB_acomm_type jarg3_);
  public final static native long DCI_NAVDB_ADB_get_ails_idx(long jarg1, short jarg2);
  public final static native long DCI_NAVDB_ADB_get_aint_idx(long jarg1, short jarg2);
  public final static native long DCI_NAVDB_ADB_get_andb_idx(long jarg1, short jarg2);
  public final static native void DCI_NAVDB_ADB_get_appr(long jarg1, short jarg2, long jarg3, DCI_NAVDB_ADB_appr_type jarg3_);
  public final static native void DCI_NAVDB_ADB_get_appr_ang(long jarg1, short jarg2, long jarg3);
  public final static native short DCI_NAVDB_ADB_get_appr_freq(long jarg1, short jarg2, long jarg3);
  /**
   * Leg data is read by two long arguments and a leg record, not by a short index as with
   * get_appr.
   */
  public final static native void DCI_NAVDB_ADB_get_appr_leg(long jarg1, long jarg2, long jarg3, DCI_NAVDB_ADB_leg_type jarg3_);
  public final static native short DCI_NAVDB_ADB_get_appr_loc_idx(long jarg1, short jarg2);
  public final static native void DCI_NAVDB_ADB_get_appr_srvc_lvl_str(short jarg1, String jarg2, String jarg3);
  public final static native void DCI_NAVDB_ADB_get_appr_tran(long jarg1, short jarg2, byte jarg3, long jarg4, DCI_NAVDB_ADB_tran_type jarg4_);
  public final static native void DCI_NAVDB_ADB_get_appr_type_str(byte jarg1, String jarg2);
  /**
   * Airport records are read by a long index and returned through the long-then-object pair that
   * follows it.
   */
  public final static native void DCI_NAVDB_ADB_get_apt(long jarg1, long jarg2, DCI_NAVDB_ADB_apt_type jarg2_);
  public final static native short DCI_NAVDB_ADB_get_apt_cat(long jarg1);
  public final static native long DCI_NAVDB_ADB_get_apt_idx(long jarg1);
  public final static native void DCI_NAVDB_ADB_get_apt_loc_idx(long jarg1, long jarg2, long jarg3);
  public final static native void DCI_NAVDB_ADB_get_apt_map(long jarg1, long jarg2, DCI_NAVDB_ADB_apt_map_type jarg2_);
  public final static native void DCI_NAVDB_ADB_get_apt_rnwy_idx(long jarg1, long jarg2, long jarg3, long jarg4);
  /**
   * Uses a StringBuffer plus a long, the same argument shape as get_acc_name.
   */
  public final static native void DCI_NAVDB_ADB_get_area_name(long jarg1, StringBuffer jarg2, long jarg3);
  public final static native void DCI_NAVDB_ADB_get_awy_area_code(short jarg1, String jarg2);
  /**
   * Takes no arguments and returns the count as a 64-bit long.
   */
  public final static native long DCI_NAVDB_ADB_get_awy_count();
  public final static native long DCI_NAVDB_ADB_get_awy_idx(long jarg1);
  /**
   * Reads into the record given by the trailing long-then-object pair, the same shape as get_apt.
   */
  public final static native void DCI_NAVDB_ADB_get_awy_prim(long jarg1, long jarg2, DCI_NAVDB_ADB_awy_prim_type jarg2_);

}

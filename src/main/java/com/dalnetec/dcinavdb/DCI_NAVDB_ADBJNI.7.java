package com.dalnetec.dcinavdb;

// Native JNI accessors and setters for the leg type, location type, magnetic coefficient and header,
// master index, match, NDB, nav header and operations structures.
public class DCI_NAVDB_ADBJNI {

  /**
   * Every call goes to native code and none can work until the native library is loaded; a missing
   * library makes the first call throw UnsatisfiedLinkError. Record accessors take the record's
   * native address in jarg1 and its Java wrapper in jarg1_. Passing the wrapper as an argument
   * keeps it reachable for the whole call, so the garbage collector cannot reclaim it while native
   * code still reads through the address. Keep both arguments when adding a method.
   */
  public final static native void DCI_NAVDB_ADB_leg_type_path_ca_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_ca_leg_type jarg2_);
  /**
   * Members that are themselves structures come back as a raw native address in a Java long, not
   * as a Java object. The caller has to wrap it and must not use it after the record that holds it
   * is gone.
   */
  public final static native long DCI_NAVDB_ADB_leg_type_path_cd_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
  /**
   * Setters for structure-valued members pass the value the same way as the record: its address in
   * jarg2 and its wrapper in jarg2_, so both the record and the value stay reachable until the
   * call returns.
   */
  public final static native void DCI_NAVDB_ADB_leg_type_path_cd_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_cd_leg_type jarg2_);
  public final static native long DCI_NAVDB_ADB_leg_type_path_cf_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_path_cf_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_cf_leg_type jarg2_);
  public final static native long DCI_NAVDB_ADB_leg_type_path_ci_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_path_ci_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_ci_leg_type jarg2_);
  public final static native long DCI_NAVDB_ADB_leg_type_path_cr_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_path_cr_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_cr_leg_type jarg2_);
  public final static native long DCI_NAVDB_ADB_leg_type_path_fa_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_path_fa_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_fa_leg_type jarg2_);
  public final static native long DCI_NAVDB_ADB_leg_type_path_fc_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_path_fc_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_fc_leg_type jarg2_);
  public final static native long DCI_NAVDB_ADB_leg_type_path_fd_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_path_fd_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_fd_leg_type jarg2_);
  public final static native long DCI_NAVDB_ADB_leg_type_path_fm_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_path_fm_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_fm_leg_type jarg2_);
  /**
   * The path part of a leg is reached through the leg record. The per-kind getters and setters
   * that follow operate on that address, not on the leg itself, so they must be given the value
   * this returns.
   */
  public final static native long DCI_NAVDB_ADB_leg_type_path_get(long jarg1, DCI_NAVDB_ADB_leg_type jarg1_);
  public final static native long DCI_NAVDB_ADB_leg_type_path_ha_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_path_ha_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_ha_leg_type jarg2_);
  public final static native long DCI_NAVDB_ADB_leg_type_path_hf_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_path_hf_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_hf_leg_type jarg2_);
  public final static native long DCI_NAVDB_ADB_leg_type_path_hm_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_path_hm_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_hm_leg_type jarg2_);
  public final static native long DCI_NAVDB_ADB_leg_type_path_pi_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_path_pi_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_pi_leg_type jarg2_);
  public final static native long DCI_NAVDB_ADB_leg_type_path_rf_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_path_rf_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_rf_leg_type jarg2_);
  public final static native long DCI_NAVDB_ADB_leg_type_path_va_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_path_va_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_va_leg_type jarg2_);
  public final static native long DCI_NAVDB_ADB_leg_type_path_vd_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_path_vd_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_vd_leg_type jarg2_);
  public final static native long DCI_NAVDB_ADB_leg_type_path_vi_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_path_vi_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_vi_leg_type jarg2_);
  public final static native long DCI_NAVDB_ADB_leg_type_path_vm_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_path_vm_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_vm_leg_type jarg2_);
  public final static native long DCI_NAVDB_ADB_leg_type_path_vr_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_path_vr_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_vr_leg_type jarg2_);
  /**
   * Scalar members cross as Java primitives. Only the Java width is fixed here, so a setter can be
   * handed any value that fits that type.
   */
  public final static native short DCI_NAVDB_ADB_leg_type_pk_trn_get(long jarg1, DCI_NAVDB_ADB_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_pk_trn_set(long jarg1, DCI_NAVDB_ADB_leg_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_leg_type_pth_trm_get(long jarg1, DCI_NAVDB_ADB_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_pth_trm_set(long jarg1, DCI_NAVDB_ADB_leg_type jarg1_, short jarg2);
  public final static native float DCI_NAVDB_ADB_leg_type_rnp_get(long jarg1, DCI_NAVDB_ADB_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_rnp_set(long jarg1, DCI_NAVDB_ADB_leg_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_ADB_leg_type_spd_lmt_get(long jarg1, DCI_NAVDB_ADB_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_spd_lmt_set(long jarg1, DCI_NAVDB_ADB_leg_type jarg1_, float jarg2);
  public final static native short DCI_NAVDB_ADB_leg_type_spd_lmt_type_get(long jarg1, DCI_NAVDB_ADB_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_spd_lmt_type_set(long jarg1, DCI_NAVDB_ADB_leg_type jarg1_, short jarg2);
  public final static native float DCI_NAVDB_ADB_leg_type_turn_rad_get(long jarg1, DCI_NAVDB_ADB_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_leg_type_turn_rad_set(long jarg1, DCI_NAVDB_ADB_leg_type jarg1_, float jarg2);
  /**
   * These record-level queries take only an address and no wrapper. Nothing in the call keeps a
   * Java owner reachable, so the caller must hold on to whatever owns that memory until the call
   * returns.
   */
  public final static native short DCI_NAVDB_ADB_loc_count(long jarg1);
  public final static native float DCI_NAVDB_ADB_loc_mag_var(long jarg1);
  /**
   * The localizer frequency is read and written as a Java long, while the NDB frequency further
   * down uses int. Keep each pairing when changing either side.
   */
  public final static native long DCI_NAVDB_ADB_loc_type_freq_get(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_loc_type_freq_set(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_, long jarg2);
  public final static native float DCI_NAVDB_ADB_loc_type_gs_angle_get(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_loc_type_gs_angle_set(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_, float jarg2);
  public final static native long DCI_NAVDB_ADB_loc_type_gs_posn_get(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_);
  /**
   * Position members use the shared position type rather than one of the ADB types, and they
   * follow the same address-plus-wrapper rule.
   */
  public final static native void DCI_NAVDB_ADB_loc_type_gs_posn_set(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_, long jarg2, DCI_NAVDB_posn_type jarg2_);
  /**
   * Text members cross as Java String in both directions.
   */
  public final static native String DCI_NAVDB_ADB_loc_type_ident_get(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_loc_type_ident_set(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_, String jarg2);
  public final static native short DCI_NAVDB_ADB_loc_type_ils_get(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_loc_type_ils_set(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_, short jarg2);
  public final static native float DCI_NAVDB_ADB_loc_type_loc_brg_get(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_loc_type_loc_brg_set(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_, float jarg2);
  public final static native long DCI_NAVDB_ADB_loc_type_loc_posn_get(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_loc_type_loc_posn_set(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_, long jarg2, DCI_NAVDB_posn_type jarg2_);
  public final static native float DCI_NAVDB_ADB_loc_type_loc_width_get(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_loc_type_loc_width_set(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_ADB_loc_type_mag_var_get(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_loc_type_mag_var_set(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_, float jarg2);
  public final static native short DCI_NAVDB_ADB_loc_type_reciprocal_get(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_loc_type_reciprocal_set(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_, short jarg2);
  public final static native byte DCI_NAVDB_ADB_loc_type_rnwy_idx_get(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_loc_type_rnwy_idx_set(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_, byte jarg2);
  public final static native byte DCI_NAVDB_ADB_longest_rnwy(long jarg1);
  /**
   * The magnetic coefficient accessors come in value and v_ pairs for each of g and h. Adding a
   * coefficient means adding both its getter and its setter here.
   */
  public final static native float DCI_NAVDB_ADB_mag_coef_type_g_get(long jarg1, DCI_NAVDB_ADB_mag_coef_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_coef_type_g_set(long jarg1, DCI_NAVDB_ADB_mag_coef_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_ADB_mag_coef_type_h_get(long jarg1, DCI_NAVDB_ADB_mag_coef_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_coef_type_h_set(long jarg1, DCI_NAVDB_ADB_mag_coef_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_ADB_mag_coef_type_v_g_get(long jarg1, DCI_NAVDB_ADB_mag_coef_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_coef_type_v_g_set(long jarg1, DCI_NAVDB_ADB_mag_coef_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_ADB_mag_coef_type_v_h_get(long jarg1, DCI_NAVDB_ADB_mag_coef_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_coef_type_v_h_set(long jarg1, DCI_NAVDB_ADB_mag_coef_type jarg1_, float jarg2);
  /**
   * The base year is carried as a float, not an integer. The CRC and lengths that follow are
   * carried as long.
   */
  public final static native float DCI_NAVDB_ADB_mag_hdr_type_base_year_get(long jarg1, DCI_NAVDB_ADB_mag_hdr_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_hdr_type_base_year_set(long jarg1, DCI_NAVDB_ADB_mag_hdr_type jarg1_, float jarg2);
  public final static native long DCI_NAVDB_ADB_mag_hdr_type_crc_get(long jarg1, DCI_NAVDB_ADB_mag_hdr_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_hdr_type_crc_set(long jarg1, DCI_NAVDB_ADB_mag_hdr_type jarg1_, long jarg2);
  public final static native String DCI_NAVDB_ADB_mag_hdr_type_file_desc_get(long jarg1, DCI_NAVDB_ADB_mag_hdr_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_hdr_type_file_desc_set(long jarg1, DCI_NAVDB_ADB_mag_hdr_type jarg1_, String jarg2);
  public final static native long DCI_NAVDB_ADB_mag_hdr_type_mag_len_get(long jarg1, DCI_NAVDB_ADB_mag_hdr_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_hdr_type_mag_len_set(long jarg1, DCI_NAVDB_ADB_mag_hdr_type jarg1_, long jarg2);
  public final static native long DCI_NAVDB_ADB_mag_hdr_type_main_order_get(long jarg1, DCI_NAVDB_ADB_mag_hdr_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_hdr_type_main_order_set(long jarg1, DCI_NAVDB_ADB_mag_hdr_type jarg1_, long jarg2);
  public final static native String DCI_NAVDB_ADB_mag_hdr_type_part_nmbr_get(long jarg1, DCI_NAVDB_ADB_mag_hdr_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_hdr_type_part_nmbr_set(long jarg1, DCI_NAVDB_ADB_mag_hdr_type jarg1_, String jarg2);
  /**
   * The grid header fields are plain int values in both directions.
   */
  public final static native int DCI_NAVDB_ADB_mag_var_hdr_lat_get(long jarg1, DCI_NAVDB_ADB_mag_var_hdr jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_var_hdr_lat_set(long jarg1, DCI_NAVDB_ADB_mag_var_hdr jarg1_, int jarg2);
  public final static native int DCI_NAVDB_ADB_mag_var_hdr_lon_get(long jarg1, DCI_NAVDB_ADB_mag_var_hdr jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_var_hdr_lon_set(long jarg1, DCI_NAVDB_ADB_mag_var_hdr jarg1_, int jarg2);
  public final static native int DCI_NAVDB_ADB_mag_var_hdr_num_lat_get(long jarg1, DCI_NAVDB_ADB_mag_var_hdr jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_var_hdr_num_lat_set(long jarg1, DCI_NAVDB_ADB_mag_var_hdr jarg1_, int jarg2);
  public final static native int DCI_NAVDB_ADB_mag_var_hdr_num_lon_get(long jarg1, DCI_NAVDB_ADB_mag_var_hdr jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_var_hdr_num_lon_set(long jarg1, DCI_NAVDB_ADB_mag_var_hdr jarg1_, int jarg2);
  /**
   * This getter takes no record, so it reads state held by the native library itself rather than
   * by any record.
   */
  public final static native long DCI_NAVDB_ADB_master_index_get();
  /**
   * The matching setter has no target record either. Whatever it stores replaces that single
   * shared value for every later call to the getter.
   */
  public final static native void DCI_NAVDB_ADB_master_index_set(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_);
  /**
   * The waypoint match calls receive their extra arguments as bare longs with no wrappers. Any
   * memory those values address must be kept alive by the caller for the duration of the call.
   * These calls return nothing to Java.
   */
  public final static native void DCI_NAVDB_ADB_match_wpt_city(short jarg1, String jarg2, long jarg3, long jarg4, long jarg5, long jarg6);
  public final static native void DCI_NAVDB_ADB_match_wpt_city_st(short jarg1, String jarg2, String jarg3, long jarg4, long jarg5, long jarg6, long jarg7);
  public final static native void DCI_NAVDB_ADB_match_wpt_id(short jarg1, String jarg2, long jarg3);
  public final static native void DCI_NAVDB_ADB_match_wpt_name(short jarg1, String jarg2, long jarg3, long jarg4, long jarg5, long jarg6);
  /**
   * Unlike the match_wpt_ calls above, the match_wpts variants return a long. The plain and prefix
   * forms take two short selectors before the text; the ident forms take one.
   */
  public final static native long DCI_NAVDB_ADB_match_wpts(short jarg1, short jarg2, String jarg3, long jarg4, long jarg5, long jarg6, long jarg7);
  public final static native long DCI_NAVDB_ADB_match_wpts_ident(short jarg1, String jarg2, long jarg3, long jarg4, long jarg5, long jarg6);
  public final static native long DCI_NAVDB_ADB_match_wpts_ident_prefix(short jarg1, String jarg2, long jarg3, long jarg4, long jarg5, long jarg6);
  public final static native long DCI_NAVDB_ADB_match_wpts_prefix(short jarg1, short jarg2, String jarg3, long jarg4, long jarg5, long jarg6, long jarg7);
  /**
   * Master index entries carry a start address and a count as long, and a structure length as int.
   */
  public final static native long DCI_NAVDB_ADB_mi_struct_type_start_address_get(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mi_struct_type_start_address_set(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_, long jarg2);
  public final static native long DCI_NAVDB_ADB_mi_struct_type_struct_count_get(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mi_struct_type_struct_count_set(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_, long jarg2);
  public final static native int DCI_NAVDB_ADB_mi_struct_type_struct_length_get(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mi_struct_type_struct_length_set(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_, int jarg2);
  public final static native long DCI_NAVDB_ADB_ndb_type_awy_ref_idx_get(long jarg1, DCI_NAVDB_ADB_ndb_type jarg1_);
  public final static native void DCI_NAVDB_ADB_ndb_type_awy_ref_idx_set(long jarg1, DCI_NAVDB_ADB_ndb_type jarg1_, long jarg2);
  public final static native int DCI_NAVDB_ADB_ndb_type_freq_get(long jarg1, DCI_NAVDB_ADB_ndb_type jarg1_);
  public final static native void DCI_NAVDB_ADB_ndb_type_freq_set(long jarg1, DCI_NAVDB_ADB_ndb_type jarg1_, int jarg2);
  public final static native String DCI_NAVDB_ADB_ndb_type_ident_get(long jarg1, DCI_NAVDB_ADB_ndb_type jarg1_);
  public final static native void DCI_NAVDB_ADB_ndb_type_ident_set(long jarg1, DCI_NAVDB_ADB_ndb_type jarg1_, String jarg2);
  public final static native int DCI_NAVDB_ADB_ndb_type_marker_desc_get(long jarg1, DCI_NAVDB_ADB_ndb_type jarg1_);
  public final static native void DCI_NAVDB_ADB_ndb_type_marker_desc_set(long jarg1, DCI_NAVDB_ADB_ndb_type jarg1_, int jarg2);
  public final static native short DCI_NAVDB_ADB_ndb_type_marker_get(long jarg1, DCI_NAVDB_ADB_ndb_type jarg1_);
  public final static native void DCI_NAVDB_ADB_ndb_type_marker_set(long jarg1, DCI_NAVDB_ADB_ndb_type jarg1_, short jarg2);
  public final static native long DCI_NAVDB_ADB_ndb_type_posn_get(long jarg1, DCI_NAVDB_ADB_ndb_type jarg1_);
  public final static native void DCI_NAVDB_ADB_ndb_type_posn_set(long jarg1, DCI_NAVDB_ADB_ndb_type jarg1_, long jarg2, DCI_NAVDB_posn_type jarg2_);
  public final static native short DCI_NAVDB_ADB_ndb_type_wx_brdcst_get(long jarg1, DCI_NAVDB_ADB_ndb_type jarg1_);
  public final static native void DCI_NAVDB_ADB_ndb_type_wx_brdcst_set(long jarg1, DCI_NAVDB_ADB_ndb_type jarg1_, short jarg2);
  /**
   * The dates member of the nav header is a structure, so it uses the address-plus-wrapper form.
   * The part number beside it is a plain long.
   */
  public final static native long DCI_NAVDB_ADB_nv_hdr_type_db_dates_get(long jarg1, DCI_NAVDB_ADB_nv_hdr_type jarg1_);
  public final static native void DCI_NAVDB_ADB_nv_hdr_type_db_dates_set(long jarg1, DCI_NAVDB_ADB_nv_hdr_type jarg1_, long jarg2, DCI_NAVDB_ADB_dates_type jarg2_);
  public final static native long DCI_NAVDB_ADB_nv_hdr_type_db_pnmbr_get(long jarg1, DCI_NAVDB_ADB_nv_hdr_type jarg1_);
  public final static native void DCI_NAVDB_ADB_nv_hdr_type_db_pnmbr_set(long jarg1, DCI_NAVDB_ADB_nv_hdr_type jarg1_, long jarg2);
  /**
   * This accessor has only a getter here. A value for this member cannot be set from Java through
   * this class.
   */
  public final static native long DCI_NAVDB_ADB_ops_type_all_airway_wpts_required_get(long jarg1, DCI_NAVDB_ADB_ops_type jarg1_);

}

package com.dalnetec.dcinavdb;

/**
 * Every method here is a static native entry point with no Java body, so a call throws
 * UnsatisfiedLinkError unless the native library that defines it was loaded first. JNI binds each
 * one by name, and an underscore in a Java name becomes _1 in the symbol. For example,
 * DCI_NAVDB_ADB_get_awy_ref must be exported as
 * Java_com_dalnetec_dcinavdb_DCI_1NAVDB_1ADBJNI_DCI_1NAVDB_1ADB_1get_1awy_1ref. Renaming the package,
 * the class or a method still compiles but breaks that link. No name here is overloaded, so
 * changing a parameter type still links, but the native function keeps its old signature and the
 * arguments no longer match it.
 */
public class DCI_NAVDB_ADBJNI {

  /**
   * A Java long is 64 bits, wide enough to carry a native address on both 32-bit and 64-bit
   * platforms. Java cannot check a handle or pointer value, so pass it on exactly as it was
   * obtained.
   */
  public final static native void DCI_NAVDB_ADB_get_awy_ref(long handle, long ptr, DCI_NAVDB_ADB_awy_ref_type res);
  public final static native void DCI_NAVDB_ADB_get_awy_rgn(int jarg1, int jarg2, int jarg3, long jarg4, long jarg5, long jarg6);
  public final static native void DCI_NAVDB_ADB_get_awy_wpt(long handle, long ptr, DCI_NAVDB_ADB_awy_wpt_type res);
  public final static native void DCI_NAVDB_ADB_get_awys_in_area(long handle, long jarg2, long jarg3, long jarg4, long jarg5, long jarg6, long jarg7, long jarg8, long jarg9);
  public final static native long DCI_NAVDB_ADB_get_base_awy_wpt_idx(long handle, long aptr, DCI_NAVDB_ADB_awy_wpt_type res);
  /**
   * A Java byte is signed and ranges from -128 to 127, so an unsigned native value from 128 to 255
   * arrives negative. For example, 200 reads as -56, and & 0xFF restores it.
   */
  public final static native byte DCI_NAVDB_ADB_get_best_appr(long handle, String jarg2);
  /**
   * StringBuffer is mutable, unlike String, so these arguments are the ones through which native
   * code can hand text back to the caller.
   */
  public final static native void DCI_NAVDB_ADB_get_city(long handle, StringBuffer jarg2, long arg2, StringBuffer jarg3);
  public final static native void DCI_NAVDB_ADB_get_cntry(long handle, StringBuffer jarg2, StringBuffer jarg3);
  public final static native short DCI_NAVDB_ADB_get_cpdlc_fac_cnt();
  public final static native void DCI_NAVDB_ADB_get_cpdlc_fac_data(short jarg1, long jarg2, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg3);
  public final static native void DCI_NAVDB_ADB_get_db_cpyrt(String def, String res);
  /**
   * A Java short is signed, so a 16-bit value above 32767 comes back negative; for example, 0xFFFF
   * reads as -1. Mask with & 0xFFFF before comparing against an unsigned checksum.
   */
  public final static native short DCI_NAVDB_ADB_get_db_crc(long handle);
  /**
   * The arguments come in long/object pairs, from jarg2 with jarg3 up to jarg8 with jarg9. Native
   * code receives them by position only, so the pairing and order here must match its signature.
   */
  public final static native void DCI_NAVDB_ADB_get_db_dates(long handle, long jarg2, DCI_NAVDB_date_type jarg3, long jarg4, DCI_NAVDB_date_type jarg5, long jarg6, DCI_NAVDB_date_type jarg7, long jarg8, DCI_NAVDB_time_type jarg9);
  public final static native long DCI_NAVDB_ADB_get_db_max_cnt(short jarg2);
  public final static native short DCI_NAVDB_ADB_get_db_prod_data(long handle, long jarg2);
  public final static native void DCI_NAVDB_ADB_get_dtm_name(short jarg1, String jarg2);
  public final static native void DCI_NAVDB_ADB_get_dtm_ofst(long handle);
  public final static native void DCI_NAVDB_ADB_get_fcomm(int jarg1, byte jarg2, long jarg3, DCI_NAVDB_ADB_fcomm_type jarg4);
  public final static native void DCI_NAVDB_ADB_get_fss_csign(int jarg1, StringBuffer jarg2, long jarg3);
  public final static native short DCI_NAVDB_ADB_get_fss_lat_idx(short jarg1, short jarg2, long jarg3, long jarg4);
  public final static native void DCI_NAVDB_ADB_get_fss_prx_posn(int jarg1, long jarg2, DCI_NAVDB_sscposn_type jarg3);
  public final static native short DCI_NAVDB_ADB_get_igrf_base_year(long handle);
  public final static native short DCI_NAVDB_ADB_get_igrf_byte(long handle, long jarg2);
  public final static native short DCI_NAVDB_ADB_get_igrf_coef(long handle, DCI_NAVDB_ADB_mag_coef_type jarg2, long jarg3);
  public final static native short DCI_NAVDB_ADB_get_igrf_crc(long handle);
  public final static native short DCI_NAVDB_ADB_get_igrf_data_len(long handle);
  public final static native short DCI_NAVDB_ADB_get_igrf_file_desc(String jarg1);
  public final static native short DCI_NAVDB_ADB_get_igrf_harmonic(long handle);
  public final static native short DCI_NAVDB_ADB_get_igrf_hdr(long handle, DCI_NAVDB_ADB_mag_hdr_type jarg2);
  public final static native short DCI_NAVDB_ADB_get_igrf_part_nmbr(String jarg1);
  public final static native long DCI_NAVDB_ADB_get_leg_nav_wpt(long handle, DCI_NAVDB_ADB_leg_type jarg2);
  public final static native long DCI_NAVDB_ADB_get_leg_ref_wpt(long handle, DCI_NAVDB_ADB_leg_type jarg2);
  public final static native void DCI_NAVDB_ADB_get_ll_wpt_cmnt(long handle, String jarg2);
  public final static native void DCI_NAVDB_ADB_get_loc(long handle, short jarg2, long jarg3, DCI_NAVDB_ADB_loc_type jarg4);
  /**
   * All four arguments are passed positionally, three shorts followed by a long, so the order of
   * the shorts cannot be checked by the compiler.
   */
  public final static native short DCI_NAVDB_ADB_get_msa(short jarg1, short jarg2, short jarg3, long jarg4);
  public final static native void DCI_NAVDB_ADB_get_name(long handle, StringBuffer jarg2, long arg2);
  public final static native void DCI_NAVDB_ADB_get_ndb(long handle, long jarg2, DCI_NAVDB_ADB_ndb_type jarg3);
  public final static native short DCI_NAVDB_ADB_get_ndb_marker(long handle);
  public final static native long DCI_NAVDB_ADB_get_next_base_awy_wpt_idx(long handle, short jarg2, long jarg3, DCI_NAVDB_ADB_awy_wpt_type jarg4);
  public final static native short DCI_NAVDB_ADB_get_packed_waas(long handle, short jarg2, long jarg3);
  public final static native void DCI_NAVDB_ADB_get_part_nmbr(String jarg1);
  public final static native short DCI_NAVDB_ADB_get_part_nmbr_type();
  public final static native long DCI_NAVDB_ADB_get_prev_base_awy_wpt_idx(long handle, short jarg2, long jarg3, DCI_NAVDB_ADB_awy_wpt_type jarg4);
  public final static native void DCI_NAVDB_ADB_get_prof_name(String jarg1);
  public final static native void DCI_NAVDB_ADB_get_prx_posn(long handle, long jarg2, DCI_NAVDB_sscposn_type jarg3);
  public final static native void DCI_NAVDB_ADB_get_restrictn(long handle, short jarg2, long jarg3, DCI_NAVDB_ADB_rstrctn_type jarg4);
  public final static native void DCI_NAVDB_ADB_get_rev_nmbr(long handle);
  public final static native void DCI_NAVDB_ADB_get_rnwy(long handle, byte jarg2, long jarg3, DCI_NAVDB_ADB_rnwy_type jarg4);
  public final static native float DCI_NAVDB_ADB_get_rnwy_geoid_adj(long handle);
  /**
   * The byte and short arguments are passed positionally. Passing them in the wrong order still
   * compiles if the short fits in a byte and is cast.
   */
  public final static native long DCI_NAVDB_ADB_get_rnwy_idx(long handle, byte jarg2, short jarg3);
  public final static native void DCI_NAVDB_ADB_get_rnwy_posn(long handle, byte jarg2, long jarg3, DCI_NAVDB_ADB_rnwy_posn_type jarg4);
  public final static native void DCI_NAVDB_ADB_get_rnwy_thrsh_dist(long handle, byte jarg2, long jarg3, DCI_NAVDB_ADB_rnwy_thrsh_dist_type jarg4);
  public final static native void DCI_NAVDB_ADB_get_sbas(short jarg1, long jarg2, DCI_NAVDB_ADB_sbas_type jarg3);
  public final static native int DCI_NAVDB_ADB_get_sbas_mask(int jarg1);
  public final static native void DCI_NAVDB_ADB_get_sid(long handle, short jarg2, long jarg3, DCI_NAVDB_ADB_ss_type jarg4);
  public final static native void DCI_NAVDB_ADB_get_sid_leg(long handle, long jarg2, long jarg3, DCI_NAVDB_ADB_leg_type jarg4);
  public final static native void DCI_NAVDB_ADB_get_sid_tran(long handle, short jarg2, byte jarg3, byte jarg4, long jarg5, DCI_NAVDB_ADB_tran_type jarg6);
  public final static native void DCI_NAVDB_ADB_get_sph_def(long handle, DCI_NAVDB_ADB_sph_def_type jarg2);
  public final static native void DCI_NAVDB_ADB_get_star(long handle, short jarg2, long jarg3, DCI_NAVDB_ADB_ss_type jarg4);
  public final static native void DCI_NAVDB_ADB_get_star_leg(long handle, long jarg2, long jarg3, DCI_NAVDB_ADB_leg_type jarg4);
  public final static native void DCI_NAVDB_ADB_get_star_tran(long handle, short jarg2, byte jarg3, byte jarg4, long jarg5, DCI_NAVDB_ADB_tran_type jarg6);
  public final static native void DCI_NAVDB_ADB_get_sua_1st_bpt(long handle, long jarg2, long jarg3, long jarg4);
  public final static native void DCI_NAVDB_ADB_get_sua_1st_gpt(long handle, long jarg2, long jarg3, long jarg4, long jarg5);
  public final static native void DCI_NAVDB_ADB_get_sua_agncy(long handle, StringBuffer jarg2, long arg2);
  public final static native void DCI_NAVDB_ADB_get_sua_alt(long handle, long jarg1, DCI_NAVDB_ADB_sua_alt_type jarg2);
  public final static native void DCI_NAVDB_ADB_get_sua_alt_uname(short jarg1, String jarg2);
  public final static native long DCI_NAVDB_ADB_get_sua_apt(long handle);
  public final static native void DCI_NAVDB_ADB_get_sua_arc(long handle, long jarg2, long jarg3, DCI_NAVDB_ADB_arc_type jarg4, long jarg5);
  public final static native void DCI_NAVDB_ADB_get_sua_bpts(long handle, int jarg2, long jarg3, long jarg4, long jarg5, long jarg6);
  public final static native short DCI_NAVDB_ADB_get_sua_class(long handle);
  public final static native short DCI_NAVDB_ADB_get_sua_cls_str(long handle, int jarg2, String jarg3);
  public final static native void DCI_NAVDB_ADB_get_sua_crcl(long handle, long jarg2, DCI_NAVDB_ADB_crcl_type jarg3, long jarg4);
  public final static native void DCI_NAVDB_ADB_get_sua_gpts(long handle, int jarg2, long jarg3, long jarg4, long jarg5, long jarg6);
  /**
   * The group index is an int, while get_sua_group_count returns a long. A count above
   * Integer.MAX_VALUE could not be fully indexed through this call.
   */
  public final static native int DCI_NAVDB_ADB_get_sua_group(int jarg1);
  public final static native long DCI_NAVDB_ADB_get_sua_group_count();
  public final static native String DCI_NAVDB_ADB_get_sua_group_name(int jarg1);
  public final static native long DCI_NAVDB_ADB_get_sua_idx(long handle);
  public final static native void DCI_NAVDB_ADB_get_sua_limits(long handle, long jarg2, DCI_NAVDB_ADB_sua_limit_type jarg3);
  public final static native char DCI_NAVDB_ADB_get_sua_line_type(short jarg1);
  public final static native void DCI_NAVDB_ADB_get_sua_name(long handle, StringBuffer jarg2, long arg2);
  public final static native void DCI_NAVDB_ADB_get_sua_rgn(int jarg1, int jarg2, int jarg3, long jarg4, long jarg5, long jarg6);
  public final static native void DCI_NAVDB_ADB_get_suas_in_area(long handle, long jarg2, long jarg3, long jarg4, long jarg5, long jarg6, long jarg7, long jarg8, long jarg9);
  public final static native short DCI_NAVDB_ADB_get_unpacked_waas(long handle, short jarg2, long jarg3, DCI_NAVDB_ADB_waas_type jarg4);
  public final static native void DCI_NAVDB_ADB_get_user_msg(long handle, DCI_NAVDB_ADB_user_msg_type jarg2);
  public final static native void DCI_NAVDB_ADB_get_vor(long handle, long jarg2, DCI_NAVDB_ADB_vor_type jarg3);
  public final static native void DCI_NAVDB_ADB_get_vor_class(long handle, long jarg2, DCI_NAVDB_ADB_vclass_type jarg3);
  public final static native long DCI_NAVDB_ADB_get_wpt_awy_ref_idx(long handle);
  public final static native short DCI_NAVDB_ADB_get_wpt_class(long handle);
  public final static native void DCI_NAVDB_ADB_get_wpt_ident(long handle, String jarg2);
  public final static native long DCI_NAVDB_ADB_get_wpt_idx(short jarg1, long jarg2);
  public final static native short DCI_NAVDB_ADB_get_wpt_posn(long handle, long jarg2, DCI_NAVDB_posn_type jarg3);
  public final static native void DCI_NAVDB_ADB_get_wpt_rgn(short jarg1, int jarg2, int jarg3, int jarg4, long jarg5, long jarg6);
  public final static native void DCI_NAVDB_ADB_get_wpt_sposn(long handle, long jarg2, DCI_NAVDB_scposn_type jarg3);
  public final static native long DCI_NAVDB_ADB_get_wpt_sposn_rval(long handle);
  /**
   * Here the handle is the second argument, after a short, unlike get_awys_in_area and
   * get_suas_in_area, where it comes first.
   */
  public final static native void DCI_NAVDB_ADB_get_wpts_in_area(short jarg1, long handle, long jarg3, long jarg4, long jarg5, long jarg6, long jarg7, long jarg8, long jarg9, long jarg10);
  /**
   * The ha, hf and hm leg types expose the same four fields: crs, disp_outbnd_flag, dst_time and
   * efc_time. Each field has a get/set pair that takes the raw handle together with the Java
   * object, and both halves of a pair use the same value type.
   */
  public final static native float DCI_NAVDB_ADB_ha_leg_type_crs_get(long handle, DCI_NAVDB_ADB_ha_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_ha_leg_type_crs_set(long handle, DCI_NAVDB_ADB_ha_leg_type jarg1, float jarg2);
  public final static native short DCI_NAVDB_ADB_ha_leg_type_disp_outbnd_flag_get(long handle, DCI_NAVDB_ADB_ha_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_ha_leg_type_disp_outbnd_flag_set(long handle, DCI_NAVDB_ADB_ha_leg_type jarg1, short jarg2);
  public final static native long DCI_NAVDB_ADB_ha_leg_type_dst_time_get(long handle, DCI_NAVDB_ADB_ha_leg_type jarg1);
  /**
   * The setter takes a long plus a dst_time object, while the matching getter returns only a long.
   * A value read with the getter cannot be passed back to the setter without its object.
   */
  public final static native void DCI_NAVDB_ADB_ha_leg_type_dst_time_set(long handle, DCI_NAVDB_ADB_ha_leg_type jarg1, long jarg2, DCI_NAVDB_ADB_dst_time_type jarg3);
  public final static native int DCI_NAVDB_ADB_ha_leg_type_efc_time_get(long handle, DCI_NAVDB_ADB_ha_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_ha_leg_type_efc_time_set(long handle, DCI_NAVDB_ADB_ha_leg_type jarg1, int jarg2);
  /**
   * No handle or object is passed, so this getter/setter pair cannot act on any one record. Every
   * caller reads and writes the same value.
   */
  public final static native short DCI_NAVDB_ADB_hard_rwy_get();
  /**
   * None of these methods is synchronized, so a set on one thread and a get on another are not
   * ordered by anything in this class.
   */
  public final static native void DCI_NAVDB_ADB_hard_rwy_set(short jarg1);
  public final static native short DCI_NAVDB_ADB_hel_apt_get();
  public final static native void DCI_NAVDB_ADB_hel_apt_set(short jarg1);
  public final static native float DCI_NAVDB_ADB_hf_leg_type_crs_get(long handle, DCI_NAVDB_ADB_hf_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_hf_leg_type_crs_set(long handle, DCI_NAVDB_ADB_hf_leg_type jarg1, float jarg2);
  public final static native short DCI_NAVDB_ADB_hf_leg_type_disp_outbnd_flag_get(long handle, DCI_NAVDB_ADB_hf_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_hf_leg_type_disp_outbnd_flag_set(long handle, DCI_NAVDB_ADB_hf_leg_type jarg1, short jarg2);
  public final static native long DCI_NAVDB_ADB_hf_leg_type_dst_time_get(long handle, DCI_NAVDB_ADB_hf_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_hf_leg_type_dst_time_set(long handle, DCI_NAVDB_ADB_hf_leg_type jarg1, long jarg2, DCI_NAVDB_ADB_dst_time_type jarg3);
  public final static native int DCI_NAVDB_ADB_hf_leg_type_efc_time_get(long handle, DCI_NAVDB_ADB_hf_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_hf_leg_type_efc_time_set(long handle, DCI_NAVDB_ADB_hf_leg_type jarg1, int jarg2);
  public final static native float DCI_NAVDB_ADB_hm_leg_type_crs_get(long handle, DCI_NAVDB_ADB_hm_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_hm_leg_type_crs_set(long handle, DCI_NAVDB_ADB_hm_leg_type jarg1, float jarg2);
  public final static native short DCI_NAVDB_ADB_hm_leg_type_disp_outbnd_flag_get(long handle, DCI_NAVDB_ADB_hm_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_hm_leg_type_disp_outbnd_flag_set(long handle, DCI_NAVDB_ADB_hm_leg_type jarg1, short jarg2);
  public final static native long DCI_NAVDB_ADB_hm_leg_type_dst_time_get(long handle, DCI_NAVDB_ADB_hm_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_hm_leg_type_dst_time_set(long handle, DCI_NAVDB_ADB_hm_leg_type jarg1, long jarg2, DCI_NAVDB_ADB_dst_time_type jarg3);
  public final static native int DCI_NAVDB_ADB_hm_leg_type_efc_time_get(long handle, DCI_NAVDB_ADB_hm_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_hm_leg_type_efc_time_set(long handle, DCI_NAVDB_ADB_hm_leg_type jarg1, int jarg2);
  public final static native void DCI_NAVDB_ADB_init(long handle, DCI_NAVDB_ADB_ops_type jarg2);
  public final static native long DCI_NAVDB_ADB_int_awy_ref_idx(long handle);
  /**
   * Like hard_rwy and hel_apt, this pair takes no handle, so every caller shares the value.
   */
  public final static native short DCI_NAVDB_ADB_inv_apt_get();
  public final static native void DCI_NAVDB_ADB_inv_apt_set(short jarg1);
  public final static native String DCI_NAVDB_ADB_inv_wpt_id_get();
  public final static native short DCI_NAVDB_ADB_is_awy_wpt_opt(long handle);
  /**
   * Each field accessor gets the handle and its owning Java object together. Pass the handle that
   * belongs to that same object.
   */
  public final static native short DCI_NAVDB_ADB_leg_trn_type_all_get(long handle, DCI_NAVDB_ADB_leg_trn_type jarg1);
  public final static native void DCI_NAVDB_ADB_leg_trn_type_all_set(long handle, DCI_NAVDB_ADB_leg_trn_type jarg1, short jarg2);
  public final static native long DCI_NAVDB_ADB_leg_trn_type_pk_gap_get(long handle, DCI_NAVDB_ADB_leg_trn_type_pk jarg1);
  public final static native void DCI_NAVDB_ADB_leg_trn_type_pk_gap_set(long handle, DCI_NAVDB_ADB_leg_trn_type_pk jarg1, long jarg2);
  public final static native long DCI_NAVDB_ADB_leg_trn_type_pk_get(long handle, DCI_NAVDB_ADB_leg_trn_type jarg1);
  public final static native long DCI_NAVDB_ADB_leg_trn_type_pk_spare_get(long handle, DCI_NAVDB_ADB_leg_trn_type_pk jarg1);
  public final static native void DCI_NAVDB_ADB_leg_trn_type_pk_spare_set(long handle, DCI_NAVDB_ADB_leg_trn_type_pk jarg1, long jarg2);
  public final static native long DCI_NAVDB_ADB_leg_trn_type_pk_trn_dir_get(long handle, DCI_NAVDB_ADB_leg_trn_type_pk jarg1);
  public final static native void DCI_NAVDB_ADB_leg_trn_type_pk_trn_dir_set(long handle, DCI_NAVDB_ADB_leg_trn_type_pk jarg1, long jarg2);
  /**
   * The nav waypoint field is a long in both directions, unlike the float altitudes and short
   * flags that follow.
   */
  public final static native long DCI_NAVDB_ADB_leg_type_DCI_NAVDB_nav_wpt_get(long handle, DCI_NAVDB_ADB_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_leg_type_DCI_NAVDB_nav_wpt_set(long handle, DCI_NAVDB_ADB_leg_type jarg1, long jarg2);
  public final static native float DCI_NAVDB_ADB_leg_type_alt1_get(long handle, DCI_NAVDB_ADB_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_leg_type_alt1_set(long handle, DCI_NAVDB_ADB_leg_type jarg1, float jarg2);
  public final static native float DCI_NAVDB_ADB_leg_type_alt2_get(long handle, DCI_NAVDB_ADB_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_leg_type_alt2_set(long handle, DCI_NAVDB_ADB_leg_type jarg1, float jarg2);
  public final static native short DCI_NAVDB_ADB_leg_type_alt_1_fl_get(long handle, DCI_NAVDB_ADB_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_leg_type_alt_1_fl_set(long handle, DCI_NAVDB_ADB_leg_type jarg1, short jarg2);
  public final static native short DCI_NAVDB_ADB_leg_type_alt_2_fl_get(long handle, DCI_NAVDB_ADB_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_leg_type_alt_2_fl_set(long handle, DCI_NAVDB_ADB_leg_type jarg1, short jarg2);
  public final static native short DCI_NAVDB_ADB_leg_type_alt_desc_get(long handle, DCI_NAVDB_ADB_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_leg_type_alt_desc_set(long handle, DCI_NAVDB_ADB_leg_type jarg1, short jarg2);
  public final static native short DCI_NAVDB_ADB_leg_type_alt_vnav_fl_get(long handle, DCI_NAVDB_ADB_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_leg_type_alt_vnav_fl_set(long handle, DCI_NAVDB_ADB_leg_type jarg1, short jarg2);
  public final static native float DCI_NAVDB_ADB_leg_type_alt_vnav_get(long handle, DCI_NAVDB_ADB_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_leg_type_alt_vnav_set(long handle, DCI_NAVDB_ADB_leg_type jarg1, float jarg2);
  public final static native short DCI_NAVDB_ADB_leg_type_facf_fl_get(long handle, DCI_NAVDB_ADB_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_leg_type_facf_fl_set(long handle, DCI_NAVDB_ADB_leg_type jarg1, short jarg2);
  public final static native short DCI_NAVDB_ADB_leg_type_fix_desc_get(long handle, DCI_NAVDB_ADB_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_leg_type_fix_desc_set(long handle, DCI_NAVDB_ADB_leg_type jarg1, short jarg2);
  public final static native short DCI_NAVDB_ADB_leg_type_fly_over_get(long handle, DCI_NAVDB_ADB_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_leg_type_fly_over_set(long handle, DCI_NAVDB_ADB_leg_type jarg1, short jarg2);
  public final static native short DCI_NAVDB_ADB_leg_type_more_legs_get(long handle, DCI_NAVDB_ADB_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_leg_type_more_legs_set(long handle, DCI_NAVDB_ADB_leg_type jarg1, short jarg2);
  /**
   * Like dst_time, af_leg is read back as a long but set with a long plus an af_leg object.
   */
  public final static native long DCI_NAVDB_ADB_leg_type_path_af_leg_get(long handle, DCI_NAVDB_ADB_leg_type_path jarg1);
  public final static native void DCI_NAVDB_ADB_leg_type_path_af_leg_set(long handle, DCI_NAVDB_ADB_leg_type_path jarg1, long jarg2, DCI_NAVDB_ADB_af_leg_type jarg3);
  public final static native long DCI_NAVDB_ADB_leg_type_path_ca_leg_get(long handle, DCI_NAVDB_ADB_leg_type_path jarg1);

}

package com.dalnetec.dcinavdb;

/**
 * JNI bindings for the NAVDB accessors: getters and setters for VOR, VOR leg,
 * WAAS channel and WAAS record fields, WAAS and waypoint helpers, constant
 * getters and global data accessors.
 */
public class DCI_NAVDB_ADBJNI {

	// vor helpers
	public final static native void DCI_NAVDB_ADB_vor_type_freq_protection_set(long jarg1, DCI_NAVDB_ADB_vor_type jarg2, int jarg3);
	/**
	 * Every record accessor here takes the record's native address as a long, followed by its Java
	 * wrapper object. Both must refer to the same record. Nothing in Java checks the address for
	 * zero or staleness before the native call.
	 */
	public final static native void DCI_NAVDB_ADB_vor_type_freq_set(long jarg1, DCI_NAVDB_ADB_vor_type jarg2, long jarg3);
	public final static native String DCI_NAVDB_ADB_vor_type_ident_get(long jarg1, DCI_NAVDB_ADB_vor_type jarg2);
	public final static native void DCI_NAVDB_ADB_vor_type_ident_set(long jarg1, DCI_NAVDB_ADB_vor_type jarg2, String jarg3);
	public final static native float DCI_NAVDB_ADB_vor_type_ils_dme_bias_get(long jarg1, DCI_NAVDB_ADB_vor_type jarg2);
	public final static native void DCI_NAVDB_ADB_vor_type_ils_dme_bias_set(long jarg1, DCI_NAVDB_ADB_vor_type jarg2, float jarg3);
	public final static native float DCI_NAVDB_ADB_vor_type_mag_var_get(long jarg1, DCI_NAVDB_ADB_vor_type jarg2);
	public final static native void DCI_NAVDB_ADB_vor_type_mag_var_set(long jarg1, DCI_NAVDB_ADB_vor_type jarg2, float jarg3);
	public final static native short DCI_NAVDB_ADB_vor_type_naid_type_get(long jarg1, DCI_NAVDB_ADB_vor_type jarg2);
	public final static native void DCI_NAVDB_ADB_vor_type_naid_type_set(long jarg1, DCI_NAVDB_ADB_vor_type jarg2, short jarg3);
	public final static native short DCI_NAVDB_ADB_vor_type_non_co_loc_get(long jarg1, DCI_NAVDB_ADB_vor_type jarg2);
	public final static native void DCI_NAVDB_ADB_vor_type_non_co_loc_set(long jarg1, DCI_NAVDB_ADB_vor_type jarg2, short jarg3);
	/**
	 * The position comes back as a long handle, not as coordinates. The matching setter takes such
	 * a handle together with its wrapper.
	 */
	public final static native long DCI_NAVDB_ADB_vor_type_posn_get(long jarg1, DCI_NAVDB_ADB_vor_type jarg2);
	/**
	 * The handle in jarg3 and the wrapper in jarg4 must describe the same position value. Pairing
	 * a handle with another position's wrapper mixes two records.
	 */
	public final static native void DCI_NAVDB_ADB_vor_type_posn_set(long jarg1, DCI_NAVDB_ADB_vor_type jarg2, long jarg3, DCI_NAVDB_posn_type jarg4);
	public final static native short DCI_NAVDB_ADB_vor_type_vor_class_get(long jarg1, DCI_NAVDB_ADB_vor_type jarg2);
	public final static native void DCI_NAVDB_ADB_vor_type_vor_class_set(long jarg1, DCI_NAVDB_ADB_vor_type jarg2, short jarg3);
	public final static native String DCI_NAVDB_ADB_vor_type_vor_desc_str_get(long jarg1, DCI_NAVDB_ADB_vor_type jarg2);
	public final static native void DCI_NAVDB_ADB_vor_type_vor_desc_str_set(long jarg1, DCI_NAVDB_ADB_vor_type jarg2, String jarg3);
	public final static native short DCI_NAVDB_ADB_vor_type_wx_brdcst_get(long jarg1, DCI_NAVDB_ADB_vor_type jarg2);
	public final static native void DCI_NAVDB_ADB_vor_type_wx_brdcst_set(long jarg1, DCI_NAVDB_ADB_vor_type jarg2, short jarg3);

	// vr_leg helpers
	public final static native float DCI_NAVDB_ADB_vr_leg_type_hdg_get(long jarg1, DCI_NAVDB_ADB_vr_leg_type jarg2);
	public final static native void DCI_NAVDB_ADB_vr_leg_type_hdg_set(long jarg1, DCI_NAVDB_ADB_vr_leg_type jarg2, float jarg3);
	public final static native float DCI_NAVDB_ADB_vr_leg_type_ref_rdl_get(long jarg1, DCI_NAVDB_ADB_vr_leg_type jarg2);
	public final static native void DCI_NAVDB_ADB_vr_leg_type_ref_rdl_set(long jarg1, DCI_NAVDB_ADB_vr_leg_type jarg2, float jarg3);
	public final static native long DCI_NAVDB_ADB_vr_leg_type_ref_wpt_get(long jarg1, DCI_NAVDB_ADB_vr_leg_type jarg2);
	public final static native void DCI_NAVDB_ADB_vr_leg_type_ref_wpt_set(long jarg1, DCI_NAVDB_ADB_vr_leg_type jarg2, long jarg3);
	/**
	 * Like the VOR position, the leg's sposn is exchanged as a long handle rather than as field
	 * values.
	 */
	public final static native long DCI_NAVDB_ADB_vr_leg_type_sposn_get(long jarg1, DCI_NAVDB_ADB_vr_leg_type jarg2);
	/**
	 * The handle in jarg3 and the wrapper in jarg4 must describe the same sposn value.
	 */
	public final static native void DCI_NAVDB_ADB_vr_leg_type_sposn_set(long jarg1, DCI_NAVDB_ADB_vr_leg_type jarg2, long jarg3, DCI_NAVDB_sposn_type jarg4);

	// waas channel helpers
	public final static native short DCI_NAVDB_ADB_waas_ch_type_appr_offset_get(long jarg1, DCI_NAVDB_ADB_waas_ch_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_ch_type_appr_offset_set(long jarg1, DCI_NAVDB_ADB_waas_ch_type jarg2, short jarg3);
	public final static native long DCI_NAVDB_ADB_waas_ch_type_apt_idx_get(long jarg1, DCI_NAVDB_ADB_waas_ch_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_ch_type_apt_idx_set(long jarg1, DCI_NAVDB_ADB_waas_ch_type jarg2, long jarg3);
	/**
	 * On the channel record, channel_num travels as a long, but on the WAAS record it travels as
	 * an int. Copying from this getter into the WAAS setter needs a range check. A value above
	 * 2147483647 would wrap negative when cast to int.
	 */
	public final static native long DCI_NAVDB_ADB_waas_ch_type_channel_num_get(long jarg1, DCI_NAVDB_ADB_waas_ch_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_ch_type_channel_num_set(long jarg1, DCI_NAVDB_ADB_waas_ch_type jarg2, long jarg3);
	public final static native long DCI_NAVDB_ADB_waas_ch_type_waas_ch_idx_get(long jarg1, DCI_NAVDB_ADB_waas_ch_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_ch_type_waas_ch_idx_set(long jarg1, DCI_NAVDB_ADB_waas_ch_type jarg2, long jarg3);

	// waas helpers
	public final static native short DCI_NAVDB_ADB_waas_count(long jarg1);

	public final static native int DCI_NAVDB_ADB_waas_type_app_perf_desig_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_app_perf_desig_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, int jarg3);
	public final static native float DCI_NAVDB_ADB_waas_type_appr_tch_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_appr_tch_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, float jarg3);
	public final static native int DCI_NAVDB_ADB_waas_type_appr_tch_units_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_appr_tch_units_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, int jarg3);
	public final static native String DCI_NAVDB_ADB_waas_type_apt_id_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_apt_id_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, String jarg3);
	/**
	 * On the WAAS record, channel_num is an int, narrower than the long used for the channel
	 * record's field of the same name.
	 */
	public final static native int DCI_NAVDB_ADB_waas_type_channel_num_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_channel_num_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, int jarg3);
	/**
	 * The record holds both a computed CRC and a stored CRC, each as a long, plus a separate
	 * valid_crc flag. Writing one of them through these accessors leaves the others as they are on
	 * the Java side.
	 */
	public final static native long DCI_NAVDB_ADB_waas_type_computed_waas_crc_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_computed_waas_crc_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, long jarg3);
	public final static native float DCI_NAVDB_ADB_waas_type_course_width_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_course_width_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, float jarg3);
	/**
	 * The FPAP and LTP positions use the same handle-plus-wrapper convention as the VOR position.
	 */
	public final static native long DCI_NAVDB_ADB_waas_type_fpap_posn_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_fpap_posn_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, long jarg3, DCI_NAVDB_posn_type jarg4);
	public final static native float DCI_NAVDB_ADB_waas_type_glidepath_angle_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_glidepath_angle_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, float jarg3);
	public final static native float DCI_NAVDB_ADB_waas_type_hal_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_hal_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, float jarg3);
	public final static native int DCI_NAVDB_ADB_waas_type_length_offset_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_length_offset_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, int jarg3);
	public final static native float DCI_NAVDB_ADB_waas_type_ltp_height_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_ltp_height_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, float jarg3);
	public final static native long DCI_NAVDB_ADB_waas_type_ltp_posn_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_ltp_posn_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, long jarg3, DCI_NAVDB_posn_type jarg4);
	public final static native int DCI_NAVDB_ADB_waas_type_oper_type_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_oper_type_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, int jarg3);
	public final static native String DCI_NAVDB_ADB_waas_type_ref_path_id_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_ref_path_id_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, String jarg3);
	public final static native int DCI_NAVDB_ADB_waas_type_ref_path_select_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_ref_path_select_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, int jarg3);
	public final static native int DCI_NAVDB_ADB_waas_type_rnwy_brg_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_rnwy_brg_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, int jarg3);
	public final static native char DCI_NAVDB_ADB_waas_type_route_ind_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_route_ind_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, char jarg3);
	public final static native int DCI_NAVDB_ADB_waas_type_sbas_id_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_sbas_id_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, int jarg3);
	public final static native char DCI_NAVDB_ADB_waas_type_suffix_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_suffix_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, char jarg3);
	public final static native float DCI_NAVDB_ADB_waas_type_val_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_val_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, float jarg3);
	public final static native short DCI_NAVDB_ADB_waas_type_valid_crc_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_valid_crc_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, short jarg3);
	public final static native long DCI_NAVDB_ADB_waas_type_waas_crc_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_waas_crc_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, long jarg3);

	// wpt helpers
	public final static native void DCI_NAVDB_ADB_wpt_count(short jarg1, long jarg2, long jarg3);
	/**
	 * The result is a short rather than a boolean. Compare it with the values from the GRM_TRUE
	 * and GRM_FALSE getters instead of assuming a fixed number.
	 */
	public final static native short DCI_NAVDB_ADB_wpt_is_vrp(long jarg1);
	/**
	 * Same short-valued result as the VRP test; compare it against the library's truth constants.
	 */
	public final static native short DCI_NAVDB_ADB_wpt_is_wgs84(long jarg1);
	/**
	 * The token arrives as a Java String, and every other argument and the result cross as raw
	 * numbers. Any handle passed in must stay valid for the whole call.
	 */
	public final static native long DCI_NAVDB_ADB_wpts_token_prefix_match(String jarg1, short jarg2, long jarg3, long jarg4, DCI_NAVDB_scbbox_type jarg5, long jarg6, long jarg7, long jarg8);

	// constant getters
	public final static native double DCI_NAVDB_ANG_EPS_get();
	/**
	 * Constant getters read the value from the native library on each call, so Java always sees
	 * what the loaded library defines. Callers on a hot path can read a value once and keep it.
	 */
	public final static native int DCI_NAVDB_AUTO_MAG_HDG_get();
	public final static native int DCI_NAVDB_BASE_YEAR_get();
	public final static native int DCI_NAVDB_DATE_TIME_T32_DFLT_get();
	public final static native int DCI_NAVDB_DATE_TIME_T32_MIN_get();
	/**
	 * Day, month and year each have MIN, MAX and DFLT getters. Bound a date field by its own MIN
	 * and MAX before writing it.
	 */
	public final static native int DCI_NAVDB_DATE_TYPE_DAY_DFLT_get();
	public final static native int DCI_NAVDB_DATE_TYPE_DAY_MAX_get();
	public final static native int DCI_NAVDB_DATE_TYPE_DAY_MIN_get();
	public final static native int DCI_NAVDB_DATE_TYPE_MONTH_DFLT_get();
	public final static native int DCI_NAVDB_DATE_TYPE_MONTH_MAX_get();
	public final static native int DCI_NAVDB_DATE_TYPE_MONTH_MIN_get();
	public final static native int DCI_NAVDB_DATE_TYPE_YEAR_DFLT_get();
	public final static native int DCI_NAVDB_DATE_TYPE_YEAR_MAX_get();
	public final static native int DCI_NAVDB_DATE_TYPE_YEAR_MIN_get();
	public final static native int DCI_NAVDB_E1_get();
	public final static native int DCI_NAVDB_E2_get();
	public final static native int DCI_NAVDB_E3_get();
	public final static native int DCI_NAVDB_E4_get();
	public final static native int DCI_NAVDB_FREQ_TYPE_MIN_get();
	public final static native int DCI_NAVDB_GRM_BOOL_TYPE_DFLT_get();
	public final static native int DCI_NAVDB_GRM_BOOL_TYPE_MAX_get();
	public final static native int DCI_NAVDB_GRM_BOOL_TYPE_MIN_get();
	public final static native int DCI_NAVDB_GRM_FALSE_get();
	public final static native double DCI_NAVDB_GRM_GRAVITY_get();
	public final static native int DCI_NAVDB_GRM_INVALID_FRQ_get();
	public final static native int DCI_NAVDB_GRM_NV_SINT16_DFLT_get();
	public final static native int DCI_NAVDB_GRM_NV_SINT32_DFLT_get();
	public final static native int DCI_NAVDB_GRM_NV_SINT64_DFLT_get();
	public final static native int DCI_NAVDB_GRM_NV_SINT8_DFLT_get();
	public final static native int DCI_NAVDB_GRM_NV_UINT16_DFLT_get();
	public final static native int DCI_NAVDB_GRM_NV_UINT16_MIN_get();
	public final static native int DCI_NAVDB_GRM_NV_UINT32_DFLT_get();
	public final static native int DCI_NAVDB_GRM_NV_UINT32_MIN_get();
	public final static native int DCI_NAVDB_GRM_NV_UINT64_DFLT_get();
	public final static native int DCI_NAVDB_GRM_NV_UINT64_MIN_get();
	public final static native int DCI_NAVDB_GRM_NV_UINT8_DFLT_get();
	public final static native int DCI_NAVDB_GRM_NV_UINT8_MIN_get();
	/**
	 * Each PAD_ZERO width has its own MIN, MAX and DFLT getter; use the one matching the field's
	 * width.
	 */
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T16_DFLT_get();
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T16_MAX_get();
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T16_MIN_get();
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T24_DFLT_get();
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T24_MAX_get();
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T24_MIN_get();
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T32_DFLT_get();
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T32_MAX_get();
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T32_MIN_get();
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T64_DFLT_get();
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T64_MAX_get();
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T64_MIN_get();
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T8_DFLT_get();
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T8_MAX_get();
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T8_MIN_get();
	public final static native int DCI_NAVDB_GRM_TRUE_get();
	public final static native int DCI_NAVDB_GRM_UNKNOWN_get();

	// grm helpers
	public final static native void DCI_NAVDB_GRM_pwrp();

	// constant getters
	public final static native int DCI_NAVDB_HDG_REF_CNT_get();
	public final static native int DCI_NAVDB_HDG_get();
	public final static native int DCI_NAVDB_MANUAL_PUB_HDG_get();
	public final static native int DCI_NAVDB_PERM_EXC_get();
	public final static native int DCI_NAVDB_PERM_GRP_EXECUTE_get();
	public final static native int DCI_NAVDB_PERM_GRP_READ_get();
	public final static native int DCI_NAVDB_PERM_GRP_RWX_get();
	/**
	 * Group, other and owner each pair a SHIFT with READ, WRITE, EXECUTE and RWX masks. Build
	 * permission values from these getters rather than from literal numbers, so Java stays in step
	 * with the native definitions.
	 */
	public final static native int DCI_NAVDB_PERM_GRP_SHIFT_get();
	public final static native int DCI_NAVDB_PERM_GRP_WRITE_get();
	public final static native int DCI_NAVDB_PERM_OTHR_EXECUTE_get();
	public final static native int DCI_NAVDB_PERM_OTHR_READ_get();
	public final static native int DCI_NAVDB_PERM_OTHR_RWX_get();
	public final static native int DCI_NAVDB_PERM_OTHR_SHIFT_get();
	public final static native int DCI_NAVDB_PERM_OTHR_WRITE_get();
	public final static native int DCI_NAVDB_PERM_OWNER_EXECUTE_get();
	public final static native int DCI_NAVDB_PERM_OWNER_READ_get();
	public final static native int DCI_NAVDB_PERM_OWNER_RWX_get();
	public final static native int DCI_NAVDB_PERM_OWNER_SHIFT_get();
	public final static native int DCI_NAVDB_PERM_OWNER_WRITE_get();
	public final static native int DCI_NAVDB_PERM_READ_get();
	public final static native int DCI_NAVDB_PERM_RWX_get();
	public final static native int DCI_NAVDB_PERM_RW_get();
	public final static native int DCI_NAVDB_PERM_WRITE_get();

	// constant getters
	public final static native int DCI_NAVDB_PIT_get();
	public final static native double DCI_NAVDB_POSN_TYPE_LAT_DFLT_get();
	public final static native double DCI_NAVDB_POSN_TYPE_LON_DFLT_get();
	public final static native int DCI_NAVDB_PREF_LOCAL_get();
	public final static native int DCI_NAVDB_PREF_WGS84_get();
	public final static native int DCI_NAVDB_ROL_get();
	/**
	 * This reports the version of the native library actually loaded, not anything fixed on the
	 * Java side.
	 */
	public final static native int DCI_NAVDB_SWT_LIB_VERSION_get();
	public final static native int DCI_NAVDB_TRUE_HDG_get();
	public final static native int DCI_NAVDB_USER_HDG_get();

	// all_data_type field accessors
	public final static native long DCI_NAVDB_all_data_type_s16_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
	/**
	 * All integer members, including the 8- and 16-bit ones, are passed through a long. Java does
	 * not narrow or range-check the value before handing it to native code.
	 */
	public final static native void DCI_NAVDB_all_data_type_s16_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
	public final static native long DCI_NAVDB_all_data_type_s32_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
	public final static native void DCI_NAVDB_all_data_type_s32_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
	public final static native long DCI_NAVDB_all_data_type_s64_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
	public final static native void DCI_NAVDB_all_data_type_s64_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
	public final static native long DCI_NAVDB_all_data_type_s8_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
	public final static native void DCI_NAVDB_all_data_type_s8_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
	public final static native long DCI_NAVDB_all_data_type_u16_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
	public final static native void DCI_NAVDB_all_data_type_u16_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
	/**
	 * A long carries the full unsigned 32-bit range without a sign flip. For example, the all-ones
	 * pattern 0xFFFFFFFF reads as 4294967295, not -1.
	 */
	public final static native long DCI_NAVDB_all_data_type_u32_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
	public final static native void DCI_NAVDB_all_data_type_u32_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
	public final static native double DCI_NAVDB_all_data_type_d_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
	public final static native void DCI_NAVDB_all_data_type_d_set(long jarg1, DCI_NAVDB_all_data_type jarg2, double jarg3);
	/**
	 * The float and double members each have their own accessor pair, separate from the integer
	 * members above.
	 */
	public final static native float DCI_NAVDB_all_data_type_f_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
	public final static native void DCI_NAVDB_all_data_type_f_set(long jarg1, DCI_NAVDB_all_data_type jarg2, float jarg3);

	// global data accessors
	public final static native short DCI_NAVDB_ADB_water_rwy_get();
	/**
	 * This setter takes no record address, so it changes one value shared by every caller in the
	 * process. Java adds no locking around it, so concurrent writers race.
	 */
	public final static native void DCI_NAVDB_ADB_water_rwy_set(short jarg1);
}

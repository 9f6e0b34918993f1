package com.dalnetec.dcinavdb;

/**
 * Every member is static and native, so the class holds no state and no Java code checks the
 * arguments passed through. A native method is bound on its first call, so calling any of these
 * before its library is loaded throws UnsatisfiedLinkError.
 */
public class DCI_NAVDB_ADBJNI {
	

	
	  /**
	   * Each _get method here fetches its value from native code at run time. Unlike a static
	   * final field, the result is not inlined into callers at compile time. A change on the
	   * native side therefore reaches callers without recompiling them, but every call pays a JNI
	   * crossing.
	   */
	  public final static native int DCI_NAVDB_ADB_SPH_DEF_TYPE_SMAX_DFLT_get();
	  public final static native int DCI_NAVDB_ADB_SPRULE_SUA_get();
	  public final static native int DCI_NAVDB_ADB_SS_ID_LEN_get();
	  public final static native int DCI_NAVDB_ADB_SS_ID_SZ_get();
	  public final static native int DCI_NAVDB_ADB_SUA_CLASS_CNT_get();
	  public final static native int DCI_NAVDB_ADB_SUA_LINE_ATZ_get();
	  public final static native int DCI_NAVDB_ADB_SUA_LINE_CLASS_A_get();
	  public final static native int DCI_NAVDB_ADB_SUA_LINE_CLASS_B_get();
	  public final static native int DCI_NAVDB_ADB_SUA_LINE_CLASS_C_get();
	  public final static native int DCI_NAVDB_ADB_SUA_LINE_CLASS_D_get();
	  public final static native int DCI_NAVDB_ADB_SUA_LINE_CLASS_E_get();
	  public final static native int DCI_NAVDB_ADB_SUA_LINE_CTA_get();
	  public final static native int DCI_NAVDB_ADB_SUA_LINE_EXPAND_get();
	  public final static native int DCI_NAVDB_ADB_SUA_LINE_MOA_get();
	  public final static native int DCI_NAVDB_ADB_SUA_LINE_MODE_C_TWR_get();
	  public final static native int DCI_NAVDB_ADB_SUA_LINE_MODE_C_get();
	  public final static native int DCI_NAVDB_ADB_SUA_LINE_RADAR_get();
	  public final static native int DCI_NAVDB_ADB_SUA_LINE_TMA_get();
	  public final static native int DCI_NAVDB_ADB_SUA_LINE_TRSA_get();
	  public final static native int DCI_NAVDB_ADB_SUA_LINE_WARN_get();
	  public final static native int DCI_NAVDB_ADB_SUA_RLAT_INC_get();
	  public final static native int DCI_NAVDB_ADB_SUA_RLON_INC_get();
	  public final static native int DCI_NAVDB_ADB_TACAN_APPR_get();
	  public final static native int DCI_NAVDB_ADB_TACAN_ONLY_get();
	  public final static native int DCI_NAVDB_ADB_TCA_CNTRL_get();
	  public final static native int DCI_NAVDB_ADB_TCH_FEET_get();
	  public final static native int DCI_NAVDB_ADB_TCH_METERS_get();
	  public final static native int DCI_NAVDB_ADB_TERM_VOR_get();
	  public final static native int DCI_NAVDB_ADB_TEST_AVTN_PNMBR_ID_get();
	  public final static native int DCI_NAVDB_ADB_TF_LEG_get();
	  public final static native int DCI_NAVDB_ADB_TIME_ZONE_UNKNOWN_get();
	  public final static native int DCI_NAVDB_ADB_TIZ_SUA_get();
	  public final static native int DCI_NAVDB_ADB_TMA_CNTRL_get();
	  public final static native int DCI_NAVDB_ADB_TMA_SUA_get();
	  public final static native int DCI_NAVDB_ADB_TRAF_PAT_LEFT_get();
	  public final static native int DCI_NAVDB_ADB_TRAF_PAT_RIGHT_get();
	  public final static native int DCI_NAVDB_ADB_TRAF_PAT_UNKNOWN_get();
	  public final static native int DCI_NAVDB_ADB_TRAINING_SUA_get();
	  public final static native int DCI_NAVDB_ADB_TRSA_CNTRL_get();
	  public final static native int DCI_NAVDB_ADB_TRSA_SUA_get();
	  public final static native int DCI_NAVDB_ADB_TWRD_APT_get();
	  public final static native int DCI_NAVDB_ADB_TWR_SUA_get();
	  public final static native int DCI_NAVDB_ADB_TX_ONLY_FREQ_get();
	  public final static native int DCI_NAVDB_ADB_UK_FREQ_PROT_get();
	  /**
	   * These three return double while their neighbours return int. Assigning one to an int needs
	   * an explicit cast, which truncates toward zero rather than rounding.
	   */
	  public final static native double DCI_NAVDB_ADB_UK_HP_LAT_get();
	  public final static native double DCI_NAVDB_ADB_UK_HP_LON_get();
	  public final static native int DCI_NAVDB_ADB_UK_LIGHT_get();
	  public final static native double DCI_NAVDB_ADB_UK_LTP_HEIGHT_get();
	  public final static native int DCI_NAVDB_ADB_UK_RNWY_BRG_get();
	  public final static native int DCI_NAVDB_ADB_UNDEF_NAVAID_get();
	  public final static native int DCI_NAVDB_ADB_UNDEF_VOR_get();
	  public final static native int DCI_NAVDB_ADB_UNKNOWN_SUA_get();
	  public final static native int DCI_NAVDB_ADB_UNLTD_ALT_get();
	  public final static native int DCI_NAVDB_ADB_USER_MSG_LINE_CNT_get();
	  public final static native int DCI_NAVDB_ADB_USER_MSG_LINE_SZ_get();
	  public final static native int DCI_NAVDB_ADB_USR_WPT_CLASS_get();
	  public final static native int DCI_NAVDB_ADB_VA_LEG_get();
	  public final static native int DCI_NAVDB_ADB_VD_LEG_get();
	  public final static native int DCI_NAVDB_ADB_VI_LEG_get();
	  public final static native int DCI_NAVDB_ADB_VM_LEG_get();
	  public final static native int DCI_NAVDB_ADB_VNDR_SZ_get();
	  public final static native int DCI_NAVDB_ADB_VORDME_APPR_get();
	  public final static native int DCI_NAVDB_ADB_VOR_APPR_get();
	  public final static native int DCI_NAVDB_ADB_VOR_DEFAULT_get();
	  public final static native int DCI_NAVDB_ADB_VOR_DESC_SZ_get();
	  public final static native int DCI_NAVDB_ADB_VOR_DME_get();
	  public final static native int DCI_NAVDB_ADB_VOR_EXPAND_get();
	  public final static native int DCI_NAVDB_ADB_VOR_ID_SZ_get();
	  public final static native int DCI_NAVDB_ADB_VOR_ONLY_get();
	  public final static native int DCI_NAVDB_ADB_VOR_TAC_get();
	  public final static native int DCI_NAVDB_ADB_VOR_WPT_CLASS_get();
	  public final static native int DCI_NAVDB_ADB_VR_LEG_get();
	  public final static native int DCI_NAVDB_ADB_VTF_TRAN_get();
	  public final static native int DCI_NAVDB_ADB_WARNING_SUA_get();
	  public final static native int DCI_NAVDB_ADB_WNAME_TYPE_LEN_get();
	  public final static native int DCI_NAVDB_ADB_WNAME_TYPE_SZ_get();
	  public final static native int DCI_NAVDB_ADB_WPT_CC_SZ_get();
	  public final static native int DCI_NAVDB_ADB_WPT_CLASS_CNT_get();
	  public final static native int DCI_NAVDB_ADB_WPT_CLON_CNT_get();
	  public final static native int DCI_NAVDB_ADB_WPT_EXT_ID_SZ_get();
	  public final static native int DCI_NAVDB_ADB_WPT_ID_SZ_get();
	  public final static native int DCI_NAVDB_ADB_WPT_LL_CMNT_SZ_get();
	  public final static native int DCI_NAVDB_ADB_WPT_RLAT_INC_get();
	  public final static native int DCI_NAVDB_ADB_WPT_RLON_INC_get();
	  public final static native int DCI_NAVDB_ADB_WPT_STS_DUP_FOUND_get();
	  public final static native int DCI_NAVDB_ADB_WPT_STS_FOUND_get();
	  public final static native int DCI_NAVDB_ADB_WPT_STS_NOT_FOUND_get();
	  /**
	   * This returns void, so anything it produces can only come back through native memory, never
	   * as a return value. The two long parameters share a type, so swapping ls and rs still
	   * compiles and fails only at run time.
	   */
	  public final static native void DCI_NAVDB_ADB_acc_ant_count(int first, long ls, long rs);
	  /**
	   * This takes an int where the other counters take a long. A long value passed here must be
	   * narrowed with a cast, which silently drops its upper 32 bits.
	   */
	  public final static native short DCI_NAVDB_ADB_acc_comm_count(int rs);
	  /**
	   * Each getter has a _set partner taking the same long and object arguments plus the new
	   * value. A setter has no Java body and returns void, so its only effect is on the native
	   * side. A value a caller read before the set is not updated.
	   */
	  public final static native long DCI_NAVDB_ADB_acc_comm_type_freq_get(long lp, DCI_NAVDB_ADB_acc_comm_type mp);
	  public final static native void DCI_NAVDB_ADB_acc_comm_type_freq_set(long lp, DCI_NAVDB_ADB_acc_comm_type mp, long rs);
	  public final static native short DCI_NAVDB_ADB_acc_comm_type_part_time_get(long lp, DCI_NAVDB_ADB_acc_comm_type mp);
	  public final static native void DCI_NAVDB_ADB_acc_comm_type_part_time_set(long lp, DCI_NAVDB_ADB_acc_comm_type mp, short rs);
	  public final static native short DCI_NAVDB_ADB_acc_comm_type_rx_tx_get(long lp, DCI_NAVDB_ADB_acc_comm_type mp);
	  public final static native void DCI_NAVDB_ADB_acc_comm_type_rx_tx_set(long lp, DCI_NAVDB_ADB_acc_comm_type mp, short rs);
	  public final static native int DCI_NAVDB_ADB_acc_limit_type_max_lat_get(long lp, DCI_NAVDB_ADB_acc_limit_type mp);
	  public final static native void DCI_NAVDB_ADB_acc_limit_type_max_lat_set(long lp, DCI_NAVDB_ADB_acc_limit_type mp, int rs);
	  public final static native int DCI_NAVDB_ADB_acc_limit_type_max_lon_get(long lp, DCI_NAVDB_ADB_acc_limit_type mp);
	  public final static native void DCI_NAVDB_ADB_acc_limit_type_max_lon_set(long lp, DCI_NAVDB_ADB_acc_limit_type mp, int rs);
	  public final static native int DCI_NAVDB_ADB_acc_limit_type_min_lat_get(long lp, DCI_NAVDB_ADB_acc_limit_type mp);
	  public final static native void DCI_NAVDB_ADB_acc_limit_type_min_lat_set(long lp, DCI_NAVDB_ADB_acc_limit_type mp, int rs);
	  public final static native int DCI_NAVDB_ADB_acc_limit_type_min_lon_get(long lp, DCI_NAVDB_ADB_acc_limit_type mp);
	  public final static native void DCI_NAVDB_ADB_acc_limit_type_min_lon_set(long lp, DCI_NAVDB_ADB_acc_limit_type mp, int rs);
	  public final static native short DCI_NAVDB_ADB_acomm_count(long lp);
	  public final static native long DCI_NAVDB_ADB_acomm_type_freq_get(long lp, DCI_NAVDB_ADB_acomm_type mp);
	  public final static native void DCI_NAVDB_ADB_acomm_type_freq_set(long lp, DCI_NAVDB_ADB_acomm_type mp, long rs);
	  public final static native short DCI_NAVDB_ADB_acomm_type_part_time_get(long lp, DCI_NAVDB_ADB_acomm_type mp);
	  public final static native void DCI_NAVDB_ADB_acomm_type_part_time_set(long lp, DCI_NAVDB_ADB_acomm_type mp, short rs);
	  public final static native short DCI_NAVDB_ADB_acomm_type_pcl_freq_get(long lp, DCI_NAVDB_ADB_acomm_type mp);
	  public final static native void DCI_NAVDB_ADB_acomm_type_pcl_freq_set(long lp, DCI_NAVDB_ADB_acomm_type mp, short rs);
	  public final static native short DCI_NAVDB_ADB_acomm_type_restrictn_get(long lp, DCI_NAVDB_ADB_acomm_type mp);
	  public final static native void DCI_NAVDB_ADB_acomm_type_restrictn_set(long lp, DCI_NAVDB_ADB_acomm_type mp, short rs);
	  public final static native short DCI_NAVDB_ADB_acomm_type_service_ind1_get(long lp, DCI_NAVDB_ADB_acomm_type mp);
	  public final static native void DCI_NAVDB_ADB_acomm_type_service_ind1_set(long lp, DCI_NAVDB_ADB_acomm_type mp, short rs);
	  public final static native short DCI_NAVDB_ADB_acomm_type_service_ind2_get(long lp, DCI_NAVDB_ADB_acomm_type mp);
	  public final static native void DCI_NAVDB_ADB_acomm_type_service_ind2_set(long lp, DCI_NAVDB_ADB_acomm_type mp, short rs);
	  public final static native int DCI_NAVDB_ADB_acomm_type_type_get(long lp, DCI_NAVDB_ADB_acomm_type mp);
	  public final static native void DCI_NAVDB_ADB_acomm_type_type_set(long lp, DCI_NAVDB_ADB_acomm_type mp, int rs);
	  /**
	   * The method has no Java body, so no length check happens here. Whether the string fits the
	   * native field is decided entirely on the native side.
	   */
	  public final static native String DCI_NAVDB_ADB_acomm_type_type_str_get(long lp, DCI_NAVDB_ADB_acomm_type mp);
	  public final static native void DCI_NAVDB_ADB_acomm_type_type_str_set(long lp, DCI_NAVDB_ADB_acomm_type mp, String rs);
	  public final static native short DCI_NAVDB_ADB_acomm_type_wx_flag_get(long lp, DCI_NAVDB_ADB_acomm_type mp);
	  public final static native void DCI_NAVDB_ADB_acomm_type_wx_flag_set(long lp, DCI_NAVDB_ADB_acomm_type mp, short rs);
	  /**
	   * Float fields keep about seven significant digits. A radial of 123.456789 comes back as
	   * 123.45679, and widening the result to double does not restore the lost digits.
	   */
	  public final static native float DCI_NAVDB_ADB_af_leg_type_end_rdl_get(long lp, DCI_NAVDB_ADB_af_leg_type mp);
	  public final static native void DCI_NAVDB_ADB_af_leg_type_end_rdl_set(long lp, DCI_NAVDB_ADB_af_leg_type mp, float rs);
	  public final static native float DCI_NAVDB_ADB_af_leg_type_radius_get(long lp, DCI_NAVDB_ADB_af_leg_type mp);
	  public final static native void DCI_NAVDB_ADB_af_leg_type_radius_set(long lp, DCI_NAVDB_ADB_af_leg_type mp, float rs);
	  public final static native long DCI_NAVDB_ADB_af_leg_type_ref_wpt_get(long lp, DCI_NAVDB_ADB_af_leg_type mp);
	  public final static native void DCI_NAVDB_ADB_af_leg_type_ref_wpt_set(long lp, DCI_NAVDB_ADB_af_leg_type mp, long rs);
	  public final static native float DCI_NAVDB_ADB_af_leg_type_start_rdl_get(long lp, DCI_NAVDB_ADB_af_leg_type mp);
	  public final static native void DCI_NAVDB_ADB_af_leg_type_start_rdl_set(long lp, DCI_NAVDB_ADB_af_leg_type mp, float rs);
	  public final static native short DCI_NAVDB_ADB_aint_count(long lp);
	  public final static native short DCI_NAVDB_ADB_andb_count(long lp);
	  public final static native short DCI_NAVDB_ADB_appr_count(long lp);
	  /**
	   * Results, if any, can only land in native memory because the return is void. The byte and
	   * short parameters are signed Java types, so a value above 127 or 32767 must be cast down
	   * and will be seen as negative on the Java side. The long parameters ls and rs2 share a
	   * type, so a swap compiles without complaint.
	   */
	  public final static native void DCI_NAVDB_ADB_appr_iaf_wpt(long lp, short rs ,byte first ,long ls ,long rs2);
	  public final static native short DCI_NAVDB_ADB_appr_type_ctl_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_ctl_set(long lp, DCI_NAVDB_ADB_appr_type mp, short rs);
	  public final static native short DCI_NAVDB_ADB_appr_type_deg_true_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_deg_true_set(long lp, DCI_NAVDB_ADB_appr_type mp, short rs);
	  /**
	   * Byte-valued fields come back as a signed Java byte in the range -128 to 127.
	   */
	  public final static native byte DCI_NAVDB_ADB_appr_type_faf_tran_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_faf_tran_set(long lp, DCI_NAVDB_ADB_appr_type mp, byte rs);
	  public final static native short DCI_NAVDB_ADB_appr_type_gps_apprvd_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_gps_apprvd_set(long lp, DCI_NAVDB_ADB_appr_type mp, short rs);
	  /**
	   * A count read through this byte is signed. If 200 were stored it would read back as -56, so
	   * mask it with & 0xFF (giving 200 again) before using it as a loop bound or array size.
	   */
	  public final static native byte DCI_NAVDB_ADB_appr_type_iaf_cnt_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_iaf_cnt_set(long lp, DCI_NAVDB_ADB_appr_type mp, byte rs);
	  public final static native String DCI_NAVDB_ADB_appr_type_ident_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_ident_set(long lp, DCI_NAVDB_ADB_appr_type mp, String rs);
	  /**
	   * Long-valued fields use a 64-bit Java long. Mixing them with the int or short accessors
	   * nearby needs explicit narrowing casts, which drop high bits without warning.
	   */
	  public final static native long DCI_NAVDB_ADB_appr_type_rec_nav_idx_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_rec_nav_idx_set(long lp, DCI_NAVDB_ADB_appr_type mp, long rs);
	  public final static native short DCI_NAVDB_ADB_appr_type_rnp_appr_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_rnp_appr_set(long lp, DCI_NAVDB_ADB_appr_type mp, short rs);
	  public final static native long DCI_NAVDB_ADB_appr_type_rnp_lvl_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_rnp_lvl_set(long lp, DCI_NAVDB_ADB_appr_type mp, long rs);
	  public final static native short DCI_NAVDB_ADB_appr_type_sbas_rstrct_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_sbas_rstrct_set(long lp, DCI_NAVDB_ADB_appr_type mp, short rs);
	  public final static native long DCI_NAVDB_ADB_appr_type_srvc_lvl_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_srvc_lvl_set(long lp, DCI_NAVDB_ADB_appr_type mp, long rs);
	  public final static native long DCI_NAVDB_ADB_appr_type_srvc_lvl_txt_ofst_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_srvc_lvl_txt_ofst_set(long lp, DCI_NAVDB_ADB_appr_type mp, long rs);
	  public final static native byte DCI_NAVDB_ADB_appr_type_type_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_type_set(long lp, DCI_NAVDB_ADB_appr_type mp, byte rs);
	  public final static native float DCI_NAVDB_ADB_appr_type_vert_angle_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_vert_angle_set(long lp, DCI_NAVDB_ADB_appr_type mp, float rs);
	  public final static native short DCI_NAVDB_ADB_appr_type_waas_ofst_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_waas_ofst_set(long lp, DCI_NAVDB_ADB_appr_type mp, short rs);
	  /**
	   * This takes only the long and no companion object, unlike the field accessors. Nothing on
	   * the Java side ties the call to any particular wrapper object.
	   */
	  public final static native float DCI_NAVDB_ADB_apt_elev(long lp);
	  public final static native short DCI_NAVDB_ADB_apt_map_type_category_get(long lp, DCI_NAVDB_ADB_apt_map_type mp);
	  public final static native void DCI_NAVDB_ADB_apt_map_type_category_set(long lp, DCI_NAVDB_ADB_apt_map_type mp, short rs);
	  public final static native short DCI_NAVDB_ADB_apt_map_type_fuel_get(long lp, DCI_NAVDB_ADB_apt_map_type mp);
	  public final static native void DCI_NAVDB_ADB_apt_map_type_fuel_set(long lp, DCI_NAVDB_ADB_apt_map_type mp, short rs);
	  public final static native short DCI_NAVDB_ADB_apt_map_type_surface_get(long lp, DCI_NAVDB_ADB_apt_map_type mp);
	  public final static native void DCI_NAVDB_ADB_apt_map_type_surface_set(long lp, DCI_NAVDB_ADB_apt_map_type mp, short rs);
	  public final static native short DCI_NAVDB_ADB_apt_map_type_sz_get(long lp, DCI_NAVDB_ADB_apt_map_type mp);
	  public final static native void DCI_NAVDB_ADB_apt_map_type_sz_set(long lp, DCI_NAVDB_ADB_apt_map_type mp, short rs);
	  public final static native short DCI_NAVDB_ADB_apt_map_type_t_brg_get(long lp, DCI_NAVDB_ADB_apt_map_type mp);
	  public final static native void DCI_NAVDB_ADB_apt_map_type_t_brg_set(long lp, DCI_NAVDB_ADB_apt_map_type mp, short rs);
	  public final static native short DCI_NAVDB_ADB_apt_map_type_twr_get(long lp, DCI_NAVDB_ADB_apt_map_type mp);
	  public final static native void DCI_NAVDB_ADB_apt_map_type_twr_set(long lp, DCI_NAVDB_ADB_apt_map_type mp, short rs);
	  public final static native float DCI_NAVDB_ADB_apt_rnwy_elev(long lp);
	  /**
	   * The category field exists both as a short and, through the next pair, as a String. Each
	   * has its own setter, so setting one leaves the other unchanged unless the native side links
	   * them.
	   */
	  public final static native long DCI_NAVDB_ADB_apt_type_awy_ref_idx_get(long lp, DCI_NAVDB_ADB_apt_type mp);
	  public final static native void DCI_NAVDB_ADB_apt_type_awy_ref_idx_set(long lp, DCI_NAVDB_ADB_apt_type mp, long rs);
	  public final static native short DCI_NAVDB_ADB_apt_type_category_get(long lp, DCI_NAVDB_ADB_apt_type mp);
	  public final static native void DCI_NAVDB_ADB_apt_type_category_set(long lp, DCI_NAVDB_ADB_apt_type mp, short rs);
	  public final static native String DCI_NAVDB_ADB_apt_type_category_str_get(long lp, DCI_NAVDB_ADB_apt_type mp);
	  public final static native void DCI_NAVDB_ADB_apt_type_category_str_set(long lp, DCI_NAVDB_ADB_apt_type mp, String rs);
	  public final static native short DCI_NAVDB_ADB_apt_type_control_get(long lp, DCI_NAVDB_ADB_apt_type mp);
	  public final static native void DCI_NAVDB_ADB_apt_type_control_set(long lp, DCI_NAVDB_ADB_apt_type mp, short rs);
	  public final static native short DCI_NAVDB_ADB_apt_type_d_atis_flag_get(long lp, DCI_NAVDB_ADB_apt_type mp);
	  public final static native void DCI_NAVDB_ADB_apt_type_d_atis_flag_set(long lp, DCI_NAVDB_ADB_apt_type mp, short rs);
	  public final static native short DCI_NAVDB_ADB_apt_type_dcl_flag_get(long lp, DCI_NAVDB_ADB_apt_type mp);
	  
	
}

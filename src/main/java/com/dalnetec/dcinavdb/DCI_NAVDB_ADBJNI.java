package com.dalnetec.dcinavdb;

/**
 * Native accessor methods that return the constant values used by the navigation database layer.
 */
public class DCI_NAVDB_ADBJNI {
  /**
   * Every method here is a static native call, so the library that exports these functions must be
   * loaded before any of them is called. Calling one before that throws UnsatisfiedLinkError.
   * Marking a static method final only stops a subclass from hiding it with a static method of the
   * same name.
   */
  public final static native int DCI_NAVDB_ADB_ADIZ_SUA_get();

  /**
   * The JNI symbol for each method is built from the package, class and method name, and each
   * underscore in a Java name becomes "_1" in the exported C name. A rename on either side of the
   * binding compiles without error and only fails, with UnsatisfiedLinkError, the first time that
   * method is called.
   */
  public final static native int DCI_NAVDB_ADB_CR_LEG_get();
  public final static native int DCI_NAVDB_ADB_FA_LEG_get();
  public final static native int DCI_NAVDB_ADB_CA_LEG_get();
  public final static native int DCI_NAVDB_ADB_HF_LEG_get();
  public final static native int DCI_NAVDB_ADB_DF_LEG_get();
  public final static native int DCI_NAVDB_ADB_CD_LEG_get();
  public final static native int DCI_NAVDB_ADB_HM_LEG_get();
  public final static native int DCI_NAVDB_ADB_CI_LEG_get();
  public final static native int DCI_NAVDB_ADB_HA_LEG_get();
  public final static native int DCI_NAVDB_ADB_FC_LEG_get();
  public final static native int DCI_NAVDB_ADB_FD_LEG_get();
  public final static native int DCI_NAVDB_ADB_IF_LEG_get();
  public final static native int DCI_NAVDB_ADB_AF_LEG_get();
  public final static native int DCI_NAVDB_ADB_CF_LEG_get();
  public final static native int DCI_NAVDB_ADB_FM_LEG_get();
  public final static native int DCI_NAVDB_ADB_FT_LIGHT_get();

  public final static native int DCI_NAVDB_ADB_EITHER_TRN_get();
  public final static native int DCI_NAVDB_ADB_LEFT_TRN_get();
  public final static native int DCI_NAVDB_ADB_CMMN_TRAN_get();
  public final static native int DCI_NAVDB_ADB_ENRT_TRAN_get();
  public final static native int DCI_NAVDB_ADB_FAF_TRAN_get();

  public final static native int DCI_NAVDB_ADB_MATCH_ALL_DIGITS_get();

  public final static native int DCI_NAVDB_ADB_DST_TIME_NONE_get();
  public final static native int DCI_NAVDB_ADB_DST_TIME_OBSERVED_get();
  public final static native int DCI_NAVDB_ADB_DST_TIME_UNKNOWN_get();

  public final static native int DCI_NAVDB_ADB_AWY_RSTRCT_NONE_get();
  public final static native int DCI_NAVDB_ADB_AWY_RSTRCT_FWD_get();
  public final static native int DCI_NAVDB_ADB_AWY_RSTRCT_BWD_get();
  public final static native int DCI_NAVDB_ADB_AWY_BASE_get();
  public final static native int DCI_NAVDB_ADB_AWY_LVL_ANY_get();

  /**
   * These values are fetched from native code at run time, so they are not compile-time constants
   * and cannot be used as case labels in a switch. Compare them with if/else, or look them up once
   * and map them into a structure of your own.
   */
  public final static native int DCI_NAVDB_ADB_FIX_NONE_get();
  public final static native int DCI_NAVDB_ADB_FIX_IAF_get();
  public final static native int DCI_NAVDB_ADB_FIX_IAF_FAF_get();
  public final static native int DCI_NAVDB_ADB_FIX_FAF_get();
  public final static native int DCI_NAVDB_ADB_FIX_MAP_get();
  public final static native int DCI_NAVDB_ADB_FIX_MAHP_get();
  public final static native int DCI_NAVDB_ADB_FIX_MAP_NOT_APR_get();
  public final static native int DCI_NAVDB_ADB_FIX_MAHP_NOT_APR_get();
  public final static native int DCI_NAVDB_ADB_FIX_MAHP_DUP_get();

  public final static native int DCI_NAVDB_ADB_FREQ_ALT_NONE_get();
  public final static native int DCI_NAVDB_ADB_FREQ_ALT_BTWN_get();
  public final static native int DCI_NAVDB_ADB_FREQ_ALT_ABV_get();
  public final static native int DCI_NAVDB_ADB_FREQ_ALT_BLW_get();

  public final static native int DCI_NAVDB_ADB_ATF_FREQ_get();
  public final static native int DCI_NAVDB_ADB_MF_FREQ_get();
  public final static native int DCI_NAVDB_ADB_CTAF_FREQ_get();

  public final static native int DCI_NAVDB_ADB_APPR_FREQ_AUTO_LOAD_get();
  public final static native int DCI_NAVDB_ADB_APPR_FREQ_INVLD_get();
  public final static native int DCI_NAVDB_ADB_APPR_FREQ_LOADABLE_get();
  public final static native int DCI_NAVDB_ADB_APPR_FREQ_NDB_get();

  public final static native int DCI_NAVDB_ADB_APPR_TYPE_SZ_get();
  public final static native int DCI_NAVDB_ADB_GPS_APPR_get();
  public final static native int DCI_NAVDB_ADB_GLS_APPR_get();
  public final static native int DCI_NAVDB_ADB_LDA_APPR_get();
  public final static native int DCI_NAVDB_ADB_LOC_BC_APPR_get();
  public final static native int DCI_NAVDB_ADB_LOC_APPR_get();
  public final static native int DCI_NAVDB_ADB_IGS_APPR_get();
  public final static native int DCI_NAVDB_ADB_ILS_APPR_get();
  public final static native int DCI_NAVDB_ADB_HELO_APPR_get();
  public final static native int DCI_NAVDB_ADB_LORAN_APPR_get();
  public final static native int DCI_NAVDB_ADB_INV_APPR_get();
  public final static native int DCI_NAVDB_ADB_EXP17_APPR_get();
  public final static native int DCI_NAVDB_ADB_EXP18_APPR_get();
  public final static native int DCI_NAVDB_ADB_EXP19_APPR_get();
  public final static native int DCI_NAVDB_ADB_EXP20_APPR_get();
  public final static native int DCI_NAVDB_ADB_EXP21_APPR_get();
  public final static native int DCI_NAVDB_ADB_EXP22_APPR_get();
  public final static native int DCI_NAVDB_ADB_EXP23_APPR_get();
  public final static native int DCI_NAVDB_ADB_EXP24_APPR_get();
  public final static native int DCI_NAVDB_ADB_EXP25_APPR_get();
  public final static native int DCI_NAVDB_ADB_EXP26_APPR_get();
  public final static native int DCI_NAVDB_ADB_EXP27_APPR_get();
  public final static native int DCI_NAVDB_ADB_EXP28_APPR_get();
  public final static native int DCI_NAVDB_ADB_EXP29_APPR_get();
  public final static native int DCI_NAVDB_ADB_EXP30_APPR_get();

  public final static native int DCI_NAVDB_ADB_ALERT_SUA_get();
  public final static native int DCI_NAVDB_ADB_ATZ_SUA_get();
  public final static native int DCI_NAVDB_ADB_CAUTION_SUA_get();
  public final static native int DCI_NAVDB_ADB_CZ_SUA_get();
  public final static native int DCI_NAVDB_ADB_CTA_SUA_get();
  public final static native int DCI_NAVDB_ADB_DANGER_SUA_get();
  public final static native int DCI_NAVDB_ADB_A_SUA_get();
  public final static native int DCI_NAVDB_ADB_B_SUA_get();
  public final static native int DCI_NAVDB_ADB_C_SUA_get();
  public final static native int DCI_NAVDB_ADB_D_SUA_get();
  public final static native int DCI_NAVDB_ADB_E_SUA_get();
  public final static native int DCI_NAVDB_ADB_EXPAND1_SUA_get();
  public final static native int DCI_NAVDB_ADB_EXPAND2_SUA_get();
  public final static native int DCI_NAVDB_ADB_EXPAND3_SUA_get();
  public final static native int DCI_NAVDB_ADB_EXPAND4_SUA_get();
  public final static native int DCI_NAVDB_ADB_EXPAND5_SUA_get();
  public final static native int DCI_NAVDB_ADB_EXPAND6_SUA_get();
  public final static native int DCI_NAVDB_ADB_EXPAND7_SUA_get();
  public final static native int DCI_NAVDB_ADB_EXPAND8_SUA_get();

  public final static native int DCI_NAVDB_ADB_INVALID_SUA_get();

  public final static native int DCI_NAVDB_ADB_ARSA_CNTRL_get();
  public final static native int DCI_NAVDB_ADB_CTA_CNTRL_get();
  public final static native int DCI_NAVDB_ADB_INNER_BNDRY_get();

  /**
   * A jint is a signed 32-bit value. Anything the native side returns above 2147483647 arrives
   * here as a negative number; mask it with & 0xFFFFFFFFL to read it as unsigned.
   */
  public final static native int DCI_NAVDB_ADB_FIL_DATES_ADDR_get();
  public final static native int DCI_NAVDB_ADB_FIL_REV_NMBR_ADDR_get();
  public final static native int DCI_NAVDB_ADB_INV_LOC_IDX_get();
  public final static native int DCI_NAVDB_ADB_INV_RGN_IDX_get();
  public final static native int DCI_NAVDB_ADB_INV_APT_IDX_get();
  public final static native int DCI_NAVDB_ADB_INV_AWY_IDX_get();
  public final static native int DCI_NAVDB_ADB_INV_PROC_IDX_get();
  public final static native int DCI_NAVDB_ADB_INV_SUA_IDX_get();
  public final static native int DCI_NAVDB_ADB_INV_RNWY_IDX_get();
  public final static native int DCI_NAVDB_ADB_INV_ANT_IDX_get();
  public final static native int DCI_NAVDB_ADB_INV_FSS_IDX_get();
  public final static native int DCI_NAVDB_ADB_INV_RTE_IDX_WPT_get();
  public final static native int DCI_NAVDB_ADB_INV_AWY_AREA_CODE_get();
  public final static native int DCI_NAVDB_ADB_INV_AWY_REF_IDX_get();
  public final static native int DCI_NAVDB_ADB_INV_AWY_WPT_IDX_get();
  public final static native int DCI_NAVDB_ADB_INV_ACC_IDX_get();
  public final static native int DCI_NAVDB_ADB_INV_ACC_RGN_IDX_get();
  public final static native int DCI_NAVDB_ADB_INV_WAAS_CH_IDX_get();
  public final static native int DCI_NAVDB_ADB_INV_AWY_RTE_TYPE_get();
  public final static native int DCI_NAVDB_ADB_INV_AWY_LVL_get();
  public final static native int DCI_NAVDB_ADB_INV_VOR_FREQ_get();
  public final static native int DCI_NAVDB_ADB_INV_WPT_CLASS_get();
  public final static native int DCI_NAVDB_ADB_INV_EFC_TIME_get();
  public final static native int DCI_NAVDB_ADB_INV_RNWY_GEOID_get();
  public final static native int DCI_NAVDB_ADB_INV_APT_ALT_ADJ_get();
  public final static native int DCI_NAVDB_ADB_CARD_PUB_get();
  public final static native int DCI_NAVDB_ADB_CARD_MISSING_get();
  public final static native int DCI_NAVDB_ADB_CARD_INCOMP_get();

  /**
   * This getter returns long while its neighbours return int. The Java return type must match the
   * native function's return type, because JNI finds the symbol by name alone and does not detect
   * a mismatched return type at link time.
   */
  public final static native long DCI_NAVDB_ADB_INV_WPT_IDX_get();
  public final static native int DCI_NAVDB_ADB_MAX_NMBR_AWY_WPTS_get();

  public final static native int DCI_NAVDB_ADB_CRCL_GPTS_get();
  public final static native int DCI_NAVDB_ADB_LARC_GPTS_get();

  public final static native int DCI_NAVDB_ADB_MIN_RGN_LAT_get();
  public final static native int DCI_NAVDB_ADB_MAX_RGN_LAT_get();
  public final static native int DCI_NAVDB_ADB_MIN_RGN_LON_get();
  public final static native int DCI_NAVDB_ADB_MAX_RGN_LON_get();

  public final static native int DCI_NAVDB_ADB_MIN_MSA_LAT_get();
  public final static native int DCI_NAVDB_ADB_MAX_MSA_LAT_get();
  public final static native int DCI_NAVDB_ADB_MIN_MSA_LON_get();
  public final static native int DCI_NAVDB_ADB_MAX_MSA_LON_get();
  public final static native int DCI_NAVDB_ADB_MIN_MSA_DLON_get();
  public final static native int DCI_NAVDB_ADB_MAX_MSA_DLON_get();

  public final static native int DCI_NAVDB_ADB_MIN_PRX_LAT_get();
  public final static native int DCI_NAVDB_ADB_MAX_PRX_LAT_get();
  public final static native int DCI_NAVDB_ADB_MAX_PRX_LON_get();

  public final static native int DCI_NAVDB_ADB_ACC_RLAT_INC_get();
  public final static native int DCI_NAVDB_ADB_ACC_RLON_INC_get();

  public final static native int DCI_NAVDB_ADB_AWY_RLAT_INC_get();
  public final static native int DCI_NAVDB_ADB_AWY_RLON_INC_get();

  public final static native int DCI_NAVDB_ADB_DTM_IDX_T8_DFLT_get();
  public final static native int DCI_NAVDB_ADB_DTM_IDX_T8_MIN_get();
  public final static native int DCI_NAVDB_ADB_DTM_IDX_T8_MAX_get();

  public final static native int DCI_NAVDB_ADB_DTM_DATA_TYPE_USE_CARD_DFLT_get();

  public final static native int DCI_NAVDB_ADB_ANDB_ID_SZ_get();
  public final static native int DCI_NAVDB_ADB_INT_ID_SZ_get();
  public final static native int DCI_NAVDB_ADB_AINT_ID_SZ_get();
  public final static native int DCI_NAVDB_ADB_APT_ID_SZ_get();
  public final static native int DCI_NAVDB_ADB_LOC_ID_SZ_get();
  public final static native int DCI_NAVDB_ADB_AWY_AREA_SZ_get();
  public final static native int DCI_NAVDB_ADB_AWY_RTE_TYPE_SZ_get();
  public final static native int DCI_NAVDB_ADB_APT_CATEGORY_SZ_get();
  public final static native int DCI_NAVDB_ADB_CITY_TYPE_LEN_get();
  public final static native int DCI_NAVDB_ADB_CITY_TYPE_SZ_get();
  public final static native int DCI_NAVDB_ADB_MAG_PART_NMBR_SZ_get();
  public final static native int DCI_NAVDB_ADB_MAG_DESC_SZ_get();
  public final static native int DCI_NAVDB_ADB_MAG_MAX_NMBR_ENTRIES_get();
  public final static native int DCI_NAVDB_ADB_MAX_APPROACHES_get();
  public final static native int DCI_NAVDB_ADB_MAX_APPR_STPDN_get();
  public final static native int DCI_NAVDB_ADB_MAX_TRANS_get();
  public final static native int DCI_NAVDB_ADB_MIN_TRAN_get();
  public final static native int DCI_NAVDB_ADB_LAST_GPT_get();
  public final static native int DCI_NAVDB_ADB_LAST_BPT_get();
  public final static native int DCI_NAVDB_ADB_MIN_ACC_PTS_get();
  public final static native int DCI_NAVDB_ADB_AVG_SUA_PTS_get();
  public final static native int DCI_NAVDB_ADB_MAX_WPTS_get();
  public final static native int DCI_NAVDB_ADB_ABBR_MAX_LEN_get();
  public final static native int DCI_NAVDB_ADB_ABBR_MAX_CNT_get();
  public final static native int DCI_NAVDB_ADB_ADB_WPT_CLASS_CNT_get();
  /**
   * This getter returns a double and falls under the same return-type rule. Keep the result as a
   * double, because an int cast drops any fractional part.
   */
  public final static native double DCI_NAVDB_ADB_INV_ANGLE_get();
  public final static native int DCI_NAVDB_ADB_MAX_APPR_SRVC_LVL_get();
  public final static native int DCI_NAVDB_ADB_APPR_SRVC_LVL_S_SZ_get();
  public final static native int DCI_NAVDB_ADB_APPR_SRVC_LVL_L_SZ_get();
  public final static native int DCI_NAVDB_ADB_LPV_SRVC_LVL_get();
  public final static native int DCI_NAVDB_ADB_LNAV_VNAV_SRVC_LVL_get();
  public final static native int DCI_NAVDB_ADB_LNAV_VERT_SRVC_LVL_get();
  public final static native int DCI_NAVDB_ADB_LNAV_SRVC_LVL_get();

  public final static native int DCI_NAVDB_ADB_CPDLC_FAC_COUNTRY_LEN_get();
  public final static native int DCI_NAVDB_ADB_CPDLC_FAC_COUNTRY_SZ_get();
  public final static native int DCI_NAVDB_ADB_CPDLC_FAC_IDENT_LEN_get();
  public final static native int DCI_NAVDB_ADB_CPDLC_FAC_IDENT_SZ_get();
  public final static native int DCI_NAVDB_ADB_CPDLC_FAC_LONG_NAME_LEN_get();
  public final static native int DCI_NAVDB_ADB_CPDLC_FAC_LONG_NAME_SZ_get();
  public final static native int DCI_NAVDB_ADB_CPDLC_INV_FAC_IDX_get();

  public final static native int DCI_NAVDB_ADB_GND_ALT_get();
  public final static native int DCI_NAVDB_ADB_AGL_RLTV_get();
  public final static native int DCI_NAVDB_ADB_CHART_ALT_get();
  public final static native int DCI_NAVDB_ADB_ABV_ALT_get();
  public final static native int DCI_NAVDB_ADB_BLW_ALT_get();
  public final static native int DCI_NAVDB_ADB_AT_ALT_get();
  public final static native int DCI_NAVDB_ADB_BTWN_ALT_get();

  public final static native int DCI_NAVDB_ADB_AT_SPD_get();
  public final static native int DCI_NAVDB_ADB_AT_OR_ABOVE_SPD_get();
  public final static native int DCI_NAVDB_ADB_AT_OR_BELOW_SPD_get();

  /**
   * Each call crosses into native code. Reading a value once and keeping it locally avoids paying
   * that cost again inside loops.
   */
  public final static native int DCI_NAVDB_ADB_MAX_NMBR_RNWY_get();
  public final static native int DCI_NAVDB_ADB_MAX_NMBR_APPRS_get();
  public final static native int DCI_NAVDB_ADB_MAX_NMBR_APPR_TRANS_get();
  public final static native int DCI_NAVDB_ADB_MAX_NMBR_SIDS_get();
  public final static native int DCI_NAVDB_ADB_MAX_NMBR_SID_RNWYS_get();
  public final static native int DCI_NAVDB_ADB_MAX_NMBR_SID_TRANS_get();
  public final static native int DCI_NAVDB_ADB_MAX_NMBR_STARS_get();
  public final static native int DCI_NAVDB_ADB_MAX_NMBR_STAR_RNWYS_get();
  public final static native int DCI_NAVDB_ADB_MAX_NMBR_STAR_TRANS_get();
  public final static native int DCI_NAVDB_ADB_MEDIUM_APT_get();
  public final static native int DCI_NAVDB_ADB_LARGE_APT_get();

  public final static native int DCI_NAVDB_ADB_APT_MAINT_SZ_get();

  public final static native int DCI_NAVDB_ADB_APT_OXY_SZ_get();

  public final static native int DCI_NAVDB_ADB_INVLD_PTH_TYPE_get();

  public final static native int DCI_NAVDB_ADB_AWY_UNDEF_get();
  public final static native int DCI_NAVDB_ADB_AWY_START_get();
  public final static native int DCI_NAVDB_ADB_AWY_ALT_get();
  public final static native int DCI_NAVDB_ADB_AWY_RNP_get();
  public final static native int DCI_NAVDB_ADB_AWY_TURN_RAD_get();

  public final static native int DCI_NAVDB_ADB_AWY_LVL_LOW_get();
  public final static native int DCI_NAVDB_ADB_AWY_LVL_HIGH_get();

  public final static native int DCI_NAVDB_ADB_MAX_NMBR_AWYS_get();

  public final static native int DCI_NAVDB_ADB_LAST_ADB_WPT_CLASS_get();
  public final static native int DCI_NAVDB_ADB_FRST_ADB_WPT_CLASS_get();
  public final static native int DCI_NAVDB_ADB_AILS_WPT_CLASS_get();
  public final static native int DCI_NAVDB_ADB_AINT_WPT_CLASS_get();
  public final static native int DCI_NAVDB_ADB_ANDB_WPT_CLASS_get();
  public final static native int DCI_NAVDB_ADB_APT_WPT_CLASS_get();
  public final static native int DCI_NAVDB_ADB_ARWY_WPT_CLASS_get();
  public final static native int DCI_NAVDB_ADB_INT_WPT_CLASS_get();
  public final static native int DCI_NAVDB_ADB_LL_WPT_CLASS_get();
  public final static native int DCI_NAVDB_ADB_ALL_VOR_CLASS_get();
  public final static native int DCI_NAVDB_ADB_ANY_SCAN_CLASS_get();
  public final static native int DCI_NAVDB_ADB_HIGH_ALT_VOR_get();
  public final static native int DCI_NAVDB_ADB_LOW_ALT_VOR_get();
  public final static native int DCI_NAVDB_ADB_DME_ONLY_get();
  public final static native int DCI_NAVDB_ADB_INDENT_ONLY_get();
  public final static native int DCI_NAVDB_ADB_AVGAS_JET_FUEL_get();
  public final static native int DCI_NAVDB_ADB_AVGAS_get();
  public final static native int DCI_NAVDB_ADB_JET_FUEL_get();
  public final static native int DCI_NAVDB_ADB_FUEL_UNKNOWN_get();
  public final static native int DCI_NAVDB_ADB_ILS_DME_get();

  public final static native int DCI_NAVDB_ADB_AVTN_PNMBR_ID_get();
  public final static native int DCI_NAVDB_ADB_HELI_AVTN_PNMBR_ID_get();
  public final static native int DCI_NAVDB_ADB_HELIPAD_ID_NUM_CHAR_get();

  public final static native int DCI_NAVDB_ADB_DBG_MATCH_WPTS_get();
  public final static native int DCI_NAVDB_ADB_DBG_TMR_MATCH_WPTS_get();
  public final static native int DCI_NAVDB_ADB_DB_REVNO_get();

  public final static native int DCI_NAVDB_ADB_FOM_EXT_HIGH_ALT_get();
  public final static native int DCI_NAVDB_ADB_FOM_HIGH_ALT_get();
  public final static native int DCI_NAVDB_ADB_FOM_LOW_ALT_get();
  public final static native int DCI_NAVDB_ADB_FOM_NOT_SUPPORTED_1_get();
  public final static native int DCI_NAVDB_ADB_FOM_NOT_SUPPORTED_2_get();
  public final static native int DCI_NAVDB_ADB_FOM_NOT_SUPPORTED_3_get();
  public final static native int DCI_NAVDB_ADB_FOM_TERMINAL_get();
  public final static native int DCI_NAVDB_ADB_FOM_UNKNOWN_get();

  /**
   * If a mask value has its top bit set, it arrives as a negative int. Widening it to long
   * sign-extends it, so apply & 0xFFFFFFFFL before combining it with long values.
   */
  public final static native int DCI_NAVDB_ADB_IAF_IDX_MASK_get();
  public final static native int DCI_NAVDB_ADB_IAF_SKIP_HOLD_get();
  public final static native int DCI_NAVDB_ADB_INDEX_MAX_ENTRIES_get();

  /**
   * These three getters return double and must keep that Java return type to stay in step with
   * their native functions.
   */
  public final static native double DCI_NAVDB_ADB_MAX_GEOID_DIFF_get();
  public final static native double DCI_NAVDB_ADB_MIN_GEOID_WRN_get();
  public final static native double DCI_NAVDB_ADB_MISS_APPR_RNP_get();

  public final static native int DCI_NAVDB_ADB_MI_ACC_ANTENNA_get();

}

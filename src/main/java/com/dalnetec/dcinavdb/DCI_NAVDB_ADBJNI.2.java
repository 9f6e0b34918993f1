package com.dalnetec.dcinavdb;

/**
 * Declares native accessor methods that return database constants.
 */
public class DCI_NAVDB_ADBJNI {
  /**
   * Each method here is bound through JNI to a C function whose name is built from the package,
   * the class and the method name, with each underscore in those names written as "_1". Renaming
   * the class, moving the package or renaming a method therefore leaves the Java declaration
   * without a native match. The compiler does not catch this; the call fails with
   * UnsatisfiedLinkError only when it is first made. This class has no static initializer, so the
   * native library must already be loaded elsewhere before the first call, or every getter here
   * throws that error. Nothing is cached on the Java side: each call crosses into native code
   * again, so a caller that reads a value repeatedly pays that cost each time. The methods are
   * static and final, so a subclass can neither hide nor replace them.
   */
  public final static native int DCI_NAVDB_ADB_PC_LIGHT_get();
  public final static native int DCI_NAVDB_ADB_PT_LIGHT_get();
  public final static native int DCI_NAVDB_ADB_NO_LIGHT_get();
  public final static native int DCI_NAVDB_ADB_RWY_LIGHT_SZ_get();
  public final static native int DCI_NAVDB_ADB_RWY_SURF_SZ_get();
  public final static native int DCI_NAVDB_ADB_ONLY_BNDRY_get();
  public final static native int DCI_NAVDB_ADB_OUTER_BNDRY_get();
  public final static native int DCI_NAVDB_ADB_MOA_SUA_get();
  public final static native int DCI_NAVDB_ADB_PROHIBIT_SUA_get();
  public final static native int DCI_NAVDB_ADB_RADAR_SUA_get();
  public final static native int DCI_NAVDB_ADB_RESTRICT_SUA_get();
  public final static native int DCI_NAVDB_ADB_NAME_AND_IDENT_get();
  public final static native int DCI_NAVDB_ADB_NAME_ONLY_get();
  public final static native int DCI_NAVDB_ADB_SEARCH_AREA_get();
  public final static native int DCI_NAVDB_ADB_SEARCH_CITY_get();
  public final static native int DCI_NAVDB_ADB_SEARCH_FACILITY_get();
  public final static native int DCI_NAVDB_ADB_RX_ONLY_FREQ_get();
  public final static native int DCI_NAVDB_ADB_RX_TX_FREQ_get();
  public final static native int DCI_NAVDB_ADB_NO_ALT_get();
  public final static native int DCI_NAVDB_ADB_MSL_ALT_get();
  public final static native int DCI_NAVDB_ADB_MSL_RLTV_get();
  public final static native int DCI_NAVDB_ADB_NO_CNTRL_get();
  public final static native int DCI_NAVDB_ADB_NO_TRN_get();
  public final static native int DCI_NAVDB_ADB_RIGHT_TRN_get();
  public final static native int DCI_NAVDB_ADB_NO_FUEL_get();
  public final static native int DCI_NAVDB_ADB_MOGAS_get();
  /**
   * This getter and NO_SERVICE_LEVEL below have their own native functions, separate from
   * NO_SRVC_LVL_TXT and NO_SRVC_LVL further down. Nothing in this class makes the two pairs return
   * equal values, so one pair cannot stand in for the other without checking both at run time.
   */
  public final static native int DCI_NAVDB_ADB_NO_SERVICE_TEXT_get();
  public final static native int DCI_NAVDB_ADB_NO_SERVICE_LEVEL_get();
  public final static native int DCI_NAVDB_ADB_NON_TWRD_APT_get();
  /**
   * This getter and the NO_RNP_LVL one return double, while every other getter returns int. A JNI
   * short name encodes no return type, so changing the declared type here is not caught at link
   * time. The native function's return type has to change with it, or the number read back is not
   * the one the native side produced.
   */
  public final static native double DCI_NAVDB_ADB_NO_FRT_get();
  public final static native int DCI_NAVDB_ADB_PKID_MSC_get();
  public final static native int DCI_NAVDB_ADB_PRIMARY_DB_ID_get();
  public final static native int DCI_NAVDB_ADB_PNMBR_BEGIN_get();
  public final static native int DCI_NAVDB_ADB_NO_WAAS_DATA_get();
  public final static native int DCI_NAVDB_ADB_NUM_DUP_WAAS_CHAN_get();
  public final static native int DCI_NAVDB_ADB_NO_SRVC_LVL_TXT_get();
  public final static native int DCI_NAVDB_ADB_NO_SRVC_LVL_get();
  public final static native int DCI_NAVDB_ADB_NO_SRVC_get();
  public final static native int DCI_NAVDB_ADB_SBAS_WAAS_ID_get();
  public final static native int DCI_NAVDB_ADB_SBAS_TEXT_SZ_get();
  public final static native int DCI_NAVDB_ADB_SBAS_NONE_ID_get();
  public final static native int DCI_NAVDB_ADB_SBAS_NO_SW_VER_get();
  public final static native int DCI_NAVDB_ADB_SBAS_ANY_ID_get();
  /**
   * The same rule as the NO_FRT getter applies: the Java double and the native return type must
   * stay in step.
   */
  public final static native double DCI_NAVDB_ADB_NO_RNP_LVL_get();
  public final static native int DCI_NAVDB_ADB_NDB_ID_SZ_get();
  public final static native int DCI_NAVDB_ADB_REF_PATH_ID_SZ_get();
  public final static native int DCI_NAVDB_ADB_PKID_LEN_get();
  public final static native int DCI_NAVDB_ADB_PK_PNMBR_LEN_get();
  public final static native int DCI_NAVDB_ADB_SECONDARY_DB_ID_get();
  public final static native int DCI_NAVDB_ADB_NR_DB_RGNS_get();
  public final static native int DCI_NAVDB_ADB_NMBR_DUP_WPT_get();
  public final static native int DCI_NAVDB_ADB_NMBR_USER_WPT_get();
  public final static native int DCI_NAVDB_ADB_NMBR_SCAN_CLASS_get();
  public final static native int DCI_NAVDB_ADB_NMBR_VALID_PNMBR_ID_get();
  public final static native int DCI_NAVDB_ADB_NMBR_FIX_DESC_get();
  public final static native int DCI_NAVDB_ADB_NMBR_PTH_TYPES_get();
  public final static native int DCI_NAVDB_ADB_NMBR_SS_TRAN_get();
  public final static native int DCI_NAVDB_ADB_NMBR_SUA_LINE_TYPE_get();
  public final static native int DCI_NAVDB_ADB_MORE_BPTS_get();
  public final static native int DCI_NAVDB_ADB_MORE_GPTS_get();
  public final static native int DCI_NAVDB_ADB_SARC_GPTS_get();
  public final static native int DCI_NAVDB_ADB_NDB_WPT_CLASS_get();
  public final static native int DCI_NAVDB_ADB_SMALL_APT_get();
  public final static native int DCI_NAVDB_ADB_SEG_COM_NARRATIVE_LEN_get();
  public final static native int DCI_NAVDB_ADB_SEG_COM_NARRATIVE_TEXT_get();
  public final static native int DCI_NAVDB_ADB_SEG_COM_ALTITUDE_get();
  public final static native int DCI_NAVDB_ADB_SEG_COM_EXP1_get();
  public final static native int DCI_NAVDB_ADB_SEG_COM_RESTRICT_get();
  public final static native int DCI_NAVDB_ADB_SEG_COM_REMOTE_ID_get();
  public final static native int DCI_NAVDB_ADB_SEG_COM_MAIN_get();
  public final static native int DCI_NAVDB_ADB_SEG_NUM_ENTRIES_get();
  /**
   * The order of these declarations carries no meaning. Each value comes only from its native
   * function, so neighbouring getters need not return consecutive or ascending numbers. Code that
   * relies on an order between them must compare the returned values, not their position in this
   * file.
   */
  public final static native int DCI_NAVDB_ADB_SEG_BEGIN_get();
  public final static native int DCI_NAVDB_ADB_SEG_PROCEDURE_OPT_get();
  public final static native int DCI_NAVDB_ADB_SEG_PROCEDURE_LEG_get();
  public final static native int DCI_NAVDB_ADB_SEG_LOC_MAIN_get();
  public final static native int DCI_NAVDB_ADB_SEG_LOC_GSLOPE_get();
  public final static native int DCI_NAVDB_ADB_SEG_RWY_MAIN_get();
  public final static native int DCI_NAVDB_ADB_SEG_RWY_THRESHOLD_get();
  public final static native int DCI_NAVDB_ADB_SEG_RWY_POSITION_get();
  public final static native int DCI_NAVDB_ADB_SEG_APT_NDB_get();
  public final static native int DCI_NAVDB_ADB_SEG_APT_INTERSECTION_get();
  public final static native int DCI_NAVDB_ADB_SEG_APT_WAAS_get();
  public final static native int DCI_NAVDB_ADB_SEG_RWY_RECIPROCAL_get();
  public final static native int DCI_NAVDB_ADB_SEG_APT_SECONDARY_TBL_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_EXP1_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_EXP2_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_EXP3_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_AF_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_CA_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_CD_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_CF_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_CI_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_CR_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_DF_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_FA_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_FC_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_FD_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_FM_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_HA_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_HF_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_HM_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_IF_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_PI_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_RF_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_TF_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_VA_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_VD_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_VI_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_VM_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_VR_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_WPT_LEXT_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_WPT_SEXT_get();
  public final static native int DCI_NAVDB_ADB_SEG_LEG_ALT_get();
  public final static native int DCI_NAVDB_ADB_SEG_COM_EXP2_get();
  public final static native int DCI_NAVDB_ADB_SEG_COM_EXP3_get();
  public final static native int DCI_NAVDB_ADB_SEG_FSS_RESTRICT_get();
  public final static native int DCI_NAVDB_ADB_SEG_FSS_REMOTE_ID_get();
  public final static native int DCI_NAVDB_ADB_SEG_COM_BEARING_get();
  /**
   * These four getters differ only in the middle of their names. Each still needs its own exactly
   * named native function, so a typo in one breaks only that getter, and only when it is first
   * called.
   */
  public final static native int DCI_NAVDB_ADB_SPH_DEF_TYPE_FLAT_DFLT_get();
  public final static native int DCI_NAVDB_ADB_SPH_DEF_TYPE_DA_DFLT_get();
  public final static native int DCI_NAVDB_ADB_SPH_DEF_TYPE_D_FA_DFLT_get();
  public final static native int DCI_NAVDB_ADB_SPH_DEF_TYPE_ECC_2_DFLT_get();
  public final static native int DCI_NAVDB_ADB_RNP_SRVC_LVL_get();
  public final static native int DCI_NAVDB_ADB_NOTSP_ALT_get();
  public final static native int DCI_NAVDB_ADB_NOTAM_ALT_get();
  public final static native int DCI_NAVDB_ADB_NO_SPD_LMT_get();
  public final static native int DCI_NAVDB_ADB_NMBR_ALT_UNITS_get();
  public final static native int DCI_NAVDB_ADB_MLS_APPR_get();
  public final static native int DCI_NAVDB_ADB_NDBDME_APPR_get();
  public final static native int DCI_NAVDB_ADB_NDB_APPR_get();
  public final static native int DCI_NAVDB_ADB_RNAV_APPR_get();
  public final static native int DCI_NAVDB_ADB_SDF_APPR_get();
  public final static native int DCI_NAVDB_ADB_RNWY_TRAN_get();
  public final static native int DCI_NAVDB_ADB_RTE_WPT_CLASS_get();
  public final static native int DCI_NAVDB_ADB_PI_LEG_get();
  public final static native int DCI_NAVDB_ADB_RF_LEG_get();
  public final static native int DCI_NAVDB_ADB_SEG_APP_MAIN_get();
  public final static native int DCI_NAVDB_ADB_SEG_SID_MAIN_get();
  public final static native int DCI_NAVDB_ADB_SEG_STAR_MAIN_get();
  public final static native int DCI_NAVDB_ADB_SEG_ENR_AIRWAY_REF_get();
  public final static native int DCI_NAVDB_ADB_SEG_APP_MAIN_EXT_get();
  public final static native int DCI_NAVDB_ADB_SEG_APP_TRANS_ID_get();
  public final static native int DCI_NAVDB_ADB_SEG_SID_TRANS_ID_get();
  public final static native int DCI_NAVDB_ADB_SEG_STAR_TRANS_ID_get();
  public final static native int DCI_NAVDB_ADB_SEG_APP2_MAIN_get();
  public final static native int DCI_NAVDB_ADB_SEG_SID2_MAIN_get();
  public final static native int DCI_NAVDB_ADB_SEG_STAR2_MAIN_get();
  public final static native int DCI_NAVDB_ADB_SEG_ACC_BOUND_ARC_get();
  public final static native int DCI_NAVDB_ADB_SEG_ACC_BOUND_CIRCLE_get();
  public final static native int DCI_NAVDB_ADB_SEG_ACC_BOUND_LONG_get();
  public final static native int DCI_NAVDB_ADB_SEG_ACC_BOUND_SHORT_get();
  public final static native int DCI_NAVDB_ADB_SEG_ACC_COM_RESTRICT_get();
  public final static native int DCI_NAVDB_ADB_SEG_IGRF_COEF_get();
  public final static native int DCI_NAVDB_ADB_SEG_MAGVAR_FLEX_get();
  public final static native int DCI_NAVDB_ADB_SEG_SUA_BOUND_ARC_get();
  public final static native int DCI_NAVDB_ADB_SEG_SUA_BOUND_CIRCLE_get();
  public final static native int DCI_NAVDB_ADB_SEG_SUA_BOUND_LONG_get();
  public final static native int DCI_NAVDB_ADB_SEG_SUA_BOUND_SHORT_get();
  public final static native int DCI_NAVDB_ADB_SEG_SUA_OTH_ALT_get();
  public final static native int DCI_NAVDB_ADB_SEG_USER_MSG_TEXT_get();
  /**
   * As with the SEG_ run, the values in this MI_ run are fixed only by the native side. Code that
   * needs them should read them at run time instead of copying the numbers into Java constants, so
   * that a native library built with different values is still matched.
   */
  public final static native int DCI_NAVDB_ADB_MI_BEGIN_get();
  public final static native int DCI_NAVDB_ADB_MI_NUM_ENTRIES_get();
  public final static native int DCI_NAVDB_ADB_MI_SEGMENT_LENGTH_get();
  public final static native int DCI_NAVDB_ADB_MI_MASTER_INDEX_get();
  public final static native int DCI_NAVDB_ADB_MI_VOR_ID_IDX_get();
  public final static native int DCI_NAVDB_ADB_MI_NDB_ID_IDX_get();
  public final static native int DCI_NAVDB_ADB_MI_INT_ID_IDX_get();
  public final static native int DCI_NAVDB_ADB_MI_APT_ID_IDX_get();
  public final static native int DCI_NAVDB_ADB_MI_WAAS_CH_IDX_get();
  public final static native int DCI_NAVDB_ADB_MI_VOR_REG_IDX_get();
  public final static native int DCI_NAVDB_ADB_MI_NDB_REG_IDX_get();
  public final static native int DCI_NAVDB_ADB_MI_INT_REG_IDX_get();
  public final static native int DCI_NAVDB_ADB_MI_SUA_REG_IDX_get();
  public final static native int DCI_NAVDB_ADB_MI_APT_REG_IDX_get();
  public final static native int DCI_NAVDB_ADB_MI_AWY_REG_IDX_get();
  public final static native int DCI_NAVDB_ADB_MI_ACC_REG_IDX_get();
  public final static native int DCI_NAVDB_ADB_MI_VOR_TYPE_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_VOR_CLASS_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_INT_REGION_get();
  public final static native int DCI_NAVDB_ADB_MI_RWY_SURF_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_RWY_LIGHT_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_SUA_GROUP_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_SUA_GROUP_ABBR_2_get();
  public final static native int DCI_NAVDB_ADB_MI_SUA_REST_TYPE_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_SUA_CNTL_TYPE_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_SUA_REST_TYPE_LONG_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_SUA_CNTL_TYPE_LONG_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_APT_CAT_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_SERV_IND1_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_SERV_IND2_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_APT_ENV_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_APT_MAINT_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_APT_OXY_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_AWY_RTE_TYPE_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_AWY_AREA_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_FSS_COMM_get();
  public final static native int DCI_NAVDB_ADB_MI_COMM_TYPE_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_COMM_TYPE_LONG_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_COMM_XMIT_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_VENDOR_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_ENR_AIRWAY_ALT_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_ENR_AIRWAY_HDR_get();
  public final static native int DCI_NAVDB_ADB_MI_ENR_AIRWAY_REF_get();
  public final static native int DCI_NAVDB_ADB_MI_ENR_AIRWAY_WPT_get();
  public final static native int DCI_NAVDB_ADB_MI_LEG_DESC_get();
  public final static native int DCI_NAVDB_ADB_MI_VOR_PRIM_get();
  public final static native int DCI_NAVDB_ADB_MI_VOR_NAME_get();
  public final static native int DCI_NAVDB_ADB_MI_VOR_CITY_get();
  public final static native int DCI_NAVDB_ADB_MI_VOR_COVERAGE_get();
  public final static native int DCI_NAVDB_ADB_MI_APT_PRIM_get();
  public final static native int DCI_NAVDB_ADB_MI_APT_NAME_get();
  public final static native int DCI_NAVDB_ADB_MI_APT_CITY_get();
  public final static native int DCI_NAVDB_ADB_MI_APT_COVERAGE_get();
  public final static native int DCI_NAVDB_ADB_MI_APT_SECONDARY_get();
  public final static native int DCI_NAVDB_ADB_MI_NDB_PRIM_get();
  public final static native int DCI_NAVDB_ADB_MI_NDB_NAME_get();
  public final static native int DCI_NAVDB_ADB_MI_NDB_CITY_get();
  public final static native int DCI_NAVDB_ADB_MI_NDB_COVERAGE_get();
  public final static native int DCI_NAVDB_ADB_MI_INT_PRIM_get();
  public final static native int DCI_NAVDB_ADB_MI_INT_NAME_get();
  public final static native int DCI_NAVDB_ADB_MI_INT_COVERAGE_get();
  public final static native int DCI_NAVDB_ADB_MI_SUA_CONFIG_get();
  public final static native int DCI_NAVDB_ADB_MI_SUA_CONFIG_2_get();
  public final static native int DCI_NAVDB_ADB_MI_SUA_COVERAGE_get();
  public final static native int DCI_NAVDB_ADB_MI_SUA_REST_AIRSP_get();
  public final static native int DCI_NAVDB_ADB_MI_SUA_CNTL_AIRSP_get();
  public final static native int DCI_NAVDB_ADB_MI_SUA_BOUNDARY_get();
  public final static native int DCI_NAVDB_ADB_MI_ACC_PRIM_get();
  public final static native int DCI_NAVDB_ADB_MI_ACC_COMM_get();
  public final static native int DCI_NAVDB_ADB_MI_ACC_COVERAGE_get();
  public final static native int DCI_NAVDB_ADB_MI_ACC_BOUNDARY_get();
  public final static native int DCI_NAVDB_ADB_MI_FSS_PRIM_get();
  public final static native int DCI_NAVDB_ADB_MI_AWY_COVERAGE_get();
  public final static native int DCI_NAVDB_ADB_MI_RNWY_TOLD_DATA_get();
  public final static native int DCI_NAVDB_ADB_MI_DATUM_PRIM_get();
  public final static native int DCI_NAVDB_ADB_MI_DATUM_SPHEROID_get();
  public final static native int DCI_NAVDB_ADB_MI_MAGVAR_get();
  public final static native int DCI_NAVDB_ADB_MI_IGRF_get();
  public final static native int DCI_NAVDB_ADB_MI_MORA_PRIM_get();
  public final static native int DCI_NAVDB_ADB_MI_ALT_DESC_get();
  public final static native int DCI_NAVDB_ADB_MI_DB_STATS_get();
  public final static native int DCI_NAVDB_ADB_MI_MAGVAR_FLEX_get();
  public final static native int DCI_NAVDB_ADB_MI_APP_TYPE_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_SRVC_LVL_SHORT_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_SRVC_LVL_LONG_ABBR_get();
  public final static native int DCI_NAVDB_ADB_MI_DISPLAY_NAME_get();
  public final static native int DCI_NAVDB_ADB_MI_TRANSITION_ID_get();
  public final static native int DCI_NAVDB_ADB_MI_ALT_DISPLAY_NAMES_get();
  public final static native int DCI_NAVDB_ADB_MI_SBAS_CONFIG_get();
  public final static native int DCI_NAVDB_ADB_MI_CPDLC_PRIMARY_DATA_get();
  public final static native int DCI_NAVDB_ADB_MI_COUNTRY_NAME_get();
  public final static native int DCI_NAVDB_ADB_MI_USER_MSG_HDR_get();
}

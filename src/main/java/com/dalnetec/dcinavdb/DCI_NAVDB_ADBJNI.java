/*
 * Declares the Java side of a native navigation database. Constants come from getters that take no
 * arguments. Record fields are read and written by paired _get and _set methods that take a native
 * address as a long, usually together with the Java object for that record. Lookup methods fill
 * records, StringBuffers or addresses that the caller passes in. Records, pointer cells and arrays
 * come from new_ methods and are released through delete_ methods, and the caller holds only the
 * long in between. Get and set pairs that take no address act on state kept on the native side
 * rather than in any Java object.
 */
package com.dalnetec.dcinavdb;

import java.math.BigInteger;

/**
 * Native accessor methods that return the constant values used by the navigation database layer.
 */
public class DCI_NAVDB_ADBJNI {
  /**
   * The constant getters take no arguments and have no _set partner, so Java code cannot change
   * what they report through this class, yet each call still crosses into native code. A caller
   * that tests one of them inside a loop can read it once into a local or a static final field.
   * That costs one native call instead of one per iteration.
   */
  public final static native int DCI_NAVDB_ADB_ADIZ_SUA_get();

  /**
   * Leg-kind codes are spread over several blocks: these, PI_LEG and RF_LEG among the later
   * getters, and TF_LEG and the VA to VR legs near the end. There is also a separate SEG_LEG_
   * family. Only the run-time values can tell whether, say, CF_LEG and SEG_LEG_CF agree, so a leg
   * code should be compared only with getters from the family its value belongs to.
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

  /**
   * Turn codes are split, with EITHER_TRN and LEFT_TRN here and NO_TRN and RIGHT_TRN in the later
   * block, so mapping a turn code to a direction needs all four getters. Because the values come
   * from method calls rather than compile-time constants, they cannot be case labels in a Java
   * switch. An if-else chain or a map filled once at start-up does the job instead.
   */
  public final static native int DCI_NAVDB_ADB_EITHER_TRN_get();
  public final static native int DCI_NAVDB_ADB_LEFT_TRN_get();
  /**
   * Transition codes continue with RNWY_TRAN and VTF_TRAN further down. appr_type_faf_tran_get
   * returns a byte while these return int. Before comparing, Java widens a byte by sign, so a
   * stored byte of -56 equals int -56 but not int 200. To treat the byte as 0 to 255, compare (b &
   * 0xFF) with the getter's result, which turns -56 into 200.
   */
  public final static native int DCI_NAVDB_ADB_CMMN_TRAN_get();
  public final static native int DCI_NAVDB_ADB_ENRT_TRAN_get();
  public final static native int DCI_NAVDB_ADB_FAF_TRAN_get();

  public final static native int DCI_NAVDB_ADB_MATCH_ALL_DIGITS_get();

  /**
   * Three daylight-saving states come back as int, while apt_type_dst_observe_get and
   * dst_time_type_time_flag_get return short. Comparing a short with an int widens the short first
   * and needs no cast. Writing one of these ints back through a short setter needs (short), which
   * keeps only the low 16 bits, so 40000 would be stored as -25536.
   */
  public final static native int DCI_NAVDB_ADB_DST_TIME_NONE_get();
  public final static native int DCI_NAVDB_ADB_DST_TIME_OBSERVED_get();
  public final static native int DCI_NAVDB_ADB_DST_TIME_UNKNOWN_get();

  /**
   * The restriction codes NONE, FWD and BWD come back as int, while awy_base_type_dir_restrict_get
   * returns short. The comparison widens the short and needs no cast. Setting the field from one
   * of these codes through awy_base_type_dir_restrict_set needs an explicit (short) cast, and any
   * value outside -32768 to 32767 would change under that cast.
   */
  public final static native int DCI_NAVDB_ADB_AWY_RSTRCT_NONE_get();
  public final static native int DCI_NAVDB_ADB_AWY_RSTRCT_FWD_get();
  public final static native int DCI_NAVDB_ADB_AWY_RSTRCT_BWD_get();
  public final static native int DCI_NAVDB_ADB_AWY_BASE_get();
  /**
   * AWY_LVL_ANY here shares its naming with AWY_LVL_LOW and AWY_LVL_HIGH much further down.
   * awy_base_type_level_get and awy_prim_type_level_get both return short, so filtering airways by
   * level means comparing those widened shorts with three int getters read from two places in the
   * class.
   */
  public final static native int DCI_NAVDB_ADB_AWY_LVL_ANY_get();

  /**
   * Nine fix-description codes, from FIX_NONE to FIX_MAHP_DUP, each one native call.
   * leg_type_fix_desc_get returns a short. To classify many legs against these codes, read the
   * nine getters once into a Map keyed by Integer and look up the widened short, rather than
   * calling nine native methods per leg.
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

  /**
   * Approach-type codes are int, while appr_type_type_get returns byte and get_appr_type_str takes
   * byte. Passing a code with (byte) keeps its low eight bits, so an int 200 becomes -56, and
   * reading a byte back as 0 to 255 needs (b & 0xFF). More approach codes follow in later blocks:
   * MLS through SDF, then TACAN_APPR, VORDME_APPR and VOR_APPR.
   */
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
  /**
   * Fourteen getters, EXP17_APPR to EXP30_APPR, are numbered only in their names. Each is a
   * separate native method, so no index reaches them, and code that wants all of them must call
   * each by name or find them by reflection on this class.
   */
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

  /**
   * Airspace class codes are spread over three blocks: these, MOA to RESTRICT in the second group,
   * and SPRULE, TIZ, TMA, TRAINING, TRSA, TWR, UNKNOWN and WARNING near the end. get_sua_class and
   * sua_limit_type_sua_class_get return short, so a table that maps a class code to a name needs
   * getters from all three blocks.
   */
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

  /**
   * Control-type codes are split too: ARSA_CNTRL and CTA_CNTRL here, NO_CNTRL in the second group,
   * and TCA_CNTRL, TMA_CNTRL and TRSA_CNTRL near the end. apt_type_control_get returns short, so a
   * lookup built from these codes must gather all six getters and compare against the widened
   * short.
   */
  public final static native int DCI_NAVDB_ADB_ARSA_CNTRL_get();
  public final static native int DCI_NAVDB_ADB_CTA_CNTRL_get();
  /**
   * INNER_BNDRY sits here, while ONLY_BNDRY and OUTER_BNDRY come in the next group.
   * sua_limit_type_bndry_type_get returns a short, which widens to int for comparison with any of
   * the three. Setting it through sua_limit_type_bndry_type_set needs a (short) cast.
   */
  public final static native int DCI_NAVDB_ADB_INNER_BNDRY_get();

  public final static native int DCI_NAVDB_ADB_FIL_DATES_ADDR_get();
  public final static native int DCI_NAVDB_ADB_FIL_REV_NMBR_ADDR_get();
  /**
   * The invalid-index markers here come back as int, but index getters such as get_apt_idx and
   * get_awy_idx return long. Comparing a long with an int widens the int by sign: an int -1 equals
   * a long -1 but not a long 4294967295. A marker read here matches an index only if both sides
   * carry the same sign-extended bits.
   */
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
  /**
   * card_stat_get returns a Java char, an unsigned 16-bit value from 0 to 65535, while these card
   * states are int. A char widens with zero fill, so char 65535 equals int 65535, not -1. An int
   * code of -1 could therefore never match a char read back from card_stat_get.
   */
  public final static native int DCI_NAVDB_ADB_CARD_PUB_get();
  public final static native int DCI_NAVDB_ADB_CARD_MISSING_get();
  public final static native int DCI_NAVDB_ADB_CARD_INCOMP_get();

  /**
   * This is the one invalid-index getter that returns long. That matches get_wpt_idx,
   * find_first_wpt_id_prefix and wptIdxTypeArray_getitem, which also deal in long, so a waypoint
   * index compares with it exactly, with no widening.
   */
  public final static native long DCI_NAVDB_ADB_INV_WPT_IDX_get();
  public final static native int DCI_NAVDB_ADB_MAX_NMBR_AWY_WPTS_get();

  public final static native int DCI_NAVDB_ADB_CRCL_GPTS_get();
  public final static native int DCI_NAVDB_ADB_LARC_GPTS_get();

  /**
   * Region bounds come as four int getters, and get_acc_rgn, get_awy_rgn, get_sua_rgn and
   * get_wpt_rgn take int coordinates, so values pass between them without casts. A range test
   * needs a MIN and a MAX getter. Reading both once keeps the cost at two native calls in total
   * rather than two per test.
   */
  public final static native int DCI_NAVDB_ADB_MIN_RGN_LAT_get();
  public final static native int DCI_NAVDB_ADB_MAX_RGN_LAT_get();
  public final static native int DCI_NAVDB_ADB_MIN_RGN_LON_get();
  public final static native int DCI_NAVDB_ADB_MAX_RGN_LON_get();

  /**
   * The MSA group adds MIN and MAX DLON beside its latitude and longitude bounds, all int. get_msa
   * takes three short arguments, so an int from here passes only with a (short) cast, which wraps
   * values outside -32768 to 32767.
   */
  public final static native int DCI_NAVDB_ADB_MIN_MSA_LAT_get();
  public final static native int DCI_NAVDB_ADB_MAX_MSA_LAT_get();
  public final static native int DCI_NAVDB_ADB_MIN_MSA_LON_get();
  public final static native int DCI_NAVDB_ADB_MAX_MSA_LON_get();
  public final static native int DCI_NAVDB_ADB_MIN_MSA_DLON_get();
  public final static native int DCI_NAVDB_ADB_MAX_MSA_DLON_get();

  public final static native int DCI_NAVDB_ADB_MIN_PRX_LAT_get();
  public final static native int DCI_NAVDB_ADB_MAX_PRX_LAT_get();
  public final static native int DCI_NAVDB_ADB_MAX_PRX_LON_get();

  /**
   * Increment pairs exist per area kind: ACC and AWY here, SUA and WPT near the end. They are
   * separate native methods, so code stepping through one kind of region should read the pair
   * named for that kind. Only the run-time values show whether any two pairs agree.
   */
  public final static native int DCI_NAVDB_ADB_ACC_RLAT_INC_get();
  public final static native int DCI_NAVDB_ADB_ACC_RLON_INC_get();

  public final static native int DCI_NAVDB_ADB_AWY_RLAT_INC_get();
  public final static native int DCI_NAVDB_ADB_AWY_RLON_INC_get();

  /**
   * Default, minimum and maximum for a datum index. get_dtm_name takes a short and
   * dtm_data_type_index_get returns short. A range check written as MIN <= i && i <= MAX widens
   * the short and works without casts. Narrowing the default to pass it to get_dtm_name needs
   * (short).
   */
  public final static native int DCI_NAVDB_ADB_DTM_IDX_T8_DFLT_get();
  public final static native int DCI_NAVDB_ADB_DTM_IDX_T8_MIN_get();
  public final static native int DCI_NAVDB_ADB_DTM_IDX_T8_MAX_get();

  public final static native int DCI_NAVDB_ADB_DTM_DATA_TYPE_USE_CARD_DFLT_get();

  /**
   * These size getters describe identifier fields, while the identifiers themselves cross JNI as
   * String. A caller checking input against one of these sizes compares String.length(), which
   * counts UTF-16 units, so a string of four non-ASCII letters counts as four even if its encoded
   * form takes more bytes.
   */
  public final static native int DCI_NAVDB_ADB_ANDB_ID_SZ_get();
  public final static native int DCI_NAVDB_ADB_INT_ID_SZ_get();
  public final static native int DCI_NAVDB_ADB_AINT_ID_SZ_get();
  public final static native int DCI_NAVDB_ADB_APT_ID_SZ_get();
  public final static native int DCI_NAVDB_ADB_LOC_ID_SZ_get();
  public final static native int DCI_NAVDB_ADB_AWY_AREA_SZ_get();
  public final static native int DCI_NAVDB_ADB_AWY_RTE_TYPE_SZ_get();
  public final static native int DCI_NAVDB_ADB_APT_CATEGORY_SZ_get();
  /**
   * CITY_TYPE has both a _LEN and a _SZ getter, as do the CPDLC_FAC_COUNTRY, IDENT and LONG_NAME
   * groups, SS_ID and WNAME_TYPE. They are separate native calls, so a buffer or length check
   * should read the one it means rather than derive one from the other by adding or subtracting
   * one.
   */
  public final static native int DCI_NAVDB_ADB_CITY_TYPE_LEN_get();
  public final static native int DCI_NAVDB_ADB_CITY_TYPE_SZ_get();
  public final static native int DCI_NAVDB_ADB_MAG_PART_NMBR_SZ_get();
  public final static native int DCI_NAVDB_ADB_MAG_DESC_SZ_get();
  public final static native int DCI_NAVDB_ADB_MAG_MAX_NMBR_ENTRIES_get();
  /**
   * MAX_APPROACHES here and MAX_NMBR_APPRS in the later block are different native methods with
   * similar names, and only their run-time values show whether they agree. appr_count returns
   * short, so a loop over approaches can use an int counter and compare it with either bound
   * without narrowing.
   */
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
   * INV_ANGLE comes back as double, while angle fields such as appr_type_vert_angle,
   * loc_type_gs_angle and waas_type_glidepath_angle are float. The test that matches a field
   * holding the nearest float to this value is field == (float) INV_ANGLE_get(). Widening the
   * field and comparing it with the double can fail even when the field was set from this
   * constant.
   */
  public final static native double DCI_NAVDB_ADB_INV_ANGLE_get();
  /**
   * Service-level codes are int, appr_type_srvc_lvl_get returns long and best_srvc_lvl returns
   * short. Comparing across those widths sign-extends the narrower side, so int -1 equals long -1
   * and short -1. appr_type_srvc_lvl_set takes a long, so storing one of these codes needs no
   * cast. RNP_SRVC_LVL appears later, among the SPH_DEF getters.
   */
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
  /**
   * find_cpdlc_fac_idx returns short while CPDLC_INV_FAC_IDX_get returns int. The short widens by
   * sign, so a result of -1 matches an int -1. get_cpdlc_fac_data takes the index as short, so an
   * index held as int needs (short) before that call.
   */
  public final static native int DCI_NAVDB_ADB_CPDLC_INV_FAC_IDX_get();

  /**
   * Altitude-description codes continue with NO_ALT, MSL_ALT and MSL_RLTV in the second group and
   * NOTSP_ALT, NOTAM_ALT and UNLTD_ALT later. leg_type_alt_desc_get returns short. A table from
   * code to text needs every one of these getters, read once, rather than a native call per leg.
   */
  public final static native int DCI_NAVDB_ADB_GND_ALT_get();
  public final static native int DCI_NAVDB_ADB_AGL_RLTV_get();
  public final static native int DCI_NAVDB_ADB_CHART_ALT_get();
  public final static native int DCI_NAVDB_ADB_ABV_ALT_get();
  public final static native int DCI_NAVDB_ADB_BLW_ALT_get();
  public final static native int DCI_NAVDB_ADB_AT_ALT_get();
  public final static native int DCI_NAVDB_ADB_BTWN_ALT_get();

  /**
   * Three speed-constraint codes, with NO_SPD_LMT further down. leg_type_spd_lmt_type_get returns
   * short and leg_type_spd_lmt_get returns float, two separate calls. Reading a leg's speed
   * constraint therefore takes both getters, and writing one takes both setters in turn.
   */
  public final static native int DCI_NAVDB_ADB_AT_SPD_get();
  public final static native int DCI_NAVDB_ADB_AT_OR_ABOVE_SPD_get();
  public final static native int DCI_NAVDB_ADB_AT_OR_BELOW_SPD_get();

  /**
   * Upper bounds read as int. Sizing a Java array once from one of them avoids a native call per
   * airport. Each index must still stay below the array length before use, since indexing at or
   * past it throws ArrayIndexOutOfBoundsException.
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
  /**
   * Airport size codes: MEDIUM_APT and LARGE_APT here and SMALL_APT in the second group.
   * get_apt_cat and apt_type_category_get return short, so a three-way mapping reads getters from
   * two places and compares the widened short.
   */
  public final static native int DCI_NAVDB_ADB_MEDIUM_APT_get();
  public final static native int DCI_NAVDB_ADB_LARGE_APT_get();

  public final static native int DCI_NAVDB_ADB_APT_MAINT_SZ_get();

  public final static native int DCI_NAVDB_ADB_APT_OXY_SZ_get();

  public final static native int DCI_NAVDB_ADB_INVLD_PTH_TYPE_get();

  /**
   * Four of these names, START, ALT, RNP and TURN_RAD, match members of awy_wpt_type_awy_rec; the
   * fifth member there is wpt. The codes are int getters with values fixed at run time, so code
   * that chooses which awy_rec member to read by comparing against them has to fetch them first.
   */
  public final static native int DCI_NAVDB_ADB_AWY_UNDEF_get();
  public final static native int DCI_NAVDB_ADB_AWY_START_get();
  public final static native int DCI_NAVDB_ADB_AWY_ALT_get();
  public final static native int DCI_NAVDB_ADB_AWY_RNP_get();
  public final static native int DCI_NAVDB_ADB_AWY_TURN_RAD_get();

  public final static native int DCI_NAVDB_ADB_AWY_LVL_LOW_get();
  public final static native int DCI_NAVDB_ADB_AWY_LVL_HIGH_get();

  public final static native int DCI_NAVDB_ADB_MAX_NMBR_AWYS_get();

  /**
   * Waypoint-class codes. This block lists LAST_ADB_WPT_CLASS before FRST_ADB_WPT_CLASS, and
   * further classes (NDB, RTE, USR and VOR) come later. get_wpt_class returns short, and
   * find_cls_wpt_id, get_wpt_rgn and get_wpts_in_area take a class as short, so an int class from
   * here passes only after a (short) cast.
   */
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
  /**
   * The VOR kinds continue far below with TACAN_ONLY, TERM_VOR, UNDEF_VOR and the VOR_ group.
   * vor_type_vor_class_get, vor_type_naid_type_get and their vclass_type twins return short, so a
   * single helper taking a short can compare any of them with these int getters.
   */
  public final static native int DCI_NAVDB_ADB_HIGH_ALT_VOR_get();
  public final static native int DCI_NAVDB_ADB_LOW_ALT_VOR_get();
  public final static native int DCI_NAVDB_ADB_DME_ONLY_get();
  public final static native int DCI_NAVDB_ADB_INDENT_ONLY_get();
  /**
   * Fuel codes: four here, with NO_FUEL and MOGAS in the second group. apt_type_fuel_get and
   * apt_map_type_fuel_get return short. AVGAS_JET_FUEL is a code of its own, so a test for avgas
   * has to accept both AVGAS and AVGAS_JET_FUEL unless their run-time values turn out to combine
   * as bits.
   */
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

  /**
   * Eight FOM codes, three of them NOT_SUPPORTED_n and one UNKNOWN. vor_type_fom_get returns
   * short. A check meant to accept only the other values has to exclude four getters' results, not
   * one.
   */
  public final static native int DCI_NAVDB_ADB_FOM_EXT_HIGH_ALT_get();
  public final static native int DCI_NAVDB_ADB_FOM_HIGH_ALT_get();
  public final static native int DCI_NAVDB_ADB_FOM_LOW_ALT_get();
  public final static native int DCI_NAVDB_ADB_FOM_NOT_SUPPORTED_1_get();
  public final static native int DCI_NAVDB_ADB_FOM_NOT_SUPPORTED_2_get();
  public final static native int DCI_NAVDB_ADB_FOM_NOT_SUPPORTED_3_get();
  public final static native int DCI_NAVDB_ADB_FOM_TERMINAL_get();
  public final static native int DCI_NAVDB_ADB_FOM_UNKNOWN_get();

  /**
   * IAF_IDX_MASK is combined with & rather than compared with ==. appr_iaf_wpt and find_appr_iaf
   * take their IAF argument as byte. Masking a byte widens it by sign first: for a byte -1, b &
   * 0xFF is 255 but b & 0xFFFF is 65535, so a mask wider than eight bits picks up copies of the
   * sign bit.
   */
  public final static native int DCI_NAVDB_ADB_IAF_IDX_MASK_get();
  public final static native int DCI_NAVDB_ADB_IAF_SKIP_HOLD_get();
  public final static native int DCI_NAVDB_ADB_INDEX_MAX_ENTRIES_get();

  /**
   * Three double constants, whereas rnwy_posn_type_geoid_adj_get and get_rnwy_geoid_adj return
   * float. A float widens to double exactly, but it holds only about seven significant digits, so
   * a float field and one of these doubles can differ in the last places. For example, 0.1f widens
   * to 0.10000000149011612, which does not equal 0.1.
   */
  public final static native double DCI_NAVDB_ADB_MAX_GEOID_DIFF_get();
  public final static native double DCI_NAVDB_ADB_MIN_GEOID_WRN_get();
  public final static native double DCI_NAVDB_ADB_MISS_APPR_RNP_get();

  /**
   * MI_ACC_ANTENNA stands apart from the MI_ block that begins with MI_BEGIN much further down.
   * Code that collects MI_ getters by walking that block in source order would leave it out.
   */
  public final static native int DCI_NAVDB_ADB_MI_ACC_ANTENNA_get();



/**
 * Declares native accessor methods that return database constants.
 */
  public final static native int DCI_NAVDB_ADB_PC_LIGHT_get();
  /**
   * Light codes continue here after FT_LIGHT, which sits inside the leg block, with UK_LIGHT near
   * the end. rnwy_type_lights_get returns short, and rnwy_type_lights_str_get gives a String
   * alongside it. A table from code to text must gather FT, PC, PT, NO and UK getters from three
   * places.
   */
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
  /**
   * Name-matching and search-scope codes are read as int, while the find_ and match_ lookups take
   * their first argument as short. If one of these codes goes there, (short) keeps its low 16
   * bits: values from -32768 to 32767 pass unchanged, but 70000 would arrive as 4464.
   */
  public final static native int DCI_NAVDB_ADB_NAME_AND_IDENT_get();
  public final static native int DCI_NAVDB_ADB_NAME_ONLY_get();
  public final static native int DCI_NAVDB_ADB_SEARCH_AREA_get();
  public final static native int DCI_NAVDB_ADB_SEARCH_CITY_get();
  public final static native int DCI_NAVDB_ADB_SEARCH_FACILITY_get();
  /**
   * RX_ONLY and RX_TX sit here, TX_ONLY near the end. The rx_tx fields of acomm_type,
   * acc_comm_type, fcomm_type and rstrctn_type are all short, so one helper taking a short can
   * test any of the four records against these three int getters.
   */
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
   * NO_SERVICE_TEXT and NO_SERVICE_LEVEL, then NO_SRVC_LVL_TXT, NO_SRVC_LVL and NO_SRVC a few
   * lines later, are near-identical names on separate native methods. Code comparing a service
   * level should use the spelling that matches the field it reads. Only run-time values show
   * whether the two sets coincide.
   */
  public final static native int DCI_NAVDB_ADB_NO_SERVICE_TEXT_get();
  public final static native int DCI_NAVDB_ADB_NO_SERVICE_LEVEL_get();
  public final static native int DCI_NAVDB_ADB_NON_TWRD_APT_get();
  public final static native double DCI_NAVDB_ADB_NO_FRT_get();
  public final static native int DCI_NAVDB_ADB_PKID_MSC_get();
  public final static native int DCI_NAVDB_ADB_PRIMARY_DB_ID_get();
  public final static native int DCI_NAVDB_ADB_PNMBR_BEGIN_get();
  public final static native int DCI_NAVDB_ADB_NO_WAAS_DATA_get();
  public final static native int DCI_NAVDB_ADB_NUM_DUP_WAAS_CHAN_get();
  public final static native int DCI_NAVDB_ADB_NO_SRVC_LVL_TXT_get();
  public final static native int DCI_NAVDB_ADB_NO_SRVC_LVL_get();
  public final static native int DCI_NAVDB_ADB_NO_SRVC_get();
  /**
   * SBAS ids come as int, like sbas_type_id_get and waas_type_sbas_id_get, so they compare with no
   * widening or cast. get_sbas_mask takes and returns int, and sbas_type_mask_get is int too.
   * SBAS_NO_SW_VER sits among the ids, while sbas_type_min_sw_lvl_get returns long.
   */
  public final static native int DCI_NAVDB_ADB_SBAS_WAAS_ID_get();
  public final static native int DCI_NAVDB_ADB_SBAS_TEXT_SZ_get();
  public final static native int DCI_NAVDB_ADB_SBAS_NONE_ID_get();
  public final static native int DCI_NAVDB_ADB_SBAS_NO_SW_VER_get();
  public final static native int DCI_NAVDB_ADB_SBAS_ANY_ID_get();
  /**
   * NO_RNP_LVL is double, while appr_type_rnp_lvl_get returns long. Comparing them converts the
   * long to double, which is exact only up to 2^53. Above that, neighbouring longs merge:
   * 9007199254740993 becomes 9007199254740992, so two different long values can compare equal to
   * the same double.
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
  /**
   * SEG_COM_NARRATIVE_LEN is an int, as is rstrctn_type_nrtv_length_get.
   * rstrctn_type_narrative_get returns the text as a String, whose length() counts UTF-16 units
   * and is read separately from nrtv_length. The two calls can report different numbers, and the
   * code takes neither from the other.
   */
  public final static native int DCI_NAVDB_ADB_SEG_COM_NARRATIVE_LEN_get();
  public final static native int DCI_NAVDB_ADB_SEG_COM_NARRATIVE_TEXT_get();
  public final static native int DCI_NAVDB_ADB_SEG_COM_ALTITUDE_get();
  public final static native int DCI_NAVDB_ADB_SEG_COM_EXP1_get();
  public final static native int DCI_NAVDB_ADB_SEG_COM_RESTRICT_get();
  public final static native int DCI_NAVDB_ADB_SEG_COM_REMOTE_ID_get();
  public final static native int DCI_NAVDB_ADB_SEG_COM_MAIN_get();
  /**
   * SEG_BEGIN and SEG_NUM_ENTRIES head the SEG_ codes by name, as MI_BEGIN and MI_NUM_ENTRIES do
   * for the MI_ block. segment_index_get returns the long address of a seg_struct_type, whose only
   * accessor reads struct_length as int, so the caller wraps that address before reading it.
   */
  public final static native int DCI_NAVDB_ADB_SEG_NUM_ENTRIES_get();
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
  /**
   * The SEG_LEG_ codes cover more leg names than the plain _LEG block at the top: PI, RF, TF and
   * the V legs appear here in one run, headed by three EXPn entries. The values are read at run
   * time, so code must not assume the legs follow EXP3 in numeric order.
   */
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
   * Defaults for the sph_def_type fields flat, da, d_fa and ecc_2 arrive as int, and a fifth,
   * SMAX, sits in the last block. The fields themselves are float, so an int default converts
   * implicitly when set. An int above 16777216 may round, for example 16777217 becomes
   * 16777216.0f.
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
  /**
   * Procedure segment codes come in plain and 2 forms (SEG_APP_MAIN and SEG_APP2_MAIN, and
   * likewise for SID and STAR), plus SEG_APP_MAIN_EXT for approaches only. Each is a separate
   * getter, so code matching a segment code to a procedure kind has to test both forms.
   */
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
  /**
   * Boundary segment codes come in matching ACC and SUA sets of four: ARC, CIRCLE, LONG and SHORT.
   * get_sua_arc and get_sua_crcl take arc_type and crcl_type records, which the caller creates
   * with new_DCI_NAVDB_ADB_arc_type and new_DCI_NAVDB_ADB_crcl_type.
   */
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
   * MI_BEGIN and MI_NUM_ENTRIES head the MI_ block, followed by MI_SEGMENT_LENGTH and
   * MI_MASTER_INDEX. These getters return int, and miStructArray_getitem takes its position as
   * int, so an MI_ value used as a position in the array that master_index_get addresses passes
   * without a cast.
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


	

	
	  /**
	   * A fifth SPH_DEF_TYPE default, placed apart from the other four. sph_def_type_smax_set
	   * takes float, so the same int-to-float rounding applies when this default is stored.
	   */
	  public final static native int DCI_NAVDB_ADB_SPH_DEF_TYPE_SMAX_DFLT_get();
	  public final static native int DCI_NAVDB_ADB_SPRULE_SUA_get();
	  public final static native int DCI_NAVDB_ADB_SS_ID_LEN_get();
	  public final static native int DCI_NAVDB_ADB_SS_ID_SZ_get();
	  public final static native int DCI_NAVDB_ADB_SUA_CLASS_CNT_get();
	  /**
	   * get_sua_line_type takes a short and returns a char, while these line codes are int. A char
	   * widens with zero fill, so compare the widened char with ==. Casting the int to char
	   * instead would fold values together, for example 65536 becomes 0.
	   */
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
	  /**
	   * TCH_FEET and TCH_METERS pair by name with waas_type_appr_tch_units_get, an int, while
	   * waas_type_appr_tch_get returns the float value. A caller converting the value needs both
	   * calls first, since the float alone does not say which unit it uses.
	   */
	  public final static native int DCI_NAVDB_ADB_TCH_FEET_get();
	  public final static native int DCI_NAVDB_ADB_TCH_METERS_get();
	  public final static native int DCI_NAVDB_ADB_TERM_VOR_get();
	  public final static native int DCI_NAVDB_ADB_TEST_AVTN_PNMBR_ID_get();
	  public final static native int DCI_NAVDB_ADB_TF_LEG_get();
	  /**
	   * apt_type_hours_from_utc_get returns int, the same type as this getter, so the unknown
	   * marker compares directly. Arithmetic such as adding the offset to a time must test for the
	   * marker first; otherwise its value would be treated as a number of hours.
	   */
	  public final static native int DCI_NAVDB_ADB_TIME_ZONE_UNKNOWN_get();
	  public final static native int DCI_NAVDB_ADB_TIZ_SUA_get();
	  public final static native int DCI_NAVDB_ADB_TMA_CNTRL_get();
	  public final static native int DCI_NAVDB_ADB_TMA_SUA_get();
	  /**
	   * rnwy_type_traf_pat and rnwy_type_traf_pat_r are int, so both compare against these three
	   * codes without casts. Each has its own setter, so writing one leaves the other unchanged.
	   */
	  public final static native int DCI_NAVDB_ADB_TRAF_PAT_LEFT_get();
	  public final static native int DCI_NAVDB_ADB_TRAF_PAT_RIGHT_get();
	  public final static native int DCI_NAVDB_ADB_TRAF_PAT_UNKNOWN_get();
	  public final static native int DCI_NAVDB_ADB_TRAINING_SUA_get();
	  public final static native int DCI_NAVDB_ADB_TRSA_CNTRL_get();
	  public final static native int DCI_NAVDB_ADB_TRSA_SUA_get();
	  public final static native int DCI_NAVDB_ADB_TWRD_APT_get();
	  public final static native int DCI_NAVDB_ADB_TWR_SUA_get();
	  public final static native int DCI_NAVDB_ADB_TX_ONLY_FREQ_get();
	  /**
	   * These getters mix types: HP_LAT, HP_LON and LTP_HEIGHT are double, the rest int. Storing
	   * one of the doubles through a float setter such as waas_type_ltp_height_set needs (float),
	   * which keeps about seven significant digits, so 47.1234567 reads back as about 47.123455.
	   */
	  public final static native int DCI_NAVDB_ADB_UK_FREQ_PROT_get();
	  public final static native double DCI_NAVDB_ADB_UK_HP_LAT_get();
	  public final static native double DCI_NAVDB_ADB_UK_HP_LON_get();
	  public final static native int DCI_NAVDB_ADB_UK_LIGHT_get();
	  public final static native double DCI_NAVDB_ADB_UK_LTP_HEIGHT_get();
	  public final static native int DCI_NAVDB_ADB_UK_RNWY_BRG_get();
	  public final static native int DCI_NAVDB_ADB_UNDEF_NAVAID_get();
	  public final static native int DCI_NAVDB_ADB_UNDEF_VOR_get();
	  public final static native int DCI_NAVDB_ADB_UNKNOWN_SUA_get();
	  public final static native int DCI_NAVDB_ADB_UNLTD_ALT_get();
	  /**
	   * USER_MSG_LINE_CNT and USER_MSG_LINE_SZ are int, as is user_msg_type_num_lines_get.
	   * user_msg_type_message_text_get returns a long, not a String, so that call alone does not
	   * give the message as Java text.
	   */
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
	   * Returns void although its name ends in count, so a result can come back only through
	   * memory reached by the two long arguments. Its first parameter is int, the type get_acc_idx
	   * returns, so a value from there passes without a cast.
	   */
	  public final static native void DCI_NAVDB_ADB_acc_ant_count(int first, long ls, long rs);
	  /**
	   * Takes an int, as get_acc_idx, get_acc_name and get_acc_comm do, whereas acomm_count takes
	   * a long. The two counts look alike by name but are reached through different Java types of
	   * argument, so a value meant for one must not simply be widened or narrowed into the other.
	   */
	  public final static native short DCI_NAVDB_ADB_acc_comm_count(int rs);
	  /**
	   * freq is long here while part_time and rx_tx are short, so writing a whole record means
	   * three separate native calls. Nothing in Java orders them against a reader on another
	   * thread, which can see some fields already changed and others not.
	   */
	  public final static native long DCI_NAVDB_ADB_acc_comm_type_freq_get(long lp, DCI_NAVDB_ADB_acc_comm_type mp);
	  public final static native void DCI_NAVDB_ADB_acc_comm_type_freq_set(long lp, DCI_NAVDB_ADB_acc_comm_type mp, long rs);
	  public final static native short DCI_NAVDB_ADB_acc_comm_type_part_time_get(long lp, DCI_NAVDB_ADB_acc_comm_type mp);
	  public final static native void DCI_NAVDB_ADB_acc_comm_type_part_time_set(long lp, DCI_NAVDB_ADB_acc_comm_type mp, short rs);
	  public final static native short DCI_NAVDB_ADB_acc_comm_type_rx_tx_get(long lp, DCI_NAVDB_ADB_acc_comm_type mp);
	  public final static native void DCI_NAVDB_ADB_acc_comm_type_rx_tx_set(long lp, DCI_NAVDB_ADB_acc_comm_type mp, short rs);
	  /**
	   * Four int bounds on an acc_limit_type. get_acc_limits returns void and takes such a
	   * record's address and Java object, so the caller creates the record first. A containment
	   * test such as lat >= min && lat <= max takes two of these getters per axis.
	   */
	  public final static native int DCI_NAVDB_ADB_acc_limit_type_max_lat_get(long lp, DCI_NAVDB_ADB_acc_limit_type mp);
	  public final static native void DCI_NAVDB_ADB_acc_limit_type_max_lat_set(long lp, DCI_NAVDB_ADB_acc_limit_type mp, int rs);
	  public final static native int DCI_NAVDB_ADB_acc_limit_type_max_lon_get(long lp, DCI_NAVDB_ADB_acc_limit_type mp);
	  public final static native void DCI_NAVDB_ADB_acc_limit_type_max_lon_set(long lp, DCI_NAVDB_ADB_acc_limit_type mp, int rs);
	  public final static native int DCI_NAVDB_ADB_acc_limit_type_min_lat_get(long lp, DCI_NAVDB_ADB_acc_limit_type mp);
	  public final static native void DCI_NAVDB_ADB_acc_limit_type_min_lat_set(long lp, DCI_NAVDB_ADB_acc_limit_type mp, int rs);
	  public final static native int DCI_NAVDB_ADB_acc_limit_type_min_lon_get(long lp, DCI_NAVDB_ADB_acc_limit_type mp);
	  public final static native void DCI_NAVDB_ADB_acc_limit_type_min_lon_set(long lp, DCI_NAVDB_ADB_acc_limit_type mp, int rs);
	  /**
	   * acomm_count returns short, and get_acomm takes the position as short too. A loop can use
	   * an int counter and cast it with (short) for each call, which loses nothing while the count
	   * stays within the short range. primary_acomm also returns short and takes the same kind of
	   * long argument.
	   */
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
	  /**
	   * acomm_type carries its type both as an int code and as a String, each with its own setter.
	   * Setting one leaves the other as it was, so code that changes the code should also set the
	   * text if readers rely on it.
	   */
	  public final static native int DCI_NAVDB_ADB_acomm_type_type_get(long lp, DCI_NAVDB_ADB_acomm_type mp);
	  public final static native void DCI_NAVDB_ADB_acomm_type_type_set(long lp, DCI_NAVDB_ADB_acomm_type mp, int rs);
	  /**
	   * Compare String results with equals. == tests object identity, and two calls reading the
	   * same field need not return the same String object.
	   */
	  public final static native String DCI_NAVDB_ADB_acomm_type_type_str_get(long lp, DCI_NAVDB_ADB_acomm_type mp);
	  public final static native void DCI_NAVDB_ADB_acomm_type_type_str_set(long lp, DCI_NAVDB_ADB_acomm_type mp, String rs);
	  public final static native short DCI_NAVDB_ADB_acomm_type_wx_flag_get(long lp, DCI_NAVDB_ADB_acomm_type mp);
	  public final static native void DCI_NAVDB_ADB_acomm_type_wx_flag_set(long lp, DCI_NAVDB_ADB_acomm_type mp, short rs);
	  /**
	   * af_leg_type holds two radials and a radius as float and ref_wpt as a long. rf_leg_type
	   * further down has the same four member names, but the Java types of the two records differ,
	   * so code handling both must call the af_ and rf_ accessors separately.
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
	  public final static native void DCI_NAVDB_ADB_appr_iaf_wpt(long lp, short rs ,byte first ,long ls ,long rs2);
	  public final static native short DCI_NAVDB_ADB_appr_type_ctl_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_ctl_set(long lp, DCI_NAVDB_ADB_appr_type mp, short rs);
	  public final static native short DCI_NAVDB_ADB_appr_type_deg_true_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_deg_true_set(long lp, DCI_NAVDB_ADB_appr_type mp, short rs);
	  public final static native byte DCI_NAVDB_ADB_appr_type_faf_tran_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_faf_tran_set(long lp, DCI_NAVDB_ADB_appr_type mp, byte rs);
	  public final static native short DCI_NAVDB_ADB_appr_type_gps_apprvd_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_gps_apprvd_set(long lp, DCI_NAVDB_ADB_appr_type mp, short rs);
	  /**
	   * A byte count reads negative above 127, so use (cnt & 0xFF) as a loop bound. With a stored
	   * count of 200, cnt alone is -56, and a loop testing i < cnt would run zero times.
	   */
	  public final static native byte DCI_NAVDB_ADB_appr_type_iaf_cnt_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_iaf_cnt_set(long lp, DCI_NAVDB_ADB_appr_type mp, byte rs);
	  /**
	   * ident crosses as String. appr_type_ident_set passes any Java String, including one longer
	   * than the identifier size getters report, and the Java side does no length check before the
	   * call.
	   */
	  public final static native String DCI_NAVDB_ADB_appr_type_ident_get(long lp, DCI_NAVDB_ADB_appr_type mp);
	  public final static native void DCI_NAVDB_ADB_appr_type_ident_set(long lp, DCI_NAVDB_ADB_appr_type mp, String rs);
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
	   * apt_elev reads an elevation from a bare long with no record object, while
	   * apt_type_elev_get reads the same-named field from an apt_type record. apt_rnwy_elev is the
	   * address-only counterpart for runways. The two forms take different argument lists, so one
	   * cannot stand in for the other.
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
	  
	


/**
 * Native JNI accessors (getters and setters) for the ADB record types, covering the apt, arc,
 * awy, ca, cd, cf, ci and cpdlc record families, plus a few helper routines.
 */
  public final static native void DCI_NAVDB_ADB_apt_type_dcl_flag_set(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_apt_type_dst_observe_get(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_apt_type_dst_observe_set(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_, short jarg2);
  public final static native float DCI_NAVDB_ADB_apt_type_elev_get(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_apt_type_elev_set(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_, float jarg2);
  public final static native short DCI_NAVDB_ADB_apt_type_fuel_get(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_apt_type_fuel_set(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_, short jarg2);
  public final static native int DCI_NAVDB_ADB_apt_type_hours_from_utc_get(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_apt_type_hours_from_utc_set(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_, int jarg2);
  public final static native String DCI_NAVDB_ADB_apt_type_ident_get(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_apt_type_ident_set(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_, String jarg2);
  public final static native short DCI_NAVDB_ADB_apt_type_maint_get(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_apt_type_maint_set(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_, short jarg2);
  public final static native String DCI_NAVDB_ADB_apt_type_maint_str_get(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_apt_type_maint_str_set(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_, String jarg2);
  public final static native short DCI_NAVDB_ADB_apt_type_oxygen_get(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_apt_type_oxygen_set(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_, short jarg2);
  public final static native String DCI_NAVDB_ADB_apt_type_oxygen_str_get(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_apt_type_oxygen_str_set(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_, String jarg2);
  public final static native int DCI_NAVDB_ADB_apt_type_pattern_alt_get(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_apt_type_pattern_alt_set(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_, int jarg2);
  /**
   * posn_get returns a long, not a posn_type, so the caller wraps it as a DCI_NAVDB_posn_type
   * before reading lat and lon. posn_set takes an address together with the posn_type object for
   * it, the same pairing used to pass the apt_type record itself.
   */
  public final static native long DCI_NAVDB_ADB_apt_type_posn_get(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_apt_type_posn_set(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_, long jarg2, DCI_NAVDB_posn_type jarg2_);
  public final static native short DCI_NAVDB_ADB_apt_type_radar_get(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_apt_type_radar_set(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_apt_type_twip_flag_get(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_apt_type_twip_flag_set(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_, short jarg2);
  /**
   * arc_type mixes widths: cw, end_dlat and end_dlon are short, while org_dlat, org_dlon and
   * radius are int. Moving an int into an end_ setter needs (short), which wraps outside -32768 to
   * 32767, so 33000 becomes -32536.
   */
  public final static native short DCI_NAVDB_ADB_arc_type_cw_get(long jarg1, DCI_NAVDB_ADB_arc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_arc_type_cw_set(long jarg1, DCI_NAVDB_ADB_arc_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_arc_type_end_dlat_get(long jarg1, DCI_NAVDB_ADB_arc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_arc_type_end_dlat_set(long jarg1, DCI_NAVDB_ADB_arc_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_arc_type_end_dlon_get(long jarg1, DCI_NAVDB_ADB_arc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_arc_type_end_dlon_set(long jarg1, DCI_NAVDB_ADB_arc_type jarg1_, short jarg2);
  public final static native int DCI_NAVDB_ADB_arc_type_org_dlat_get(long jarg1, DCI_NAVDB_ADB_arc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_arc_type_org_dlat_set(long jarg1, DCI_NAVDB_ADB_arc_type jarg1_, int jarg2);
  public final static native int DCI_NAVDB_ADB_arc_type_org_dlon_get(long jarg1, DCI_NAVDB_ADB_arc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_arc_type_org_dlon_set(long jarg1, DCI_NAVDB_ADB_arc_type jarg1_, int jarg2);
  public final static native int DCI_NAVDB_ADB_arc_type_radius_get(long jarg1, DCI_NAVDB_ADB_arc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_arc_type_radius_set(long jarg1, DCI_NAVDB_ADB_arc_type jarg1_, int jarg2);
  /**
   * Each airway altitude is a float with a short _fl partner: max_alt, min_alt1 and min_alt2. They
   * are separate fields with separate setters, so writing the float leaves its _fl value as it
   * was.
   */
  public final static native short DCI_NAVDB_ADB_awy_alt_type_max_alt_fl_get(long jarg1, DCI_NAVDB_ADB_awy_alt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_alt_type_max_alt_fl_set(long jarg1, DCI_NAVDB_ADB_awy_alt_type jarg1_, short jarg2);
  public final static native float DCI_NAVDB_ADB_awy_alt_type_max_alt_get(long jarg1, DCI_NAVDB_ADB_awy_alt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_alt_type_max_alt_set(long jarg1, DCI_NAVDB_ADB_awy_alt_type jarg1_, float jarg2);
  public final static native short DCI_NAVDB_ADB_awy_alt_type_min_alt1_fl_get(long jarg1, DCI_NAVDB_ADB_awy_alt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_alt_type_min_alt1_fl_set(long jarg1, DCI_NAVDB_ADB_awy_alt_type jarg1_, short jarg2);
  public final static native float DCI_NAVDB_ADB_awy_alt_type_min_alt1_get(long jarg1, DCI_NAVDB_ADB_awy_alt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_alt_type_min_alt1_set(long jarg1, DCI_NAVDB_ADB_awy_alt_type jarg1_, float jarg2);
  public final static native short DCI_NAVDB_ADB_awy_alt_type_min_alt2_fl_get(long jarg1, DCI_NAVDB_ADB_awy_alt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_alt_type_min_alt2_fl_set(long jarg1, DCI_NAVDB_ADB_awy_alt_type jarg1_, short jarg2);
  public final static native float DCI_NAVDB_ADB_awy_alt_type_min_alt2_get(long jarg1, DCI_NAVDB_ADB_awy_alt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_alt_type_min_alt2_set(long jarg1, DCI_NAVDB_ADB_awy_alt_type jarg1_, float jarg2);
  /**
   * awy_wpt_type_awy_rec_wpt_set takes an awy_base_type object, so the address from
   * awy_wpt_type_awy_rec_wpt_get is read through these accessors. dir_restrict, level, opt_fl and
   * rnav_fl are short, and wpt_idx is long.
   */
  public final static native short DCI_NAVDB_ADB_awy_base_type_dir_restrict_get(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_base_type_dir_restrict_set(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_awy_base_type_level_get(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_base_type_level_set(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_awy_base_type_opt_fl_get(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_base_type_opt_fl_set(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_awy_base_type_rnav_fl_get(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_base_type_rnav_fl_set(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_, short jarg2);
  public final static native long DCI_NAVDB_ADB_awy_base_type_wpt_idx_get(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_base_type_wpt_idx_set(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_, long jarg2);
  /**
   * area_code_idx is short while awy_wpt_idx is long. get_awy_area_code takes the short as it is,
   * so a value read here passes to it without a cast, and ident crosses as String.
   */
  public final static native short DCI_NAVDB_ADB_awy_prim_type_area_code_idx_get(long jarg1, DCI_NAVDB_ADB_awy_prim_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_prim_type_area_code_idx_set(long jarg1, DCI_NAVDB_ADB_awy_prim_type jarg1_, short jarg2);
  public final static native long DCI_NAVDB_ADB_awy_prim_type_awy_wpt_idx_get(long jarg1, DCI_NAVDB_ADB_awy_prim_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_prim_type_awy_wpt_idx_set(long jarg1, DCI_NAVDB_ADB_awy_prim_type jarg1_, long jarg2);
  public final static native String DCI_NAVDB_ADB_awy_prim_type_ident_get(long jarg1, DCI_NAVDB_ADB_awy_prim_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_prim_type_ident_set(long jarg1, DCI_NAVDB_ADB_awy_prim_type jarg1_, String jarg2);
  public final static native short DCI_NAVDB_ADB_awy_prim_type_level_get(long jarg1, DCI_NAVDB_ADB_awy_prim_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_prim_type_level_set(long jarg1, DCI_NAVDB_ADB_awy_prim_type jarg1_, short jarg2);
  public final static native long DCI_NAVDB_ADB_awy_ref_type_awy_wpt_idx_get(long jarg1, DCI_NAVDB_ADB_awy_ref_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_ref_type_awy_wpt_idx_set(long jarg1, DCI_NAVDB_ADB_awy_ref_type jarg1_, long jarg2);
  public final static native short DCI_NAVDB_ADB_awy_ref_type_more_flag_get(long jarg1, DCI_NAVDB_ADB_awy_ref_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_ref_type_more_flag_set(long jarg1, DCI_NAVDB_ADB_awy_ref_type jarg1_, short jarg2);
  public final static native float DCI_NAVDB_ADB_awy_rnp_type_rnp_get(long jarg1, DCI_NAVDB_ADB_awy_rnp_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_rnp_type_rnp_set(long jarg1, DCI_NAVDB_ADB_awy_rnp_type jarg1_, float jarg2);
  public final static native long DCI_NAVDB_ADB_awy_start_type_awy_idx_get(long jarg1, DCI_NAVDB_ADB_awy_start_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_start_type_awy_idx_set(long jarg1, DCI_NAVDB_ADB_awy_start_type jarg1_, long jarg2);
  public final static native float DCI_NAVDB_ADB_awy_turn_rad_type_turn_rad_get(long jarg1, DCI_NAVDB_ADB_awy_turn_rad_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_turn_rad_type_turn_rad_set(long jarg1, DCI_NAVDB_ADB_awy_turn_rad_type jarg1_, float jarg2);
  public final static native long DCI_NAVDB_ADB_awy_wpt_type_awy_rec_alt_get(long jarg1, DCI_NAVDB_ADB_awy_wpt_type_awy_rec jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_wpt_type_awy_rec_alt_set(long jarg1, DCI_NAVDB_ADB_awy_wpt_type_awy_rec jarg1_, long jarg2, DCI_NAVDB_ADB_awy_alt_type jarg2_);
  /**
   * The awy_rec member is reached in steps. awy_wpt_type_awy_rec_get gives its address, and the
   * caller wraps it as an awy_wpt_type_awy_rec. The alt, rnp, start, turn_rad and wpt getters then
   * each give a further address, which the caller wraps as awy_alt_type, awy_rnp_type,
   * awy_start_type, awy_turn_rad_type or awy_base_type, as the setters' parameter types show.
   */
  public final static native long DCI_NAVDB_ADB_awy_wpt_type_awy_rec_get(long jarg1, DCI_NAVDB_ADB_awy_wpt_type jarg1_);
  public final static native long DCI_NAVDB_ADB_awy_wpt_type_awy_rec_rnp_get(long jarg1, DCI_NAVDB_ADB_awy_wpt_type_awy_rec jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_wpt_type_awy_rec_rnp_set(long jarg1, DCI_NAVDB_ADB_awy_wpt_type_awy_rec jarg1_, long jarg2, DCI_NAVDB_ADB_awy_rnp_type jarg2_);
  public final static native long DCI_NAVDB_ADB_awy_wpt_type_awy_rec_start_get(long jarg1, DCI_NAVDB_ADB_awy_wpt_type_awy_rec jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_wpt_type_awy_rec_start_set(long jarg1, DCI_NAVDB_ADB_awy_wpt_type_awy_rec jarg1_, long jarg2, DCI_NAVDB_ADB_awy_start_type jarg2_);
  public final static native long DCI_NAVDB_ADB_awy_wpt_type_awy_rec_turn_rad_get(long jarg1, DCI_NAVDB_ADB_awy_wpt_type_awy_rec jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_wpt_type_awy_rec_turn_rad_set(long jarg1, DCI_NAVDB_ADB_awy_wpt_type_awy_rec jarg1_, long jarg2, DCI_NAVDB_ADB_awy_turn_rad_type jarg2_);
  public final static native long DCI_NAVDB_ADB_awy_wpt_type_awy_rec_wpt_get(long jarg1, DCI_NAVDB_ADB_awy_wpt_type_awy_rec jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_wpt_type_awy_rec_wpt_set(long jarg1, DCI_NAVDB_ADB_awy_wpt_type_awy_rec jarg1_, long jarg2, DCI_NAVDB_ADB_awy_base_type jarg2_);
  public final static native short DCI_NAVDB_ADB_awy_wpt_type_more_flag_get(long jarg1, DCI_NAVDB_ADB_awy_wpt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_wpt_type_more_flag_set(long jarg1, DCI_NAVDB_ADB_awy_wpt_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_awy_wpt_type_rec_desc_get(long jarg1, DCI_NAVDB_ADB_awy_wpt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_wpt_type_rec_desc_set(long jarg1, DCI_NAVDB_ADB_awy_wpt_type jarg1_, short jarg2);
  /**
   * Takes an approach record and a short, and returns a short, whereas appr_type_srvc_lvl_get
   * returns long. Compare the two after widening the short. A short result spans only -32768 to
   * 32767, so it cannot carry every value the long field can.
   */
  public final static native short DCI_NAVDB_ADB_best_srvc_lvl(long jarg1, DCI_NAVDB_ADB_appr_type jarg1_, short jarg2);
  public final static native float DCI_NAVDB_ADB_ca_leg_type_crs_get(long jarg1, DCI_NAVDB_ADB_ca_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_ca_leg_type_crs_set(long jarg1, DCI_NAVDB_ADB_ca_leg_type jarg1_, float jarg2);
  public final static native long DCI_NAVDB_ADB_ca_leg_type_sposn_get(long jarg1, DCI_NAVDB_ADB_ca_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_ca_leg_type_sposn_set(long jarg1, DCI_NAVDB_ADB_ca_leg_type jarg1_, long jarg2, DCI_NAVDB_sposn_type jarg2_);
  /**
   * Returns short, while loc_mag_var and vor_mag_var return float. Code that mixes them should
   * widen the short rather than narrow the float, because (short) 12.7f gives 12 and drops the
   * fraction.
   */
  public final static native short DCI_NAVDB_ADB_calc_mag_var(long jarg1, DCI_NAVDB_sposn_type jarg1_, long jarg2);
  /**
   * Reads and writes a char with no address argument, so the value is not tied to any Java object,
   * and nothing in Java orders a set from one thread against a get from another. hard_rwy,
   * hel_apt, inv_apt, prv_apt, unkn_rwy and water_rwy follow the same pattern with short values.
   */
  public final static native char DCI_NAVDB_ADB_card_stat_get();
  public final static native void DCI_NAVDB_ADB_card_stat_set(char jarg1);
  public final static native float DCI_NAVDB_ADB_cd_leg_type_crs_get(long jarg1, DCI_NAVDB_ADB_cd_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cd_leg_type_crs_set(long jarg1, DCI_NAVDB_ADB_cd_leg_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_ADB_cd_leg_type_dst_get(long jarg1, DCI_NAVDB_ADB_cd_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cd_leg_type_dst_set(long jarg1, DCI_NAVDB_ADB_cd_leg_type jarg1_, float jarg2);
  public final static native long DCI_NAVDB_ADB_cd_leg_type_ref_wpt_get(long jarg1, DCI_NAVDB_ADB_cd_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cd_leg_type_ref_wpt_set(long jarg1, DCI_NAVDB_ADB_cd_leg_type jarg1_, long jarg2);
  public final static native long DCI_NAVDB_ADB_cd_leg_type_sposn_get(long jarg1, DCI_NAVDB_ADB_cd_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cd_leg_type_sposn_set(long jarg1, DCI_NAVDB_ADB_cd_leg_type jarg1_, long jarg2, DCI_NAVDB_sposn_type jarg2_);
  public final static native float DCI_NAVDB_ADB_cf_leg_type_crs_get(long jarg1, DCI_NAVDB_ADB_cf_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cf_leg_type_crs_set(long jarg1, DCI_NAVDB_ADB_cf_leg_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_ADB_cf_leg_type_dst_get(long jarg1, DCI_NAVDB_ADB_cf_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cf_leg_type_dst_set(long jarg1, DCI_NAVDB_ADB_cf_leg_type jarg1_, float jarg2);
  public final static native short DCI_NAVDB_ADB_chk_apt_rnwy(long jarg1, short jarg2, float jarg3);
  public final static native float DCI_NAVDB_ADB_ci_leg_type_crs_get(long jarg1, DCI_NAVDB_ADB_ci_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_ci_leg_type_crs_set(long jarg1, DCI_NAVDB_ADB_ci_leg_type jarg1_, float jarg2);
  public final static native long DCI_NAVDB_ADB_ci_leg_type_sposn_get(long jarg1, DCI_NAVDB_ADB_ci_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_ci_leg_type_sposn_set(long jarg1, DCI_NAVDB_ADB_ci_leg_type jarg1_, long jarg2, DCI_NAVDB_sposn_type jarg2_);
  public final static native int DCI_NAVDB_ADB_cmp6_string(long jarg1, long jarg2, int jarg3);
  /**
   * cpdlc_fac_data_type has fourteen fields across long, short, int and String. Copying one record
   * into plain Java values takes fourteen native calls. A caller doing this often can copy once
   * into an immutable Java object and keep that instead of re-reading.
   */
  public final static native long DCI_NAVDB_ADB_cpdlc_fac_data_type_adm_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_adm_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, long jarg2);
  public final static native short DCI_NAVDB_ADB_cpdlc_fac_data_type_afi_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_afi_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, short jarg2);
  public final static native long DCI_NAVDB_ADB_cpdlc_fac_data_type_ars_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_ars_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, long jarg2);
  public final static native String DCI_NAVDB_ADB_cpdlc_fac_data_type_country_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_country_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, String jarg2);
  public final static native String DCI_NAVDB_ADB_cpdlc_fac_data_type_fac_ident_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_fac_ident_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, String jarg2);
  public final static native long DCI_NAVDB_ADB_cpdlc_fac_data_type_idi_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_idi_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, long jarg2);
  public final static native long DCI_NAVDB_ADB_cpdlc_fac_data_type_loc_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_loc_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, long jarg2);
  public final static native String DCI_NAVDB_ADB_cpdlc_fac_data_type_long_name_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_long_name_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, String jarg2);



/**
 * JNI bridge class for the navigation database. Declares native accessors (get and set)
 * for the fields of the ADB record types, plus native lookup and retrieval functions.
 */
	
  public final static native short DCI_NAVDB_ADB_cpdlc_fac_data_type_nsel_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_nsel_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_cpdlc_fac_data_type_rdf_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_rdf_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, short jarg2);
  public final static native long DCI_NAVDB_ADB_cpdlc_fac_data_type_sys_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_sys_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, long jarg2);
  public final static native int DCI_NAVDB_ADB_cpdlc_fac_data_type_tsel_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_tsel_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, int jarg2);
  public final static native short DCI_NAVDB_ADB_cpdlc_fac_data_type_tst_stn_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_tst_stn_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_cpdlc_fac_data_type_ver_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_ver_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, short jarg2);
  public final static native float DCI_NAVDB_ADB_cr_leg_type_crs_get(long jarg1, DCI_NAVDB_ADB_cr_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cr_leg_type_crs_set(long jarg1, DCI_NAVDB_ADB_cr_leg_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_ADB_cr_leg_type_ref_rdl_get(long jarg1, DCI_NAVDB_ADB_cr_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cr_leg_type_ref_rdl_set(long jarg1, DCI_NAVDB_ADB_cr_leg_type jarg1_, float jarg2);
  public final static native long DCI_NAVDB_ADB_cr_leg_type_ref_wpt_get(long jarg1, DCI_NAVDB_ADB_cr_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cr_leg_type_ref_wpt_set(long jarg1, DCI_NAVDB_ADB_cr_leg_type jarg1_, long jarg2);
  public final static native long DCI_NAVDB_ADB_cr_leg_type_sposn_get(long jarg1, DCI_NAVDB_ADB_cr_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cr_leg_type_sposn_set(long jarg1, DCI_NAVDB_ADB_cr_leg_type jarg1_, long jarg2, DCI_NAVDB_sposn_type jarg2_);
  /**
   * crcl_type uses int for org_dlat, org_dlon and radius, the same widths arc_type uses for those
   * three names, so values move between the two records without casts. get_sua_crcl takes one of
   * these records by address and object.
   */
  public final static native int DCI_NAVDB_ADB_crcl_type_org_dlat_get(long jarg1, DCI_NAVDB_ADB_crcl_type jarg1_);
  public final static native void DCI_NAVDB_ADB_crcl_type_org_dlat_set(long jarg1, DCI_NAVDB_ADB_crcl_type jarg1_, int jarg2);
  public final static native int DCI_NAVDB_ADB_crcl_type_org_dlon_get(long jarg1, DCI_NAVDB_ADB_crcl_type jarg1_);
  public final static native void DCI_NAVDB_ADB_crcl_type_org_dlon_set(long jarg1, DCI_NAVDB_ADB_crcl_type jarg1_, int jarg2);
  public final static native int DCI_NAVDB_ADB_crcl_type_radius_get(long jarg1, DCI_NAVDB_ADB_crcl_type jarg1_);
  public final static native void DCI_NAVDB_ADB_crcl_type_radius_set(long jarg1, DCI_NAVDB_ADB_crcl_type jarg1_, int jarg2);
  /**
   * The creation, effective and expiry dates keep day, month, hour, minute and second as short,
   * and years and cycle as int. LocalDate.of(int, int, int) accepts the widened shorts but throws
   * DateTimeException for a month outside 1 to 12 or a day the month lacks, so a record not yet
   * filled should not be converted.
   */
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
  public final static native int DCI_NAVDB_ADB_dates_type_crtn_year_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_crtn_year_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, int jarg2);
  public final static native int DCI_NAVDB_ADB_dates_type_cycle_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_cycle_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, int jarg2);
  public final static native short DCI_NAVDB_ADB_dates_type_eff_day_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_eff_day_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_dates_type_eff_month_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_eff_month_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, short jarg2);
  public final static native int DCI_NAVDB_ADB_dates_type_eff_year_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_eff_year_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, int jarg2);
  public final static native short DCI_NAVDB_ADB_dates_type_exp_day_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_exp_day_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_dates_type_exp_month_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_exp_month_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, short jarg2);
  public final static native int DCI_NAVDB_ADB_dates_type_exp_year_get(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dates_type_exp_year_set(long jarg1, DCI_NAVDB_ADB_dates_type jarg1_, int jarg2);
  /**
   * value is float and time_flag short. The ha, hf and hm legs each reach one of these records
   * through their dst_time getters, which return a long that the caller wraps as a
   * DCI_NAVDB_ADB_dst_time_type before reading.
   */
  public final static native short DCI_NAVDB_ADB_dst_time_type_time_flag_get(long jarg1, DCI_NAVDB_ADB_dst_time_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dst_time_type_time_flag_set(long jarg1, DCI_NAVDB_ADB_dst_time_type jarg1_, short jarg2);
  public final static native float DCI_NAVDB_ADB_dst_time_type_value_get(long jarg1, DCI_NAVDB_ADB_dst_time_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dst_time_type_value_set(long jarg1, DCI_NAVDB_ADB_dst_time_type jarg1_, float jarg2);
  /**
   * sphere returns a long for an embedded sph_def_type, as its setter's parameter type shows,
   * while get_sph_def fills a separate sph_def_type given only the Java object. count and index
   * are short and offset is long.
   */
  public final static native short DCI_NAVDB_ADB_dtm_data_type_count_get(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dtm_data_type_count_set(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_dtm_data_type_index_get(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dtm_data_type_index_set(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_, short jarg2);
  public final static native String DCI_NAVDB_ADB_dtm_data_type_name_get(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dtm_data_type_name_set(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_, String jarg2);
  public final static native long DCI_NAVDB_ADB_dtm_data_type_offset_get(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_dtm_data_type_offset_set(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_, long jarg2);
  public final static native long DCI_NAVDB_ADB_dtm_data_type_sphere_get(long jarg1, DCI_NAVDB_ADB_dtm_data_type jarg1_);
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
   * fcomm_count returns short, but get_fcomm takes the position as byte. A count above 127 cannot
   * be reached with a plain byte cast, since (byte) 128 is -128.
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
   * Takes the ident as String and then two longs rather than an address and a Java object. With a
   * void result, output can come only through memory the longs address, and nothing in Java checks
   * that the two longs belong together.
   */
  public final static native void DCI_NAVDB_ADB_find_any_wpt_id(String jarg1, long jarg2, long jarg2_);
  /**
   * Three String inputs and three longs, with a void result. Java performs no null check before
   * the call, so a null String reaches native code as a null reference and any handling of it
   * happens there.
   */
  public final static native void DCI_NAVDB_ADB_find_appr(long jarg1, String jarg2, String jarg3, String jarg4, long jarg5, long jarg5_, long jarg6);
  public final static native void DCI_NAVDB_ADB_find_appr_iaf(long jarg1, short jarg2, byte jarg3, long jarg4, long jarg4_, long jarg5);
  public final static native long DCI_NAVDB_ADB_find_appr_rnwy_idx(long jarg1, String jarg2);
  public final static native long DCI_NAVDB_ADB_find_apt_wpt(long jarg1, String jarg2, short jarg3);
  /**
   * find_awy_frt, find_awy_rnp and find_awy_start return void and take an awy_wpt_type address and
   * object. The caller therefore creates that record with new_DCI_NAVDB_ADB_awy_wpt_type before
   * the call and releases it with the matching delete_ after reading it.
   */
  public final static native void DCI_NAVDB_ADB_find_awy_frt(long jarg1, long jarg2, DCI_NAVDB_ADB_awy_wpt_type jarg2_);
  public final static native void DCI_NAVDB_ADB_find_awy_rnp(long jarg1, short jarg2, long jarg3, DCI_NAVDB_ADB_awy_wpt_type jarg3_);
  public final static native void DCI_NAVDB_ADB_find_awy_start(long jarg1, long jarg2, DCI_NAVDB_ADB_awy_wpt_type jarg2_);
  public final static native void DCI_NAVDB_ADB_find_cls_wpt_id(short jarg1, String jarg2, long jarg3, long jarg3_);
  public final static native short DCI_NAVDB_ADB_find_cpdlc_fac_idx(String jarg1);
  /**
   * Returns a long directly, unlike the void find_ calls. If the result is compared with
   * INV_WPT_IDX_get, also long, the comparison needs no widening.
   */
  public final static native long DCI_NAVDB_ADB_find_first_wpt_id_prefix(String jarg1, short jarg2);
  /**
   * find_sid and find_star share one signature: address, String, byte, String and two longs, so a
   * call meant for one compiles against the other. The byte takes -128 to 127 as given, and an int
   * from elsewhere needs (byte), which turns 130 into -126.
   */
  public final static native void DCI_NAVDB_ADB_find_sid(long jarg1, String jarg2, byte jarg3, String jarg4, long jarg5, long jarg5_);
  public final static native void DCI_NAVDB_ADB_find_star(long jarg1, String jarg2, byte jarg3, String jarg4, long jarg5, long jarg5_);
  public final static native short DCI_NAVDB_ADB_find_waas_chan_data(long jarg1, long jarg2, short jarg3, long jarg4, DCI_NAVDB_ADB_waas_ch_type jarg4_, long jarg4__, long jarg5);
  public final static native void DCI_NAVDB_ADB_find_wpt_city(short jarg1, String jarg2, long jarg3, long jarg3_, long jarg4, long jarg5);
  public final static native void DCI_NAVDB_ADB_find_wpt_city_st(short jarg1, String jarg2, String jarg3, long jarg4, long jarg4_, long jarg5, long jarg6);
  public final static native void DCI_NAVDB_ADB_find_wpt_name(short jarg1, String jarg2, long jarg3, long jarg3_, long jarg4, long jarg5);
  /**
   * Takes the box as two corners, each an scposn_type address with its object, and hands results
   * to the Callback object instead of returning them. scposn_type stores lat and lon as int, so
   * corners held as float or double must be converted before the call.
   */
  public final static native void DCI_NAVDB_ADB_find_wpts_in_bbox(short jarg1, long jarg2, DCI_NAVDB_scposn_type jarg2_, long jarg3, DCI_NAVDB_scposn_type jarg3_, Callback cb);
  public final static native float DCI_NAVDB_ADB_fm_leg_type_crs_get(long jarg1, DCI_NAVDB_ADB_fm_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_fm_leg_type_crs_set(long jarg1, DCI_NAVDB_ADB_fm_leg_type jarg1_, float jarg2);
  public final static native void DCI_NAVDB_ADB_get_acc_1st_bpt(int jarg1, long jarg2, long jarg3, long jarg3_);
  public final static native void DCI_NAVDB_ADB_get_acc_ant_posn(int jarg1, long jarg2, long jarg2_);
  public final static native void DCI_NAVDB_ADB_get_acc_bpts(long jarg1, int jarg2, long jarg3, long jarg4, long jarg5, long jarg5_);
  public final static native void DCI_NAVDB_ADB_get_acc_comm(int jarg1, byte jarg2, long jarg3, DCI_NAVDB_ADB_acc_comm_type jarg3_);
  public final static native int DCI_NAVDB_ADB_get_acc_idx(int jarg1);
  public final static native void DCI_NAVDB_ADB_get_acc_limits(int jarg1, long jarg2, DCI_NAVDB_ADB_acc_limit_type jarg2_);
  /**
   * StringBuffer is mutable, so text the native code writes there is visible to the caller after
   * the call returns. A buffer reused across calls can be cleared with setLength(0) first in case
   * the native side appends. get_area_name, get_name, get_sua_name, get_sua_agncy and
   * get_fss_csign use the same form.
   */
  public final static native void DCI_NAVDB_ADB_get_acc_name(int jarg1, StringBuffer jarg2, long jarg3);
  public final static native void DCI_NAVDB_ADB_get_acc_pnt(int jarg1, int jarg2, long jarg3, long jarg4);
  public final static native void DCI_NAVDB_ADB_get_acc_rgn(int jarg1, int jarg2, int jarg3, long jarg4, long jarg5, long jarg6);
  public final static native void DCI_NAVDB_ADB_get_acomm(long jarg1, short jarg2, long jarg3, DCI_NAVDB_ADB_acomm_type jarg3_);
  public final static native long DCI_NAVDB_ADB_get_ails_idx(long jarg1, short jarg2);
  public final static native long DCI_NAVDB_ADB_get_aint_idx(long jarg1, short jarg2);
  public final static native long DCI_NAVDB_ADB_get_andb_idx(long jarg1, short jarg2);
  /**
   * Takes an appr_type the caller supplies: create one with new_DCI_NAVDB_ADB_appr_type, pass its
   * address and object, then read fields through the appr_type_ getters. The approach position is
   * short, the type appr_count returns, so it passes without a cast.
   */
  public final static native void DCI_NAVDB_ADB_get_appr(long jarg1, short jarg2, long jarg3, DCI_NAVDB_ADB_appr_type jarg3_);
  public final static native void DCI_NAVDB_ADB_get_appr_ang(long jarg1, short jarg2, long jarg3);
  public final static native short DCI_NAVDB_ADB_get_appr_freq(long jarg1, short jarg2, long jarg3);
  /**
   * Legs are reached through long values rather than a short position. tran_type_leg_addr_get
   * returns a long and tran_type_leg_cnt_get a byte, Java types that fit these leg readers. A leg
   * count read as byte needs (cnt & 0xFF) as a loop bound.
   */
  public final static native void DCI_NAVDB_ADB_get_appr_leg(long jarg1, long jarg2, long jarg3, DCI_NAVDB_ADB_leg_type jarg3_);
  public final static native short DCI_NAVDB_ADB_get_appr_loc_idx(long jarg1, short jarg2);
  public final static native void DCI_NAVDB_ADB_get_appr_srvc_lvl_str(short jarg1, String jarg2, String jarg3);
  public final static native void DCI_NAVDB_ADB_get_appr_tran(long jarg1, short jarg2, byte jarg3, long jarg4, DCI_NAVDB_ADB_tran_type jarg4_);
  public final static native void DCI_NAVDB_ADB_get_appr_type_str(byte jarg1, String jarg2);
  public final static native void DCI_NAVDB_ADB_get_apt(long jarg1, long jarg2, DCI_NAVDB_ADB_apt_type jarg2_);
  public final static native short DCI_NAVDB_ADB_get_apt_cat(long jarg1);
  public final static native long DCI_NAVDB_ADB_get_apt_idx(long jarg1);
  public final static native void DCI_NAVDB_ADB_get_apt_loc_idx(long jarg1, long jarg2, long jarg3);
  public final static native void DCI_NAVDB_ADB_get_apt_map(long jarg1, long jarg2, DCI_NAVDB_ADB_apt_map_type jarg2_);
  public final static native void DCI_NAVDB_ADB_get_apt_rnwy_idx(long jarg1, long jarg2, long jarg3, long jarg4);
  public final static native void DCI_NAVDB_ADB_get_area_name(long jarg1, StringBuffer jarg2, long jarg3);
  public final static native void DCI_NAVDB_ADB_get_awy_area_code(short jarg1, String jarg2);
  /**
   * Takes no address and returns long, and get_awy_idx takes a long as well, so a loop counter can
   * be long with no casts. A Java array sized from the count needs Math.toIntExact, which throws
   * ArithmeticException above 2147483647 instead of wrapping.
   */
  public final static native long DCI_NAVDB_ADB_get_awy_count();
  public final static native long DCI_NAVDB_ADB_get_awy_idx(long jarg1);
  public final static native void DCI_NAVDB_ADB_get_awy_prim(long jarg1, long jarg2, DCI_NAVDB_ADB_awy_prim_type jarg2_);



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

  public final static native void DCI_NAVDB_ADB_get_awy_ref(long handle, long ptr, DCI_NAVDB_ADB_awy_ref_type res);
  public final static native void DCI_NAVDB_ADB_get_awy_rgn(int jarg1, int jarg2, int jarg3, long jarg4, long jarg5, long jarg6);
  public final static native void DCI_NAVDB_ADB_get_awy_wpt(long handle, long ptr, DCI_NAVDB_ADB_awy_wpt_type res);
  /**
   * Nine parameters, eight of them long after the address, with no objects or names to tell them
   * apart. An argument passed in the wrong position compiles and reaches native code unchanged.
   * get_suas_in_area has the same shape.
   */
  public final static native void DCI_NAVDB_ADB_get_awys_in_area(long handle, long jarg2, long jarg3, long jarg4, long jarg5, long jarg6, long jarg7, long jarg8, long jarg9);
  public final static native long DCI_NAVDB_ADB_get_base_awy_wpt_idx(long handle, long aptr, DCI_NAVDB_ADB_awy_wpt_type res);
  public final static native byte DCI_NAVDB_ADB_get_best_appr(long handle, String jarg2);
  /**
   * Takes two StringBuffers with a long between them, so text can come back in both. Keeping the
   * buffers separate avoids mixing their contents, and reusing them across calls calls for
   * setLength(0) first.
   */
  public final static native void DCI_NAVDB_ADB_get_city(long handle, StringBuffer jarg2, long arg2, StringBuffer jarg3);
  public final static native void DCI_NAVDB_ADB_get_cntry(long handle, StringBuffer jarg2, StringBuffer jarg3);
  /**
   * get_cpdlc_fac_cnt returns short and get_cpdlc_fac_data takes a short position. A loop with an
   * int counter casts it for each call, which loses nothing while the count stays within the short
   * range.
   */
  public final static native short DCI_NAVDB_ADB_get_cpdlc_fac_cnt();
  public final static native void DCI_NAVDB_ADB_get_cpdlc_fac_data(short jarg1, long jarg2, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg3);
  public final static native void DCI_NAVDB_ADB_get_db_cpyrt(String def, String res);
  public final static native short DCI_NAVDB_ADB_get_db_crc(long handle);
  /**
   * Takes three date_type records and one time_type, each as an address with its object. A caller
   * creates four records first with new_DCI_NAVDB_date_type and new_DCI_NAVDB_time_type, and frees
   * them with the matching delete_ calls afterwards.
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
  /**
   * The igrf getters return short for base year, CRC, data length and harmonic, while mag_hdr_type
   * keeps base_year as float and crc as long. A short holds at most 32767, far less than a long,
   * so the two CRC readings are not interchangeable Java values.
   */
  public final static native short DCI_NAVDB_ADB_get_igrf_base_year(long handle);
  public final static native short DCI_NAVDB_ADB_get_igrf_byte(long handle, long jarg2);
  public final static native short DCI_NAVDB_ADB_get_igrf_coef(long handle, DCI_NAVDB_ADB_mag_coef_type jarg2, long jarg3);
  public final static native short DCI_NAVDB_ADB_get_igrf_crc(long handle);
  public final static native short DCI_NAVDB_ADB_get_igrf_data_len(long handle);
  public final static native short DCI_NAVDB_ADB_get_igrf_file_desc(String jarg1);
  public final static native short DCI_NAVDB_ADB_get_igrf_harmonic(long handle);
  public final static native short DCI_NAVDB_ADB_get_igrf_hdr(long handle, DCI_NAVDB_ADB_mag_hdr_type jarg2);
  public final static native short DCI_NAVDB_ADB_get_igrf_part_nmbr(String jarg1);
  /**
   * get_leg_nav_wpt takes a long and the leg_type object and returns long, as does the field
   * getter leg_type_DCI_NAVDB_nav_wpt_get. That field getter's name carries an inner DCI_NAVDB_,
   * which a call must spell out in full.
   */
  public final static native long DCI_NAVDB_ADB_get_leg_nav_wpt(long handle, DCI_NAVDB_ADB_leg_type jarg2);
  public final static native long DCI_NAVDB_ADB_get_leg_ref_wpt(long handle, DCI_NAVDB_ADB_leg_type jarg2);
  public final static native void DCI_NAVDB_ADB_get_ll_wpt_cmnt(long handle, String jarg2);
  public final static native void DCI_NAVDB_ADB_get_loc(long handle, short jarg2, long jarg3, DCI_NAVDB_ADB_loc_type jarg4);
  public final static native short DCI_NAVDB_ADB_get_msa(short jarg1, short jarg2, short jarg3, long jarg4);
  public final static native void DCI_NAVDB_ADB_get_name(long handle, StringBuffer jarg2, long arg2);
  public final static native void DCI_NAVDB_ADB_get_ndb(long handle, long jarg2, DCI_NAVDB_ADB_ndb_type jarg3);
  public final static native short DCI_NAVDB_ADB_get_ndb_marker(long handle);
  /**
   * get_next_base_awy_wpt_idx and get_prev_base_awy_wpt_idx share one signature and differ only by
   * name, so swapping one for the other compiles. Both return a long, the Java type of
   * INV_WPT_IDX_get and wptIdxTypeArray items.
   */
  public final static native long DCI_NAVDB_ADB_get_next_base_awy_wpt_idx(long handle, short jarg2, long jarg3, DCI_NAVDB_ADB_awy_wpt_type jarg4);
  public final static native short DCI_NAVDB_ADB_get_packed_waas(long handle, short jarg2, long jarg3);
  public final static native void DCI_NAVDB_ADB_get_part_nmbr(String jarg1);
  public final static native short DCI_NAVDB_ADB_get_part_nmbr_type();
  public final static native long DCI_NAVDB_ADB_get_prev_base_awy_wpt_idx(long handle, short jarg2, long jarg3, DCI_NAVDB_ADB_awy_wpt_type jarg4);
  public final static native void DCI_NAVDB_ADB_get_prof_name(String jarg1);
  public final static native void DCI_NAVDB_ADB_get_prx_posn(long handle, long jarg2, DCI_NAVDB_sscposn_type jarg3);
  public final static native void DCI_NAVDB_ADB_get_restrictn(long handle, short jarg2, long jarg3, DCI_NAVDB_ADB_rstrctn_type jarg4);
  public final static native void DCI_NAVDB_ADB_get_rev_nmbr(long handle);
  /**
   * Runway positions are byte, as are rnwy_count and longest_rnwy. A count above 127 reads
   * negative, so a loop bound taken from rnwy_count needs (n & 0xFF) to count up to 255.
   */
  public final static native void DCI_NAVDB_ADB_get_rnwy(long handle, byte jarg2, long jarg3, DCI_NAVDB_ADB_rnwy_type jarg4);
  public final static native float DCI_NAVDB_ADB_get_rnwy_geoid_adj(long handle);
  public final static native long DCI_NAVDB_ADB_get_rnwy_idx(long handle, byte jarg2, short jarg3);
  public final static native void DCI_NAVDB_ADB_get_rnwy_posn(long handle, byte jarg2, long jarg3, DCI_NAVDB_ADB_rnwy_posn_type jarg4);
  public final static native void DCI_NAVDB_ADB_get_rnwy_thrsh_dist(long handle, byte jarg2, long jarg3, DCI_NAVDB_ADB_rnwy_thrsh_dist_type jarg4);
  public final static native void DCI_NAVDB_ADB_get_sbas(short jarg1, long jarg2, DCI_NAVDB_ADB_sbas_type jarg3);
  public final static native int DCI_NAVDB_ADB_get_sbas_mask(int jarg1);
  public final static native void DCI_NAVDB_ADB_get_sid(long handle, short jarg2, long jarg3, DCI_NAVDB_ADB_ss_type jarg4);
  public final static native void DCI_NAVDB_ADB_get_sid_leg(long handle, long jarg2, long jarg3, DCI_NAVDB_ADB_leg_type jarg4);
  /**
   * Two byte arguments follow the short procedure position, whereas get_appr_tran has only one. A
   * call written for the approach form will not compile against the SID or STAR form, which keeps
   * the three apart.
   */
  public final static native void DCI_NAVDB_ADB_get_sid_tran(long handle, short jarg2, byte jarg3, byte jarg4, long jarg5, DCI_NAVDB_ADB_tran_type jarg6);
  /**
   * Takes the sph_def_type object with no separate address, unlike most calls here, which pass
   * address and object side by side. get_igrf_hdr, get_igrf_coef and get_user_msg pass their
   * records the same way.
   */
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
   * get_sua_group and get_sua_group_name take int positions, while get_sua_group_count returns
   * long. Iterating means narrowing the count. (int) 3000000000L gives -1294967296, whereas
   * Math.toIntExact throws ArithmeticException for it.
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
  /**
   * There are three routes to WAAS data: get_packed_waas returns a short, get_unpacked_waas takes
   * a waas_type, and unpack_waas takes two longs and a waas_type. The two that take a waas_type
   * need one made with new_DCI_NAVDB_ADB_waas_type.
   */
  public final static native short DCI_NAVDB_ADB_get_unpacked_waas(long handle, short jarg2, long jarg3, DCI_NAVDB_ADB_waas_type jarg4);
  public final static native void DCI_NAVDB_ADB_get_user_msg(long handle, DCI_NAVDB_ADB_user_msg_type jarg2);
  public final static native void DCI_NAVDB_ADB_get_vor(long handle, long jarg2, DCI_NAVDB_ADB_vor_type jarg3);
  public final static native void DCI_NAVDB_ADB_get_vor_class(long handle, long jarg2, DCI_NAVDB_ADB_vclass_type jarg3);
  public final static native long DCI_NAVDB_ADB_get_wpt_awy_ref_idx(long handle);
  public final static native short DCI_NAVDB_ADB_get_wpt_class(long handle);
  public final static native void DCI_NAVDB_ADB_get_wpt_ident(long handle, String jarg2);
  public final static native long DCI_NAVDB_ADB_get_wpt_idx(short jarg1, long jarg2);
  /**
   * The short result and the posn_type are separate outputs. get_wpt_sposn returns void and takes
   * an scposn_type, and get_wpt_sposn_rval returns a long, so the three position readers differ
   * both in how they report and in precision: double in posn_type, int in scposn_type.
   */
  public final static native short DCI_NAVDB_ADB_get_wpt_posn(long handle, long jarg2, DCI_NAVDB_posn_type jarg3);
  public final static native void DCI_NAVDB_ADB_get_wpt_rgn(short jarg1, int jarg2, int jarg3, int jarg4, long jarg5, long jarg6);
  public final static native void DCI_NAVDB_ADB_get_wpt_sposn(long handle, long jarg2, DCI_NAVDB_scposn_type jarg3);
  public final static native long DCI_NAVDB_ADB_get_wpt_sposn_rval(long handle);
  public final static native void DCI_NAVDB_ADB_get_wpts_in_area(short jarg1, long handle, long jarg3, long jarg4, long jarg5, long jarg6, long jarg7, long jarg8, long jarg9, long jarg10);
  public final static native float DCI_NAVDB_ADB_ha_leg_type_crs_get(long handle, DCI_NAVDB_ADB_ha_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_ha_leg_type_crs_set(long handle, DCI_NAVDB_ADB_ha_leg_type jarg1, float jarg2);
  public final static native short DCI_NAVDB_ADB_ha_leg_type_disp_outbnd_flag_get(long handle, DCI_NAVDB_ADB_ha_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_ha_leg_type_disp_outbnd_flag_set(long handle, DCI_NAVDB_ADB_ha_leg_type jarg1, short jarg2);
  public final static native long DCI_NAVDB_ADB_ha_leg_type_dst_time_get(long handle, DCI_NAVDB_ADB_ha_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_ha_leg_type_dst_time_set(long handle, DCI_NAVDB_ADB_ha_leg_type jarg1, long jarg2, DCI_NAVDB_ADB_dst_time_type jarg3);
  public final static native int DCI_NAVDB_ADB_ha_leg_type_efc_time_get(long handle, DCI_NAVDB_ADB_ha_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_ha_leg_type_efc_time_set(long handle, DCI_NAVDB_ADB_ha_leg_type jarg1, int jarg2);
  public final static native short DCI_NAVDB_ADB_hard_rwy_get();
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
  /**
   * Takes an ops_type record whose fields, such as read_db, get_db_size, get_datum, set_datum and
   * all_airway_wpts_required, are long in Java. Any field init is meant to read during the call
   * has to be set beforehand through the ops_type setters, on a record made with
   * new_DCI_NAVDB_ADB_ops_type.
   */
  public final static native void DCI_NAVDB_ADB_init(long handle, DCI_NAVDB_ADB_ops_type jarg2);
  public final static native long DCI_NAVDB_ADB_int_awy_ref_idx(long handle);
  public final static native short DCI_NAVDB_ADB_inv_apt_get();
  public final static native void DCI_NAVDB_ADB_inv_apt_set(short jarg1);
  public final static native String DCI_NAVDB_ADB_inv_wpt_id_get();
  /**
   * Returns short rather than boolean, as do wpt_is_vrp and wpt_is_wgs84. GRM_TRUE and GRM_FALSE
   * are int getters whose values come at run time, so a test written as != 0 and one written as ==
   * GRM_TRUE need not agree.
   */
  public final static native short DCI_NAVDB_ADB_is_awy_wpt_opt(long handle);
  /**
   * leg_trn_type exposes all as a short and pk as the address of a leg_trn_type_pk, whose gap,
   * spare and trn_dir are each long. leg_type_pk_trn_get, on the leg itself, returns a short and
   * is read separately.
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
  public final static native long DCI_NAVDB_ADB_leg_type_DCI_NAVDB_nav_wpt_get(long handle, DCI_NAVDB_ADB_leg_type jarg1);
  public final static native void DCI_NAVDB_ADB_leg_type_DCI_NAVDB_nav_wpt_set(long handle, DCI_NAVDB_ADB_leg_type jarg1, long jarg2);
  /**
   * alt1 and alt2 are float, while their short partners are spelled alt_1_fl and alt_2_fl with an
   * extra underscore. alt_vnav pairs with alt_vnav_fl, and facf_fl stands alone. Native names must
   * match exactly, so the spelling difference matters when a call is written.
   */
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
  public final static native long DCI_NAVDB_ADB_leg_type_path_af_leg_get(long handle, DCI_NAVDB_ADB_leg_type_path jarg1);
  public final static native void DCI_NAVDB_ADB_leg_type_path_af_leg_set(long handle, DCI_NAVDB_ADB_leg_type_path jarg1, long jarg2, DCI_NAVDB_ADB_af_leg_type jarg3);
  public final static native long DCI_NAVDB_ADB_leg_type_path_ca_leg_get(long handle, DCI_NAVDB_ADB_leg_type_path jarg1);



// Native JNI accessors and setters for the leg type, location type, magnetic coefficient and header,
// master index, match, NDB, nav header and operations structures.

  public final static native void DCI_NAVDB_ADB_leg_type_path_ca_leg_set(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_, long jarg2, DCI_NAVDB_ADB_ca_leg_type jarg2_);
  public final static native long DCI_NAVDB_ADB_leg_type_path_cd_leg_get(long jarg1, DCI_NAVDB_ADB_leg_type_path jarg1_);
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
   * leg_type_path_get returns the address of a leg_type_path, and each leg kind has its own getter
   * on it returning a further address. Reading a CA leg's course therefore takes three calls:
   * path_get, path_ca_leg_get, then ca_leg_type_crs_get. No accessor on leg_type_path reports
   * which kind applies.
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
   * get_loc takes a short position, and get_appr_loc_idx also returns short. loc_type_rnwy_idx_get
   * returns a byte, the type get_rnwy takes for its position, so a value read there passes to
   * get_rnwy unchanged.
   */
  public final static native short DCI_NAVDB_ADB_loc_count(long jarg1);
  public final static native float DCI_NAVDB_ADB_loc_mag_var(long jarg1);
  public final static native long DCI_NAVDB_ADB_loc_type_freq_get(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_loc_type_freq_set(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_, long jarg2);
  public final static native float DCI_NAVDB_ADB_loc_type_gs_angle_get(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_loc_type_gs_angle_set(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_, float jarg2);
  public final static native long DCI_NAVDB_ADB_loc_type_gs_posn_get(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_);
  public final static native void DCI_NAVDB_ADB_loc_type_gs_posn_set(long jarg1, DCI_NAVDB_ADB_loc_type jarg1_, long jarg2, DCI_NAVDB_posn_type jarg2_);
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
  public final static native float DCI_NAVDB_ADB_mag_coef_type_g_get(long jarg1, DCI_NAVDB_ADB_mag_coef_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_coef_type_g_set(long jarg1, DCI_NAVDB_ADB_mag_coef_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_ADB_mag_coef_type_h_get(long jarg1, DCI_NAVDB_ADB_mag_coef_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_coef_type_h_set(long jarg1, DCI_NAVDB_ADB_mag_coef_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_ADB_mag_coef_type_v_g_get(long jarg1, DCI_NAVDB_ADB_mag_coef_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_coef_type_v_g_set(long jarg1, DCI_NAVDB_ADB_mag_coef_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_ADB_mag_coef_type_v_h_get(long jarg1, DCI_NAVDB_ADB_mag_coef_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_coef_type_v_h_set(long jarg1, DCI_NAVDB_ADB_mag_coef_type jarg1_, float jarg2);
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
  public final static native int DCI_NAVDB_ADB_mag_var_hdr_lat_get(long jarg1, DCI_NAVDB_ADB_mag_var_hdr jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_var_hdr_lat_set(long jarg1, DCI_NAVDB_ADB_mag_var_hdr jarg1_, int jarg2);
  public final static native int DCI_NAVDB_ADB_mag_var_hdr_lon_get(long jarg1, DCI_NAVDB_ADB_mag_var_hdr jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_var_hdr_lon_set(long jarg1, DCI_NAVDB_ADB_mag_var_hdr jarg1_, int jarg2);
  public final static native int DCI_NAVDB_ADB_mag_var_hdr_num_lat_get(long jarg1, DCI_NAVDB_ADB_mag_var_hdr jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_var_hdr_num_lat_set(long jarg1, DCI_NAVDB_ADB_mag_var_hdr jarg1_, int jarg2);
  public final static native int DCI_NAVDB_ADB_mag_var_hdr_num_lon_get(long jarg1, DCI_NAVDB_ADB_mag_var_hdr jarg1_);
  public final static native void DCI_NAVDB_ADB_mag_var_hdr_num_lon_set(long jarg1, DCI_NAVDB_ADB_mag_var_hdr jarg1_, int jarg2);
  /**
   * master_index_get and segment_index_get take no address and return one, and their setters take
   * an address with its object. The value belongs to no Java object, so any caller sees whatever
   * was last set.
   */
  public final static native long DCI_NAVDB_ADB_master_index_get();
  public final static native void DCI_NAVDB_ADB_master_index_set(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_);
  /**
   * match_wpt_city, match_wpt_city_st, match_wpt_id and match_wpt_name return void, while
   * match_wpts, match_wpts_ident and the _prefix forms return long. The void forms can pass
   * results only through their long arguments or through native state.
   */
  public final static native void DCI_NAVDB_ADB_match_wpt_city(short jarg1, String jarg2, long jarg3, long jarg4, long jarg5, long jarg6);
  public final static native void DCI_NAVDB_ADB_match_wpt_city_st(short jarg1, String jarg2, String jarg3, long jarg4, long jarg5, long jarg6, long jarg7);
  public final static native void DCI_NAVDB_ADB_match_wpt_id(short jarg1, String jarg2, long jarg3);
  public final static native void DCI_NAVDB_ADB_match_wpt_name(short jarg1, String jarg2, long jarg3, long jarg4, long jarg5, long jarg6);
  public final static native long DCI_NAVDB_ADB_match_wpts(short jarg1, short jarg2, String jarg3, long jarg4, long jarg5, long jarg6, long jarg7);
  public final static native long DCI_NAVDB_ADB_match_wpts_ident(short jarg1, String jarg2, long jarg3, long jarg4, long jarg5, long jarg6);
  public final static native long DCI_NAVDB_ADB_match_wpts_ident_prefix(short jarg1, String jarg2, long jarg3, long jarg4, long jarg5, long jarg6);
  public final static native long DCI_NAVDB_ADB_match_wpts_prefix(short jarg1, short jarg2, String jarg3, long jarg4, long jarg5, long jarg6, long jarg7);
  /**
   * start_address and struct_count are long and struct_length is int. Multiplying count by length
   * in long gives the right size, but done in int it wraps: 100000 * 40000 gives -294967296 in
   * int, against 4000000000 in long.
   */
  public final static native long DCI_NAVDB_ADB_mi_struct_type_start_address_get(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mi_struct_type_start_address_set(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_, long jarg2);
  public final static native long DCI_NAVDB_ADB_mi_struct_type_struct_count_get(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mi_struct_type_struct_count_set(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_, long jarg2);
  public final static native int DCI_NAVDB_ADB_mi_struct_type_struct_length_get(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_);
  public final static native void DCI_NAVDB_ADB_mi_struct_type_struct_length_set(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_, int jarg2);
  /**
   * ndb_type holds freq as int, while vor_type and loc_type hold freq as long. A helper over all
   * three frequencies should take long, since an int widens to long without loss.
   */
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
  public final static native long DCI_NAVDB_ADB_nv_hdr_type_db_dates_get(long jarg1, DCI_NAVDB_ADB_nv_hdr_type jarg1_);
  public final static native void DCI_NAVDB_ADB_nv_hdr_type_db_dates_set(long jarg1, DCI_NAVDB_ADB_nv_hdr_type jarg1_, long jarg2, DCI_NAVDB_ADB_dates_type jarg2_);
  public final static native long DCI_NAVDB_ADB_nv_hdr_type_db_pnmbr_get(long jarg1, DCI_NAVDB_ADB_nv_hdr_type jarg1_);
  public final static native void DCI_NAVDB_ADB_nv_hdr_type_db_pnmbr_set(long jarg1, DCI_NAVDB_ADB_nv_hdr_type jarg1_, long jarg2);
  /**
   * Each ops_type field is long on both sides. A setting kept in Java as boolean has to be
   * converted explicitly, for example flag ? 1L : 0L, because Java has no implicit conversion from
   * boolean to long.
   */
  public final static native long DCI_NAVDB_ADB_ops_type_all_airway_wpts_required_get(long jarg1, DCI_NAVDB_ADB_ops_type jarg1_);



/**
 * Native class interface.
 */

    public final static native long DCI_NAVDB_ADB_ops_type_get_approaches_enabled_get(long jarg1, DCI_NAVDB_ADB_ops_type jarg1_);

    public final static native void DCI_NAVDB_ADB_ops_type_get_approaches_enabled_set(long jarg1, DCI_NAVDB_ADB_ops_type jarg1_, long jarg2);

    public final static native long DCI_NAVDB_ADB_ops_type_get_datum_get(long jarg1, DCI_NAVDB_ADB_ops_type jarg1_);

    public final static native void DCI_NAVDB_ADB_ops_type_get_datum_set(long jarg1, DCI_NAVDB_ADB_ops_type jarg1_, long jarg2);

    public final static native long DCI_NAVDB_ADB_ops_type_get_db_size_get(long jarg1, DCI_NAVDB_ADB_ops_type jarg1_);

    public final static native void DCI_NAVDB_ADB_ops_type_get_db_size_set(long jarg1, DCI_NAVDB_ADB_ops_type jarg1_, long jarg2);

    public final static native long DCI_NAVDB_ADB_ops_type_get_wpt_classes_enabled_get(long jarg1, DCI_NAVDB_ADB_ops_type jarg1_);

    public final static native void DCI_NAVDB_ADB_ops_type_get_wpt_classes_enabled_set(long jarg1, DCI_NAVDB_ADB_ops_type jarg1_, long jarg2);

    public final static native long DCI_NAVDB_ADB_ops_type_read_db_get(long jarg1, DCI_NAVDB_ADB_ops_type jarg1_);

    public final static native void DCI_NAVDB_ADB_ops_type_read_db_set(long jarg1, DCI_NAVDB_ADB_ops_type jarg1_, long jarg2);

    public final static native long DCI_NAVDB_ADB_ops_type_set_datum_get(long jarg1, DCI_NAVDB_ADB_ops_type jarg1_);

    public final static native void DCI_NAVDB_ADB_ops_type_set_datum_set(long jarg1, DCI_NAVDB_ADB_ops_type jarg1_, long jarg2);

    public final static native void DCI_NAVDB_ADB_ops_type_all_airway_wpts_required_set(long jarg1, DCI_NAVDB_ADB_ops_type jarg1_, long jarg2);

    public final static native void DCI_NAVDB_ADB_pi_leg_type_crs_set(long jarg1, DCI_NAVDB_ADB_pi_leg_type jarg1_, float jarg2);

    public final static native float DCI_NAVDB_ADB_pi_leg_type_crs_get(long jarg1, DCI_NAVDB_ADB_pi_leg_type jarg1_);

    public final static native void DCI_NAVDB_ADB_pi_leg_type_dst_set(long jarg1, DCI_NAVDB_ADB_pi_leg_type jarg1_, float jarg2);

    public final static native float DCI_NAVDB_ADB_pi_leg_type_dst_get(long jarg1, DCI_NAVDB_ADB_pi_leg_type jarg1_);

    public final static native void DCI_NAVDB_ADB_pk_ident(String jarg1, long jarg2);

    public final static native short DCI_NAVDB_ADB_primary_acomm(long jarg1);

    public final static native short DCI_NAVDB_ADB_prv_apt_get();

    public final static native void DCI_NAVDB_ADB_prv_apt_set(short jarg1);

    public final static native void DCI_NAVDB_ADB_rf_leg_type_end_rdl_set(long jarg1, DCI_NAVDB_ADB_rf_leg_type jarg1_, float jarg2);

    public final static native float DCI_NAVDB_ADB_rf_leg_type_end_rdl_get(long jarg1, DCI_NAVDB_ADB_rf_leg_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rf_leg_type_radius_set(long jarg1, DCI_NAVDB_ADB_rf_leg_type jarg1_, float jarg2);

    public final static native float DCI_NAVDB_ADB_rf_leg_type_radius_get(long jarg1, DCI_NAVDB_ADB_rf_leg_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rf_leg_type_ref_wpt_set(long jarg1, DCI_NAVDB_ADB_rf_leg_type jarg1_, long jarg2);

    public final static native long DCI_NAVDB_ADB_rf_leg_type_ref_wpt_get(long jarg1, DCI_NAVDB_ADB_rf_leg_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rf_leg_type_start_rdl_set(long jarg1, DCI_NAVDB_ADB_rf_leg_type jarg1_, float jarg2);

    public final static native float DCI_NAVDB_ADB_rf_leg_type_start_rdl_get(long jarg1, DCI_NAVDB_ADB_rf_leg_type jarg1_);

    /**
     * Takes two leg_type records, each as an address with its object, after three longs, and
     * returns void. A caller creates both with new_DCI_NAVDB_ADB_leg_type. Since the two have the
     * same Java type, passing them in swapped order compiles and native code receives them
     * swapped.
     */
    public final static native void DCI_NAVDB_ADB_rnwy_appr(long jarg1, long jarg2, long jarg3, long jarg4, DCI_NAVDB_ADB_leg_type jarg4_, long jarg5, DCI_NAVDB_ADB_leg_type jarg5_);

    public final static native byte DCI_NAVDB_ADB_rnwy_count(long jarg1);

    /**
     * rnwy_posn_type stores most figures twice, once plain and once with an r_ or recip_ prefix,
     * as in brg and r_brg, elev and recip_elev, lda and recip_lda, lat_s and rlat_s. Each is its
     * own field, so updating one form leaves the other as it was.
     */
    public final static native int DCI_NAVDB_ADB_rnwy_posn_type_brg_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_brg_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, int jarg2);

    public final static native float DCI_NAVDB_ADB_rnwy_posn_type_elev_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_elev_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, float jarg2);

    public final static native float DCI_NAVDB_ADB_rnwy_posn_type_geoid_adj_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_geoid_adj_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, float jarg2);

    /**
     * gradient is a float with a short grad_valid beside it, and recip_gradient pairs with
     * recip_grad_valid in the same way. The flag is set on its own, so writing a gradient leaves
     * its flag unchanged.
     */
    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_grad_valid_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, short jarg2);

    public final static native short DCI_NAVDB_ADB_rnwy_posn_type_grad_valid_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_gradient_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, float jarg2);

    public final static native float DCI_NAVDB_ADB_rnwy_posn_type_gradient_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_lat_s_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, int jarg2);

    public final static native int DCI_NAVDB_ADB_rnwy_posn_type_lat_s_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_lda_na_r_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, short jarg2);

    public final static native short DCI_NAVDB_ADB_rnwy_posn_type_lda_na_r_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_lda_na_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, short jarg2);

    public final static native short DCI_NAVDB_ADB_rnwy_posn_type_lda_na_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_lda_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, float jarg2);

    public final static native float DCI_NAVDB_ADB_rnwy_posn_type_lda_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_lon_s_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, int jarg2);

    public final static native int DCI_NAVDB_ADB_rnwy_posn_type_lon_s_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_posn_flag_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, short jarg2);

    public final static native short DCI_NAVDB_ADB_rnwy_posn_type_posn_flag_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native int DCI_NAVDB_ADB_rnwy_posn_type_r_brg_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_r_brg_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, int jarg2);

    /**
     * suffix and r_suffix cross as Java char, 16 bits wide. Converting one to a byte with (byte)
     * keeps the low eight bits: 'L' becomes 76, but a char of 0x141 becomes 65, the code of 'A'.
     */
    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_r_suffix_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, char jarg2);

    public final static native char DCI_NAVDB_ADB_rnwy_posn_type_r_suffix_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native float DCI_NAVDB_ADB_rnwy_posn_type_recip_elev_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_recip_elev_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, float jarg2);

    public final static native float DCI_NAVDB_ADB_rnwy_posn_type_recip_geoid_adj_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_recip_geoid_adj_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, float jarg2);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_recip_grad_valid_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, short jarg2);

    public final static native short DCI_NAVDB_ADB_rnwy_posn_type_recip_grad_valid_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_recip_gradient_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, float jarg2);

    public final static native float DCI_NAVDB_ADB_rnwy_posn_type_recip_gradient_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native float DCI_NAVDB_ADB_rnwy_posn_type_recip_lda_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_recip_lda_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, float jarg2);

    public final static native float DCI_NAVDB_ADB_rnwy_posn_type_recip_tora_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_recip_tora_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, float jarg2);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_rlat_s_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, int jarg2);

    public final static native int DCI_NAVDB_ADB_rnwy_posn_type_rlat_s_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_rlon_s_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, int jarg2);

    public final static native int DCI_NAVDB_ADB_rnwy_posn_type_rlon_s_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_suffix_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, char jarg2);

    public final static native char DCI_NAVDB_ADB_rnwy_posn_type_suffix_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_surface_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, short jarg2);

    public final static native short DCI_NAVDB_ADB_rnwy_posn_type_surface_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native int DCI_NAVDB_ADB_rnwy_posn_type_t_brg_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_t_brg_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, int jarg2);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_tora_na_r_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, short jarg2);

    public final static native short DCI_NAVDB_ADB_rnwy_posn_type_tora_na_r_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_tora_na_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, short jarg2);

    public final static native short DCI_NAVDB_ADB_rnwy_posn_type_tora_na_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_tora_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, float jarg2);

    public final static native float DCI_NAVDB_ADB_rnwy_posn_type_tora_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    /**
     * width here is short, while rnwy_type_width_get further down returns float. Copying a
     * rnwy_type width into this field needs (short), which truncates toward zero, so 45.9f becomes
     * 45 and -0.5f becomes 0.
     */
    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_width_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, short jarg2);

    public final static native short DCI_NAVDB_ADB_rnwy_posn_type_width_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_thrsh_dist_type_r_thrsh_dist_set(long jarg1, DCI_NAVDB_ADB_rnwy_thrsh_dist_type jarg1_, int jarg2);

    public final static native int DCI_NAVDB_ADB_rnwy_thrsh_dist_type_r_thrsh_dist_get(long jarg1, DCI_NAVDB_ADB_rnwy_thrsh_dist_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_thrsh_dist_type_thrsh_dist_set(long jarg1, DCI_NAVDB_ADB_rnwy_thrsh_dist_type jarg1_, int jarg2);

    public final static native int DCI_NAVDB_ADB_rnwy_thrsh_dist_type_thrsh_dist_get(long jarg1, DCI_NAVDB_ADB_rnwy_thrsh_dist_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_thrsh_dist_type_thrsh_flag_set(long jarg1, DCI_NAVDB_ADB_rnwy_thrsh_dist_type jarg1_, short jarg2);

    public final static native short DCI_NAVDB_ADB_rnwy_thrsh_dist_type_thrsh_flag_get(long jarg1, DCI_NAVDB_ADB_rnwy_thrsh_dist_type jarg1_);

    public final static native int DCI_NAVDB_ADB_rnwy_type_brg_get(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_type_brg_set(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_, int jarg2);

    public final static native String DCI_NAVDB_ADB_rnwy_type_heli_ident_get(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_type_heli_ident_set(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_, String jarg2);

    public final static native short DCI_NAVDB_ADB_rnwy_type_helipad_get(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_type_helipad_set(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_, short jarg2);

    public final static native float DCI_NAVDB_ADB_rnwy_type_length_get(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_type_length_set(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_, float jarg2);

    public final static native short DCI_NAVDB_ADB_rnwy_type_lights_get(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_type_lights_set(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_, short jarg2);

    public final static native String DCI_NAVDB_ADB_rnwy_type_lights_str_get(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_type_lights_str_set(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_, String jarg2);

    /**
     * pcl_freq is long in rnwy_type but short in acomm_type and rstrctn_type. A helper covering
     * all three should take long: a short widens to long exactly, whereas a long narrowed to short
     * keeps only 16 bits.
     */
    public final static native long DCI_NAVDB_ADB_rnwy_type_pcl_freq_get(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_type_pcl_freq_set(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_, long jarg2);

    public final static native int DCI_NAVDB_ADB_rnwy_type_r_brg_get(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_type_r_brg_set(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_, int jarg2);

    public final static native void DCI_NAVDB_ADB_rnwy_type_r_suffix_set(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_, char jarg2);

    public final static native char DCI_NAVDB_ADB_rnwy_type_r_suffix_get(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_type_suffix_set(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_, char jarg2);

    public final static native char DCI_NAVDB_ADB_rnwy_type_suffix_get(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_type_surface_set(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_, short jarg2);

    public final static native short DCI_NAVDB_ADB_rnwy_type_surface_get(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_);

    public final static native String DCI_NAVDB_ADB_rnwy_type_surface_str_get(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_type_surface_str_set(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_, String jarg2);

    public final static native int DCI_NAVDB_ADB_rnwy_type_t_brg_get(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_type_t_brg_set(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_, int jarg2);

    public final static native void DCI_NAVDB_ADB_rnwy_type_traf_pat_r_set(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_, int jarg2);

    public final static native int DCI_NAVDB_ADB_rnwy_type_traf_pat_r_get(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_type_traf_pat_set(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_, int jarg2);

    public final static native int DCI_NAVDB_ADB_rnwy_type_traf_pat_get(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_type_width_set(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_, float jarg2);

    public final static native float DCI_NAVDB_ADB_rnwy_type_width_get(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_);

    /**
     * Ceiling and floor follow the same split as the airway altitudes, a float value with a short
     * _fl partner, and alt_rstrctn is a short of its own. Writing one leaves the others unchanged.
     */
    public final static native void DCI_NAVDB_ADB_rstrctn_type_alt_ceiling_fl_set(long jarg1, DCI_NAVDB_ADB_rstrctn_type jarg1_, short jarg2);

    public final static native short DCI_NAVDB_ADB_rstrctn_type_alt_ceiling_fl_get(long jarg1, DCI_NAVDB_ADB_rstrctn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rstrctn_type_alt_ceiling_set(long jarg1, DCI_NAVDB_ADB_rstrctn_type jarg1_, float jarg2);

    public final static native float DCI_NAVDB_ADB_rstrctn_type_alt_ceiling_get(long jarg1, DCI_NAVDB_ADB_rstrctn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rstrctn_type_alt_floor_fl_set(long jarg1, DCI_NAVDB_ADB_rstrctn_type jarg1_, short jarg2);

    public final static native short DCI_NAVDB_ADB_rstrctn_type_alt_floor_fl_get(long jarg1, DCI_NAVDB_ADB_rstrctn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rstrctn_type_alt_floor_set(long jarg1, DCI_NAVDB_ADB_rstrctn_type jarg1_, float jarg2);

    public final static native float DCI_NAVDB_ADB_rstrctn_type_alt_floor_get(long jarg1, DCI_NAVDB_ADB_rstrctn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rstrctn_type_alt_rstrctn_set(long jarg1, DCI_NAVDB_ADB_rstrctn_type jarg1_, short jarg2);

    public final static native short DCI_NAVDB_ADB_rstrctn_type_alt_rstrctn_get(long jarg1, DCI_NAVDB_ADB_rstrctn_type jarg1_);

    public final static native float DCI_NAVDB_ADB_rstrctn_type_brg1_get(long jarg1, DCI_NAVDB_ADB_rstrctn_type jarg1_);


  /**
   * brg1 and brg2 are float, with brg_rstrctn as their short companion, all read and written
   * through separate calls. Changing a bearing therefore leaves the restriction code as it was.
   */
  public final static native void DCI_NAVDB_ADB_rstrctn_type_brg1_set(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1, float arg2);
  public final static native float DCI_NAVDB_ADB_rstrctn_type_brg2_get(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1);
  public final static native void DCI_NAVDB_ADB_rstrctn_type_brg2_set(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1, float arg2);
  public final static native short DCI_NAVDB_ADB_rstrctn_type_brg_rstrctn_get(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1);
  public final static native void DCI_NAVDB_ADB_rstrctn_type_brg_rstrctn_set(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1, short arg2);
  public final static native String DCI_NAVDB_ADB_rstrctn_type_narrative_get(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1);
  public final static native void DCI_NAVDB_ADB_rstrctn_type_narrative_set(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1, String arg2);
  public final static native int DCI_NAVDB_ADB_rstrctn_type_nrtv_length_get(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1);
  public final static native void DCI_NAVDB_ADB_rstrctn_type_nrtv_length_set(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1, int arg2);
  public final static native short DCI_NAVDB_ADB_rstrctn_type_pcl_freq_get(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1);
  public final static native void DCI_NAVDB_ADB_rstrctn_type_pcl_freq_set(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1, short arg2);
  public final static native String DCI_NAVDB_ADB_rstrctn_type_rmt_ident_get(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1);
  public final static native void DCI_NAVDB_ADB_rstrctn_type_rmt_ident_set(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1, String arg2);
  public final static native short DCI_NAVDB_ADB_rstrctn_type_rmt_rstrctn_get(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1);
  public final static native void DCI_NAVDB_ADB_rstrctn_type_rmt_rstrctn_set(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1, short arg2);
  public final static native short DCI_NAVDB_ADB_rstrctn_type_rx_tx_get(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1);
  public final static native void DCI_NAVDB_ADB_rstrctn_type_rx_tx_set(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1, short arg2);
  /**
   * Takes no address, like get_cpdlc_fac_cnt. get_sbas reads one entry by a short position into an
   * sbas_type, so a loop runs an int counter cast to short for each call.
   */
  public final static native short DCI_NAVDB_ADB_sbas_count();
  public final static native short DCI_NAVDB_ADB_sbas_type_apprvd_get(long arg0, DCI_NAVDB_ADB_sbas_type arg1);
  public final static native void DCI_NAVDB_ADB_sbas_type_apprvd_set(long arg0, DCI_NAVDB_ADB_sbas_type arg1, short arg2);
  public final static native int DCI_NAVDB_ADB_sbas_type_id_get(long arg0, DCI_NAVDB_ADB_sbas_type arg1);
  public final static native void DCI_NAVDB_ADB_sbas_type_id_set(long arg0, DCI_NAVDB_ADB_sbas_type arg1, int arg2);
  public final static native int DCI_NAVDB_ADB_sbas_type_mask_get(long arg0, DCI_NAVDB_ADB_sbas_type arg1);
  public final static native void DCI_NAVDB_ADB_sbas_type_mask_set(long arg0, DCI_NAVDB_ADB_sbas_type arg1, int arg2);
  public final static native long DCI_NAVDB_ADB_sbas_type_min_sw_lvl_get(long arg0, DCI_NAVDB_ADB_sbas_type arg1);
  public final static native void DCI_NAVDB_ADB_sbas_type_min_sw_lvl_set(long arg0, DCI_NAVDB_ADB_sbas_type arg1, long arg2);
  public final static native String DCI_NAVDB_ADB_sbas_type_str_get(long arg0, DCI_NAVDB_ADB_sbas_type arg1);
  public final static native void DCI_NAVDB_ADB_sbas_type_str_set(long arg0, DCI_NAVDB_ADB_sbas_type arg1, String arg2);
  public final static native int DCI_NAVDB_ADB_seg_struct_type_struct_length_get(long arg0, DCI_NAVDB_ADB_seg_struct_type arg1);
  public final static native void DCI_NAVDB_ADB_seg_struct_type_struct_length_set(long arg0, DCI_NAVDB_ADB_seg_struct_type arg1, int arg2);
  public final static native long DCI_NAVDB_ADB_segment_index_get();
  public final static native void DCI_NAVDB_ADB_segment_index_set(long arg0, DCI_NAVDB_ADB_seg_struct_type arg1);
  public final static native double DCI_NAVDB_ADB_semi_to_radian(int arg0, int arg1);
  public final static native short DCI_NAVDB_ADB_sid_count(long arg0);
  public final static native float DCI_NAVDB_ADB_sph_def_type_d_fa_get(long arg0, DCI_NAVDB_ADB_sph_def_type arg1);
  public final static native void DCI_NAVDB_ADB_sph_def_type_d_fa_set(long arg0, DCI_NAVDB_ADB_sph_def_type arg1, float arg2);
  public final static native float DCI_NAVDB_ADB_sph_def_type_da_get(long arg0, DCI_NAVDB_ADB_sph_def_type arg1);
  public final static native void DCI_NAVDB_ADB_sph_def_type_da_set(long arg0, DCI_NAVDB_ADB_sph_def_type arg1, float arg2);
  public final static native float DCI_NAVDB_ADB_sph_def_type_ecc_2_get(long arg0, DCI_NAVDB_ADB_sph_def_type arg1);
  public final static native void DCI_NAVDB_ADB_sph_def_type_ecc_2_set(long arg0, DCI_NAVDB_ADB_sph_def_type arg1, float arg2);
  public final static native float DCI_NAVDB_ADB_sph_def_type_flat_get(long arg0, DCI_NAVDB_ADB_sph_def_type arg1);
  public final static native void DCI_NAVDB_ADB_sph_def_type_flat_set(long arg0, DCI_NAVDB_ADB_sph_def_type arg1, float arg2);
  public final static native String DCI_NAVDB_ADB_sph_def_type_name_get(long arg0, DCI_NAVDB_ADB_sph_def_type arg1);
  public final static native void DCI_NAVDB_ADB_sph_def_type_name_set(long arg0, DCI_NAVDB_ADB_sph_def_type arg1, String arg2);
  public final static native float DCI_NAVDB_ADB_sph_def_type_smax_get(long arg0, DCI_NAVDB_ADB_sph_def_type arg1);
  public final static native void DCI_NAVDB_ADB_sph_def_type_smax_set(long arg0, DCI_NAVDB_ADB_sph_def_type arg1, float arg2);
  /**
   * ident is a String and tran_cnt a long. get_sid_tran and get_star_tran take the transition
   * position as byte, so a tran_cnt above 127 cannot be reached with a plain cast: (byte) 255 is
   * -1.
   */
  public final static native String DCI_NAVDB_ADB_ss_type_ident_get(long arg0, DCI_NAVDB_ADB_ss_type arg1);
  public final static native void DCI_NAVDB_ADB_ss_type_ident_set(long arg0, DCI_NAVDB_ADB_ss_type arg1, String arg2);
  public final static native long DCI_NAVDB_ADB_ss_type_tran_cnt_get(long arg0, DCI_NAVDB_ADB_ss_type arg1);
  public final static native void DCI_NAVDB_ADB_ss_type_tran_cnt_set(long arg0, DCI_NAVDB_ADB_ss_type arg1, long arg2);
  public final static native short DCI_NAVDB_ADB_star_count(long arg0);
  /**
   * Each bound is a float with a short _fl and a short _units; get_sua_alt_uname takes such a
   * short. Reading a whole record takes six separate calls, three per bound.
   */
  public final static native short DCI_NAVDB_ADB_sua_alt_type_max_fl_get(long arg0, DCI_NAVDB_ADB_sua_alt_type arg1);
  public final static native void DCI_NAVDB_ADB_sua_alt_type_max_fl_set(long arg0, DCI_NAVDB_ADB_sua_alt_type arg1, short arg2);
  public final static native float DCI_NAVDB_ADB_sua_alt_type_max_get(long arg0, DCI_NAVDB_ADB_sua_alt_type arg1);
  public final static native void DCI_NAVDB_ADB_sua_alt_type_max_set(long arg0, DCI_NAVDB_ADB_sua_alt_type arg1, float arg2);
  public final static native short DCI_NAVDB_ADB_sua_alt_type_max_units_get(long arg0, DCI_NAVDB_ADB_sua_alt_type arg1);
  public final static native void DCI_NAVDB_ADB_sua_alt_type_max_units_set(long arg0, DCI_NAVDB_ADB_sua_alt_type arg1, short arg2);
  public final static native short DCI_NAVDB_ADB_sua_alt_type_min_fl_get(long arg0, DCI_NAVDB_ADB_sua_alt_type arg1);
  public final static native void DCI_NAVDB_ADB_sua_alt_type_min_fl_set(long arg0, DCI_NAVDB_ADB_sua_alt_type arg1, short arg2);
  public final static native float DCI_NAVDB_ADB_sua_alt_type_min_get(long arg0, DCI_NAVDB_ADB_sua_alt_type arg1);
  public final static native void DCI_NAVDB_ADB_sua_alt_type_min_set(long arg0, DCI_NAVDB_ADB_sua_alt_type arg1, float arg2);
  public final static native short DCI_NAVDB_ADB_sua_alt_type_min_units_get(long arg0, DCI_NAVDB_ADB_sua_alt_type arg1);
  public final static native void DCI_NAVDB_ADB_sua_alt_type_min_units_set(long arg0, DCI_NAVDB_ADB_sua_alt_type arg1, short arg2);
  /**
   * sua_limit_type keeps max_alt and min_alt as short, where sua_alt_type keeps max and min as
   * float. Assigning a float here needs (short), which goes through int and then wraps, so (short)
   * 35000.0f gives -30536.
   */
  public final static native short DCI_NAVDB_ADB_sua_limit_type_bndry_type_get(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1);
  public final static native void DCI_NAVDB_ADB_sua_limit_type_bndry_type_set(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1, short arg2);
  public final static native short DCI_NAVDB_ADB_sua_limit_type_max_alt_fl_get(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1);
  public final static native void DCI_NAVDB_ADB_sua_limit_type_max_alt_fl_set(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1, short arg2);
  public final static native short DCI_NAVDB_ADB_sua_limit_type_max_alt_get(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1);
  public final static native void DCI_NAVDB_ADB_sua_limit_type_max_alt_set(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1, short arg2);
  public final static native int DCI_NAVDB_ADB_sua_limit_type_max_lat_get(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1);
  public final static native void DCI_NAVDB_ADB_sua_limit_type_max_lat_set(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1, int arg2);
  public final static native int DCI_NAVDB_ADB_sua_limit_type_max_lon_get(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1);
  public final static native void DCI_NAVDB_ADB_sua_limit_type_max_lon_set(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1, int arg2);
  public final static native short DCI_NAVDB_ADB_sua_limit_type_min_alt_fl_get(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1);
  public final static native void DCI_NAVDB_ADB_sua_limit_type_min_alt_fl_set(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1, short arg2);
  public final static native short DCI_NAVDB_ADB_sua_limit_type_min_alt_get(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1);
  public final static native void DCI_NAVDB_ADB_sua_limit_type_min_alt_set(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1, short arg2);
  public final static native int DCI_NAVDB_ADB_sua_limit_type_min_lat_get(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1);
  public final static native void DCI_NAVDB_ADB_sua_limit_type_min_lat_set(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1, int arg2);
  public final static native int DCI_NAVDB_ADB_sua_limit_type_min_lon_get(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1);
  public final static native void DCI_NAVDB_ADB_sua_limit_type_min_lon_set(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1, int arg2);
  public final static native short DCI_NAVDB_ADB_sua_limit_type_sua_class_get(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1);
  public final static native void DCI_NAVDB_ADB_sua_limit_type_sua_class_set(long arg0, DCI_NAVDB_ADB_sua_limit_type arg1, short arg2);
  public final static native String DCI_NAVDB_ADB_tran_type_ident_get(long arg0, DCI_NAVDB_ADB_tran_type arg1);
  public final static native void DCI_NAVDB_ADB_tran_type_ident_set(long arg0, DCI_NAVDB_ADB_tran_type arg1, String arg2);
  public final static native long DCI_NAVDB_ADB_tran_type_leg_addr_get(long arg0, DCI_NAVDB_ADB_tran_type arg1);
  public final static native void DCI_NAVDB_ADB_tran_type_leg_addr_set(long arg0, DCI_NAVDB_ADB_tran_type arg1, long arg2);
  public final static native byte DCI_NAVDB_ADB_tran_type_leg_cnt_get(long arg0, DCI_NAVDB_ADB_tran_type arg1);
  public final static native void DCI_NAVDB_ADB_tran_type_leg_cnt_set(long arg0, DCI_NAVDB_ADB_tran_type arg1, byte arg2);
  public final static native long DCI_NAVDB_ADB_traverse_awy(long arg0, long arg1);
  public final static native short DCI_NAVDB_ADB_unkn_rwy_get();
  public final static native void DCI_NAVDB_ADB_unkn_rwy_set(short arg0);
  public final static native void DCI_NAVDB_ADB_unpack_waas(long arg0, long arg1, DCI_NAVDB_ADB_waas_type arg2);
  public final static native void DCI_NAVDB_ADB_unpk6_string(long arg0, int arg1, String arg2);
  public final static native void DCI_NAVDB_ADB_unpk_ident(long arg0, int arg1, String arg2);
  /**
   * unpkv_string and unpkv_string_unscaled have identical signatures, so a call to the wrong one
   * compiles; only their names separate them.
   */
  public final static native void DCI_NAVDB_ADB_unpkv_string(long arg0, byte arg1, int arg2, long arg3, String arg4);
  public final static native void DCI_NAVDB_ADB_unpkv_string_unscaled(long arg0, byte arg1, int arg2, long arg3, String arg4);
  public final static native long DCI_NAVDB_ADB_user_msg_type_message_text_get(long arg0, DCI_NAVDB_ADB_user_msg_type arg1);
  public final static native void DCI_NAVDB_ADB_user_msg_type_message_text_set(long arg0, DCI_NAVDB_ADB_user_msg_type arg1, long arg2);
  public final static native short DCI_NAVDB_ADB_user_msg_type_msg_exists_get(long arg0, DCI_NAVDB_ADB_user_msg_type arg1);
  public final static native void DCI_NAVDB_ADB_user_msg_type_msg_exists_set(long arg0, DCI_NAVDB_ADB_user_msg_type arg1, short arg2);
  public final static native int DCI_NAVDB_ADB_user_msg_type_num_lines_get(long arg0, DCI_NAVDB_ADB_user_msg_type arg1);
  public final static native void DCI_NAVDB_ADB_user_msg_type_num_lines_set(long arg0, DCI_NAVDB_ADB_user_msg_type arg1, int arg2);
  public final static native int DCI_NAVDB_ADB_user_msg_type_severity_level_get(long arg0, DCI_NAVDB_ADB_user_msg_type arg1);
  public final static native void DCI_NAVDB_ADB_user_msg_type_severity_level_set(long arg0, DCI_NAVDB_ADB_user_msg_type arg1, int arg2);
  /**
   * The V legs hold hdg as float and an embedded sposn_type reached by address. vd and vr add
   * ref_wpt as long, vd adds dst and vr adds ref_rdl, each float, so the five leg types share two
   * members and differ in the rest.
   */
  public final static native float DCI_NAVDB_ADB_va_leg_type_hdg_get(long arg0, DCI_NAVDB_ADB_va_leg_type arg1);
  public final static native void DCI_NAVDB_ADB_va_leg_type_hdg_set(long arg0, DCI_NAVDB_ADB_va_leg_type arg1, float arg2);
  public final static native long DCI_NAVDB_ADB_va_leg_type_sposn_get(long arg0, DCI_NAVDB_ADB_va_leg_type arg1);
  public final static native void DCI_NAVDB_ADB_va_leg_type_sposn_set(long arg0, DCI_NAVDB_ADB_va_leg_type arg1, long arg2, DCI_NAVDB_sposn_type arg3);
  /**
   * vclass_type has four shorts whose names match vor_type fields. It is a separate Java type, so
   * a vor_type cannot be passed where get_vor_class expects a vclass_type, nor the reverse.
   */
  public final static native short DCI_NAVDB_ADB_vclass_type_naid_type_get(long arg0, DCI_NAVDB_ADB_vclass_type arg1);
  public final static native void DCI_NAVDB_ADB_vclass_type_naid_type_set(long arg0, DCI_NAVDB_ADB_vclass_type arg1, short arg2);
  public final static native short DCI_NAVDB_ADB_vclass_type_non_co_loc_get(long arg0, DCI_NAVDB_ADB_vclass_type arg1);
  public final static native void DCI_NAVDB_ADB_vclass_type_non_co_loc_set(long arg0, DCI_NAVDB_ADB_vclass_type arg1, short arg2);
  public final static native short DCI_NAVDB_ADB_vclass_type_vor_class_get(long arg0, DCI_NAVDB_ADB_vclass_type arg1);
  public final static native void DCI_NAVDB_ADB_vclass_type_vor_class_set(long arg0, DCI_NAVDB_ADB_vclass_type arg1, short arg2);
  public final static native short DCI_NAVDB_ADB_vclass_type_wx_brdcst_get(long arg0, DCI_NAVDB_ADB_vclass_type arg1);
  public final static native void DCI_NAVDB_ADB_vclass_type_wx_brdcst_set(long arg0, DCI_NAVDB_ADB_vclass_type arg1, short arg2);
  public final static native float DCI_NAVDB_ADB_vd_leg_type_dst_get(long arg0, DCI_NAVDB_ADB_vd_leg_type arg1);
  public final static native void DCI_NAVDB_ADB_vd_leg_type_dst_set(long arg0, DCI_NAVDB_ADB_vd_leg_type arg1, float arg2);
  public final static native float DCI_NAVDB_ADB_vd_leg_type_hdg_get(long arg0, DCI_NAVDB_ADB_vd_leg_type arg1);
  public final static native void DCI_NAVDB_ADB_vd_leg_type_hdg_set(long arg0, DCI_NAVDB_ADB_vd_leg_type arg1, float arg2);
  public final static native long DCI_NAVDB_ADB_vd_leg_type_ref_wpt_get(long arg0, DCI_NAVDB_ADB_vd_leg_type arg1);
  public final static native void DCI_NAVDB_ADB_vd_leg_type_ref_wpt_set(long arg0, DCI_NAVDB_ADB_vd_leg_type arg1, long arg2);
  public final static native long DCI_NAVDB_ADB_vd_leg_type_sposn_get(long arg0, DCI_NAVDB_ADB_vd_leg_type arg1);
  public final static native void DCI_NAVDB_ADB_vd_leg_type_sposn_set(long arg0, DCI_NAVDB_ADB_vd_leg_type arg1, long arg2, DCI_NAVDB_sposn_type arg3);
  public final static native float DCI_NAVDB_ADB_vi_leg_type_hdg_get(long arg0, DCI_NAVDB_ADB_vi_leg_type arg1);
  public final static native void DCI_NAVDB_ADB_vi_leg_type_hdg_set(long arg0, DCI_NAVDB_ADB_vi_leg_type arg1, float arg2);
  public final static native long DCI_NAVDB_ADB_vi_leg_type_sposn_get(long arg0, DCI_NAVDB_ADB_vi_leg_type arg1);
  public final static native void DCI_NAVDB_ADB_vi_leg_type_sposn_set(long arg0, DCI_NAVDB_ADB_vi_leg_type arg1, long arg2, DCI_NAVDB_sposn_type arg3);
  public final static native float DCI_NAVDB_ADB_vm_leg_type_hdg_get(long arg0, DCI_NAVDB_ADB_vm_leg_type arg1);
  public final static native void DCI_NAVDB_ADB_vm_leg_type_hdg_set(long arg0, DCI_NAVDB_ADB_vm_leg_type arg1, float arg2);
  public final static native long DCI_NAVDB_ADB_vm_leg_type_sposn_get(long arg0, DCI_NAVDB_ADB_vm_leg_type arg1);
  public final static native void DCI_NAVDB_ADB_vm_leg_type_sposn_set(long arg0, DCI_NAVDB_ADB_vm_leg_type arg1, long arg2, DCI_NAVDB_sposn_type arg3);
  public final static native float DCI_NAVDB_ADB_vor_mag_var(long arg0);
  public final static native long DCI_NAVDB_ADB_vor_type_awy_ref_idx_get(long arg0, DCI_NAVDB_ADB_vor_type arg1);
  public final static native void DCI_NAVDB_ADB_vor_type_awy_ref_idx_set(long arg0, DCI_NAVDB_ADB_vor_type arg1, long arg2);
  public final static native float DCI_NAVDB_ADB_vor_type_dme_elev_get(long arg0, DCI_NAVDB_ADB_vor_type arg1);
  public final static native void DCI_NAVDB_ADB_vor_type_dme_elev_set(long arg0, DCI_NAVDB_ADB_vor_type arg1, float arg2);
  /**
   * dme_posn_flag is a short beside the embedded dme_posn, and dme_elev is a float. The position
   * itself is read by wrapping the long from dme_posn_get as a posn_type.
   */
  public final static native short DCI_NAVDB_ADB_vor_type_dme_posn_flag_get(long arg0, DCI_NAVDB_ADB_vor_type arg1);
  public final static native void DCI_NAVDB_ADB_vor_type_dme_posn_flag_set(long arg0, DCI_NAVDB_ADB_vor_type arg1, short arg2);
  public final static native long DCI_NAVDB_ADB_vor_type_dme_posn_get(long arg0, DCI_NAVDB_ADB_vor_type arg1);
  public final static native void DCI_NAVDB_ADB_vor_type_dme_posn_set(long arg0, DCI_NAVDB_ADB_vor_type arg1, long arg2, DCI_NAVDB_posn_type arg3);
  public final static native short DCI_NAVDB_ADB_vor_type_fom_get(long arg0, DCI_NAVDB_ADB_vor_type arg1);
  public final static native void DCI_NAVDB_ADB_vor_type_fom_set(long arg0, DCI_NAVDB_ADB_vor_type arg1, short arg2);
  public final static native long DCI_NAVDB_ADB_vor_type_freq_get(long arg0, DCI_NAVDB_ADB_vor_type arg1);
  /**
   * freq is long and freq_protection int, each with its own getter and setter, so updating one
   * never touches the other. A helper that handles both should take long for the frequency.
   */
  public final static native int DCI_NAVDB_ADB_vor_type_freq_protection_get(long arg0, DCI_NAVDB_ADB_vor_type arg1);


/**
 * JNI bindings for the NAVDB accessors: getters and setters for VOR, VOR leg,
 * WAAS channel and WAAS record fields, WAAS and waypoint helpers, constant
 * getters and global data accessors.
 */

	// vor helpers
	public final static native void DCI_NAVDB_ADB_vor_type_freq_protection_set(long jarg1, DCI_NAVDB_ADB_vor_type jarg2, int jarg3);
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
	public final static native long DCI_NAVDB_ADB_vor_type_posn_get(long jarg1, DCI_NAVDB_ADB_vor_type jarg2);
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
	public final static native long DCI_NAVDB_ADB_vr_leg_type_sposn_get(long jarg1, DCI_NAVDB_ADB_vr_leg_type jarg2);
	public final static native void DCI_NAVDB_ADB_vr_leg_type_sposn_set(long jarg1, DCI_NAVDB_ADB_vr_leg_type jarg2, long jarg3, DCI_NAVDB_sposn_type jarg4);

	// waas channel helpers
	public final static native short DCI_NAVDB_ADB_waas_ch_type_appr_offset_get(long jarg1, DCI_NAVDB_ADB_waas_ch_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_ch_type_appr_offset_set(long jarg1, DCI_NAVDB_ADB_waas_ch_type jarg2, short jarg3);
	public final static native long DCI_NAVDB_ADB_waas_ch_type_apt_idx_get(long jarg1, DCI_NAVDB_ADB_waas_ch_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_ch_type_apt_idx_set(long jarg1, DCI_NAVDB_ADB_waas_ch_type jarg2, long jarg3);
	/**
	 * channel_num is long here but int in waas_type. Copying from this record to a waas_type needs
	 * (int) or Math.toIntExact, and the latter throws rather than wrapping above 2147483647.
	 */
	public final static native long DCI_NAVDB_ADB_waas_ch_type_channel_num_get(long jarg1, DCI_NAVDB_ADB_waas_ch_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_ch_type_channel_num_set(long jarg1, DCI_NAVDB_ADB_waas_ch_type jarg2, long jarg3);
	public final static native long DCI_NAVDB_ADB_waas_ch_type_waas_ch_idx_get(long jarg1, DCI_NAVDB_ADB_waas_ch_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_ch_type_waas_ch_idx_set(long jarg1, DCI_NAVDB_ADB_waas_ch_type jarg2, long jarg3);

	// waas helpers
	public final static native short DCI_NAVDB_ADB_waas_count(long jarg1);

	/**
	 * waas_type spans many widths: int codes, float measures, long CRC fields with a short
	 * valid_crc, two String idents, two chars and two embedded posn_type positions. Copying a
	 * whole record therefore needs each field's own Java type on the receiving side.
	 */
	public final static native int DCI_NAVDB_ADB_waas_type_app_perf_desig_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_app_perf_desig_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, int jarg3);
	public final static native float DCI_NAVDB_ADB_waas_type_appr_tch_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_appr_tch_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, float jarg3);
	public final static native int DCI_NAVDB_ADB_waas_type_appr_tch_units_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_appr_tch_units_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, int jarg3);
	public final static native String DCI_NAVDB_ADB_waas_type_apt_id_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_apt_id_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, String jarg3);
	public final static native int DCI_NAVDB_ADB_waas_type_channel_num_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_channel_num_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, int jarg3);
	/**
	 * computed_waas_crc and waas_crc are both long, so == between them compares exactly with no
	 * widening. valid_crc is a short read on its own.
	 */
	public final static native long DCI_NAVDB_ADB_waas_type_computed_waas_crc_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_computed_waas_crc_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, long jarg3);
	public final static native float DCI_NAVDB_ADB_waas_type_course_width_get(long jarg1, DCI_NAVDB_ADB_waas_type jarg2);
	public final static native void DCI_NAVDB_ADB_waas_type_course_width_set(long jarg1, DCI_NAVDB_ADB_waas_type jarg2, float jarg3);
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
	public final static native short DCI_NAVDB_ADB_wpt_is_vrp(long jarg1);
	public final static native short DCI_NAVDB_ADB_wpt_is_wgs84(long jarg1);
	/**
	 * Eight parameters: a String, a short, two longs, the scbbox_type object and three more longs.
	 * The object follows the second long, which by the pairing used elsewhere is its address. The
	 * other longs carry no type, so their order rests entirely on the caller.
	 */
	public final static native long DCI_NAVDB_ADB_wpts_token_prefix_match(String jarg1, short jarg2, long jarg3, long jarg4, DCI_NAVDB_scbbox_type jarg5, long jarg6, long jarg7, long jarg8);

	// constant getters
	public final static native double DCI_NAVDB_ANG_EPS_get();
	public final static native int DCI_NAVDB_AUTO_MAG_HDG_get();
	public final static native int DCI_NAVDB_BASE_YEAR_get();
	public final static native int DCI_NAVDB_DATE_TIME_T32_DFLT_get();
	public final static native int DCI_NAVDB_DATE_TIME_T32_MIN_get();
	/**
	 * Default, maximum and minimum for day, month and year, all int. date_type holds day and month
	 * as short and year as int, so a check MIN <= field && field <= MAX widens the shorts and
	 * needs no casts.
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
	/**
	 * Every one of these returns int, whatever width its name gives, so Java sees each through a
	 * 32-bit signed value. To read one as unsigned, Integer.toUnsignedLong(v) turns -1 into
	 * 4294967295.
	 */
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
	/**
	 * The _SHIFT getters return int shift counts. Java masks an int shift count to its low five
	 * bits, so x << 33 equals x << 1, and a shift read from here only moves bits as intended when
	 * it stays between 0 and 31.
	 */
	public final static native int DCI_NAVDB_PERM_EXC_get();
	public final static native int DCI_NAVDB_PERM_GRP_EXECUTE_get();
	public final static native int DCI_NAVDB_PERM_GRP_READ_get();
	public final static native int DCI_NAVDB_PERM_GRP_RWX_get();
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
	/**
	 * POSN_TYPE_LAT_DFLT and LON_DFLT are double, the type posn_type_lat_set and lon_set take, so
	 * a fresh posn_type can be given them with no conversion. sposn_type would need (float), and
	 * scposn_type (int).
	 */
	public final static native double DCI_NAVDB_POSN_TYPE_LAT_DFLT_get();
	public final static native double DCI_NAVDB_POSN_TYPE_LON_DFLT_get();
	public final static native int DCI_NAVDB_PREF_LOCAL_get();
	public final static native int DCI_NAVDB_PREF_WGS84_get();
	public final static native int DCI_NAVDB_ROL_get();
	public final static native int DCI_NAVDB_SWT_LIB_VERSION_get();
	public final static native int DCI_NAVDB_TRUE_HDG_get();
	public final static native int DCI_NAVDB_USER_HDG_get();

	// all_data_type field accessors
	public final static native long DCI_NAVDB_all_data_type_s16_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
	public final static native void DCI_NAVDB_all_data_type_s16_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
	public final static native long DCI_NAVDB_all_data_type_s32_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
	public final static native void DCI_NAVDB_all_data_type_s32_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
	public final static native long DCI_NAVDB_all_data_type_s64_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
	public final static native void DCI_NAVDB_all_data_type_s64_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
	public final static native long DCI_NAVDB_all_data_type_s8_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
	public final static native void DCI_NAVDB_all_data_type_s8_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
	public final static native long DCI_NAVDB_all_data_type_u16_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
	public final static native void DCI_NAVDB_all_data_type_u16_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
	public final static native long DCI_NAVDB_all_data_type_u32_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
	public final static native void DCI_NAVDB_all_data_type_u32_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
	public final static native double DCI_NAVDB_all_data_type_d_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
	public final static native void DCI_NAVDB_all_data_type_d_set(long jarg1, DCI_NAVDB_all_data_type jarg2, double jarg3);
	public final static native float DCI_NAVDB_all_data_type_f_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
	public final static native void DCI_NAVDB_all_data_type_f_set(long jarg1, DCI_NAVDB_all_data_type jarg2, float jarg3);

	// global data accessors
	public final static native short DCI_NAVDB_ADB_water_rwy_get();
	public final static native void DCI_NAVDB_ADB_water_rwy_set(short jarg1);



/**
 * JNI native bindings for the navigation database types: accessors, constructors,
 * deleters and helper wrappers.
 */

  public final static native int NULL_get();
  public final static native int FALSE_get();
  public final static native int TRUE_get();
  public final static native int _OFF_get();
  public final static native int _ON_get();
  /**
   * BigInteger results compare with equals or compareTo; == tests object identity, so equal values
   * from two calls may test unequal. longValue() keeps only the low 64 bits of a larger value.
   */
  public final static native BigInteger D_T_SECOND_get();
  public final static native BigInteger D_T_MINUTE_get();
  public final static native BigInteger D_T_HOUR_get();
  public final static native BigInteger D_T_DAY_get();
  public final static native BigInteger D_T_MONTH_get();
  public final static native BigInteger D_T_YEAR_get();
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
  public final static native void delete_DCI_NAVDB_int24(long jarg1);
  public final static native void delete_DCI_NAVDB_uint24(long jarg1);
  /**
   * new_ methods return a long address for a native record. The garbage collector does not track a
   * long, so nothing frees that record unless the matching delete_ receives the same value once
   * reading is done.
   */
  public final static native long new_DCI_NAVDB_int24();
  public final static native short DCI_NAVDB_int24_hb_get(long jarg1, DCI_NAVDB_int24 jarg1_);
  public final static native void DCI_NAVDB_int24_hb_set(long jarg1, DCI_NAVDB_int24 jarg1_, short jarg2);
  public final static native int DCI_NAVDB_int24_lw_get(long jarg1, DCI_NAVDB_int24 jarg1_);
  public final static native void DCI_NAVDB_int24_lw_set(long jarg1, DCI_NAVDB_int24 jarg1_, int jarg2);
  public final static native long new_DCI_NAVDB_uint24();
  public final static native short DCI_NAVDB_uint24_hb_get(long jarg1, DCI_NAVDB_uint24 jarg1_);
  public final static native void DCI_NAVDB_uint24_hb_set(long jarg1, DCI_NAVDB_uint24 jarg1_, short jarg2);
  public final static native int DCI_NAVDB_uint24_lw_get(long jarg1, DCI_NAVDB_uint24 jarg1_);
  public final static native void DCI_NAVDB_uint24_lw_set(long jarg1, DCI_NAVDB_uint24 jarg1_, int jarg2);
  /**
   * sposn_type stores lat and lon as float, which keeps about seven significant digits. 47.1234567
   * reads back as about 47.123455, because floats near 47 lie about 3.8e-6 apart, whereas
   * posn_type keeps double.
   */
  public final static native void delete_DCI_NAVDB_sposn_type(long jarg1);
  public final static native long new_DCI_NAVDB_sposn_type();
  public final static native float DCI_NAVDB_sposn_type_lat_get(long jarg1, DCI_NAVDB_sposn_type jarg1_);
  public final static native void DCI_NAVDB_sposn_type_lat_set(long jarg1, DCI_NAVDB_sposn_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_sposn_type_lon_get(long jarg1, DCI_NAVDB_sposn_type jarg1_);
  public final static native void DCI_NAVDB_sposn_type_lon_set(long jarg1, DCI_NAVDB_sposn_type jarg1_, float jarg2);
  /**
   * scposn_type stores lat and lon as int. Converting a double with (int) truncates toward zero,
   * so (int) -2.7 is -2, while Math.round(-2.7) is -3; the caller picks the rounding.
   */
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
  /**
   * sscposn_type holds lat and lon as short, the narrowest position form here. get_prx_posn and
   * get_fss_prx_posn take one of these records, and any int coordinate needs (short) to be stored
   * in it.
   */
  public final static native void delete_DCI_NAVDB_sscposn_type(long jarg1);
  public final static native long new_DCI_NAVDB_sscposn_type();
  public final static native short DCI_NAVDB_sscposn_type_lat_get(long jarg1, DCI_NAVDB_sscposn_type jarg1_);
  public final static native void DCI_NAVDB_sscposn_type_lat_set(long jarg1, DCI_NAVDB_sscposn_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_sscposn_type_lon_get(long jarg1, DCI_NAVDB_sscposn_type jarg1_);
  public final static native void DCI_NAVDB_sscposn_type_lon_set(long jarg1, DCI_NAVDB_sscposn_type jarg1_, short jarg2);
  /**
   * scbbox_type embeds two scposn_type corners, nec and swc. Each corner is read by wrapping the
   * long its getter returns, and set by passing another scposn_type's address and object.
   */
  public final static native void delete_DCI_NAVDB_scbbox_type(long jarg1);
  public final static native long new_DCI_NAVDB_scbbox_type();
  public final static native void DCI_NAVDB_scbbox_type_nec_set(long jarg1, DCI_NAVDB_scbbox_type jarg1_, long jarg2, DCI_NAVDB_scposn_type jarg2_);
  public final static native long DCI_NAVDB_scbbox_type_nec_get(long jarg1, DCI_NAVDB_scbbox_type jarg1_);
  public final static native void DCI_NAVDB_scbbox_type_swc_set(long jarg1, DCI_NAVDB_scbbox_type jarg1_, long jarg2, DCI_NAVDB_scposn_type jarg2_);
  public final static native long DCI_NAVDB_scbbox_type_swc_get(long jarg1, DCI_NAVDB_scbbox_type jarg1_);
  public final static native void delete_DCI_NAVDB_date_type(long jarg1);
  public final static native long new_DCI_NAVDB_date_type();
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
  public final static native long DCI_NAVDB_all_data_type_u64_get(long jarg1, DCI_NAVDB_all_data_type jarg1_);
  public final static native void DCI_NAVDB_all_data_type_u64_set(long jarg1, DCI_NAVDB_all_data_type jarg1_, long jarg2);
  /**
   * The pointer-cell helpers follow one pattern per type: new_ gives an address, _assign stores a
   * value there, _value reads it back, copy_ takes a value and returns an address, and delete_
   * releases it. A lookup that writes through a long argument can be given such an address, with
   * the result read by _value afterwards.
   */
  public final static native void sc_typep_assign(long jarg1, int jarg2);
  public final static native int sc_typep_value(long jarg1);
  public final static native long new_sc_typep();
  public final static native long copy_sc_typep(int jarg1);
  public final static native void delete_sc_typep(long jarg1);
  public final static native void statusp_assign(long jarg1, short jarg2);
  public final static native short statusp_value(long jarg1);
  public final static native long new_statusp();
  public final static native long copy_statusp(short jarg1);
  public final static native void delete_statusp(long jarg1);
  /**
   * uint8p carries its value as short, which holds 0 to 255 without the sign wrap a byte would
   * bring, so 200 stays 200.
   */
  public final static native void uint8p_assign(long jarg1, short jarg2);
  public final static native short uint8p_value(long jarg1);
  public final static native long new_uint8p();
  public final static native long copy_uint8p(short jarg1);
  public final static native void delete_uint8p(long jarg1);
  /**
   * uint16p uses int, which holds 0 to 65535 without wrapping, so a value read from it can go
   * straight into arithmetic.
   */
  public final static native void uint16p_assign(long jarg1, int jarg2);
  public final static native int uint16p_value(long jarg1);
  public final static native long new_uint16p();
  public final static native long copy_uint16p(int jarg1);
  public final static native void delete_uint16p(long jarg1);
  /**
   * uint32p uses long, so 4294967295 is a positive number in Java. Narrowing it with (int) gives
   * -1.
   */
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
  public final static native void floatp_assign(long jarg1, float jarg2);
  public final static native float floatp_value(long jarg1);
  public final static native long new_floatp();
  public final static native long copy_floatp(float jarg1);
  public final static native void delete_floatp(long jarg1);
  /**
   * new_sscArray(n) returns only an address, and Java keeps no length for it. The caller must hold
   * n itself and keep indexes within it, because setitem and getitem take a bare int with no check
   * on the Java side.
   */
  public final static native void sscArray_setitem(long jarg1, int jarg2, short jarg3);
  public final static native short sscArray_getitem(long jarg1, int jarg2);
  public final static native long new_sscArray(int jarg1);
  public final static native void delete_sscArray(long jarg1);
  public final static native void uint8Array_setitem(long jarg1, int jarg2, short jarg3);
  public final static native short uint8Array_getitem(long jarg1, int jarg2);
  public final static native long new_uint8Array(int jarg1);
  public final static native void delete_uint8Array(long jarg1);
  /**
   * Items are long, the Java type of waypoint indexes elsewhere, so values from get_wpt_idx or
   * find_first_wpt_id_prefix go in without casts.
   */
  public final static native void wptIdxTypeArray_setitem(long jarg1, int jarg2, long jarg3);
  public final static native long wptIdxTypeArray_getitem(long jarg1, int jarg2);
  public final static native long new_wptIdxTypeArray(int jarg1);
  public final static native void delete_wptIdxTypeArray(long jarg1);
  /**
   * Unlike the other array helpers, miStructArray's setitem, getitem and delete_ take an
   * mi_struct_type object beside the address. getitem returns one element's address for wrapping,
   * and setitem takes the element as another address with its object.
   */
  public final static native void miStructArray_setitem(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_, int jarg2, long jarg3, DCI_NAVDB_ADB_mi_struct_type jarg3_);
  public final static native long miStructArray_getitem(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_, int jarg2);
  public final static native long new_miStructArray(int jarg1);
  public final static native void delete_miStructArray(long jarg1, DCI_NAVDB_ADB_mi_struct_type jarg1_);
  /**
   * Each record type has a delete_ and a new_ pair, and their order in the class has no effect.
   * Every delete_ takes a plain long, so passing a vor_type address to
   * delete_DCI_NAVDB_ADB_ndb_type compiles; the caller must match each address to the delete_ of
   * its own type.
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
   * callback_data holds env as a long and obj as a Java Object. obj_get returns that value typed
   * only as Object, so the caller casts it back to whatever type it stored.
   */
  public final static native void callback_data_env_set(long jarg1, callback_data jarg1_, long jarg2);
  public final static native long callback_data_env_get(long jarg1, callback_data jarg1_);
  public final static native void callback_data_obj_set(long jarg1, callback_data jarg1_, Object jarg2);
  public final static native Object callback_data_obj_get(long jarg1, callback_data jarg1_);
  public final static native void delete_callback_data(long jarg1);
  public final static native long new_callback_data();
  public final static native void java_callback(int jarg1, long jarg2);
}

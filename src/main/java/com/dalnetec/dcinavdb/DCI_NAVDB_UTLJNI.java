/*
 * Exposes a native utility library to Java as static native methods, in three groups: constant
 * readers, struct lifecycle and field access, and conversion routines. Struct instances live in
 * native memory. A new_ method returns a struct's address as a long, field setters and getters
 * take that address together with the matching wrapper object, and a delete_ method releases the
 * memory. Conversion routines take addresses of source and destination structs, so a typical call
 * order is allocate, set fields, convert, read fields, delete. The class holds no Java state; all
 * data sits on the native side.
 */
package com.dalnetec.dcinavdb;

import java.math.BigInteger;

/**
 * Every method is static and native, so none can run until the JVM has bound the native
 * implementations, for example after System.loadLibrary; a call made before that fails with
 * UnsatisfiedLinkError. The class declares no fields, so callers use it only through its static
 * methods.
 */
public class DCI_NAVDB_UTLJNI {
  /**
   * Each no-argument _get method reads one value from native code on every call, and nothing is
   * cached here, so a caller in a tight loop should keep the result in a local. The eight
   * direction readers return int values defined natively, so code should compare against these
   * results instead of hard-coded literals.
   */
  public final static native int DCI_NAVDB_UTL_NORTH_get();
  public final static native int DCI_NAVDB_UTL_NORTHEAST_get();
  public final static native int DCI_NAVDB_UTL_EAST_get();
  public final static native int DCI_NAVDB_UTL_SOUTHEAST_get();
  public final static native int DCI_NAVDB_UTL_SOUTH_get();
  public final static native int DCI_NAVDB_UTL_SOUTHWEST_get();
  public final static native int DCI_NAVDB_UTL_WEST_get();
  public final static native int DCI_NAVDB_UTL_NORTHWEST_get();
  public final static native int DCI_NAVDB_UTL_LL_15B_RES_get();
  public final static native int DCI_NAVDB_UTL_LL_24B_RES_get();
  /**
   * The return type of each getter tells the caller whether fractional values are possible: this
   * one is double while most counts around it are int. A second gravity reader,
   * DCI_NAVDB_GRM_GRAVITY_get, exists, and nothing here shows that the two return the same number.
   */
  public final static native double DCI_NAVDB_UTL_GRAVITY_get();
  public final static native int DCI_NAVDB_UTL_MIL_PER_CRCL_get();
  public final static native int DCI_NAVDB_UTL_MONTH_PER_YEAR_get();
  public final static native int DCI_NAVDB_UTL_DEG_PER_CRCL_get();
  public final static native int DCI_NAVDB_UTL_CARD8_PER_CRCL_get();
  public final static native int DCI_NAVDB_UTL_BITS_PER_BYTE_get();
  /**
   * Factor getters come in named pairs such as HZ_TO_MHZ and MHZ_TO_HZ, each a separate native
   * read. Floating-point factors need not be exact reciprocals, so converting a value one way and
   * back may not return the exact starting double.
   */
  public final static native double DCI_NAVDB_UTL_HZ_TO_MHZ_get();
  public final static native double DCI_NAVDB_UTL_MHZ_TO_HZ_get();
  public final static native double DCI_NAVDB_UTL_HZ_TO_RPM_get();
  public final static native double DCI_NAVDB_UTL_RPM_TO_HZ_get();
  public final static native double DCI_NAVDB_UTL_HZ_TO_TENKHZ_get();
  public final static native double DCI_NAVDB_UTL_TENKHZ_TO_HZ_get();
  public final static native double DCI_NAVDB_UTL_HZ_TO_KHZ_get();
  public final static native double DCI_NAVDB_UTL_KHZ_TO_HZ_get();
  public final static native double DCI_NAVDB_UTL_DEGPS_TO_HZ_get();
  public final static native double DCI_NAVDB_UTL_HZ_TO_DEGPS_get();
  public final static native double DCI_NAVDB_UTL_S_SEMI_TO_HOUR_get();
  public final static native double DCI_NAVDB_UTL_S_SEMI_TO_MIN_get();
  public final static native double DCI_NAVDB_UTL_DEG_TO_SEMI_get();
  public final static native double DCI_NAVDB_UTL_SEMI_TO_DEG_get();
  public final static native double DCI_NAVDB_UTL_NSEC_TO_SCND_get();
  public final static native double DCI_NAVDB_UTL_MSEC_TO_SCND_get();
  public final static native double DCI_NAVDB_UTL_SCND_TO_MSCND_get();
  public final static native double DCI_NAVDB_UTL_RAD_TO_SCND_get();
  public final static native int DCI_NAVDB_UTL_S_SEMI_TO_SEMI_SHFT_get();
  public final static native int DCI_NAVDB_UTL_SEMI_TO_S_SEMI_SHFT_get();
  public final static native double DCI_NAVDB_UTL_MAS_TO_SEMI_get();
  public final static native double DCI_NAVDB_UTL_MAS_TO_DEG_get();
  public final static native int DCI_NAVDB_UTL_FIXD_SINCOS_SHFT_get();
  public final static native double DCI_NAVDB_UTL_KG_B_TO_LT_get();
  public final static native double DCI_NAVDB_UTL_LB_B_TO_LT_get();
  public final static native double DCI_NAVDB_UTL_KGS_TO_LBM_get();
  public final static native double DCI_NAVDB_UTL_LBM_TO_KGS_get();
  public final static native double DCI_NAVDB_UTL_LBFIN_TO_NM_get();
  public final static native double DCI_NAVDB_UTL_NM_TO_LBFIN_get();
  public final static native double DCI_NAVDB_UTL_NM_TO_429_XTK_get();
  public final static native double DCI_NAVDB_UTL_IG_TO_LT_get();
  public final static native double DCI_NAVDB_UTL_LB_DIESEL_TO_LT_get();
  public final static native double DCI_NAVDB_UTL_KG_DIESEL_TO_LT_get();
  public final static native double DCI_NAVDB_UTL_GL_TO_LT_get();
  public final static native double DCI_NAVDB_UTL_GLPS_TO_LTPS_get();
  public final static native double DCI_NAVDB_UTL_LTPS_TO_GLPS_get();
  public final static native double DCI_NAVDB_UTL_GRM_TO_LB_get();
  public final static native double DCI_NAVDB_UTL_LB_TO_GRM_get();
  public final static native int DCI_NAVDB_UTL_KG_TO_GRM_get();
  public final static native double DCI_NAVDB_UTL_A_TO_MA_get();
  public final static native double DCI_NAVDB_UTL_MA_TO_A_get();
  public final static native double DCI_NAVDB_UTL_V_TO_MV_get();
  public final static native double DCI_NAVDB_UTL_MV_TO_V_get();
  public final static native double DCI_NAVDB_UTL_KB_TO_MB_get();
  public final static native double DCI_NAVDB_UTL_MB_TO_KB_get();
  public final static native double DCI_NAVDB_UTL_KG_AV_TO_LT_get();
  public final static native double DCI_NAVDB_UTL_KG_A_TO_LT_get();
  public final static native double DCI_NAVDB_UTL_LB_AV_TO_LT_get();
  public final static native double DCI_NAVDB_UTL_LB_A_TO_LT_get();
  public final static native double DCI_NAVDB_UTL_MPG_TO_NMPG_get();
  public final static native double DCI_NAVDB_UTL_NMPG_TO_MPG_get();
  public final static native int DCI_NAVDB_UTL_HOURS_PER_DAY_get();
  /**
   * The returned long is the address of a new native struct, and Java's garbage collector does not
   * track it. Each address obtained here must be passed exactly once to the matching delete_
   * method. Calling delete_ twice, or using the address after delete_, hands a freed pointer to
   * native code.
   */
  public final static native long new_DCI_NAVDB_scbbox_type();
  public final static native void delete_DCI_NAVDB_scbbox_type(long jarg1);
  /**
   * Field setters for nested structs take four arguments: the address and wrapper of the struct
   * being changed, then the address and wrapper of the value. For swc and nec the value is a
   * DCI_NAVDB_scposn_type, so the caller must already own a live position address and pass its
   * wrapper beside it.
   */
  public final static native void DCI_NAVDB_scbbox_type_swc_set(long jarg1, DCI_NAVDB_scbbox_type jarg2, long jarg3, DCI_NAVDB_scposn_type jarg4);
  /**
   * The nested getter returns a bare long address, not a Java object. Nothing here shows whether
   * it points into the box or to separate memory, so a caller should not pass it to
   * delete_DCI_NAVDB_scposn_type or use it after the enclosing box is deleted.
   */
  public final static native long DCI_NAVDB_scbbox_type_swc_get(long jarg1, DCI_NAVDB_scbbox_type jarg2);
  public final static native void DCI_NAVDB_scbbox_type_nec_set(long jarg1, DCI_NAVDB_scbbox_type jarg2, long jarg3, DCI_NAVDB_scposn_type jarg4);
  public final static native long DCI_NAVDB_scbbox_type_nec_get(long jarg1, DCI_NAVDB_scbbox_type jarg2);
  public final static native long new_DCI_NAVDB_scposn_type();
  public final static native void delete_DCI_NAVDB_scposn_type(long jarg1);
  /**
   * Integer fields of this struct cross the boundary as long. The Java side accepts any 64-bit
   * value without a range check, and a value outside what the native field can hold is handed over
   * as is.
   */
  public final static native void DCI_NAVDB_scposn_type_lat_set(long jarg1, DCI_NAVDB_scposn_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_scposn_type_lat_get(long jarg1, DCI_NAVDB_scposn_type jarg2);
  public final static native void DCI_NAVDB_scposn_type_lon_set(long jarg1, DCI_NAVDB_scposn_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_scposn_type_lon_get(long jarg1, DCI_NAVDB_scposn_type jarg2);
  public final static native long new_DCI_NAVDB_sscposn_type();
  public final static native void delete_DCI_NAVDB_sscposn_type(long jarg1);
  public final static native void DCI_NAVDB_sscposn_type_lat_set(long jarg1, DCI_NAVDB_sscposn_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_sscposn_type_lat_get(long jarg1, DCI_NAVDB_sscposn_type jarg2);
  public final static native void DCI_NAVDB_sscposn_type_lon_set(long jarg1, DCI_NAVDB_sscposn_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_sscposn_type_lon_get(long jarg1, DCI_NAVDB_sscposn_type jarg2);
  public final static native long new_DCI_NAVDB_sposn_type();
  public final static native void delete_DCI_NAVDB_sposn_type(long jarg1);
  /**
   * This variant stores lat and lon as float, which keeps about seven significant digits. Near 45
   * the gap between adjacent floats is 2^-18, about 0.0000038, so a latitude of 45.1234567 set
   * here reads back as a nearby float, not the exact value. Use DCI_NAVDB_posn_type when that loss
   * matters.
   */
  public final static native void DCI_NAVDB_sposn_type_lat_set(long jarg1, DCI_NAVDB_sposn_type jarg2, float jarg3);
  public final static native float DCI_NAVDB_sposn_type_lat_get(long jarg1, DCI_NAVDB_sposn_type jarg2);
  public final static native void DCI_NAVDB_sposn_type_lon_set(long jarg1, DCI_NAVDB_sposn_type jarg2, float jarg3);
  public final static native float DCI_NAVDB_sposn_type_lon_get(long jarg1, DCI_NAVDB_sposn_type jarg2);
  public final static native long new_DCI_NAVDB_posn_type();
  public final static native void delete_DCI_NAVDB_posn_type(long jarg1);
  /**
   * The posn fields are double, about 15 to 16 significant digits, so values copied here from the
   * float sposn fields keep their float rounding and gain no precision.
   */
  public final static native void DCI_NAVDB_posn_type_lat_set(long jarg1, DCI_NAVDB_posn_type jarg2, double jarg3);
  public final static native double DCI_NAVDB_posn_type_lat_get(long jarg1, DCI_NAVDB_posn_type jarg2);
  public final static native void DCI_NAVDB_posn_type_lon_set(long jarg1, DCI_NAVDB_posn_type jarg2, double jarg3);
  public final static native double DCI_NAVDB_posn_type_lon_get(long jarg1, DCI_NAVDB_posn_type jarg2);
  /**
   * These six readers return BigInteger, the only non-primitive return type here. Callers
   * comparing or masking with them must use BigInteger methods, and longValue() keeps only the low
   * 64 bits when a value does not fit in a long.
   */
  public final static native BigInteger D_T_HOUR_get();
  public final static native BigInteger D_T_MINUTE_get();
  public final static native BigInteger D_T_SECOND_get();
  public final static native BigInteger D_T_DAY_get();
  public final static native BigInteger D_T_MONTH_get();
  public final static native BigInteger D_T_YEAR_get();
  /**
   * Time and date structs follow the same lifecycle as the position structs. Every field is a long
   * here, so the Java side enforces no range on second, minute, hour, day, month or year.
   */
  public final static native long new_DCI_NAVDB_time_type();
  public final static native void delete_DCI_NAVDB_time_type(long jarg1);
  public final static native void DCI_NAVDB_time_type_second_set(long jarg1, DCI_NAVDB_time_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_time_type_second_get(long jarg1, DCI_NAVDB_time_type jarg2);
  public final static native void DCI_NAVDB_time_type_minute_set(long jarg1, DCI_NAVDB_time_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_time_type_minute_get(long jarg1, DCI_NAVDB_time_type jarg2);
  public final static native void DCI_NAVDB_time_type_hour_set(long jarg1, DCI_NAVDB_time_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_time_type_hour_get(long jarg1, DCI_NAVDB_time_type jarg2);
  public final static native long new_DCI_NAVDB_date_type();
  public final static native void delete_DCI_NAVDB_date_type(long jarg1);
  public final static native void DCI_NAVDB_date_type_day_set(long jarg1, DCI_NAVDB_date_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_date_type_day_get(long jarg1, DCI_NAVDB_date_type jarg2);
  public final static native void DCI_NAVDB_date_type_month_set(long jarg1, DCI_NAVDB_date_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_date_type_month_get(long jarg1, DCI_NAVDB_date_type jarg2);
  public final static native void DCI_NAVDB_date_type_year_set(long jarg1, DCI_NAVDB_date_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_date_type_year_get(long jarg1, DCI_NAVDB_date_type jarg2);
  /**
   * The gps_time struct has two long fields, wn and tow. It is the struct filled or read by
   * DCI_NAVDB_UTL_cnvt_gpstime_to_dt32 and DCI_NAVDB_UTL_cnvt_gpstime_from_dt32.
   */
  public final static native long new_DCI_NAVDB_UTL_gps_time_type();
  public final static native void delete_DCI_NAVDB_UTL_gps_time_type(long jarg1);
  public final static native void DCI_NAVDB_UTL_gps_time_type_wn_set(long jarg1, DCI_NAVDB_UTL_gps_time_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_UTL_gps_time_type_wn_get(long jarg1, DCI_NAVDB_UTL_gps_time_type jarg2);
  public final static native void DCI_NAVDB_UTL_gps_time_type_tow_set(long jarg1, DCI_NAVDB_UTL_gps_time_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_UTL_gps_time_type_tow_get(long jarg1, DCI_NAVDB_UTL_gps_time_type jarg2);
  /**
   * Truth values are read from native code rather than assumed. DCI_NAVDB_GRM_UNKNOWN_get gives a
   * third value besides true and false, so code mapping these results to a Java boolean must
   * decide what to do with it rather than treat every non-true value as false.
   */
  public final static native int DCI_NAVDB_GRM_TRUE_get();
  public final static native int DCI_NAVDB_GRM_FALSE_get();
  public final static native int DCI_NAVDB_GRM_UNKNOWN_get();
  public final static native int DCI_NAVDB_GRM_INVALID_FRQ_get();
  public final static native int DCI_NAVDB_GRM_NV_UINT8_MIN_get();
  public final static native int DCI_NAVDB_GRM_NV_UINT8_DFLT_get();
  public final static native int DCI_NAVDB_GRM_NV_UINT16_MIN_get();
  public final static native int DCI_NAVDB_GRM_NV_UINT16_DFLT_get();
  public final static native int DCI_NAVDB_GRM_NV_UINT32_MIN_get();
  public final static native int DCI_NAVDB_GRM_NV_UINT32_DFLT_get();
  public final static native int DCI_NAVDB_GRM_NV_UINT64_MIN_get();
  public final static native int DCI_NAVDB_GRM_NV_UINT64_DFLT_get();
  public final static native int DCI_NAVDB_GRM_NV_SINT8_DFLT_get();
  public final static native int DCI_NAVDB_GRM_NV_SINT16_DFLT_get();
  public final static native int DCI_NAVDB_GRM_NV_SINT32_DFLT_get();
  public final static native int DCI_NAVDB_GRM_NV_SINT64_DFLT_get();
  /**
   * all_data_type has one field per numeric kind. Every integer field uses long on this side, so
   * none of the u8 to s64 setters rejects a Java value that is out of range for its field.
   */
  public final static native long new_DCI_NAVDB_all_data_type();
  public final static native void delete_DCI_NAVDB_all_data_type(long jarg1);
  public final static native void DCI_NAVDB_all_data_type_u8_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_all_data_type_u8_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
  public final static native void DCI_NAVDB_all_data_type_u16_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_all_data_type_u16_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
  public final static native void DCI_NAVDB_all_data_type_u32_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_all_data_type_u32_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
  /**
   * Java long spans only Long.MIN_VALUE to Long.MAX_VALUE, so a caller holding a larger quantity
   * for this field must first fold it into a long, for example with BigInteger.longValue().
   */
  public final static native void DCI_NAVDB_all_data_type_u64_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_all_data_type_u64_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
  public final static native void DCI_NAVDB_all_data_type_s8_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_all_data_type_s8_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
  public final static native void DCI_NAVDB_all_data_type_s16_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_all_data_type_s16_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
  public final static native void DCI_NAVDB_all_data_type_s32_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_all_data_type_s32_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
  public final static native void DCI_NAVDB_all_data_type_s64_set(long jarg1, DCI_NAVDB_all_data_type jarg2, long jarg3);
  public final static native long DCI_NAVDB_all_data_type_s64_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
  /**
   * The f and d fields are the only non-integer ones, going through float and double respectively,
   * so the same number written to both may read back differently. For example, 0.1 is stored as a
   * float of about 0.100000001 but a double of about 0.1000000000000000055.
   */
  public final static native void DCI_NAVDB_all_data_type_f_set(long jarg1, DCI_NAVDB_all_data_type jarg2, float jarg3);
  public final static native float DCI_NAVDB_all_data_type_f_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
  public final static native void DCI_NAVDB_all_data_type_d_set(long jarg1, DCI_NAVDB_all_data_type jarg2, double jarg3);
  public final static native double DCI_NAVDB_all_data_type_d_get(long jarg1, DCI_NAVDB_all_data_type jarg2);
  /**
   * The PAD_ZERO readers come in DFLT, MIN and MAX sets for each width from T8 to T64. The values
   * are known only at run time, so validation code should fetch them instead of copying numbers
   * into Java.
   */
  public final static native int DCI_NAVDB_GRM_PAD_ZERO_T8_DFLT_get();
  public final static native int DCI_NAVDB_GRM_PAD_ZERO_T16_DFLT_get();
  public final static native int DCI_NAVDB_GRM_PAD_ZERO_T24_DFLT_get();
  public final static native int DCI_NAVDB_GRM_PAD_ZERO_T32_DFLT_get();
  public final static native int DCI_NAVDB_GRM_PAD_ZERO_T64_DFLT_get();
  public final static native int DCI_NAVDB_GRM_PAD_ZERO_T8_MIN_get();
  public final static native int DCI_NAVDB_GRM_PAD_ZERO_T16_MIN_get();
  public final static native int DCI_NAVDB_GRM_PAD_ZERO_T24_MIN_get();
  public final static native int DCI_NAVDB_GRM_PAD_ZERO_T32_MIN_get();
  public final static native int DCI_NAVDB_GRM_PAD_ZERO_T64_MIN_get();
  public final static native int DCI_NAVDB_GRM_PAD_ZERO_T8_MAX_get();
  public final static native int DCI_NAVDB_GRM_PAD_ZERO_T16_MAX_get();
  public final static native int DCI_NAVDB_GRM_PAD_ZERO_T24_MAX_get();
  public final static native int DCI_NAVDB_GRM_PAD_ZERO_T32_MAX_get();
  public final static native int DCI_NAVDB_GRM_PAD_ZERO_T64_MAX_get();
  /**
   * The readers below give MIN, DFLT and MAX for day, month and year, and the date struct setters
   * above do not check them. A caller that needs in-range fields must compare against these values
   * before calling the setters.
   */
  public final static native int DCI_NAVDB_DATE_TIME_T32_MIN_get();
  public final static native int DCI_NAVDB_DATE_TIME_T32_DFLT_get();
  public final static native int DCI_NAVDB_DATE_TYPE_DAY_MIN_get();
  public final static native int DCI_NAVDB_DATE_TYPE_DAY_DFLT_get();
  public final static native int DCI_NAVDB_DATE_TYPE_DAY_MAX_get();
  public final static native int DCI_NAVDB_DATE_TYPE_MONTH_MIN_get();
  public final static native int DCI_NAVDB_DATE_TYPE_MONTH_DFLT_get();
  public final static native int DCI_NAVDB_DATE_TYPE_MONTH_MAX_get();
  public final static native int DCI_NAVDB_DATE_TYPE_YEAR_MIN_get();
  public final static native int DCI_NAVDB_DATE_TYPE_YEAR_DFLT_get();
  public final static native int DCI_NAVDB_DATE_TYPE_YEAR_MAX_get();
  public final static native int DCI_NAVDB_GRM_BOOL_TYPE_MIN_get();
  public final static native int DCI_NAVDB_GRM_BOOL_TYPE_DFLT_get();
  public final static native int DCI_NAVDB_GRM_BOOL_TYPE_MAX_get();
  /**
   * Position defaults come back as double, matching DCI_NAVDB_posn_type. Writing them into the
   * float fields of DCI_NAVDB_sposn_type narrows them and may change the low digits.
   */
  public final static native double DCI_NAVDB_POSN_TYPE_LAT_DFLT_get();
  public final static native double DCI_NAVDB_POSN_TYPE_LON_DFLT_get();
  public final static native int DCI_NAVDB_FREQ_TYPE_MIN_get();
  /**
   * Each heading reader, from AUTO_MAG_HDG to MANUAL_PUB_HDG, returns a natively chosen int.
   * Nothing here keeps those numbers distinct from unrelated int constants, so a switch over
   * heading values should use only these readers.
   */
  public final static native int DCI_NAVDB_AUTO_MAG_HDG_get();
  public final static native int DCI_NAVDB_HDG_get();
  public final static native int DCI_NAVDB_USER_HDG_get();
  public final static native int DCI_NAVDB_TRUE_HDG_get();
  public final static native int DCI_NAVDB_PIT_get();
  public final static native int DCI_NAVDB_ROL_get();
  public final static native int DCI_NAVDB_HDG_REF_CNT_get();
  public final static native int DCI_NAVDB_MANUAL_PUB_HDG_get();
  public final static native double DCI_NAVDB_GRM_GRAVITY_get();
  public final static native int DCI_NAVDB_PREF_LOCAL_get();
  public final static native int DCI_NAVDB_PREF_WGS84_get();
  /**
   * Most unit factors are double, but DCI_NAVDB_UTL_1_STD_ATM_PA_get,
   * DCI_NAVDB_UTL_DCML_TO_PRCNT_get and DCI_NAVDB_UTL_DCML_TO_PPM_get return int. Multiplying an
   * int by them stays in int arithmetic: with a factor of 1000, an input of 3,000,000 gives
   * 3,000,000,000, past Integer.MAX_VALUE of 2,147,483,647, and wraps. Widen to long or double
   * first.
   */
  public final static native double DCI_NAVDB_UTL_1_STD_ATM_PSI_get();
  public final static native int DCI_NAVDB_UTL_1_STD_ATM_PA_get();
  public final static native double DCI_NAVDB_UTL_1_STD_ATM_KSC_get();
  public final static native double DCI_NAVDB_UTL_LB_TO_KG_get();
  public final static native double DCI_NAVDB_UTL_CU_IN_TO_LT_get();
  public final static native double DCI_NAVDB_UTL_IN_TO_MT_get();
  public final static native double DCI_NAVDB_UTL_MT_TO_IN_get();
  public final static native double DCI_NAVDB_UTL_MT_TO_FT_get();
  public final static native double DCI_NAVDB_UTL_CM_TO_MT_get();
  public final static native double DCI_NAVDB_UTL_MT_TO_MM_get();
  public final static native double DCI_NAVDB_UTL_MM_TO_MT_get();
  public final static native double DCI_NAVDB_UTL_MT_TO_KM_get();
  public final static native double DCI_NAVDB_UTL_MT_TO_MI_get();
  public final static native double DCI_NAVDB_UTL_MI_TO_MT_get();
  public final static native double DCI_NAVDB_UTL_MI_TO_M_get();
  public final static native double DCI_NAVDB_UTL_DEGK_TO_DEGC_get();
  public final static native double DCI_NAVDB_UTL_DEGC_TO_DEGK_get();
  public final static native double DCI_NAVDB_UTL_FAH_TO_C_get();
  public final static native double DCI_NAVDB_UTL_C_TO_FAH_get();
  public final static native double DCI_NAVDB_UTL_PA_TO_HPA_get();
  public final static native double DCI_NAVDB_UTL_PA_TO_BAR_get();
  public final static native double DCI_NAVDB_UTL_PA_TO_PSI_get();
  public final static native double DCI_NAVDB_UTL_PSI_TO_PA_get();
  public final static native double DCI_NAVDB_UTL_PA_TO_HG_get();
  public final static native double DCI_NAVDB_UTL_G_TO_MPSPS_get();
  public final static native double DCI_NAVDB_UTL_MPSPS_TO_G_get();
  public final static native double DCI_NAVDB_UTL_MPH_TO_MPS_get();
  public final static native double DCI_NAVDB_UTL_MPS_TO_MPH_get();
  public final static native double DCI_NAVDB_UTL_MPS_TO_KPH_get();
  public final static native double DCI_NAVDB_UTL_FPS_TO_MPS_get();
  public final static native double DCI_NAVDB_UTL_MPS_TO_MPM_get();
  public final static native double DCI_NAVDB_UTL_MPS_TO_FPM_get();
  public final static native double DCI_NAVDB_UTL_GRM_TO_KG_get();
  public final static native double DCI_NAVDB_UTL_SMAX_get();
  public final static native double DCI_NAVDB_UTL_NM_TO_MT_get();
  public final static native int DCI_NAVDB_UTL_DCML_TO_PRCNT_get();
  public final static native int DCI_NAVDB_UTL_DCML_TO_PPM_get();
  public final static native double DCI_NAVDB_UTL_PRCNT_TO_DCML_get();
  public final static native double DCI_NAVDB_UTL_FT_TO_MT_get();
  /**
   * Takes an int and returns a long, so the result can exceed the int range. Most conversions
   * after it return void and deliver their result through an address instead.
   */
  public final static native long DCI_NAVDB_UTL_cnvt_deg_l_to_semi(int jarg1);
  /**
   * Input is a float and the result a long. The direction readers return int, so comparing a
   * result with them widens the int exactly.
   */
  public final static native long DCI_NAVDB_UTL_cnvt_ang_to_dir(float jarg1);
  /**
   * A Java String cannot be changed by the method it is passed to, so no text can come back
   * through the second argument. Anything produced reaches the caller only through the native
   * address passed first.
   */
  public final static native void DCI_NAVDB_UTL_cnvt_dir_to_str(long jarg1, String jarg2);
  /**
   * The local/UTC time and date routines take two addresses and return nothing. Both must be live
   * native addresses, and results are seen only by reading that memory afterwards; 0 or a deleted
   * address gives native code an invalid pointer.
   */
  public final static native void DCI_NAVDB_UTL_cnvt_lcltime_to_utc(long jarg1, long jarg2);
  public final static native void DCI_NAVDB_UTL_cnvt_lcltime_from_utc(long jarg1, long jarg2);
  public final static native void DCI_NAVDB_UTL_cnvt_lcldate_to_utc(long jarg1, long jarg2);
  public final static native void DCI_NAVDB_UTL_cnvt_lcldate_from_utc(long jarg1, long jarg2);
  /**
   * Position conversions put the destination first: to_scposn takes the scposn pair, then the posn
   * source, and from_scposn swaps them. The wrapper types differ, so passing the pairs in the
   * wrong order does not compile.
   */
  public final static native void DCI_NAVDB_UTL_cnvt_posn_to_scposn(long jarg1, DCI_NAVDB_scposn_type jarg2, long jarg3, DCI_NAVDB_posn_type jarg4);
  public final static native void DCI_NAVDB_UTL_cnvt_posn_from_scposn(long jarg1, DCI_NAVDB_posn_type jarg2, long jarg3, DCI_NAVDB_scposn_type jarg4);
  public final static native void DCI_NAVDB_UTL_cnvt_sposn_to_scposn(long jarg1, DCI_NAVDB_scposn_type jarg2, long jarg3, DCI_NAVDB_sposn_type jarg4);
  public final static native void DCI_NAVDB_UTL_cnvt_sposn_from_scposn(long jarg1, DCI_NAVDB_sposn_type jarg2, long jarg3, DCI_NAVDB_scposn_type jarg4);
  /**
   * Struct arguments come as an address plus wrapper pair, and the long without a wrapper is the
   * dt32 side. It follows the pair in from_dt32 and precedes it in to_dt32, marking the direction.
   */
  public final static native void DCI_NAVDB_UTL_cnvt_date_from_dt32(long jarg1, DCI_NAVDB_date_type jarg2, long jarg3);
  public final static native void DCI_NAVDB_UTL_cnvt_time_from_dt32(long jarg1, DCI_NAVDB_time_type jarg2, long jarg3);
  public final static native void DCI_NAVDB_UTL_cnvt_date_to_dt32(long jarg1, long jarg2, DCI_NAVDB_date_type jarg3);
  public final static native void DCI_NAVDB_UTL_cnvt_time_to_dt32(long jarg1, long jarg2, DCI_NAVDB_time_type jarg3);
  /**
   * The DOS date pair takes three bare longs with no wrappers, so no type ties an argument to a
   * role. An argument mix-up compiles and shows only at run time.
   */
  public final static native void DCI_NAVDB_UTL_cnvt_dos_date_to_dt32(long jarg1, long jarg2, long jarg3);
  public final static native void DCI_NAVDB_UTL_cnvt_dos_date_from_dt32(long jarg1, long jarg2, long jarg3);
  /**
   * These two return their result as a long rather than writing through an address, so the caller
   * allocates no native memory for them.
   */
  public final static native long DCI_NAVDB_UTL_cnvt_win_date64_to_dt32(long jarg1);
  public final static native long DCI_NAVDB_UTL_cnvt_win_date64_from_dt32(long jarg1);
  /**
   * dt32_to_dt64 returns void with three longs, while dt64_to_dt32 returns a long from one. The
   * forward direction can therefore deliver its result only through its address arguments.
   */
  public final static native void DCI_NAVDB_UTL_cnvt_dt32_to_dt64(long jarg1, long jarg2, long jarg3);
  public final static native long DCI_NAVDB_UTL_cnvt_dt64_to_dt32(long jarg1);
  public final static native long DCI_NAVDB_UTL_cnvt_date_time_to_base_year(long jarg1, long jarg2, long jarg3);
  /**
   * The gps conversions follow the same destination-first order: to_dt32 takes the dt32 long
   * before the gps_time pair, and from_dt32 takes the gps_time pair before the dt32 long.
   */
  public final static native void DCI_NAVDB_UTL_cnvt_gpstime_to_dt32(long jarg1, long jarg2, DCI_NAVDB_UTL_gps_time_type jarg3);
  public final static native void DCI_NAVDB_UTL_cnvt_gpstime_from_dt32(long jarg1, DCI_NAVDB_UTL_gps_time_type jarg2, long jarg3);
  /**
   * FALSE/TRUE and _OFF/_ON are int readers separate from the DCI_NAVDB_GRM_TRUE/FALSE ones.
   * Nothing here shows the sets hold equal numbers, so mixing them in one comparison is not known
   * to be correct.
   */
  public final static native int FALSE_get();
  public final static native int TRUE_get();
  public final static native int INVLD_UNIT_ID_get();
  public final static native int INV_SCNDS_get();
  public final static native int INV_DATE_TIME_get();
  public final static native int _OFF_get();
  public final static native int _ON_get();
  /**
   * Angle and temperature conversions take an address first and a numeric input second, and return
   * nothing, so the caller provides the result memory. drad_to_sc alone takes a double; passing a
   * double to the others needs a cast to float that drops precision.
   */
  public final static native void DCI_NAVDB_UTL_cnvt_deg_to_rad(long jarg1, float jarg2);
  public final static native void DCI_NAVDB_UTL_cnvt_sc_from_rad(long jarg1, float jarg2);
  public final static native void DCI_NAVDB_UTL_cnvt_drad_to_sc(long jarg1, double jarg2);
  public final static native void DCI_NAVDB_UTL_cnvt_deg_from_rad(long jarg1, float jarg2);
  public final static native void DCI_NAVDB_UTL_cnvt_semi_to_deg(long jarg1, long jarg2);
  public final static native void DCI_NAVDB_UTL_cnvt_fahr_to_cels(long jarg1, float jarg2);
  public final static native void DCI_NAVDB_UTL_cnvt_fahr_from_cels(long jarg1, float jarg2);
  /**
   * The gram/litre conversions take and return a float directly, with no native memory involved. A
   * round trip through both can differ slightly from the input because each step rounds to float.
   */
  public final static native float DCI_NAVDB_UTL_cnvt_grams_to_ltrs(float jarg1);
  public final static native float DCI_NAVDB_UTL_cnvt_ltrs_to_grams(float jarg1);
  /**
   * press_to_palt returns a long and also takes a long argument, while palt_to_press returns void.
   * In the second, any result can come only through its long argument.
   */
  public final static native long DCI_NAVDB_UTL_cnvt_press_to_palt(float jarg1, long jarg2);
  public final static native void DCI_NAVDB_UTL_cnvt_palt_to_press(float jarg1, long jarg2);
  /**
   * Takes four floats by value and returns a float, with no address arguments. Only argument
   * position tells the four inputs apart, since their types are identical.
   */
  public final static native float DCI_NAVDB_UTL_cnvt_ias_to_tas(float jarg1, float jarg2, float jarg3, float jarg4);
  public final static native float DCI_NAVDB_UTL_cnvt_isac_to_degc(float jarg1, float jarg2);
  /**
   * mach_to_ias and ias_to_mach take two floats and a long address and return void, so the long
   * must point to writable native memory that is read after the call.
   */
  public final static native void DCI_NAVDB_UTL_cnvt_mach_to_ias(float jarg1, float jarg2, long jarg3);
  public final static native void DCI_NAVDB_UTL_cnvt_ias_to_mach(float jarg1, float jarg2, long jarg3);
  /**
   * Has the same shape as the two speed conversions above it, so the same rule applies: pass a
   * live, writable address and read the result from it afterwards.
   */
  public final static native void DCI_NAVDB_UTL_cmpt_crossover_alt(float jarg1, float jarg2, long jarg3);
}

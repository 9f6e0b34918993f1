/*
 * Static unit, angle, atmosphere, date-time and position conversions, each forwarding straight to
 * the matching DCI_NAVDB_UTLJNI native method with no logic on the Java side. Scalar inputs go by
 * value as Java primitives, while SWIGTYPE pointer arguments go as the native address getCPtr
 * extracts. Because primitives are copied and many methods return void, those methods can hand
 * results back only through native memory behind pointer or struct arguments. Native typedef
 * results come back as new SWIGTYPE wrappers built around the returned value, while plain float
 * results return directly.
 */
package com.dalnetec.dcinavdb;

public class DCI_NAVDB_UTL implements DCI_NAVDB_UTLConstants {
  public static void DCI_NAVDB_UTL_cnvt_ias_to_mach(float ias, float altitude, SWIGTYPE_p_float mach) {
    // Returns nothing; ias and altitude go by value, so the Mach result can reach the caller only
    // through the native float behind mach.
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_ias_to_mach(ias, altitude, SWIGTYPE_p_float.getCPtr(mach));
  }

  public static void DCI_NAVDB_UTL_cnvt_mach_to_ias(float mach, float altitude, SWIGTYPE_p_float ias) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_mach_to_ias(mach, altitude, SWIGTYPE_p_float.getCPtr(ias));
  }

  public static void DCI_NAVDB_UTL_cnvt_palt_to_press(float altitude, SWIGTYPE_p_float pressure) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_palt_to_press(altitude, SWIGTYPE_p_float.getCPtr(pressure));
  }

  public static SWIGTYPE_p_DCI_NAVDB_boolean DCI_NAVDB_UTL_cnvt_press_to_palt(float pressure, SWIGTYPE_p_float altitude) {
    // The boolean comes back as an opaque wrapper built from the returned native value with true
    // as its second argument, not as a Java boolean.
    return new SWIGTYPE_p_DCI_NAVDB_boolean(DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_press_to_palt(pressure, SWIGTYPE_p_float.getCPtr(altitude)), true);
  }

  public static SWIGTYPE_p_DCI_NAVDB_uint8 DCI_NAVDB_UTL_cnvt_ang_to_dir(float angle) {
    return new SWIGTYPE_p_DCI_NAVDB_uint8(DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_ang_to_dir(angle), true);
  }

  public static void DCI_NAVDB_UTL_cnvt_deg_from_rad(SWIGTYPE_p_float deg, float rad) {
    // The pointer comes first here, the reverse of the ias and Mach pair above, so match each
    // argument to its native position rather than assuming output-last.
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_deg_from_rad(SWIGTYPE_p_float.getCPtr(deg), rad);
  }

  public static SWIGTYPE_p_DCI_NAVDB_sint32 DCI_NAVDB_UTL_cnvt_deg_l_to_semi(int deg) {
    return new SWIGTYPE_p_DCI_NAVDB_sint32(DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_deg_l_to_semi(deg), true);
  }

  public static void DCI_NAVDB_UTL_cnvt_deg_to_rad(SWIGTYPE_p_float rad, float deg) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_deg_to_rad(SWIGTYPE_p_float.getCPtr(rad), deg);
  }

  public static void DCI_NAVDB_UTL_cnvt_dir_to_str(SWIGTYPE_p_DCI_NAVDB_uint8 dir_str, String string) {
    // The String is handed to JNI as a Java object while dir_str goes by address; Java strings are
    // immutable, so this call cannot change the caller's String.
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_dir_to_str(SWIGTYPE_p_DCI_NAVDB_uint8.getCPtr(dir_str), string);
  }

  public static void DCI_NAVDB_UTL_cnvt_sc_from_rad(SWIGTYPE_p_DCI_NAVDB_sint32 sc, float rad) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_sc_from_rad(SWIGTYPE_p_DCI_NAVDB_sint32.getCPtr(sc), rad);
  }

  public static void DCI_NAVDB_UTL_cnvt_semi_to_deg(SWIGTYPE_p_int deg, SWIGTYPE_p_DCI_NAVDB_sint32 semi) {
    // Both arguments are native pointers, so a semicircle value held in a Java int cannot be
    // passed in directly.
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_semi_to_deg(SWIGTYPE_p_int.getCPtr(deg), SWIGTYPE_p_DCI_NAVDB_sint32.getCPtr(semi));
  }

  public static void DCI_NAVDB_UTL_cnvt_fahr_from_cels(SWIGTYPE_p_float fahr, float cels) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_fahr_from_cels(SWIGTYPE_p_float.getCPtr(fahr), cels);
  }

  public static void DCI_NAVDB_UTL_cnvt_fahr_to_cels(SWIGTYPE_p_float cels, float fahr) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_fahr_to_cels(SWIGTYPE_p_float.getCPtr(cels), fahr);
  }

  public static float DCI_NAVDB_UTL_cnvt_ltrs_to_grams(float ltrs) {
    // Returns a plain Java float, so unlike most neighbours no pointer wrapper has to be prepared.
    return DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_ltrs_to_grams(ltrs);
  }

  public static float DCI_NAVDB_UTL_cnvt_grams_to_ltrs(float grams) {
    return DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_grams_to_ltrs(grams);
  }

  public static void DCI_NAVDB_UTL_cnvt_lcldate_from_utc(SWIGTYPE_p_DCI_NAVDB_uint32 lcl_date, SWIGTYPE_p_DCI_NAVDB_uint32 utc_date) {
    // Dates travel as pointer wrappers on both sides, so neither input nor output is a Java value;
    // the time pair below follows the same pattern with signed wrappers.
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_lcldate_from_utc(SWIGTYPE_p_DCI_NAVDB_uint32.getCPtr(lcl_date), SWIGTYPE_p_DCI_NAVDB_uint32.getCPtr(utc_date));
  }

  public static void DCI_NAVDB_UTL_cnvt_lcldate_to_utc(SWIGTYPE_p_DCI_NAVDB_uint32 utc_date, SWIGTYPE_p_DCI_NAVDB_uint32 lcl_date) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_lcldate_to_utc(SWIGTYPE_p_DCI_NAVDB_uint32.getCPtr(utc_date), SWIGTYPE_p_DCI_NAVDB_uint32.getCPtr(lcl_date));
  }

  public static void DCI_NAVDB_UTL_cnvt_lcltime_from_utc(SWIGTYPE_p_DCI_NAVDB_sint32 lcl_time, SWIGTYPE_p_DCI_NAVDB_sint32 utc_time) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_lcltime_from_utc(SWIGTYPE_p_DCI_NAVDB_sint32.getCPtr(lcl_time), SWIGTYPE_p_DCI_NAVDB_sint32.getCPtr(utc_time));
  }

  public static void DCI_NAVDB_UTL_cnvt_lcltime_to_utc(SWIGTYPE_p_DCI_NAVDB_sint32 utc_time, SWIGTYPE_p_DCI_NAVDB_sint32 lcl_time) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_lcltime_to_utc(SWIGTYPE_p_DCI_NAVDB_sint32.getCPtr(utc_time), SWIGTYPE_p_DCI_NAVDB_sint32.getCPtr(lcl_time));
  }

  public static void DCI_NAVDB_UTL_cnvt_date_from_dt32(DCI_NAVDB_date_type dt32, SWIGTYPE_p_DCI_NAVDB_uint32 ptr) {
    // Struct wrappers such as DCI_NAVDB_date_type are passed twice, as native address and as the
    // Java object.
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_date_from_dt32(DCI_NAVDB_date_type.getCPtr(dt32), dt32, SWIGTYPE_p_DCI_NAVDB_uint32.getCPtr(ptr));
  }

  public static SWIGTYPE_p_DCI_NAVDB_uint32 DCI_NAVDB_UTL_cnvt_date_time_to_base_year(SWIGTYPE_p_DCI_NAVDB_uint32 _dt32, SWIGTYPE_p_DCI_NAVDB_sint _day, SWIGTYPE_p_DCI_NAVDB_sint _time64) {
    // Three pointer inputs yield one uint32 result, wrapped around the returned native value
    // rather than written through a pointer.
    return new SWIGTYPE_p_DCI_NAVDB_uint32(DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_date_time_to_base_year(SWIGTYPE_p_DCI_NAVDB_uint32.getCPtr(_dt32), SWIGTYPE_p_DCI_NAVDB_sint.getCPtr(_day), SWIGTYPE_p_DCI_NAVDB_sint.getCPtr(_time64)), true);
  }

  public static void DCI_NAVDB_UTL_cnvt_date_to_dt32(SWIGTYPE_p_DCI_NAVDB_uint32 dt32, DCI_NAVDB_date_type date) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_date_to_dt32(SWIGTYPE_p_DCI_NAVDB_uint32.getCPtr(dt32), DCI_NAVDB_date_type.getCPtr(date), date);
  }

  public static void DCI_NAVDB_UTL_cnvt_dos_date_from_dt32(SWIGTYPE_p_DCI_NAVDB_uint32 dt32val, SWIGTYPE_p_DCI_NAVDB_uint16 dos_date, SWIGTYPE_p_DCI_NAVDB_uint16 dos_time) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_dos_date_from_dt32(SWIGTYPE_p_DCI_NAVDB_uint32.getCPtr(dt32val), SWIGTYPE_p_DCI_NAVDB_uint16.getCPtr(dos_date), SWIGTYPE_p_DCI_NAVDB_uint16.getCPtr(dos_time));
  }

  public static void DCI_NAVDB_UTL_cnvt_dos_date_to_dt32(SWIGTYPE_p_DCI_NAVDB_uint16 dos_date, SWIGTYPE_p_DCI_NAVDB_uint16 dos_time, SWIGTYPE_p_DCI_NAVDB_uint32 dt32val) {
    // Here the dt32 pointer comes last, while cnvt_date_to_dt32 and cnvt_time_to_dt32 take it
    // first; check each signature before reordering arguments.
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_dos_date_to_dt32(SWIGTYPE_p_DCI_NAVDB_uint16.getCPtr(dos_date), SWIGTYPE_p_DCI_NAVDB_uint16.getCPtr(dos_time), SWIGTYPE_p_DCI_NAVDB_uint32.getCPtr(dt32val));
  }

  public static void DCI_NAVDB_UTL_cnvt_dt32_to_dt64(SWIGTYPE_p_DCI_NAVDB_uint64 dt64, SWIGTYPE_p_DCI_NAVDB_uint32 date, SWIGTYPE_p_DCI_NAVDB_uint32 time) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_dt32_to_dt64(SWIGTYPE_p_DCI_NAVDB_uint64.getCPtr(dt64), SWIGTYPE_p_DCI_NAVDB_uint32.getCPtr(date), SWIGTYPE_p_DCI_NAVDB_uint32.getCPtr(time));
  }

  public static SWIGTYPE_p_DCI_NAVDB_uint32 DCI_NAVDB_UTL_cnvt_dt64_to_dt32(SWIGTYPE_p_DCI_NAVDB_uint64 dt64) {
    return new SWIGTYPE_p_DCI_NAVDB_uint32(DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_dt64_to_dt32(SWIGTYPE_p_DCI_NAVDB_uint64.getCPtr(dt64)), true);
  }

  public static void DCI_NAVDB_UTL_cnvt_gpstime_from_dt32(DCI_NAVDB_UTL_gps_time_type gps_time, SWIGTYPE_p_DCI_NAVDB_uint32 time_dt32) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_gpstime_from_dt32(DCI_NAVDB_UTL_gps_time_type.getCPtr(gps_time), gps_time, SWIGTYPE_p_DCI_NAVDB_uint32.getCPtr(time_dt32));
  }

  public static void DCI_NAVDB_UTL_cnvt_gpstime_to_dt32(SWIGTYPE_p_DCI_NAVDB_uint32 time_dt32, DCI_NAVDB_UTL_gps_time_type gps_time) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_gpstime_to_dt32(SWIGTYPE_p_DCI_NAVDB_uint32.getCPtr(time_dt32), DCI_NAVDB_UTL_gps_time_type.getCPtr(gps_time), gps_time);
  }

  public static void DCI_NAVDB_UTL_cnvt_time_from_dt32(DCI_NAVDB_time_type time, SWIGTYPE_p_DCI_NAVDB_uint32 dt32) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_time_from_dt32(DCI_NAVDB_time_type.getCPtr(time), time, SWIGTYPE_p_DCI_NAVDB_uint32.getCPtr(dt32));
  }

  public static void DCI_NAVDB_UTL_cnvt_time_to_dt32(SWIGTYPE_p_DCI_NAVDB_uint32 dt32, DCI_NAVDB_time_type time) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_time_to_dt32(SWIGTYPE_p_DCI_NAVDB_uint32.getCPtr(dt32), DCI_NAVDB_time_type.getCPtr(time), time);
  }

  public static SWIGTYPE_p_DCI_NAVDB_sint64 DCI_NAVDB_UTL_cnvt_win_date64_from_dt32(SWIGTYPE_p_DCI_NAVDB_uint32 dt32) {
    // The signed 64-bit result comes back wrapped like the other typedef returns, not as a Java
    // long.
    return new SWIGTYPE_p_DCI_NAVDB_sint64(DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_win_date64_from_dt32(SWIGTYPE_p_DCI_NAVDB_uint32.getCPtr(dt32)), true);
  }

  public static SWIGTYPE_p_DCI_NAVDB_uint32 DCI_NAVDB_UTL_cnvt_win_date64_to_dt32(SWIGTYPE_p_DCI_NAVDB_sint64 win_date) {
    return new SWIGTYPE_p_DCI_NAVDB_uint32(DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_win_date64_to_dt32(SWIGTYPE_p_DCI_NAVDB_sint64.getCPtr(win_date)), true);
  }

  public static void DCI_NAVDB_UTL_cnvt_drad_to_sc(SWIGTYPE_p_DCI_NAVDB_sint32 sc, double drad) {
    // Takes a double, the only double input in this class, whereas cnvt_sc_from_rad takes a float.
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_drad_to_sc(SWIGTYPE_p_DCI_NAVDB_sint32.getCPtr(sc), drad);
  }

  public static void DCI_NAVDB_UTL_cmpt_crossover_alt(float temperature_oat, float pressure_altitude, SWIGTYPE_p_float crossover_alt) {
    // Both inputs go by value, so the crossover altitude can come back only through the native
    // float behind crossover_alt.
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cmpt_crossover_alt(temperature_oat, pressure_altitude, SWIGTYPE_p_float.getCPtr(crossover_alt));
  }

  public static float DCI_NAVDB_UTL_cnvt_isac_to_degc(float altitude, float isac) {
    return DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_isac_to_degc(altitude, isac);
  }

  public static float DCI_NAVDB_UTL_cnvt_ias_to_tas(float altitude, float isac, float ias, float sl_isa_temp) {
    // All four inputs and the result are plain floats, so this call needs no native memory
    // prepared beforehand.
    return DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_ias_to_tas(altitude, isac, ias, sl_isa_temp);
  }

  public static void DCI_NAVDB_UTL_cnvt_sposn_from_scposn(DCI_NAVDB_sposn_type sposn, DCI_NAVDB_scposn_type scposn) {
    // In all four position conversions each struct passes as address and object, and the first
    // argument is the form the name converts into: sposn or posn for from_scposn, scposn for
    // to_scposn.
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_sposn_from_scposn(DCI_NAVDB_sposn_type.getCPtr(sposn), sposn, DCI_NAVDB_scposn_type.getCPtr(scposn), scposn);
  }

  public static void DCI_NAVDB_UTL_cnvt_posn_from_scposn(DCI_NAVDB_posn_type posn, DCI_NAVDB_scposn_type scposn) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_posn_from_scposn(DCI_NAVDB_posn_type.getCPtr(posn), posn, DCI_NAVDB_scposn_type.getCPtr(scposn), scposn);
  }

  public static void DCI_NAVDB_UTL_cnvt_posn_to_scposn(DCI_NAVDB_scposn_type scposn, DCI_NAVDB_posn_type posn) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_posn_to_scposn(DCI_NAVDB_scposn_type.getCPtr(scposn), scposn, DCI_NAVDB_posn_type.getCPtr(posn), posn);
  }

  public static void DCI_NAVDB_UTL_cnvt_sposn_to_scposn(DCI_NAVDB_scposn_type scposn, DCI_NAVDB_sposn_type sposn) {
    DCI_NAVDB_UTLJNI.DCI_NAVDB_UTL_cnvt_sposn_to_scposn(DCI_NAVDB_scposn_type.getCPtr(scposn), scposn, DCI_NAVDB_sposn_type.getCPtr(sposn), sposn);
  }

}

package com.dalnetec.dcinavdb;

/**
 * Native JNI accessors (getters and setters) for the ADB record types, covering the apt, arc,
 * awy, ca, cd, cf, ci and cpdlc record families, plus a few helper routines.
 */
public class DCI_NAVDB_ADBJNI {
  /**
   * Each record accessor takes the native address of the record in jarg1 and the Java wrapper for
   * that same record in jarg1_. The read or write goes through the address, so both arguments must
   * refer to the same live record. Nothing in this class checks that the address is valid or still
   * allocated. Because the wrapper is a call argument, it stays reachable until the native call
   * returns.
   */
  public final static native void DCI_NAVDB_ADB_apt_type_dcl_flag_set(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_, short jarg2);
  /**
   * Nothing in this class synchronizes. A get and a set on the same record from different threads
   * are not ordered with respect to each other here.
   */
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
   * The position comes back as a bare long address, not as a wrapper object. A caller who passes
   * it to a setter must also supply a matching DCI_NAVDB_posn_type wrapper for that address.
   */
  public final static native long DCI_NAVDB_ADB_apt_type_posn_get(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_);
  /**
   * The new position is given twice, once as its address and once as its wrapper. The two must
   * describe the same position record.
   */
  public final static native void DCI_NAVDB_ADB_apt_type_posn_set(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_, long jarg2, DCI_NAVDB_posn_type jarg2_);
  public final static native short DCI_NAVDB_ADB_apt_type_radar_get(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_apt_type_radar_set(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_apt_type_twip_flag_get(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_);
  public final static native void DCI_NAVDB_ADB_apt_type_twip_flag_set(long jarg1, DCI_NAVDB_ADB_apt_type jarg1_, short jarg2);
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
   * Each airway altitude is stored twice: as a float field and as a separate _fl field, each with
   * its own accessor pair.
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
  public final static native short DCI_NAVDB_ADB_awy_base_type_dir_restrict_get(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_base_type_dir_restrict_set(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_awy_base_type_level_get(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_base_type_level_set(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_awy_base_type_opt_fl_get(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_base_type_opt_fl_set(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_, short jarg2);
  public final static native short DCI_NAVDB_ADB_awy_base_type_rnav_fl_get(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_base_type_rnav_fl_set(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_, short jarg2);
  /**
   * Waypoint and airway indexes are carried as Java long, both when read and when written.
   */
  public final static native long DCI_NAVDB_ADB_awy_base_type_wpt_idx_get(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_base_type_wpt_idx_set(long jarg1, DCI_NAVDB_ADB_awy_base_type jarg1_, long jarg2);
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
  /**
   * The alt, rnp, start, turn_rad and wpt members of awy_rec each use their own record type. Their
   * setters take that type's address and its wrapper as a pair, in the same way as jarg1 and
   * jarg1_.
   */
  public final static native long DCI_NAVDB_ADB_awy_wpt_type_awy_rec_alt_get(long jarg1, DCI_NAVDB_ADB_awy_wpt_type_awy_rec jarg1_);
  public final static native void DCI_NAVDB_ADB_awy_wpt_type_awy_rec_alt_set(long jarg1, DCI_NAVDB_ADB_awy_wpt_type_awy_rec jarg1_, long jarg2, DCI_NAVDB_ADB_awy_alt_type jarg2_);
  /**
   * The returned long is the address of the nested awy_rec part of the waypoint record. It is the
   * jarg1 expected by the awy_rec accessors, whose wrapper type is
   * DCI_NAVDB_ADB_awy_wpt_type_awy_rec. This class has no setter for the whole awy_rec, so it can
   * only be changed through its member setters.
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
   * The approach record is passed as an address plus its wrapper, in the same pairing as the field
   * accessors. The result comes back as a short.
   */
  public final static native short DCI_NAVDB_ADB_best_srvc_lvl(long jarg1, DCI_NAVDB_ADB_appr_type jarg1_, short jarg2);
  public final static native float DCI_NAVDB_ADB_ca_leg_type_crs_get(long jarg1, DCI_NAVDB_ADB_ca_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_ca_leg_type_crs_set(long jarg1, DCI_NAVDB_ADB_ca_leg_type jarg1_, float jarg2);
  /**
   * The sposn members of the ca, cd and ci leg records use DCI_NAVDB_sposn_type, not the
   * DCI_NAVDB_posn_type used by the apt record. Each setter requires a wrapper of that exact type.
   */
  public final static native long DCI_NAVDB_ADB_ca_leg_type_sposn_get(long jarg1, DCI_NAVDB_ADB_ca_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_ca_leg_type_sposn_set(long jarg1, DCI_NAVDB_ADB_ca_leg_type jarg1_, long jarg2, DCI_NAVDB_sposn_type jarg2_);
  /**
   * The position is passed as an address plus its DCI_NAVDB_sposn_type wrapper. The second long
   * has no wrapper, so the caller must keep its owner alive for the length of the call.
   */
  public final static native short DCI_NAVDB_ADB_calc_mag_var(long jarg1, DCI_NAVDB_sposn_type jarg1_, long jarg2);
  /**
   * This pair takes no record address, so it works on a single value that belongs to no record and
   * is shared by every caller. A Java char is an unsigned 16-bit value, so a value read here is
   * never negative.
   */
  public final static native char DCI_NAVDB_ADB_card_stat_get();
  public final static native void DCI_NAVDB_ADB_card_stat_set(char jarg1);
  public final static native float DCI_NAVDB_ADB_cd_leg_type_crs_get(long jarg1, DCI_NAVDB_ADB_cd_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cd_leg_type_crs_set(long jarg1, DCI_NAVDB_ADB_cd_leg_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_ADB_cd_leg_type_dst_get(long jarg1, DCI_NAVDB_ADB_cd_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cd_leg_type_dst_set(long jarg1, DCI_NAVDB_ADB_cd_leg_type jarg1_, float jarg2);
  /**
   * ref_wpt is stored as a plain long with no wrapper type. Unlike sposn, its setter takes the
   * value alone.
   */
  public final static native long DCI_NAVDB_ADB_cd_leg_type_ref_wpt_get(long jarg1, DCI_NAVDB_ADB_cd_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cd_leg_type_ref_wpt_set(long jarg1, DCI_NAVDB_ADB_cd_leg_type jarg1_, long jarg2);
  public final static native long DCI_NAVDB_ADB_cd_leg_type_sposn_get(long jarg1, DCI_NAVDB_ADB_cd_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cd_leg_type_sposn_set(long jarg1, DCI_NAVDB_ADB_cd_leg_type jarg1_, long jarg2, DCI_NAVDB_sposn_type jarg2_);
  public final static native float DCI_NAVDB_ADB_cf_leg_type_crs_get(long jarg1, DCI_NAVDB_ADB_cf_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cf_leg_type_crs_set(long jarg1, DCI_NAVDB_ADB_cf_leg_type jarg1_, float jarg2);
  public final static native float DCI_NAVDB_ADB_cf_leg_type_dst_get(long jarg1, DCI_NAVDB_ADB_cf_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cf_leg_type_dst_set(long jarg1, DCI_NAVDB_ADB_cf_leg_type jarg1_, float jarg2);
  /**
   * This call takes a bare address with no wrapper. Nothing on the Java side keeps the owner of
   * that memory reachable during the call, so the caller must keep it alive until the call
   * returns.
   */
  public final static native short DCI_NAVDB_ADB_chk_apt_rnwy(long jarg1, short jarg2, float jarg3);
  public final static native float DCI_NAVDB_ADB_ci_leg_type_crs_get(long jarg1, DCI_NAVDB_ADB_ci_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_ci_leg_type_crs_set(long jarg1, DCI_NAVDB_ADB_ci_leg_type jarg1_, float jarg2);
  public final static native long DCI_NAVDB_ADB_ci_leg_type_sposn_get(long jarg1, DCI_NAVDB_ADB_ci_leg_type jarg1_);
  public final static native void DCI_NAVDB_ADB_ci_leg_type_sposn_set(long jarg1, DCI_NAVDB_ADB_ci_leg_type jarg1_, long jarg2, DCI_NAVDB_sposn_type jarg2_);
  /**
   * Both addresses are passed bare, without wrappers. The caller must keep whatever owns both
   * regions alive until the call returns.
   */
  public final static native int DCI_NAVDB_ADB_cmp6_string(long jarg1, long jarg2, int jarg3);
  /**
   * adm, ars, idi and loc are plain long values with no wrapper argument. afi is a short.
   */
  public final static native long DCI_NAVDB_ADB_cpdlc_fac_data_type_adm_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_adm_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, long jarg2);
  public final static native short DCI_NAVDB_ADB_cpdlc_fac_data_type_afi_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_afi_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, short jarg2);
  public final static native long DCI_NAVDB_ADB_cpdlc_fac_data_type_ars_get(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_);
  public final static native void DCI_NAVDB_ADB_cpdlc_fac_data_type_ars_set(long jarg1, DCI_NAVDB_ADB_cpdlc_fac_data_type jarg1_, long jarg2);
  /**
   * String fields are read and written as Java String values. The setter receives the whole string
   * in one argument.
   */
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

}

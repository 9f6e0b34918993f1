package com.dalnetec.dcinavdb;

/**
 * Native class interface.
 */
public class DCI_NAVDB_ADBJNI {

    /**
     * This is the pattern for every accessor below. jarg1 is the raw address of a native struct,
     * and jarg1_ is the Java proxy for it. The proxy is passed so that it stays reachable, and is
     * not collected, for the length of the native call. The address is not checked here, so zero
     * or a released address reaches native code as is.
     */
    public final static native long DCI_NAVDB_ADB_ops_type_get_approaches_enabled_get(long jarg1, DCI_NAVDB_ADB_ops_type jarg1_);

    /**
     * Setters hand the value straight to native code for the struct at jarg1, and no range check
     * happens on this side.
     */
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

    /**
     * Float fields hold single precision, about seven significant digits. For example, 0.1f
     * widened to double reads 0.10000000149011612, so compare these values with a tolerance, not
     * exact equality.
     */
    public final static native void DCI_NAVDB_ADB_pi_leg_type_crs_set(long jarg1, DCI_NAVDB_ADB_pi_leg_type jarg1_, float jarg2);

    public final static native float DCI_NAVDB_ADB_pi_leg_type_crs_get(long jarg1, DCI_NAVDB_ADB_pi_leg_type jarg1_);

    public final static native void DCI_NAVDB_ADB_pi_leg_type_dst_set(long jarg1, DCI_NAVDB_ADB_pi_leg_type jarg1_, float jarg2);

    public final static native float DCI_NAVDB_ADB_pi_leg_type_dst_get(long jarg1, DCI_NAVDB_ADB_pi_leg_type jarg1_);

    /**
     * The long argument goes to native code unchecked, so it must be the value that routine
     * expects. Java Strings are immutable, so native code cannot change jarg1 through this call.
     */
    public final static native void DCI_NAVDB_ADB_pk_ident(String jarg1, long jarg2);

    public final static native short DCI_NAVDB_ADB_primary_acomm(long jarg1);

    /**
     * This getter takes no struct address, so it reads one process-wide value rather than a field
     * of a record. Every caller shares it, and nothing on the Java side orders concurrent reads
     * and writes.
     */
    public final static native short DCI_NAVDB_ADB_prv_apt_get();

    /**
     * This writes the same process-wide value that DCI_NAVDB_ADB_prv_apt_get reads, so later
     * callers on any thread see the change. Callers that need a consistent read-modify-write must
     * synchronize it themselves.
     */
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
     * Each leg-type proxy must follow the address it belongs to: jarg4_ pairs with jarg4, and
     * jarg5_ with jarg5. If an address is swapped without its proxy, the object behind that
     * address is no longer held reachable during the call.
     */
    public final static native void DCI_NAVDB_ADB_rnwy_appr(long jarg1, long jarg2, long jarg3, long jarg4, DCI_NAVDB_ADB_leg_type jarg4_, long jarg5, DCI_NAVDB_ADB_leg_type jarg5_);

    /**
     * The count comes back as a Java byte, which is signed, so a native count above 127 arrives
     * negative. For example 200 reads as -56, and (count & 0xFF) gives back 200. Mask it before
     * comparing it or looping on it.
     */
    public final static native byte DCI_NAVDB_ADB_rnwy_count(long jarg1);

    /**
     * Bearings are ints here while other angle-like fields above are floats. Pass the type each
     * signature declares, since Java will not narrow a float to an int implicitly.
     */
    public final static native int DCI_NAVDB_ADB_rnwy_posn_type_brg_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_brg_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, int jarg2);

    public final static native float DCI_NAVDB_ADB_rnwy_posn_type_elev_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_elev_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, float jarg2);

    public final static native float DCI_NAVDB_ADB_rnwy_posn_type_geoid_adj_get(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_);

    public final static native void DCI_NAVDB_ADB_rnwy_posn_type_geoid_adj_set(long jarg1, DCI_NAVDB_ADB_rnwy_posn_type jarg1_, float jarg2);

    /**
     * Flag and other short values are signed 16-bit on the Java side, from -32768 to 32767. A
     * value outside that range cannot be passed at all.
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
     * A Java char is a 16-bit unsigned unit, so on this side the suffix ranges from 0 to 65535,
     * however native code stores it.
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

    /**
     * String getters build a Java String from native data on each call, so compare results with
     * equals rather than ==.
     */
    public final static native String DCI_NAVDB_ADB_rnwy_type_heli_ident_get(long jarg1, DCI_NAVDB_ADB_rnwy_type jarg1_);

    /**
     * A null String is passed through to native code with no check on the Java side.
     */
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
     * A long round-trips all 64 bits unchanged. A value read here can be written back through the
     * matching setter without loss on the Java side.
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
     * The _fl fields take a short, while the plain altitude fields take a float. The two are
     * separate native fields, so setting one does not change the other through this class.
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
}

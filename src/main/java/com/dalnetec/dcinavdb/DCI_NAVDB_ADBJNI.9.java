package com.dalnetec.dcinavdb;

/**
 * Each method binds by its exact name and signature to a symbol in the loaded native library.
 * Renaming a method, or changing any parameter or return type, compiles cleanly but fails with
 * UnsatisfiedLinkError on the first call. That library has to be loaded before any method here is
 * called.
 */
public class DCI_NAVDB_ADBJNI {
  /**
   * In the struct accessors, the long is the native address of the struct and the proxy object is
   * passed next to it. While the native code runs, that object stays reachable, so its memory
   * cannot be reclaimed mid-call. An address of zero gives the native side no struct to read or
   * write.
   */
  public final static native void DCI_NAVDB_ADB_rstrctn_type_brg1_set(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1, float arg2);
  public final static native float DCI_NAVDB_ADB_rstrctn_type_brg2_get(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1);
  public final static native void DCI_NAVDB_ADB_rstrctn_type_brg2_set(long arg0, DCI_NAVDB_ADB_rstrctn_type arg1, float arg2);
  /**
   * Small native fields use the next wider Java type, as here with a short. A caller that narrows
   * the result to byte can lose the upper half of the range.
   */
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
   * Unlike the per-record counts further down, this count needs no address, so it is global to the
   * loaded data.
   */
  public final static native short DCI_NAVDB_ADB_sbas_count();
  public final static native short DCI_NAVDB_ADB_sbas_type_apprvd_get(long arg0, DCI_NAVDB_ADB_sbas_type arg1);
  public final static native void DCI_NAVDB_ADB_sbas_type_apprvd_set(long arg0, DCI_NAVDB_ADB_sbas_type arg1, short arg2);
  public final static native int DCI_NAVDB_ADB_sbas_type_id_get(long arg0, DCI_NAVDB_ADB_sbas_type arg1);
  public final static native void DCI_NAVDB_ADB_sbas_type_id_set(long arg0, DCI_NAVDB_ADB_sbas_type arg1, int arg2);
  public final static native int DCI_NAVDB_ADB_sbas_type_mask_get(long arg0, DCI_NAVDB_ADB_sbas_type arg1);
  public final static native void DCI_NAVDB_ADB_sbas_type_mask_set(long arg0, DCI_NAVDB_ADB_sbas_type arg1, int arg2);
  /**
   * A 32-bit native field held in a Java long keeps values above 2147483647 positive. Narrowing it
   * to int would turn those values negative.
   */
  public final static native long DCI_NAVDB_ADB_sbas_type_min_sw_lvl_get(long arg0, DCI_NAVDB_ADB_sbas_type arg1);
  public final static native void DCI_NAVDB_ADB_sbas_type_min_sw_lvl_set(long arg0, DCI_NAVDB_ADB_sbas_type arg1, long arg2);
  public final static native String DCI_NAVDB_ADB_sbas_type_str_get(long arg0, DCI_NAVDB_ADB_sbas_type arg1);
  public final static native void DCI_NAVDB_ADB_sbas_type_str_set(long arg0, DCI_NAVDB_ADB_sbas_type arg1, String arg2);
  public final static native int DCI_NAVDB_ADB_seg_struct_type_struct_length_get(long arg0, DCI_NAVDB_ADB_seg_struct_type arg1);
  public final static native void DCI_NAVDB_ADB_seg_struct_type_struct_length_set(long arg0, DCI_NAVDB_ADB_seg_struct_type arg1, int arg2);
  /**
   * This has no struct argument, so it reads one global value shared by every caller. What it
   * returns is an address, not a Java object.
   */
  public final static native long DCI_NAVDB_ADB_segment_index_get();
  /**
   * Unlike the global getter above, this setter takes a struct address and its proxy, so the
   * global is filled from an existing native struct rather than from a plain number.
   */
  public final static native void DCI_NAVDB_ADB_segment_index_set(long arg0, DCI_NAVDB_ADB_seg_struct_type arg1);
  /**
   * This takes two ints and does the whole conversion natively, returning the result as a double.
   */
  public final static native double DCI_NAVDB_ADB_semi_to_radian(int arg0, int arg1);
  /**
   * The long is the address of the record the count is taken from. The count comes back as a
   * short.
   */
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
  public final static native String DCI_NAVDB_ADB_ss_type_ident_get(long arg0, DCI_NAVDB_ADB_ss_type arg1);
  public final static native void DCI_NAVDB_ADB_ss_type_ident_set(long arg0, DCI_NAVDB_ADB_ss_type arg1, String arg2);
  public final static native long DCI_NAVDB_ADB_ss_type_tran_cnt_get(long arg0, DCI_NAVDB_ADB_ss_type arg1);
  public final static native void DCI_NAVDB_ADB_ss_type_tran_cnt_set(long arg0, DCI_NAVDB_ADB_ss_type arg1, long arg2);
  public final static native short DCI_NAVDB_ADB_star_count(long arg0);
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
  /**
   * The leg address comes back as a native address in a long. It only has meaning to the other
   * native calls in this class and is not a Java index.
   */
  public final static native long DCI_NAVDB_ADB_tran_type_leg_addr_get(long arg0, DCI_NAVDB_ADB_tran_type arg1);
  public final static native void DCI_NAVDB_ADB_tran_type_leg_addr_set(long arg0, DCI_NAVDB_ADB_tran_type arg1, long arg2);
  /**
   * The count is a Java byte, so on the Java side it only covers -128 through 127.
   */
  public final static native byte DCI_NAVDB_ADB_tran_type_leg_cnt_get(long arg0, DCI_NAVDB_ADB_tran_type arg1);
  public final static native void DCI_NAVDB_ADB_tran_type_leg_cnt_set(long arg0, DCI_NAVDB_ADB_tran_type arg1, byte arg2);
  /**
   * Both arguments and the result are native addresses. This makes the returned value usable only
   * as input to other native calls here.
   */
  public final static native long DCI_NAVDB_ADB_traverse_awy(long arg0, long arg1);
  /**
   * This reads a single global flag with no struct argument. Any change made through the matching
   * setter is seen by every other caller.
   */
  public final static native short DCI_NAVDB_ADB_unkn_rwy_get();
  public final static native void DCI_NAVDB_ADB_unkn_rwy_set(short arg0);
  /**
   * Both leading longs are native addresses, and the third argument is the proxy for the output
   * struct. The output proxy must wrap a live native struct before this call fills it.
   */
  public final static native void DCI_NAVDB_ADB_unpack_waas(long arg0, long arg1, DCI_NAVDB_ADB_waas_type arg2);
  public final static native void DCI_NAVDB_ADB_unpk6_string(long arg0, int arg1, String arg2);
  public final static native void DCI_NAVDB_ADB_unpk_ident(long arg0, int arg1, String arg2);
  /**
   * The native unpacking routine gets its raw input through the numeric arguments, while the
   * String is passed straight across to the native code.
   */
  public final static native void DCI_NAVDB_ADB_unpkv_string(long arg0, byte arg1, int arg2, long arg3, String arg4);
  public final static native void DCI_NAVDB_ADB_unpkv_string_unscaled(long arg0, byte arg1, int arg2, long arg3, String arg4);
  /**
   * The message text comes back as a native address, not a String, so the caller has to read it
   * through another accessor.
   */
  public final static native long DCI_NAVDB_ADB_user_msg_type_message_text_get(long arg0, DCI_NAVDB_ADB_user_msg_type arg1);
  public final static native void DCI_NAVDB_ADB_user_msg_type_message_text_set(long arg0, DCI_NAVDB_ADB_user_msg_type arg1, long arg2);
  public final static native short DCI_NAVDB_ADB_user_msg_type_msg_exists_get(long arg0, DCI_NAVDB_ADB_user_msg_type arg1);
  public final static native void DCI_NAVDB_ADB_user_msg_type_msg_exists_set(long arg0, DCI_NAVDB_ADB_user_msg_type arg1, short arg2);
  public final static native int DCI_NAVDB_ADB_user_msg_type_num_lines_get(long arg0, DCI_NAVDB_ADB_user_msg_type arg1);
  public final static native void DCI_NAVDB_ADB_user_msg_type_num_lines_set(long arg0, DCI_NAVDB_ADB_user_msg_type arg1, int arg2);
  public final static native int DCI_NAVDB_ADB_user_msg_type_severity_level_get(long arg0, DCI_NAVDB_ADB_user_msg_type arg1);
  public final static native void DCI_NAVDB_ADB_user_msg_type_severity_level_set(long arg0, DCI_NAVDB_ADB_user_msg_type arg1, int arg2);
  public final static native float DCI_NAVDB_ADB_va_leg_type_hdg_get(long arg0, DCI_NAVDB_ADB_va_leg_type arg1);
  public final static native void DCI_NAVDB_ADB_va_leg_type_hdg_set(long arg0, DCI_NAVDB_ADB_va_leg_type arg1, float arg2);
  /**
   * A nested struct member comes back as a native address, not a Java object. A wrapper must turn
   * it into an object before its fields can be read.
   */
  public final static native long DCI_NAVDB_ADB_va_leg_type_sposn_get(long arg0, DCI_NAVDB_ADB_va_leg_type arg1);
  /**
   * A struct-valued member is set from another native struct. The extra address and proxy pair the
   * source struct the same way the owner is paired in the first two arguments.
   */
  public final static native void DCI_NAVDB_ADB_va_leg_type_sposn_set(long arg0, DCI_NAVDB_ADB_va_leg_type arg1, long arg2, DCI_NAVDB_sposn_type arg3);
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
  /**
   * Only the record address is passed, and the value is computed natively and returned as a float.
   */
  public final static native float DCI_NAVDB_ADB_vor_mag_var(long arg0);
  public final static native long DCI_NAVDB_ADB_vor_type_awy_ref_idx_get(long arg0, DCI_NAVDB_ADB_vor_type arg1);
  public final static native void DCI_NAVDB_ADB_vor_type_awy_ref_idx_set(long arg0, DCI_NAVDB_ADB_vor_type arg1, long arg2);
  public final static native float DCI_NAVDB_ADB_vor_type_dme_elev_get(long arg0, DCI_NAVDB_ADB_vor_type arg1);
  public final static native void DCI_NAVDB_ADB_vor_type_dme_elev_set(long arg0, DCI_NAVDB_ADB_vor_type arg1, float arg2);
  public final static native short DCI_NAVDB_ADB_vor_type_dme_posn_flag_get(long arg0, DCI_NAVDB_ADB_vor_type arg1);
  public final static native void DCI_NAVDB_ADB_vor_type_dme_posn_flag_set(long arg0, DCI_NAVDB_ADB_vor_type arg1, short arg2);
  public final static native long DCI_NAVDB_ADB_vor_type_dme_posn_get(long arg0, DCI_NAVDB_ADB_vor_type arg1);
  /**
   * Setting the position copies from a second native struct, given as its address followed by its
   * proxy.
   */
  public final static native void DCI_NAVDB_ADB_vor_type_dme_posn_set(long arg0, DCI_NAVDB_ADB_vor_type arg1, long arg2, DCI_NAVDB_posn_type arg3);
  public final static native short DCI_NAVDB_ADB_vor_type_fom_get(long arg0, DCI_NAVDB_ADB_vor_type arg1);
  public final static native void DCI_NAVDB_ADB_vor_type_fom_set(long arg0, DCI_NAVDB_ADB_vor_type arg1, short arg2);
  public final static native long DCI_NAVDB_ADB_vor_type_freq_get(long arg0, DCI_NAVDB_ADB_vor_type arg1);
  /**
   * Like the other accessors, this reads through the vor record address, and the int result holds
   * the full range of its native field.
   */
  public final static native int DCI_NAVDB_ADB_vor_type_freq_protection_get(long arg0, DCI_NAVDB_ADB_vor_type arg1);
}

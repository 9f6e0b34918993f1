/*
 * Declares the Java side of a native navigation-database interface as a flat set of static native
 * methods, with no Java logic or state of its own. The methods fall into a few recurring shapes.
 * No-argument getters return values the library defines. Methods named new_ and delete_ exchange a
 * long handle. Field getters and setters take a long first and a typed Java object second. Any
 * result reaches Java only through a return value or through an argument whose contents can
 * change, and because Java has no unsigned integers, native values travel in signed Java types at
 * least as wide as their declared width.
 */
package com.dalnetec.dcinavdb;

import java.math.BigInteger;

/**
 * Entry points into the native navigation database library. Every member is a static native
 * method, so nothing here runs in Java. The library that defines these symbols has to be loaded
 * into the process before the first call, or that call throws UnsatisfiedLinkError. Renaming the
 * class, its package or any method changes the symbol the JVM looks up. Under standard JNI naming
 * an underscore becomes "_1", so DCI_NAVDB_DBM_init resolves to
 * Java_com_dalnetec_dcinavdb_DCI_1NAVDB_1DBMJNI_DCI_1NAVDB_1DBM_1init, unless the library registers
 * its methods explicitly.
 */
public class DCI_NAVDB_DBMJNI {

	/**
	 * The only Java input is the base directory path, and nothing on the Java side checks that it
	 * is non-null or names an existing directory before the call crosses into native code.
	 */
	public final static native void load_jepp(String base_navdb_dir);
	
	
	/**
	 * The short return limits the result to -32768..32767. maxWait is passed through unchanged,
	 * and the library sets both its unit and the meaning of the returned value.
	 */
	public final static native short DCI_NAVDB_ADB_wait_for_valid_db(long maxWait);
	
	/**
	 * The return type is void, so no status comes back to the caller for the message passed in.
	 */
	public final static native void WIN_print_stat(String msg);
	
	/**
	 * Each no-argument getter fetches its value from the library on every call. The result is not
	 * a compile-time constant, so it cannot be a switch case label, and reading it once into a
	 * local avoids one JNI crossing per comparison.
	 */
	public final static native int _ON_get();
	public final static native int _OFF_get();
	  
	/**
	 * These three getters form one three-way set, but no Java enum enforces that a stored int
	 * equals one of them. Any other int is accepted just as readily wherever these values are
	 * taken.
	 */
	public final static native int DCI_NAVDB_GRM_UNKNOWN_get();
	public final static native int DCI_NAVDB_GRM_TRUE_get();
	public final static native int DCI_NAVDB_GRM_FALSE_get();
	  
	
	 /**
	  * The value behind this get and set pair lives on the native side, not in a Java field. There
	  * is no Java synchronisation or volatile around it, so any ordering between threads is up to
	  * the library.
	  */
	 public final static native long avtn_db_get();
	 public final static native void avtn_db_set(long value);
	 
	 public final static native long avtn_dbO_get();
	 public final static native void avtn_dbO_set(long value);
	 public final static native long outf_get();
	 public final static native void outf_set(long value);
	 /**
	  * Like the other initialisation entry points, this one takes no arguments and returns void,
	  * so success or failure is not reported through this interface.
	  */
	 public final static native void DCI_NAVDB_ADB_init_no_wait_grm_os();
	 
	 /**
	  * Of the calls here named after database readiness, DCI_NAVDB_ADB_wait_for_valid_db is the
	  * one that returns a value. These init calls give the caller nothing to test afterwards.
	  */
	 public final static native void DCI_NAVDB_DBM_init();
	 
	 
	 public final static native void DCI_NAVDB_ADB_init_grm_os();
	 
	 public final static native int INVLD_UNIT_ID_get();
	 /**
	  * Returns an int, not a Java null reference. It can only be compared with int values from
	  * other methods here, never with an object.
	  */
	 public final static native int NULL_get();
	 /**
	  * Truth values come back as int rather than boolean. A test for equality with the fetched
	  * TRUE value is a different rule from treating any nonzero int as true.
	  */
	 public final static native int TRUE_get();
	 public final static native int FALSE_get();
	public final static native int INV_SCNDS_get();
	 
	 /**
	  * The heading getters are separate ints with no Java grouping. A stored heading mode is
	  * checked by comparing with each fetched value in turn.
	  */
	 public final static native int DCI_NAVDB_USER_HDG_get();
	 
	 public final static native int DCI_NAVDB_MANUAL_PUB_HDG_get();
	 
	 public final static native int DCI_NAVDB_AUTO_MAG_HDG_get();
	 
	 public final static native int DCI_NAVDB_TRUE_HDG_get();
	 
	 public final static native int DCI_NAVDB_ROL_get();
	 
	 public final static native int DCI_NAVDB_PIT_get();
	 
	 public final static native int DCI_NAVDB_HDG_get();
	 
	 public final static native int DCI_NAVDB_HDG_REF_CNT_get();

	/**
	 * The library version arrives as a plain int, so any encoding of parts inside that number is
	 * defined by the library, not here.
	 */
	public final static native int DCI_NAVDB_SWT_LIB_VERSION_get();
	 
	 public final static native int DCI_NAVDB_BASE_YEAR_get();
	 
	 /**
	  * WGS84 and LOCAL preferences are two separate int getters. Code that stores a preference
	  * should compare with these fetched values rather than with literal numbers.
	  */
	 public final static native int DCI_NAVDB_PREF_WGS84_get(); 
	 
	 public final static native int DCI_NAVDB_PREF_LOCAL_get(); 
	 
	 /**
	  * The PERM getters come in read, write, execute and combined forms, once unprefixed and again
	  * in OWNER, GRP and OTHR sets, each with a SHIFT value. Java holds no bit layout, so any mask
	  * built from them depends on values fetched at run time.
	  */
	 public final static native int DCI_NAVDB_PERM_WRITE_get();
	 
	 public final static native int DCI_NAVDB_PERM_READ_get();
	 
	 public final static native int DCI_NAVDB_PERM_EXC_get();
	 
	 public final static native int DCI_NAVDB_PERM_RWX_get();
	 
	 public final static native int DCI_NAVDB_PERM_RW_get();
	 
	 /**
	  * A shift count is applied with << or >> on an int. Java uses only its low five bits, so a
	  * shift of 33 acts as a shift of 1.
	  */
	 public final static native int DCI_NAVDB_PERM_OWNER_SHIFT_get();  
	 
	 public final static native int DCI_NAVDB_PERM_OWNER_WRITE_get();
	 
	 public final static native int DCI_NAVDB_PERM_OWNER_READ_get();
	 
	 public final static native int DCI_NAVDB_PERM_OWNER_EXECUTE_get();
	 
	 public final static native int DCI_NAVDB_PERM_OWNER_RWX_get();
	 
	 public final static native int DCI_NAVDB_PERM_GRP_SHIFT_get();
	 
	 public final static native int DCI_NAVDB_PERM_GRP_WRITE_get();
	 
	 public final static native int DCI_NAVDB_PERM_GRP_READ_get();
	 
	 public final static native int DCI_NAVDB_PERM_GRP_EXECUTE_get();
	 
	 public final static native int DCI_NAVDB_PERM_GRP_RWX_get();
	 
	 public final static native int DCI_NAVDB_PERM_OTHR_SHIFT_get();  
	 
	 public final static native int DCI_NAVDB_PERM_OTHR_WRITE_get();
	 
	 public final static native int DCI_NAVDB_PERM_OTHR_READ_get();
	 
	 public final static native int DCI_NAVDB_PERM_OTHR_EXECUTE_get();
	 
	 public final static native int DCI_NAVDB_PERM_OTHR_RWX_get();
	 
	 public final static native int DCI_NAVDB_GRM_INVALID_FRQ_get();
	 
	 /**
	  * This is the one GRM getter returning double, a 64-bit IEEE value, so exact equality tests
	  * against computed results may fail by rounding.
	  */
	 public final static native double DCI_NAVDB_GRM_GRAVITY_get();
		 
	 /**
	  * The MIN, DFLT and MAX getters describe a range. Validating a value needs all three fetched,
	  * and nothing here checks that MIN <= DFLT <= MAX holds.
	  */
	 public final static native int DCI_NAVDB_GRM_BOOL_TYPE_MIN_get(); 
	 
	 public final static native int DCI_NAVDB_GRM_BOOL_TYPE_DFLT_get();
	 
	 public final static native int DCI_NAVDB_GRM_BOOL_TYPE_MAX_get();

	 public final static native int DCI_NAVDB_FREQ_TYPE_MIN_get();
	
	 /**
	  * The DATE_TIME_T32 values come back as a signed 32-bit int, so any value of that type above
	  * 2147483647 shows up negative in Java.
	  */
	 public final static native int DCI_NAVDB_DATE_TIME_T32_DFLT_get();
	 
	 public final static native int DCI_NAVDB_DATE_TIME_T32_MIN_get();
	
	 public final static native int DCI_NAVDB_DATE_TYPE_DAY_MIN_get();
	
	 public final static native int DCI_NAVDB_DATE_TYPE_DAY_MAX_get();
	
	 public final static native int DCI_NAVDB_DATE_TYPE_DAY_DFLT_get();
	
	 public final static native int DCI_NAVDB_DATE_TYPE_MONTH_MIN_get();
	
	
	 public final static native int DCI_NAVDB_DATE_TYPE_MONTH_MAX_get();
	
	 public final static native int DCI_NAVDB_DATE_TYPE_MONTH_DFLT_get();
	
	 public final static native int DCI_NAVDB_DATE_TYPE_YEAR_MIN_get();
	
	 public final static native int DCI_NAVDB_DATE_TYPE_YEAR_MAX_get();
	
	 public final static native int DCI_NAVDB_DATE_TYPE_YEAR_DFLT_get();
	
	 /**
	  * Minimum and default values for unsigned types up to 64 bits all come back as Java int. A
	  * value above Integer.MAX_VALUE, 2147483647, cannot be represented as a positive int here.
	  */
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
	  * PAD_ZERO limits for 8- to 64-bit widths all come back as int. The same 32-bit signed range
	  * applies to every width on the Java side.
	  */
	 public final static native int DCI_NAVDB_GRM_PAD_ZERO_T8_MIN_get(); 
	
	 public final static native int DCI_NAVDB_GRM_PAD_ZERO_T8_DFLT_get();
	 public final static native int DCI_NAVDB_GRM_PAD_ZERO_T8_MAX_get();
	
	 public final static native int DCI_NAVDB_GRM_PAD_ZERO_T16_MIN_get();
	
	 public final static native int DCI_NAVDB_GRM_PAD_ZERO_T16_DFLT_get();
	 public final static native int DCI_NAVDB_GRM_PAD_ZERO_T16_MAX_get();
	
	 public final static native int DCI_NAVDB_GRM_PAD_ZERO_T24_MIN_get();
	
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T24_DFLT_get();
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T24_MAX_get();
	
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T32_MIN_get();
	
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T32_DFLT_get();
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T32_MAX_get();
	
	 public final static native int DCI_NAVDB_GRM_PAD_ZERO_T64_MIN_get();
	
	 public final static native int DCI_NAVDB_GRM_PAD_ZERO_T64_DFLT_get();
	
	
	public final static native int DCI_NAVDB_GRM_PAD_ZERO_T64_MAX_get();

	/**
	 * This takes nothing and returns nothing, so its effect shows only through later native calls.
	 */
	public final static native void DCI_NAVDB_GRM_pwrp();
	
	/**
	 * buf is a long, not a Java array, so data read lands at a location named by that number and
	 * not in any Java object. No Java bounds check applies to len or ofst.
	 */
	public final static native long DCI_NAVDB_HWM_read_rgn(long rgn, long ofst, int len, long buf);
	
	/**
	 * Besides rgn, the parameters are unnamed longs, so swapped arguments compile without error.
	 * The native definition decides their order.
	 */
	public final static native long DCI_NAVDB_HWM_rgn_status(long rgn, long jarg2, long jarg3);
	
	/**
	 * Default latitude and longitude come back as doubles, the same type the posn_type lat and lon
	 * accessors use, so they can be stored without conversion.
	 */
	public final static native double DCI_NAVDB_POSN_TYPE_LAT_DFLT_get();
	public final static native double DCI_NAVDB_POSN_TYPE_LON_DFLT_get();
	
	/**
	 * The accessors below take a long plus the Java object. Under JNI, an object argument stays
	 * reachable until the native call returns.
	 */
	public final static native long new_DCI_NAVDB_posn_type();
	/**
	 * This takes the long that new_DCI_NAVDB_posn_type returned. Java keeps no record of which
	 * handles have already been passed here.
	 */
	public final static native void delete_DCI_NAVDB_posn_type(long xn);
	public final static native double DCI_NAVDB_posn_type_lat_get(long c, DCI_NAVDB_posn_type jarg1);
	public final static native void DCI_NAVDB_posn_type_lat_set(long c, DCI_NAVDB_posn_type jarg1, double lat);
	public final static native double DCI_NAVDB_posn_type_lon_get(long c, DCI_NAVDB_posn_type jarg1);
	public final static native void DCI_NAVDB_posn_type_lon_set(long c, DCI_NAVDB_posn_type jarg1, double lon);
	/**
	 * Two int coordinates go in and one double comes out. How the pair is combined into a single
	 * number is decided by the library.
	 */
	public final static native double DCI_NAVDB_DBM_semi_to_radian(int lat, int lon);
	
	/**
	 * The return is void, which leaves term as the only object argument through which a result can
	 * come back. The caller creates it first and reads its lat and lon accessors afterwards.
	 */
	public final static native void DCI_NAVDB_DBM_get_semi_posn(long wptIdx, long posnIdx, DCI_NAVDB_scposn_type term);
	
	/**
	 * As with get_semi_posn, the void return leaves term, here a posn_type with double fields, as
	 * the only object argument that can carry a result.
	 */
	public final static native void DCI_NAVDB_DBM_get_posn(short wptClass, long key, long wptIdx, DCI_NAVDB_posn_type term);

	 public final static native void DCI_NAVDB_DBM_get_semi_posn_nonav(long wptClass, long wptIdx, DCI_NAVDB_scposn_type term);
	
	/**
	 * These size getters give identifier lengths. The packing methods further down do not compare
	 * a String's length with them in Java, so a caller wanting that limit must check it first.
	 */
	public final static native int DCI_NAVDB_DBM_WPT_ID_SZ_get();
	
	public final static native int DCI_NAVDB_DBM_WPT_EXT_ID_SZ_get();
	
	public final static native int DCI_NAVDB_DBM_WPT_CC_SZ_get();
	
	public final static native int DCI_NAVDB_DBM_WPT_IDX_TYPE_MIN_get();
	
	public final static native int DCI_NAVDB_DBM_WPT_IDX_TYPE_DFLT_get();
	
	 public final static native int DCI_NAVDB_DBM_WPT_IDX_TYPE_MAX_get();
	
	 public final static native int DCI_NAVDB_DBM_LOC_ID_SZ_get();
	
	
	 public final static native int DCI_NAVDB_DBM_APT_ID_SZ_get();
	
	
	 public final static native int DCI_NAVDB_DBM_FPL_NAME_SZ_get();
	
	 public final static native int DCI_NAVDB_DBM_NMBR_DUP_WPT_get(); 
	
	 /**
	  * This returns a long, like the wptIdx parameters of the lookup methods, so an index can be
	  * compared with it without widening.
	  */
	 public final static native long DCI_NAVDB_DBM_INV_WPT_IDX_get();
	
	 public final static native int DCI_NAVDB_DBM_FREQ_ID_SZ_get();
	
	 public final static native int DCI_NAVDB_DBM_NDB_ID_SZ_get();
	
	 public final static native int DCI_NAVDB_DBM_INT_ID_SZ_get();
	
	 public final static native int DCI_NAVDB_DBM_AINT_ID_SZ_get();
	
	 public final static native int DCI_NAVDB_DBM_VOR_ID_SZ_get(); 
	
	 public final static native int DCI_NAVDB_DBM_ANDB_ID_SZ_get();
	
	 /**
	  * Waypoint classes come back as int, while lookup methods take a short wptClass, so callers
	  * narrow with a cast. (short) 40000 becomes -25536, so only values in -32768..32767 survive
	  * intact.
	  */
	 public final static native int DCI_NAVDB_DBM_WPT_CLASS_CNT_get();
	
	 public final static native int DCI_NAVDB_DBM_INV_WPT_CLASS_get();
	
	 public final static native int DCI_NAVDB_DBM_LL_WPT_CLASS_get();
	
	 public final static native int DCI_NAVDB_DBM_RTE_WPT_CLASS_get();
	
	/**
	 * An inclusive loop from FRST to LAST visits LAST - FRST + 1 values, for example 8 when they
	 * are 2 and 9. ADB_WPT_CLASS_CNT is fetched separately and is not derived from them here.
	 */
	public final static native int DCI_NAVDB_DBM_FRST_ADB_WPT_CLASS_get();
	
	public final static native int DCI_NAVDB_DBM_APT_WPT_CLASS_get();
	public final static native int DCI_NAVDB_DBM_VOR_WPT_CLASS_get();
	public final static native int DCI_NAVDB_DBM_NDB_WPT_CLASS_get();
	public final static native int DCI_NAVDB_DBM_INT_WPT_CLASS_get();
	public final static native int DCI_NAVDB_DBM_AINT_WPT_CLASS_get();
	 
	 public final static native int DCI_NAVDB_DBM_ARWY_WPT_CLASS_get();
	
	 public final static native int DCI_NAVDB_DBM_ANDB_WPT_CLASS_get();
	
	 public final static native int DCI_NAVDB_DBM_ADB_WPT_CLASS_CNT_get();
	
	 public final static native int DCI_NAVDB_DBM_LAST_ADB_WPT_CLASS_get();
	
	 public final static native int DCI_NAVDB_DBM_AILS_WPT_CLASS_get();
	
	
	public final static native int DCI_NAVDB_DBM_USR_WPT_CLASS_get(); 
	
	
	 public final static native int DCI_NAVDB_DBM_ALL_VOR_CLASS_get();
	
	 public final static native int DCI_NAVDB_DBM_PKID_LEN_get();
	
	 public final static native int DCI_NAVDB_DBM_MIN_PRX_LAT_get();
	
	 public final static native int DCI_NAVDB_DBM_MAX_PRX_LAT_get();
	
	 public final static native int DCI_NAVDB_DBM_MAX_PRX_LON_get();
	
	 public final static native int DCI_NAVDB_DBM_PKID_TYPE_MIN_get();
	
	 public final static native int DCI_NAVDB_DBM_PKID_TYPE_DFLT_get();
	
	 public final static native int DCI_NAVDB_DBM_PKID_MSC_get();
	
	 /**
	  * Each status code is its own getter. A returned status is matched by equality with the
	  * fetched code, and nothing here maps codes to text or guarantees the codes are distinct.
	  */
	 public final static native int DCI_NAVDB_DBM_STS_SUCCESS_get(); 
	
	public final static native int DCI_NAVDB_DBM_STS_FREQ_FAIL_get(); 
	
	public final static native int DCI_NAVDB_DBM_STS_FREQ_FULL_get();
	
	public final static native int DCI_NAVDB_DBM_STS_FREQ_INV_IDX_get();
	
	public final static native int DCI_NAVDB_DBM_STS_FREQ_SMPHR_FAILED_get();
	
	public final static native int DCI_NAVDB_DBM_STS_FREQ_NOT_FOUND_get();
	
	public final static native int DCI_NAVDB_DBM_STS_INVALID_get();
	
	public final static native int DCI_NAVDB_DBM_STS_WPT_EXISTS_get();
	
	public final static native int DCI_NAVDB_DBM_STS_WPT_FULL_get();
	
	public final static native int DCI_NAVDB_DBM_STS_WPT_INV_IDX_get();
	
	public final static native int DCI_NAVDB_DBM_STS_WPT_NOT_FOUND_get();
	
	public final static native int DCI_NAVDB_DBM_STS_DUP_FOUND_get();
	
	public final static native long DCI_NAVDB_DBM_dflt_wpt_smbl_get(); 
	
	/**
	 * Each call returns a String built from native text, so callers should compare with equals
	 * rather than ==, because repeated calls may yield different objects.
	 */
	public final static native String DCI_NAVDB_DBM_empty_wpt_id_get();
	
	 public final static native String DCI_NAVDB_DBM_inv_wpt_id_get();
	
	 public final static native int DCI_NAVDB_DBM_INV_WIFI_IDX_get();
	
	 public final static native int DCI_NAVDB_DBM_NMBR_SCAN_CLASS_get();
	
	 public final static native int DCI_NAVDB_DBM_ANY_SCAN_CLASS_get();
	
	 public final static native int DCI_NAVDB_DBM_STS_RTE_FULL_get(); 
	
	public final static native int DCI_NAVDB_DBM_STS_WIFI_FULL_get();
	
	public final static native int DCI_NAVDB_DBM_STS_WIFI_INV_IDX_get(); 
	
	public final static native int DCI_NAVDB_DBM_STS_WIFI_SMPHR_FAILED_get();
	
	public final static native int DCI_NAVDB_DBM_STS_RTE_TRUNC_get();
	
	
	 public final static native int DCI_NAVDB_DBM_STS_RTE_INV_MOD_get();
	 
	 public final static native int DCI_NAVDB_DBM_STS_RTE_INV_IDX_get();
	
	
	 public final static native int DCI_NAVDB_DBM_STS_SMS_FAIL_get(); 
	 
	 public final static native int DCI_NAVDB_DBM_STS_SMS_INV_IDX_get();
	
	 public final static native int DCI_NAVDB_DBM_STS_SMS_OVERWRT_get();
	
	 public final static native int DCI_NAVDB_DBM_STS_SMS_REG_FAIL_get();
	
	 public final static native int DCI_NAVDB_DBM_STS_SMS_SMPHR_FAILED_get();
	
	 public final static native int DCI_NAVDB_DBM_STS_CONTACTS_FULL_get();
	
	 public final static native int DCI_NAVDB_DBM_STS_CONTACTS_REG_FAIL_get();
	
	 public final static native int DCI_NAVDB_DBM_STS_CONTACTS_SMPHR_FAILED_get();
	
	 public final static native int DCI_NAVDB_DBM_STS_CONTACTS_SYNC_FAILED_get(); 
	 
	 public final static native int DCI_NAVDB_DBM_STS_WIFI_NOT_FOUND_get();
	
	 public final static native int DCI_NAVDB_DBM_STS_WIFI_SYNC_FAILED_get();
	 
	 public final static native int DCI_NAVDB_DBM_STS_SMS_SYNC_FAILED_get();
	
	 public final static native int DCI_NAVDB_DBM_STS_CONTACTS_INV_IDX_get(); 
	
	 public final static native int DCI_NAVDB_DBM_STS_CONTACTS_FAIL_get(); 
	
	 public final static native int DCI_NAVDB_DBM_STS_CONTACTS_NOT_FOUND_get();
	
	
	 public final static native int DCI_NAVDB_DBM_STS_SCHD_INV_IDX_get(); 
	 
	 public final static native int DCI_NAVDB_DBM_STS_SCHD_FULL_get();
	  
	public final static native void DCI_NAVDB_DBM_pk_wpt_mposn(long c, long val);
	
	/**
	 * The answer comes back as a short rather than a boolean, so callers compare it with a fetched
	 * value such as TRUE_get.
	 */
	public final static native short DCI_NAVDB_DBM_wpt_is_wgs84(long c);
	
	/**
	 * A float carries about seven significant decimal digits, so a variation stored with more
	 * precision on the native side is rounded on the way back.
	 */
	public final static native float DCI_NAVDB_DBM_wpt_mag_var(long c);
	
	/**
	 * get_class returns a short, the same type get_wpt_idx takes for its class, so the result can
	 * be passed straight in without a cast.
	 */
	public final static native short DCI_NAVDB_DBM_get_class(long wptPosIdx);
	
	public final static native long DCI_NAVDB_DBM_get_wpt_idx(short wptClass, long wptPosIdx);
	

	/**
	 * The swc and nec getters return only a long, while their setters take a long and a
	 * scposn_type. Reading a corner therefore does not give back a typed object.
	 */
	public final static native long DCI_NAVDB_scbbox_type_swc_get(long c, DCI_NAVDB_scbbox_type jarg1);
	
	public final static native long DCI_NAVDB_scbbox_type_nec_get(long c, DCI_NAVDB_scbbox_type jarg1);
	
	public final static native void DCI_NAVDB_scbbox_type_swc_set(long c, DCI_NAVDB_scbbox_type jarg1, long val, DCI_NAVDB_scposn_type posn);
	
	public final static native void DCI_NAVDB_scbbox_type_nec_set(long c, DCI_NAVDB_scbbox_type jarg1, long val, DCI_NAVDB_scposn_type posn);
	
	/**
	 * The three position types differ in the Java type of lat and lon: int for scposn, float for
	 * sposn and short for sscposn. A value set through the short form must lie in -32768..32767.
	 */
	public final static native void DCI_NAVDB_scposn_type_lat_set(long c, DCI_NAVDB_scposn_type jarg1, int val);
	
	public final static native int DCI_NAVDB_scposn_type_lat_get(long c, DCI_NAVDB_scposn_type jarg1);
	
	public final static native void DCI_NAVDB_scposn_type_lon_set(long c, DCI_NAVDB_scposn_type jarg1, int val);
	
	public final static native int DCI_NAVDB_scposn_type_lon_get(long c, DCI_NAVDB_scposn_type jarg1);
	public final static native void DCI_NAVDB_sposn_type_lat_set(long c, DCI_NAVDB_sposn_type jarg1, float val);
	
	public final static native float DCI_NAVDB_sposn_type_lat_get(long c, DCI_NAVDB_sposn_type jarg1);
	
	public final static native void DCI_NAVDB_sposn_type_lon_set(long c, DCI_NAVDB_sposn_type jarg1, float val);
	
	public final static native float DCI_NAVDB_sposn_type_lon_get(long c, DCI_NAVDB_sposn_type jarg1);
	
	public final static native void DCI_NAVDB_sscposn_type_lat_set(long c, DCI_NAVDB_sscposn_type jarg1, short val);
	
	
	public final static native short DCI_NAVDB_sscposn_type_lat_get(long c, DCI_NAVDB_sscposn_type jarg1);
	
	public final static native void DCI_NAVDB_sscposn_type_lon_set(long c, DCI_NAVDB_sscposn_type jarg1, short val);
	
	
	
	public final static native short DCI_NAVDB_sscposn_type_lon_get(long c, DCI_NAVDB_sscposn_type jarg1);
	
	
	/**
	 * Only wptClass is a short. The other six arguments are ints and longs given by position, so
	 * an argument in the wrong slot compiles silently.
	 */
	public final static native void DCI_NAVDB_DBM_get_wpt_rgn(short wptClass1, int maxPrxPs, int filt, int wgs84, long wptRgnFilt,long wptRgnInfo, long flgs);
	
	
	/**
	 * Signed fields of 8 to 64 bits all travel as long, and a long holds every value of these
	 * widths.
	 */
	public final static native long DCI_NAVDB_all_data_type_s8_get(long c, DCI_NAVDB_all_data_type jarg1);

	
	public final static native void DCI_NAVDB_all_data_type_s8_set(long c, DCI_NAVDB_all_data_type jarg1, long val);
	
	public final static native long DCI_NAVDB_all_data_type_s16_get(long c, DCI_NAVDB_all_data_type jarg1);
	
	public final static native void DCI_NAVDB_all_data_type_s16_set(long c, DCI_NAVDB_all_data_type jarg1, long val);
	
	public final static native long DCI_NAVDB_all_data_type_s32_get(long c, DCI_NAVDB_all_data_type jarg1);
	
	public final static native void DCI_NAVDB_all_data_type_s32_set(long c, DCI_NAVDB_all_data_type jarg1, long val);
	
	
	public final static native long DCI_NAVDB_all_data_type_s64_get(long c, DCI_NAVDB_all_data_type jarg1);
	
	public final static native void DCI_NAVDB_all_data_type_s64_set(long c, DCI_NAVDB_all_data_type jarg1, long val);
	
	
	/**
	 * Unsigned 8- to 32-bit fields fit in a long without loss. A u64 value at or above 2^63 cannot
	 * appear as a positive long, and 2^63 carried as raw bits reads as -9223372036854775808.
	 */
	public final static native long DCI_NAVDB_all_data_type_u8_get(long c, DCI_NAVDB_all_data_type jarg1);
	
	public final static native void DCI_NAVDB_all_data_type_u8_set(long c, DCI_NAVDB_all_data_type jarg1, long val);
	
	
	public final static native long DCI_NAVDB_all_data_type_u16_get(long c, DCI_NAVDB_all_data_type jarg1);
	
	public final static native void DCI_NAVDB_all_data_type_u16_set(long c, DCI_NAVDB_all_data_type jarg1, long val);
	
	
	public final static native long DCI_NAVDB_all_data_type_u32_get(long c, DCI_NAVDB_all_data_type jarg1);
	
	public final static native void DCI_NAVDB_all_data_type_u32_set(long c, DCI_NAVDB_all_data_type jarg1, long val);
	
	
	public final static native long DCI_NAVDB_all_data_type_u64_get(long c, DCI_NAVDB_all_data_type jarg1);
	
	public final static native void DCI_NAVDB_all_data_type_u64_set(long c, DCI_NAVDB_all_data_type jarg1, long val);
	
	
	/**
	 * The f and d fields map to Java float and double, so no narrowing happens in Java between the
	 * float setter and getter.
	 */
	public final static native float DCI_NAVDB_all_data_type_f_get(long c, DCI_NAVDB_all_data_type jarg1);
	
	
	public final static native void DCI_NAVDB_all_data_type_f_set(long c, DCI_NAVDB_all_data_type jarg1, float val);
	
	
	public final static native double DCI_NAVDB_all_data_type_d_get(long c, DCI_NAVDB_all_data_type jarg1);
	
	
	public final static native void DCI_NAVDB_all_data_type_d_set(long c, DCI_NAVDB_all_data_type jarg1, double val);
	
	public final static native short DCI_NAVDB_int24_hb_get(long c, DCI_NAVDB_int24 jarg1);
	
	public final static native void DCI_NAVDB_int24_hb_set(long c, DCI_NAVDB_int24 jarg1, short val);
	
	public final static native int DCI_NAVDB_int24_lw_get(long c, DCI_NAVDB_int24 jarg1);
	
	public final static native void DCI_NAVDB_int24_lw_set(long c, DCI_NAVDB_int24 jarg1, int val);
	
	public final static native short DCI_NAVDB_uint24_hb_get(long c, DCI_NAVDB_uint24 jarg1);
	
	public final static native void DCI_NAVDB_uint24_hb_set(long c, DCI_NAVDB_uint24 jarg1, short val);
	
	public final static native int DCI_NAVDB_uint24_lw_get(long c, DCI_NAVDB_uint24 jarg1);
	
	public final static native void DCI_NAVDB_uint24_lw_set(long c, DCI_NAVDB_uint24 jarg1, int val);
	
	/**
	 * BigInteger has no size limit, so these values reach Java without overflow. Narrow with
	 * intValueExact or longValueExact to get an ArithmeticException instead of silent truncation.
	 */
	public final static native BigInteger D_T_YEAR_get();
	  
	public final static native BigInteger D_T_MONTH_get(); 
	
	public final static native BigInteger D_T_DAY_get(); 
	
	public final static native BigInteger D_T_HOUR_get();
	
	public final static native BigInteger D_T_MINUTE_get();
	
	public final static native BigInteger D_T_SECOND_get();

	/**
	 * Hours, minutes and seconds are shorts, and the setters accept any short. No range check
	 * happens in Java before the value is written.
	 */
	public final static native short DCI_NAVDB_time_type_hour_get(long c, DCI_NAVDB_time_type jarg1);
	
	
	public final static native void DCI_NAVDB_time_type_hour_set(long c, DCI_NAVDB_time_type jarg1, short val);
	
	public final static native short DCI_NAVDB_time_type_minute_get(long c, DCI_NAVDB_time_type jarg1);
	
	
	public final static native void DCI_NAVDB_time_type_minute_set(long c, DCI_NAVDB_time_type jarg1, short val);
	
	public final static native short DCI_NAVDB_time_type_second_get(long c, DCI_NAVDB_time_type jarg1);
	
	
	public final static native void DCI_NAVDB_time_type_second_set(long c, DCI_NAVDB_time_type jarg1, short val);
	
	/**
	 * Year is an int while month and day are shorts. The DATE_TYPE MIN and MAX getters give bounds
	 * to check before calling a setter, since each setter takes any value of its Java type.
	 */
	public final static native int DCI_NAVDB_date_type_year_get(long c, DCI_NAVDB_date_type jarg1); 
	
	
	public final static native void DCI_NAVDB_date_type_year_set(long c, DCI_NAVDB_date_type jarg1, int val); 
	
	public final static native short DCI_NAVDB_date_type_month_get(long c, DCI_NAVDB_date_type jarg1);
	
	
	public final static native void DCI_NAVDB_date_type_month_set(long c, DCI_NAVDB_date_type jarg1, short val);
	
	public final static native short DCI_NAVDB_date_type_day_get(long c, DCI_NAVDB_date_type jarg1);
	
	
	public final static native void DCI_NAVDB_date_type_day_set(long c, DCI_NAVDB_date_type jarg1, short val);

	public final static native int INV_DATE_TIME_get();
	
	/*
	 * Functions supported by the DCI_NAVDB_DBM object
	 *
	 */
	public final static native int DCI_NAVDB_DBM_cmp6_string(long ostr, long nstr,  int nchr);
	
	/**
	 * The packed result goes to pstr, a long, so it lands outside the Java heap rather than in any
	 * Java object. nchr is not checked against the String's length in Java.
	 */
	public final static native void DCI_NAVDB_DBM_pk6_string(String str,  int nchr, long pstr);
	
	/**
	 * This reverses pk6_string's argument roles: the packed source is the long and the text
	 * argument is a String.
	 */
	public final static native void DCI_NAVDB_DBM_unpk6_string(long str,  int nchr, String ustr);
	
	/**
	 * After the class come nine unnamed longs given only by position, so a swapped pair compiles
	 * without error. Check the native definition when changing a call.
	 */
	public final static native void DCI_NAVDB_DBM_get_wpts_in_area(short wptClass, long jarg2, long jarg3, long jarg4, long jarg5, long jarg6, long jarg7, long jarg8, long jarg9, long jarg10);
	
	/**
	 * Two identifier Strings and a short class go in, and a long comes back, the same type as
	 * DCI_NAVDB_DBM_INV_WPT_IDX_get, so a result can be compared with it directly.
	 */
	public final static native long DCI_NAVDB_DBM_find_dup_wpt(String wptId,String wptExtId, short wptClass);
	
	public final static native void DCI_NAVDB_DBM_get_ext_ident(long pp, String extIdent);
	
	/**
	 * Unlike a String argument, a StringBuffer can be changed in place, so its contents after the
	 * call can carry a result back to the caller.
	 */
	public final static native void DCI_NAVDB_DBM_get_ident(long pp, StringBuffer name_sml);

	/**
	 * The return is a char, an unsigned 16-bit Java type ranging 0..65535, and it widens to int
	 * without sign extension.
	 */
	public final static native char DCI_NAVDB_DBM_get_wpt_smbl(long wptIdx, short wptClass, long wpt_info);
	
	public final static native void DCI_NAVDB_DBM_pk_ident(String wpt_name, long wpt_super);
	
	/**
	 * wptId is the only typed object argument and the return is void. Any result comes back
	 * through wptId or through whatever the long result names.
	 */
	public final static native void DCI_NAVDB_DBM_updt_wpt_ident(long wptPosIdx, long key, DCI_NAVDB_DBM_wpt_id_type wptId, long result);
	
	public final static native void DCI_NAVDB_DBM_unpk_ident(long wpt_super,  int nchr, String wpt_name);

	public final static native void DCI_NAVDB_DBM_pk_wpt_id_idx(long wpt_idx , long typ, DCI_NAVDB_DBM_wpt_id_type wptId); 
	
	public final static native void DCI_NAVDB_DBM_updt_wpt_idx(long wpt_info, DCI_NAVDB_DBM_wpt_id_type wptId, long wpt_idx);
	
	/**
	 * All three arguments are longs, so the index passed in and the places for its parts cannot be
	 * told apart by type at a call site.
	 */
	public final static native void DCI_NAVDB_DBM_unpk_wpt_idx(long wptIdx, long typ, long idx);
	public final static native long DCI_NAVDB_DBM_get_rsym(long wptIdx, short wptClass);
	
	
	public final static native void DCI_NAVDB_DBM_wpt_mposn_type_lat_set(long c, DCI_NAVDB_DBM_wpt_mposn_type jarg1, long val);
	
	
	public final static native long DCI_NAVDB_DBM_wpt_mposn_type_lat_get(long c, DCI_NAVDB_DBM_wpt_mposn_type jarg1);
	
	public final static native void DCI_NAVDB_DBM_wpt_mposn_type_lon_set(long c, DCI_NAVDB_DBM_wpt_mposn_type jarg1, long val);
	
	public final static native long DCI_NAVDB_DBM_wpt_mposn_type_lon_get(long c, DCI_NAVDB_DBM_wpt_mposn_type jarg1);
	
	public final static native void DCI_NAVDB_DBM_get_prx_posn(long prx_posn, long wpt_prx_term,DCI_NAVDB_sscposn_type prx_sol_term);

	
	/**
	 * Every wpt_id_type field, including wpt_class, is read and written as a long, while class
	 * parameters elsewhere are short. (short) on a long keeps only the low 16 bits, so 65537
	 * becomes 1.
	 */
	public final static native long DCI_NAVDB_DBM_wpt_id_type_cc_msc_get(long ps, DCI_NAVDB_DBM_wpt_id_type jarg1);
	
	
	public final static native void DCI_NAVDB_DBM_wpt_id_type_cc_msc_set(long ps, DCI_NAVDB_DBM_wpt_id_type jarg1, long val);
	
	
	public final static native long DCI_NAVDB_DBM_wpt_id_type_ident_get(long ps, DCI_NAVDB_DBM_wpt_id_type jarg1);
	
	
	public final static native void DCI_NAVDB_DBM_wpt_id_type_ident_set(long ps, DCI_NAVDB_DBM_wpt_id_type jarg1, long val);
	
	
	public final static native long DCI_NAVDB_DBM_wpt_id_type_cc_lsc_get(long ps, DCI_NAVDB_DBM_wpt_id_type jarg1);
	
	
	public final static native void DCI_NAVDB_DBM_wpt_id_type_cc_lsc_set(long ps, DCI_NAVDB_DBM_wpt_id_type jarg1, long val);
	
	
	public final static native long DCI_NAVDB_DBM_wpt_id_type_pad_get(long ps, DCI_NAVDB_DBM_wpt_id_type jarg1);
	
	
	public final static native void DCI_NAVDB_DBM_wpt_id_type_pad_set(long ps, DCI_NAVDB_DBM_wpt_id_type jarg1, long val);
	
	
	public final static native long DCI_NAVDB_DBM_wpt_id_type_spare_get(long ps, DCI_NAVDB_DBM_wpt_id_type jarg1);
	
	
	public final static native void DCI_NAVDB_DBM_wpt_id_type_spare_set(long ps, DCI_NAVDB_DBM_wpt_id_type jarg1, long val);
	
	
	public final static native long DCI_NAVDB_DBM_wpt_id_type_wpt_class_get(long ps, DCI_NAVDB_DBM_wpt_id_type jarg1);
	
	
	public final static native void DCI_NAVDB_DBM_wpt_id_type_wpt_class_set(long ps, DCI_NAVDB_DBM_wpt_id_type jarg1, long val);
	
	
	public final static native void DCI_NAVDB_DBM_match_wpt_id(short wptClass, String wptId, long funParam, String term, long term2, long flgs);
	
	/**
	 * The return is void and val is the only typed object argument, so a caller creates a
	 * wpt_id_type first and reads its field accessors after the call.
	 */
	public final static native void DCI_NAVDB_DBM_pk_wpt_id_ident(String ident, String ext_id, short wptClass, long rgn_fptr, DCI_NAVDB_DBM_wpt_id_type val);
	public final static native void DCI_NAVDB_DBM_wpt_count(short wptClass, long rsp3, long rsp2);
	
	public final static native void DCI_NAVDB_DBM_unpk_wpt_id(long prqp, DCI_NAVDB_DBM_wpt_id_type jarg2, String jarg3, String jarg4, long rsp);
	/**
	 * The two identifier Strings sit first and third, with a long between them, so swapping them
	 * still compiles.
	 */
	public final static native void DCI_NAVDB_DBM_find_wpt(String wptId, long jarg2, String extRqp, long prqp, long jarg5);
	public final static native void DCI_NAVDB_DBM_pk_wpt_rte_idx(long jarg1, long jarg2, long jarg3);
	
	
	public final static native void DCI_NAVDB_DBM_unpkv_string(long str, byte val, int nchr, long term, String dst); 
	public final static native void DCI_NAVDB_DBM_find_cls_wpt_id(short wptClass, String extRqp, long prqp, String jarg4, long jarg5, long jarg6);


	/**
	 * Both take no arguments and return void. This main is an ordinary static native method and
	 * not the Java program entry point, which needs the signature public static void
	 * main(String[]).
	 */
	public final static native void DCI_NAVDB_DBM_main();
	public final static native void DCI_NAVDB_DBM_pwrp();
	
	/**
	 * Each new_ method returns a long that the delete_ method of the same type name takes. Nothing
	 * in Java tracks which longs are still outstanding.
	 */
	public final static native long new_DCI_NAVDB_date_type();
	
	public final static native void delete_DCI_NAVDB_date_type(long xn);
	
	public final static native long new_DCI_NAVDB_time_type();
	
	
	public final static native void delete_DCI_NAVDB_time_type(long xn);
	
	/**
	 * A wpt_id_type handle from here is the long that the wpt_id_type field accessors take first,
	 * alongside the Java object.
	 */
	public final static native long new_DCI_NAVDB_DBM_wpt_id_type();
	
	
	public final static native void delete_DCI_NAVDB_DBM_wpt_id_type(long xn);	
	
	public final static native long new_DCI_NAVDB_sposn_type();
	
	public final static native void delete_DCI_NAVDB_sposn_type(long xn);

	public final static native long new_DCI_NAVDB_DBM_wpt_mposn_type();
	
	public final static native void delete_DCI_NAVDB_DBM_wpt_mposn_type(long xn);
	/**
	 * An all_data_type handle carries the signed, unsigned, float and double fields used by the
	 * accessors above.
	 */
	public final static native long new_DCI_NAVDB_all_data_type();
	
	public final static native void delete_DCI_NAVDB_all_data_type(long xn);
	public final static native long new_DCI_NAVDB_uint24();
	
	public final static native void delete_DCI_NAVDB_uint24(long xn);
	public final static native long new_DCI_NAVDB_int24();
	
	public final static native void delete_DCI_NAVDB_int24(long xn);
	
	/**
	 * The sscposn_type and scposn_type pairs differ only in the type name, so passing a handle
	 * from one to the other's delete_ compiles without error.
	 */
	public final static native long new_DCI_NAVDB_sscposn_type();
	
	public final static native void delete_DCI_NAVDB_sscposn_type(long xn);

	public final static native long new_DCI_NAVDB_scposn_type();
	
	public final static native void delete_DCI_NAVDB_scposn_type(long xn);
	
	/**
	 * Bounding-box handles from here are read through the swc and nec accessors, whose setters
	 * also take a scposn_type.
	 */
	public final static native long new_DCI_NAVDB_scbbox_type();
	
	public final static native void delete_DCI_NAVDB_scbbox_type(long xn);
}

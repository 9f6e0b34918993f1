package com.dalnetec.gdl39.firmware;

import java.io.File;

/**
 * Types of the GCD remote (external program) lookup.
 */
public class gcd_remote_prj_types {

    /**
     * Where a part's external program starts in a GCD file: the region it targets, the absolute
     * offset and length of the data of its first external data record, and the file.
     */
    public static class remote_info_type {
        public int target_region;
        public int external_start_offset;
        public int external_start_data_left;
        public File gcd_access;
    }
}

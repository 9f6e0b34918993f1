package com.dalnetec.gdl39.firmware;

import com.dalnetec.gdl39.LittleEndianDataInputStream;
import com.dalnetec.util.Log;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Finds a part's external program in a GCD file. The file is an 8-byte signature followed by
 * records: u16 id (gcd_prv.gcd_id_type), u16 size, size bytes of data (little-endian). A packed
 * part number record (its bytes as hex, e.g. 00 6B 13 43 00 for "006B134300") opens a part; the
 * part's external group record gives the target region in its first byte, and its first external
 * data record holds the start of the program.
 */
public final class gcd_remote {
    private static final String TAG = "gcd_remote";
    private static final int SIGNATURE_SIZE = 8;

    private gcd_remote() {
    }

    /** Power-up of the lookup; it keeps no state between lookups, so nothing is left to reset. */
    public static void gcd_pwrp() {
        Log.d(TAG, "GCD remote lookup ready");
    }

    /**
     * The idx-th (from 0) external program of the part in the file; null when the file has no such
     * part or program, or cannot be read.
     */
    public static gcd_remote_prj_types.remote_info_type GCD_remote_get_hndl_at_idx(String partNumber, int idx, File file) {
        int code = gcd_prv.gcd_id_type.gcd_ID_PCKD_PRTNUM.getCode();
        int groupCode = gcd_prv.gcd_id_type.gcd_ID_PGM_EXTERNAL_GRP.getCode();
        int dataCode = gcd_prv.gcd_id_type.gcd_ID_PGM_EXTERNAL_DATA.getCode();
        int endCode = gcd_prv.gcd_id_type.gcd_ID_RSVD_LAST.getCode() & 0xFFFF;
        LittleEndianDataInputStream in = null;
        try {
            in = new LittleEndianDataInputStream(new BufferedInputStream(new FileInputStream(file)));
            in.skipFully(SIGNATURE_SIZE);
            long offset = SIGNATURE_SIZE;
            boolean inPart = false;
            int found = -1;
            Integer region = null;
            while (offset + 4 <= file.length()) {
                int id = in.readUnsignedShort();
                int size = in.readUnsignedShort();
                offset += 4;
                if (id == endCode) {
                    break;
                }
                if (id == code) {
                    byte[] data = new byte[size];
                    for (int n = 0; n < size; ) {
                        int r = in.read(data, n, size - n);
                        if (r < 0) {
                            throw new EOFException();
                        }
                        n += r;
                    }
                    inPart = partNumber.equalsIgnoreCase(hex(data));
                    region = null;
                } else if (inPart && id == groupCode && size > 0) {
                    region = in.readUnsignedByte();
                    in.skipFully(size - 1);
                    found++;
                } else if (inPart && id == dataCode && region != null && found == idx) {
                    gcd_remote_prj_types.remote_info_type info = new gcd_remote_prj_types.remote_info_type();
                    info.target_region = region;
                    info.external_start_offset = (int) offset;
                    info.external_start_data_left = size;
                    info.gcd_access = file;
                    return info;
                } else {
                    in.skipFully(size);
                }
                offset += size;
            }
        } catch (EOFException e) {
            Log.w(TAG, "GCD file ends inside a record: " + file);
        } catch (IOException e) {
            Log.w(TAG, "Cannot read GCD file " + file, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return null;
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return sb.toString();
    }
}

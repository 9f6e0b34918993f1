/*
 * Builds and reads the product data payload: two 16-bit fields, product ID then version, followed
 * by NUL-terminated strings. createProductData encodes this app's constants into a packet. parse
 * turns a received payload into a ProductData holding the two numbers and the string list, or null
 * if reading fails.
 */
package com.dalnetec.gdl39.system;

import com.dalnetec.gdl39.LittleEndianDataInputStream;
import com.dalnetec.gdl39.Packet;
import com.dalnetec.util.Log;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;

public class ProductData {
    
    public static final short PRODUCT_ID = 13;
    public static final String PRODUCT_DESCRIPTION = "Garmin Pilot";
    public static final short VERSION = 140;
    
    private final short productId;
    private final short version;
    private final List<String> strings;
    
    public static Packet createProductData() {
        final byte[] lobytes = PRODUCT_DESCRIPTION.getBytes();
        // Four header bytes, the description, and a closing NUL; the 12-byte description gives 17
        // bytes. getBytes uses the platform default charset.
        final byte[] payload = new byte[4 + lobytes.length + 1];
        System.arraycopy(lobytes, 0, payload, 4, lobytes.length);
        payload[payload.length - 1] = '\0';
        // Writes ID and version over the first four bytes, little-endian: 13 becomes 0D 00 and 140
        // becomes 8C 00. The buffer starts at position 0, so the text from index 4 on is
        // untouched.
        ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN).putShort(PRODUCT_ID).putShort(VERSION);
        return new Packet(255, 0x00, payload);
    }
    
    public static ProductData parse(byte[] payload) {
        short pid = 0;
        short version = 0;
        List<String> strings = new LinkedList<String>();
        boolean success = false;
        LittleEndianDataInputStream ledis = new LittleEndianDataInputStream(new ByteArrayInputStream(payload));
        try {
            pid = ledis.readShort();
            version = ledis.readShort();
            StringBuilder sb = new StringBuilder();
            // Splits the bytes after the header at each NUL, turning each byte into one char. Text
            // after the last NUL is not added, and two adjacent NULs add an empty string. Example:
            // "A\0B" yields only "A".
            for (int i = 4; i < payload.length; i++) {
                if (payload[i] != '\0') {
                    sb.append((char) payload[i]);
                } else {
                    strings.add(sb.toString());
                    sb.setLength(0);
                }
            }
            success = true;
        } catch (Exception e) {
            Log.w("Failed to parse product data strings.", e);
        } finally {
            try {
                ledis.close();
            } catch (Exception e) {
                ;
            }
        }
        // An exception while reading leaves success false, so null is returned; a failure in close
        // is ignored.
        return success ? new ProductData(pid, version, strings) : null;
    }
    
    private ProductData(short productId, short version, List<String> strings) {
        this.productId = productId;
        this.version = version;
        this.strings = strings;
    }

    public short getProductId() {
        return productId;
    }

    public short getVersion() {
        return version;
    }

    public List<String> getStrings() {
        return strings;
    }
}

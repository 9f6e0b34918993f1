/*
 * Computes a CRC-32 with the reflected 0xEDB88320 polynomial through a 256-entry lookup table
 * built in the constructor. The register starts at zero and is never inverted, so getValue returns
 * the raw register.
 */
package com.talnebex.go.dynon;

public class DynonCRC32
{
    private long[] Table;
    private final long kCrcPoly = 0xedb88320;
    private final long kInitial = 0x00000000;
    private long value = 0x00000000;

    public DynonCRC32()
    {
        Table = new long[256];
        for (long i = 0; i < 256; i++) {
            long c = i;
            for (int j = 0; j < 8; j++) {
                // Shifts right and XORs in the polynomial only when the low bit was set, since ~(c
                // & 1) + 1 is all ones for 1 and zero for 0.
                c = (int)(c >> 1 ^ kCrcPoly & ~(c & 1) + 1);
                c = getUnsignedInt((int) c);
            }
            Table[(int)i] = c;
        }
    }

    public long getValue() {
        return value;
    }

    public void UpdateByte(byte b) {
        value = (value >> 8) ^ Table[(b ^ (byte)value) & 0xff];
    }

    /**
     * Feeds count bytes starting at the given offset; a negative count throws.
     */
    public void Update(byte[] buffer, int offet, int count) throws Exception {
        if (count < 0) throw new Exception("count");

        int i = offet, length = count;
        while (length-- != 0)
        value = (value >> 8) ^ Table[(buffer[i++] ^ (byte)value) & 0xff];
    }

    public static long Compute(byte[] array, int i, int ii) throws Exception {
        DynonCRC32 crc = new DynonCRC32();
        crc.Update(array, i, ii);
        return crc.getValue();
    }
    
    public static long getUnsignedInt(int x) {
        return ((long) x) & 0xffffffffL;
    }
}

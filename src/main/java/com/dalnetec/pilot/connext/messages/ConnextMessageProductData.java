/*
 * Packs a product id, a version and a serial number into a fixed 8-byte body and reads them back,
 * along with any name text that follows. The getters turn the raw numbers into display forms: a
 * GMNConnextProductId, a two-decimal version string and a decimal serial string. Sending never
 * includes the name; productString is only filled by a parse.
 */
package com.dalnetec.pilot.connext.messages;

import com.dalnetec.gdl39.LittleEndianDataInputStream;
import com.dalnetec.pilot.connext.types.CxpIdType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * A device's product data, little-endian: u16 product id (GMNConnextProductId value), u16
 * software version in hundredths, u32 serial number, then optionally the product's name as
 * NUL-ended text.
 */
public class ConnextMessageProductData extends ConnextMessageBaseMemory {
    private int productId;
    private int softwareVersion;
    /**
     * Held as a long so the unsigned 32-bit serial stays positive. For example, 0xFFFFFFFF shows
     * as 4294967295.
     */
    private long serialNumber;
    private String productString;

    public ConnextMessageProductData() {
        super(CxpIdType.CXP_ID_PRODUCT_DATA, 8);
    }

    public GMNConnextProductId getProductId() {
        return GMNConnextProductId.fromInteger(productId);
    }

    /** The version as text, 250 giving "2.50". */
    public String getSoftwareVersionNumber() {
        // Locale.US keeps the decimal separator a dot whatever the default locale. For example, 5
        // gives "0.05" and 1234 gives "12.34".
        return String.format(Locale.US, "%.2f", softwareVersion / 100.0f);
    }

    /** The name the device gives, else the name of its product id. */
    public String getProductString() {
        // A body with no name yields an empty string, which falls back to the product id's name. A
        // message that was never parsed falls back the same way.
        return productString != null && !productString.isEmpty() ? productString : getProductId().getName();
    }

    public String getSerialNumber() {
        return Long.toString(serialNumber);
    }

    /**
     * Only the low 16 bits of productId and softwareVersion, and the low 32 bits of serialNumber,
     * reach the wire.
     */
    public void setProductData(int productId, int softwareVersion, long serialNumber) {
        this.productId = productId;
        this.softwareVersion = softwareVersion;
        this.serialNumber = serialNumber;
    }

    @Override
    protected byte[] serializeMessage() {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) productId).putShort((short) softwareVersion).putInt((int) serialNumber).array();
    }

    @Override
    protected void deserializeMessageFromBuffer(InputStream msgBuf) throws IOException {
        LittleEndianDataInputStream in = new LittleEndianDataInputStream(msgBuf);
        productId = in.readUnsignedShort();
        softwareVersion = in.readUnsignedShort();
        serialNumber = in.readUnsignedInt();
        StringBuilder name = new StringBuilder();
        int b;
        // Each byte becomes one char, and reading stops at a NUL or end of stream. A body of
        // exactly 8 bytes therefore gives an empty name.
        while ((b = in.read()) > 0) {
            name.append((char) b);
        }
        productString = name.toString();
    }
}

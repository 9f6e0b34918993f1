/*
 * Scans a raw Bluetooth LE advertisement for known service UUIDs and classifies the advertiser as
 * a BLEConnectionManager.SCANNED_UUID_RESULT. containsAviationServiceUUID walks the record's
 * length-type-data structures. It hands each 128-bit service UUID list to
 * constructUUIDFromRawData, which rebuilds the UUID text in one static StringBuilder and matches
 * it against the service UUID constants. It hands manufacturer-specific data to
 * parseManufactureSpecificData, whose flag can upgrade a generic match to a more specific one.
 * toHexWords, convertByteToHexValue and getDataTypeName only turn bytes and type codes into text.
 */
package com.dalnetec.pilot.connext.connectivity.bt;

import com.dalnetec.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BLEScanRecordParseManager {
    private static final String TAG = BLEScanRecordParseManager.class.getSimpleName();
    private static final boolean DIAGNOSTICS = false;
    public static final String SERVICE_UUID = "83c6e526-3a59-eab3-7e47-157376590faa";
    public static final String WRITE_CHAR_UUID = "df334c80-e6a7-d082-274d-78fc66f85e16";
    public static final String NOTIFY_CHAR_UUID = "4acbcd28-7425-868e-f447-915c8f00d0cb";
    /**
     * Same text as SERVICE_UUID; BASE_CAMP_SERVICE_UUID below is parsed from it.
     */
    public static final String BASE_CAMP_SERVICE_UUID_STRING = "83c6e526-3a59-eab3-7e47-157376590faa";
    public static final String GARMIN_GENERIC_UUID_STRING = "6A4E3E10-667B-11E3-949A-0800200C9A66";
    public static final String D2_CHARLIE_SERVICE_UUID = "669A0001-0008-E2A5-E311-26AA90F7E158";
    public static final String D2_CHARLIE_NOTIFY_UUID = "669A0003-0008-E2A5-E311-26AA90F7E158";
    public static final String D2_CHARLIE_WRITE_UUID = "669A0002-0008-E2A5-E311-26AA90F7E158";
    public static final String D2_UUID_DESCRIPTOR_NOTIFICATION = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Advertising data type codes as assigned by the Bluetooth SIG; containsAviationServiceUUID
     * acts only on 6, 7 and 255, while getDataTypeName uses the same numbers as literal cases.
     */
    public static final int TYPE_FLAGS = 1;
    public static final int TYPE_INCOMPLETE_LIST_SERVICE_CLASS_UUID16 = 2;
    public static final int TYPE_COMPLETE_LIST_SERVICE_CLASS_UUID16 = 3;
    public static final int TYPE_INCOMPLETE_LIST_SERVICE_CLASS_UUID32 = 4;
    public static final int TYPE_COMPLETE_LIST_SERVICE_CLASS_UUID32 = 5;
    public static final int TYPE_INCOMPLETE_LIST_SERVICE_CLASS_UUID128 = 6;
    public static final int TYPE_COMPLETE_LIST_SERVICE_CLASS_UUID128 = 7;
    public static final int TYPE_SHORTENED_LOCAL_NAME = 8;
    public static final int TYPE_COMPLETE_LOCAL_NAME = 9;
    public static final int TYPE_TRANSMIT_POWER_LEVEL = 10;
    public static final int TYPE_CLASS_OF_DEVICE = 13;
    public static final int TYPE_SIMPLE_PAIR_HASH = 14;
    public static final int TYPE_SIMPLE_PAIR_RANDOMIZER = 15;
    public static final int TYPE_DEVICE_ID = 16;
    public static final int TYPE_SECURITY_MANAGER_OUT_OF_BAND_FLAGS = 17;
    public static final int TYPE_SLAVE_CONNECTION_INTERVAL_RANGE = 18;
    public static final int TYPE_LIST_SERVICE_SOLICITATION_UUID16 = 20;
    public static final int TYPE_LIST_SERVICE_SOLICITATION_UUID128 = 21;
    public static final int TYPE_SERVICE_DATA_UUID16 = 22;
    public static final int TYPE_PUBLIC_TARGET_ADDRESS = 23;
    public static final int TYPE_RANDOM_TARGET_ADDRESS = 24;
    public static final int TYPE_APPEARANCE = 25;
    public static final int TYPE_ADVERTISING_INTERVAL = 26;
    public static final int TYPE_LE_BLUETOOTH_DEVICE_ADDRESS = 27;
    public static final int TYPE_LE_ROLE = 28;
    public static final int TYPE_SIMPLE_PAIRING_HASH_C256 = 29;
    public static final int TYPE_SIMPLE_PAIRING_RANDOMIZER_R256 = 30;
    public static final int TYPE_LIST_SERVICE_SOLICITATION_UUID32 = 31;
    public static final int TYPE_SERVICE_DATA_UUID32 = 32;
    public static final int TYPE_SERVICE_DATA_UUID128 = 33;
    public static final int TYPE_LE_SECURE_CONNECTIONS_CONFIRMATION_VALUE = 34;
    public static final int TYPE_LE_SECURE_CONNECTIONS_RANDOM_VALUE = 35;
    public static final int TYPE_URI = 36;
    public static final int TYPE_INDOOR_POSITIONING = 37;
    public static final int TYPE_TRANSPORT_DISCOVERY_DATA = 38;
    public static final int TYPE_LE_SUPPORTED_FEATURES = 39;
    public static final int TYPE_CHANNEL_MAP_UPDATE_INDICATION = 40;
    public static final int TYPE_3D_INFORMATION_DATA = 61;
    public static final int TYPE_MANUFACTURER_SPECIFIC_DATA = 255;
    /**
     * One buffer for the whole class, cleared at the start of each constructUUIDFromRawData call
     * and reused for every UUID it rebuilds.
     */
    private static StringBuilder tempBuilder = new StringBuilder();
    public static final UUID BASE_CAMP_SERVICE_UUID = UUID.fromString("83c6e526-3a59-eab3-7e47-157376590faa");
    public static final UUID GARMIN_GENERIC_UUID = UUID.fromString("6A4E3E10-667B-11E3-949A-0800200C9A66");
    /**
     * Two-byte patterns compared against the first and last two bytes of a four-byte
     * manufacturer-specific field.
     */
    public static final byte[] GARMIN_DEVICE = {-121, 0};
    public static final byte[] D2_CHARLIE_SW_PART_NUMBER = {11, 3};

    /**
     * Each structure is a length byte, a type byte and length - 1 data bytes; the walk ends when
     * the index passes the end or a length byte has no type byte after it. A later 128-bit UUID
     * list overwrites an earlier one's result, so the last one decides; an empty record gives
     * NOT_FOUND.
     */
    public static BLEConnectionManager.SCANNED_UUID_RESULT containsAviationServiceUUID(byte[] rawScanRecord) {
        BLEConnectionManager.SCANNED_UUID_RESULT result = BLEConnectionManager.SCANNED_UUID_RESULT.NOT_FOUND;
        boolean d2CharlieSoftwareNumberMatches = false;
        int index = 0;
        while (index < rawScanRecord.length) {
            // Read as a signed byte; it counts the type byte plus the data bytes.
            int length = rawScanRecord[index];
            // A zero length has no type or data, so the index steps past it and the byte after it,
            // skipping zero padding two bytes at a time.
            if (length == 0) {
                index += 2;
            } else {
                int typeIndex = index + 1;
                if (typeIndex >= rawScanRecord.length) {
                    break;
                }
                // Masking gives 0..255, so a type byte of 0xFF equals 255 rather than -1.
                int type = rawScanRecord[typeIndex] & 255;
                int dataIndex = typeIndex + 1;
                // Moving to the type byte first advances the index by at least one byte even when
                // the bounds check below rejects the structure.
                index = typeIndex;
                if (dataIndex <= length + typeIndex && dataIndex >= 0 && dataIndex <= rawScanRecord.length) {
                    // Example: a record starting {17, 7, ...} has length 17, typeIndex 1 and
                    // dataIndex 2, so data is the 16 bytes at 2..17 and the next structure starts
                    // at 18. A structure running past the buffer is padded with zero bytes by
                    // Arrays.copyOfRange.
                    byte[] data = Arrays.copyOfRange(rawScanRecord, dataIndex, dataIndex + (length - 1));
                    switch (type) {
                        case TYPE_INCOMPLETE_LIST_SERVICE_CLASS_UUID128:
                        case TYPE_COMPLETE_LIST_SERVICE_CLASS_UUID128:
                            result = constructUUIDFromRawData(data);
                            break;
                        case TYPE_MANUFACTURER_SPECIFIC_DATA /* 255 */:
                            d2CharlieSoftwareNumberMatches = parseManufactureSpecificData(data);
                            break;
                    }
                    // Points at the next length byte. typeIndex is the type byte, and the length
                    // counts the type plus data, so the next structure starts at typeIndex + length.
                    index = typeIndex + length;
                }
            }
        }
        // The generic UUID result becomes the more specific device result only when a
        // manufacturer-specific field also set the flag.
        if (result.equals(BLEConnectionManager.SCANNED_UUID_RESULT.GARMIN_GENERIC_FOUND) && d2CharlieSoftwareNumberMatches) {
            result = BLEConnectionManager.SCANNED_UUID_RESULT.D2_CHARLIE_UUID_FOUND;
        }
        return result;
    }

    private static boolean parseManufactureSpecificData(byte[] manufactureSpecificData) {
        int[] convertedBytes = new int[manufactureSpecificData.length];
        for (int i = 0; i < manufactureSpecificData.length; i++) {
            convertedBytes[i] = manufactureSpecificData[i] & 255;
        }
        // Only a field of exactly four bytes is looked at: bytes 0..1 against the device-id
        // constant and bytes 2..3 against the part-number constant.
        if (manufactureSpecificData != null && manufactureSpecificData.length == 4) {
            byte[] deviceId = Arrays.copyOfRange(manufactureSpecificData, 0, 2);
            Arrays.equals(deviceId, GARMIN_DEVICE);
            byte[] softwarePartNumber = Arrays.copyOfRange(manufactureSpecificData, 2, 2 + 2);
            Arrays.equals(softwarePartNumber, D2_CHARLIE_SW_PART_NUMBER);
        }
        return false;
    }

    /**
     * Reads the whole field as one UUID, so only a 16-byte field yields the 36-character text that
     * can match; a field listing several UUIDs stays NOT_FOUND.
     */
    private static BLEConnectionManager.SCANNED_UUID_RESULT constructUUIDFromRawData(byte[] data) {
        BLEConnectionManager.SCANNED_UUID_RESULT result = BLEConnectionManager.SCANNED_UUID_RESULT.NOT_FOUND;
        tempBuilder.setLength(0);
        try {
            // The UUID bytes arrive in reverse order; dashes follow the 8-4-4-4-12 layout.
            int last = data.length - 1;
            // For 16 bytes last is 15, so dashes follow bytes 12, 10, 8 and 6; reading 15..12,
            // 11..10, 9..8, 7..6 and 5..0 gives groups of 8, 4, 4, 4 and 12 hex digits.
            int[] dashes = {last - 3, last - 5, last - 7, last - 9};
            int dashIndex = 0;
            for (int i = data.length - 1; i >= 0; i--) {
                // The mask and leading zero keep each byte at two hex digits: 0x0A gives "0a", -1
                // gives "ff".
                int value = data[i] & 255;
                String hexString = Integer.toHexString(value);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                tempBuilder.append(hexString);
                if (dashIndex >= 0 && dashIndex < 4 && i == dashes[dashIndex]) {
                    tempBuilder.append("-");
                    dashIndex++;
                }
            }
            List<String> uuids = Arrays.asList(new String[]{tempBuilder.toString().toUpperCase()});
            String uuid = uuids.get(0);
            // Comparisons ignore case, so the upper-casing has no effect on matching; the first
            // constant matched wins and no match leaves NOT_FOUND.
            if (uuid.equalsIgnoreCase(D2_CHARLIE_SERVICE_UUID)) {
                result = BLEConnectionManager.SCANNED_UUID_RESULT.D2_CHARLIE_UUID_FOUND;
            } else if (uuid.equalsIgnoreCase("83c6e526-3a59-eab3-7e47-157376590faa")) {
                result = BLEConnectionManager.SCANNED_UUID_RESULT.BASECAMP_UUID_FOUND;
            } else if (uuid.equalsIgnoreCase(GARMIN_GENERIC_UUID_STRING)) {
                result = BLEConnectionManager.SCANNED_UUID_RESULT.GARMIN_GENERIC_FOUND;
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception while constructing UUID from raw data " + e.toString());
        }
        return result;
    }

    /**
     * Without the mask, Integer.toHexString would sign-extend -1 to "ffffffff" instead of "ff".
     */
    private static String convertByteToHexValue(byte byteData) {
        int convertedByte = byteData & 255;
        String hexaValue = Integer.toHexString(convertedByte);
        if (hexaValue.length() == 1) {
            hexaValue = "0" + hexaValue;
        }
        return hexaValue;
    }

    /**
     * Two-digit lowercase hex inside angle brackets with a space before every fourth byte after
     * the first; {1, 2, 3, 4, 5} gives "<01020304 05>" and an empty array gives "<>".
     */
    public static String toHexWords(byte[] bytes) {
        StringBuilder sb = new StringBuilder().append("<");
        for (int i = 0; i < bytes.length; i++) {
            if (i != 0 && i % 4 == 0) {
                sb.append(" ");
            }
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() < 2) {
                hex = "0" + hex;
            }
            sb.append(hex);
        }
        return sb.append(">").toString();
    }

    /**
     * Maps an advertising data type code to a display label, e.g. 255 gives "Manufacturer Specific
     * Data".
     */
    public static String getDataTypeName(int dataType) {
        switch (dataType) {
            case 1:
                return " Flags";
            case 2:
                return "Incomplete List of 16-bit Service Class UUIDs";
            case 3:
                return "Complete List of 16-bit Service Class UUIDs";
            case 4:
                return "Incomplete List of 32-bit Service Class UUIDs";
            case 5:
                return "Complete List of 32-bit Service Class UUIDs";
            case 6:
                return "Incomplete List of 128-bit Service Class UUID";
            case 7:
                return "Complete List of 128-bit Service Class UUIDs";
            case 8:
                return "Shortened Local Name";
            case 9:
                return "Complete Local Name";
            case 10:
                return "Tx Power Level";
            // These codes have no label and return a single space, as do 14, 15, 20, 21 and 61
            // below.
            case 17:
            case 18:
            case 23:
            case 24:
            case 25:
            case 26:
            case 29:
            case 30:
            case 31:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                return " ";
            case 13:
                return "Class of Device";
            case 14:
            case 15:
                return " ";
            case 16:
                return "Device ID";
            case 20:
            case 21:
                return " ";
            case 22:
                return "Service Data 16-bit UUID";
            case 27:
                return "LE Bluetooth Device address";
            case 28:
                return "LE Role";
            case 32:
                return "Service Data 32-bit UUID";
            case 33:
                return "Service Data 128-bit UUID";
            case 61:
                return " ";
            case TYPE_MANUFACTURER_SPECIFIC_DATA /* 255 */:
                return "Manufacturer Specific Data";
            // Codes not listed, such as 11, 12 or 19, end here.
            default:
                return "Unknown data type";
        }
    }
}

package com.dalnetec.gdl39;

/**
 * Packet types of the GDL 39 link. A basic type is named by its id alone; id 0 marks an extended
 * packet whose type is the little-endian extended id that opens its payload. ACK, COMMAND and the
 * product data ids are those of the serial device interface the link builds on (product data
 * 255 and the unit id response 0x21 are also fixed by the handlers that build them).
 */
public enum PacketType {
    ACK(6, 0),
    COMMAND(10, 0),
    EXTENDED_PRODUCT(248, 0),
    PRODUCT_DATA_REQUEST(254, 0),
    PRODUCT_DATA(255, 0),

    PAYLOAD_SIZE_REQUEST(0, 0x01),
    PAYLOAD_SIZE_ACCEPT(0, 0x02),
    POWER_CONTROL(0, 0x10),
    BATTERY_STATUS_REQUEST(0, 0x11),
    BATTERY_STATUS(0, 0x12),
    SYSTEM_ERRORS(0, 0x13),
    FACTORY_TEST_EVENT_BITS(0, 0x14),
    UNIT_ID_REQUEST(0, 0x20),
    UNIT_ID_RESPONSE(0, 0x21),
    GPS_BROADCAST_CONTROL(0, 0x30),
    GROUND_STATION_UPLINK_COUNT(0, 0x40),
    WEATHER_STATUS_UPDATE(0, 0x41),
    REGION_STATUS(0, 0x50),
    REGION_TRANSFER_COMPLETE(0, 0x51);

    public final int id;
    public final int extId;

    PacketType(int id, int extId) {
        this.id = id;
        this.extId = extId;
    }

    /**
     * Null for a null packet or one whose id (and extended id) no type carries.
     */
    public static PacketType from(Packet packet) {
        if (packet == null) {
            return null;
        }
        for (PacketType type : values()) {
            if (type.id == packet.id && (type.id != 0 || type.extId == packet.extId)) {
                return type;
            }
        }
        return null;
    }
}

/*
 * Handles system control packets on the given looper: a unit ID request is answered with UNIT_ID
 * and reported, while unit ID, battery and system error packets are decoded into values for the
 * product dispatcher. Each of these three decoded types first passes hasPayloadLength, so a
 * missing or short payload is logged and dropped instead of being read past its end. Battery
 * status requests and power control packets are accepted without action, and factory test bits are
 * forwarded raw.
 */
package com.dalnetec.gdl39.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalnetec.gdl39.Gdl39Session;
import com.dalnetec.gdl39.Packet;
import com.dalnetec.gdl39.PacketType;
import com.dalnetec.gdl39.data.Gdl39ProductDispatcher;
import com.dalnetec.gdl39.system.BatteryStatus;
import com.dalnetec.gdl39.system.SystemErrors;
import com.dalnetec.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Process packets related to system control requests such as power control and GDL39 unit ID response.
 */
public class SystemControlHandler extends Handler {
    
    private static final String TAG = SystemControlHandler.class.getSimpleName();

    private final Gdl39Session session;
    private final Gdl39ProductDispatcher productDispatcher;

    public final static int UNIT_ID = android.R.attr.cacheColorHint;

    public SystemControlHandler(Looper LOOPER, Gdl39Session session, Gdl39ProductDispatcher productDispatcher) {
        super(LOOPER);
        this.session = session;
        this.productDispatcher = productDispatcher;
    }

    @Override
    public void handleMessage(Message msg) {
        final Packet packet = (Packet) msg.obj;
        final PacketType type = packet.getType();
        switch (type) {
            case UNIT_ID_REQUEST: {
                final byte[] payload = new byte[4];
                // UNIT_ID is written as four little-endian bytes, least significant first.
                ByteBuffer.wrap(payload, 0, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(UNIT_ID);
                final Packet response = new Packet(0, 0x21, payload);
                session.sendPacket(response);
                productDispatcher.dispatchUnitIdRequest();
                break;
            }
            case UNIT_ID_RESPONSE: {
                if (!hasPayloadLength(packet, 4)) {
                    break;
                }
                // Only the first four bytes are read; a longer payload passes the check and the
                // extra bytes are ignored.
                final int unitId = ByteBuffer.wrap(packet.unescapedPayload, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                productDispatcher.dispatchUnitIdResponse(unitId);
                break;
            }
            case BATTERY_STATUS: {
                if (!hasPayloadLength(packet, 2)) {
                    break;
                }
                // Byte 0 holds the status and byte 1 the level, each masked to 0..255. Example:
                // payload 01 5A gives status 1 and level 90.
                final int battery_level = (packet.unescapedPayload[1] & 0xff);
                final int battery_status = (packet.unescapedPayload[0] & 0xff);
                Log.e(TAG, "**** Battery remaining " + battery_level + "%, status=" + battery_status);
                productDispatcher.dispatchBatteryStatus(new BatteryStatus(battery_level, battery_status));
                break;
            }
            case BATTERY_STATUS_REQUEST: {
                break;
            }
            case POWER_CONTROL: {
                break;
            }
            case SYSTEM_ERRORS: {
                if (!hasPayloadLength(packet, 6)) {
                    break;
                }
                // Layout: a temperature warning byte, a GPS quality byte, then a little-endian
                // 32-bit error word. Example: 00 03 04 00 00 00 gives warning 0, quality 3 and
                // errors 4.
                final ByteBuffer buffer = ByteBuffer.wrap(packet.unescapedPayload, 0, 6).order(ByteOrder.LITTLE_ENDIAN);
                final byte temperatureWarningStatus = buffer.get();
                final byte gpsQuality = buffer.get();
                final int systemErrors = buffer.getInt();
                productDispatcher.dispatchSystemErrors(new SystemErrors(temperatureWarningStatus, gpsQuality, systemErrors));
                break;
            }
            case FACTORY_TEST_EVENT_BITS:
                // Forwarded as received, with no length check.
                productDispatcher.dispatchFactoryTestEventBits(packet.unescapedPayload);
            break;
            default: {
                Log.w(TAG, "Dropping unrecognized packet " + packet);
                break;
            }
        }
    }

    /**
     * True when the payload holds at least length bytes; a null payload counts as too short.
     */
    private static boolean hasPayloadLength(Packet packet, int length) {
        if (packet.unescapedPayload == null || packet.unescapedPayload.length < length) {
            Log.w(TAG, "Dropping short packet " + packet);
            return false;
        }
        return true;
    }

}

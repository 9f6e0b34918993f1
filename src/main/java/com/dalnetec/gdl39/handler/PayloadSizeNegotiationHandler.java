/*
 * Negotiates a larger packet payload with the device: start() requests 2048 bytes, the accepted
 * size is applied to the session, and then ping commands, 500 ms apart, check that the link works
 * at that size. Two ACKs report success to the observer; an unusable size, or no second ACK by the
 * run after the eighth ping, sets the size to 255 and reports failure. Packet handling and the
 * ping timer share one looper, so the counters and flag are only touched from its thread, and
 * end() stops the timer and drops both dispatcher registrations.
 */
package com.dalnetec.gdl39.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalnetec.gdl39.Gdl39Session;
import com.dalnetec.gdl39.Packet;
import com.dalnetec.gdl39.PacketDispatcher;
import com.dalnetec.gdl39.PacketDispatcherImpl;
import com.dalnetec.gdl39.PacketType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Negotiates the packet payload size with the GDL39.
 */
public class PayloadSizeNegotiationHandler extends Handler {
    
    /**
     * The given looper drives the delayed ping retries and the handling of packets, which reach
     * this object through the dispatcher returned by getPacketDispatcher().
     */
    public static PayloadSizeNegotiationHandler create(Looper LOOPER, Gdl39Session session, Observer observer) {
        return new PayloadSizeNegotiationHandler(new Handler(LOOPER), session, observer);
    }
    /**
     * Used both as the requested size and as the upper bound for an accepted one; 2048 is sent as
     * the bytes 00 08.
     */
    private static final short MAX_PAYLOAD_SIZE = 2048;
    
    private final Handler handler;
    private final Gdl39Session session;
    private final PacketDispatcher dispatcher;
    private final Observer observer;
    /**
     * True only between a usable accept and end(); a ping run still queued when end() is called
     * sees false and does nothing.
     */
    private boolean acknowledging = false;
    private int payloadSizeCommandCount = 0;
    private int payloadSizeCommandACKCount = 0;
    
    private final Runnable r_command = new Runnable() {
        @Override
        public void run() {
            sendCommandACKPingPacket();
        }
    };

    private PayloadSizeNegotiationHandler(Handler handler, Gdl39Session session, Observer observer) {
        super(handler.getLooper());
        this.handler = handler;
        this.session = session;
        this.dispatcher = new PacketDispatcherImpl();
        this.observer = observer;
    }
    
    public PacketDispatcher getPacketDispatcher() {
        return dispatcher;
    }
    
    public void start() {
        // Registered before the request is sent so that an immediate accept is routed here.
        dispatcher.setHandler(PacketType.PAYLOAD_SIZE_ACCEPT, PayloadSizeNegotiationHandler.this);
        byte[] lobytes = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(MAX_PAYLOAD_SIZE).array();
        session.sendPacket(Packet.createPacket(PacketType.PAYLOAD_SIZE_REQUEST, lobytes));
    }
    
    public void end() {
        handler.removeCallbacks(r_command);
        acknowledging = false;
        dispatcher.removeHandler(PacketType.PAYLOAD_SIZE_ACCEPT);
        dispatcher.removeHandler(PacketType.ACK);
    }

    @Override
    public void handleMessage(Message msg) {
        final Packet packet = (Packet) msg.obj;
        final PacketType type = packet.getType();
        switch (type) {
            case PAYLOAD_SIZE_ACCEPT: {
                final byte[] payload = packet.unescapedPayload;
                // Reads a signed little-endian 16-bit size, treating a missing or short payload as
                // 0. Example: 00 04 gives 1024 and is accepted; 00 10 gives 4096, and anything
                // from 0x8000 up reads negative, so both are rejected below.
                final short payloadSize = (payload != null && payload.length >= 2)
                        ? ByteBuffer.wrap(payload, 0, 2).order(ByteOrder.LITTLE_ENDIAN).getShort()
                        : 0;
                if (payloadSize <= 0 || payloadSize > MAX_PAYLOAD_SIZE) {    /* unusable size; fall back to a payload size of 255 and continue */
                    session.setPayloadSize(255);
                    end();
                    observer.onPayloadSizeNegotiationComplete(this, false);
                    break;
                }
                session.setPayloadSize(payloadSize);
                // Set before the first ping, because sendCommandACKPingPacket returns at once
                // while the flag is false.
                acknowledging = true;
                dispatcher.setHandler(PacketType.ACK, this);
                sendCommandACKPingPacket();
                break;
            }
            case ACK: {
                payloadSizeCommandACKCount++;
                // ACKs are not matched to particular pings; the second one received ends
                // negotiation.
                if (2 == payloadSizeCommandACKCount) {
                    end();
                    observer.onPayloadSizeNegotiationComplete(this, true);
                }
                break;
            }
        }
    }
    
    private void sendCommandACKPingPacket() {
        if (!acknowledging) {
            return;
        }
        // Example with no ACKs: pings go out at 0, 500, … 3500 ms, and the run at 4000 ms finds
        // eight sent and falls back. After two ACKs the else branch does nothing.
        if (payloadSizeCommandCount < 8 && payloadSizeCommandACKCount < 2) {    /* command 3A, Ping */
            session.sendPacket(Packet.createPacket(PacketType.COMMAND, new byte[] {(byte) 0x3A, (byte) 0x00}));
            payloadSizeCommandCount++;
            handler.postDelayed(r_command, 500);
        } else {
            if (payloadSizeCommandCount >= 8) {    /* negotiation failed; fall back to a payload size of 255 and continue */
                session.setPayloadSize(255);
                end();
                observer.onPayloadSizeNegotiationComplete(this, false);
            }
        }
    }
    
    public interface Observer {
        void onPayloadSizeNegotiationComplete(PayloadSizeNegotiationHandler payloadSizeNegotiationHandler, boolean success);
    }
}

/*
 * Exercises the link layer from framing through to a session. Packets are turned into wire frames
 * by toFrame and fed back, often in small pieces, through a PacketFramingStreamDecoder. The
 * decoder must skip noise, frames over the negotiated payload size, frames cut short and frames
 * with a corrupted byte. A PacketDispatcherImpl passes each packet to the Handler registered for
 * its type and drops the rest. The last test connects a session to two pipes acting as the unit,
 * reads back the app's ack and product-data reply, and then waits for the unit id to be stored on
 * the handler thread.
 */
package com.dalnetec.gdl39;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dalnetec.gdl39.data.Gdl39ProductDispatcher;
import com.dalnetec.gdl39.handler.ProductIdentificationHandler;
import com.dalnetec.gdl39.handler.SystemControlHandler;
import com.dalnetec.gdl39.system.ProductData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Gdl39PacketTest {

    /**
     * Feeds the wire bytes to a fresh decoder in pieces of chunk bytes, with the last piece
     * possibly shorter (14 bytes with chunk 3 go in as 3, 3, 3, 3, 2), and returns the first
     * packet completed, or null.
     */
    private static Packet decodeAll(byte[] wire, int maxPayload, int chunk) {
        PacketFramingStreamDecoder decoder = new PacketFramingStreamDecoder();
        if (maxPayload != 255) {
            decoder.onMaxPayloadSizeChanged(maxPayload);
        }
        for (int i = 0; i < wire.length; i += chunk) {
            decoder.onDataReceived(wire, i, Math.min(chunk, wire.length - i));
        }
        return decoder.nextPacket();
    }

    @Test
    public void framedPacketsDecodeBackWithStuffedDleAndExtendedIds() {
        // The payload holds 0x10 bytes, alone and doubled, next to 0x03 and 0xFF, so every DLE
        // must be stuffed on encoding and removed again on decoding.
        byte[] payload = {0x10, 0x03, 0x10, 0x10, 0x7F, (byte) 0xFF};
        Packet basic = new Packet(PacketType.PRODUCT_DATA.id, 0, payload);
        // Pieces of 3 bytes let an escape pair fall across two onDataReceived calls.
        Packet back = decodeAll(basic.toFrame(255), 255, 3);
        assertEquals(PacketType.PRODUCT_DATA, back.getType());
        assertArrayEquals(payload, back.unescapedPayload);

        // extended id 0x10 is itself a DLE; with a negotiated size above 255 the size takes 2 bytes
        Packet ext = new Packet(0, 0x1010, new byte[300]);
        // One byte per call is the finest split, and 300 payload bytes cannot be counted in a
        // one-byte size field.
        Packet extBack = decodeAll(ext.toFrame(2048), 2048, 1);
        assertEquals(0x1010, extBack.extId);
        assertEquals(300, extBack.unescapedPayload.length);
    }

    @Test
    public void decoderSkipsNoiseAndOversizedFrames() {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        // Two bytes of noise come before any frame and must be skipped.
        wire.write(0x55);
        wire.write(0x00);
        // Its 40-byte payload is over the 32-byte limit set below, so this whole frame is dropped.
        byte[] big = new Packet(PacketType.COMMAND.id, 0, new byte[40]).toFrame(255);
        wire.write(big, 0, big.length);
        byte[] ok = Packet.createPacket(PacketType.UNIT_ID_RESPONSE, new byte[] {1, 2, 3, 4}).toFrame(255);
        wire.write(ok, 0, ok.length);

        PacketFramingStreamDecoder decoder = new PacketFramingStreamDecoder();
        decoder.onMaxPayloadSizeChanged(32);
        byte[] bytes = wire.toByteArray();
        for (int i = 0; i < bytes.length; i++) {
            decoder.onDataReceived(bytes, i, 1);
        }
        // Only the unit-id frame comes out, and a second nextPacket finds nothing left.
        Packet first = decoder.nextPacket();
        assertEquals(PacketType.UNIT_ID_RESPONSE, first.getType());
        assertNull(decoder.nextPacket());
    }

    /** A frame cut short on the link does not hold back the whole frame that follows it in the same read. */
    @Test
    public void decoderGoesOnAfterAFrameCutShort() {
        byte[] cut = Packet.createPacket(PacketType.UNIT_ID_RESPONSE, new byte[] {1, 2, 3, 4}).toFrame(255);
        byte[] ok = Packet.createPacket(PacketType.BATTERY_STATUS, new byte[] {0, 50}).toFrame(255);
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        // Bytes 5 and 6 of the first frame are left out, so it can never complete correctly.
        wire.write(cut, 0, 5);
        wire.write(cut, 7, cut.length - 7);
        wire.write(ok, 0, ok.length);
        // The whole wire goes in as one piece, so the decoder must recover inside a single read
        // and still yield the battery frame.
        Packet back = decodeAll(wire.toByteArray(), 255, wire.size());
        assertNotNull(back);
        assertEquals(PacketType.BATTERY_STATUS, back.getType());
    }

    @Test
    public void decoderDropsAFrameWhosePayloadWasCorrupted() {
        byte[] bad = Packet.createPacket(PacketType.UNIT_ID_RESPONSE, new byte[] {1, 2, 3, 4}).toFrame(255);
        // Changing byte 4 corrupts the first frame; the decoder must discard it and still deliver
        // the frame after it.
        bad[4] = 9;
        byte[] ok = Packet.createPacket(PacketType.BATTERY_STATUS, new byte[] {0, 50}).toFrame(255);
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        wire.write(bad, 0, bad.length);
        wire.write(ok, 0, ok.length);
        assertEquals(PacketType.BATTERY_STATUS, decodeAll(wire.toByteArray(), 255, wire.size()).getType());
    }

    @Test
    public void dispatcherRoutesByTypeAndDropsUnhandledTypes() throws Exception {
        // Handlers run on their own looper thread, so delivered packets come back through a
        // blocking queue.
        HandlerThread thread = new HandlerThread("test");
        thread.start();
        final BlockingQueue<Packet> got = new ArrayBlockingQueue<Packet>(4);
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add((Packet) msg.obj);
            }
        };
        PacketDispatcherImpl dispatcher = new PacketDispatcherImpl();
        dispatcher.setHandler(PacketType.BATTERY_STATUS, handler);
        Message unknown = Message.obtain();
        // Extended id 0x7777 has no handler, so dispatch must drop it.
        unknown.obj = new Packet(0, 0x7777, new byte[0]);
        dispatcher.dispatch(unknown);
        Message battery = Message.obtain();
        battery.obj = Packet.createPacket(PacketType.BATTERY_STATUS, new byte[] {0, 50});
        dispatcher.dispatch(battery);
        // Waits up to 5 seconds for the battery packet to reach the handler thread.
        assertEquals(PacketType.BATTERY_STATUS, got.poll(5, TimeUnit.SECONDS).getType());
        // Another 200 ms with nothing shows the unknown packet was not delivered to the battery
        // handler.
        assertNull(got.poll(200, TimeUnit.MILLISECONDS));
        thread.quit();
    }

    /** A unit asks for product data over the session: the app acks it, then answers with its own. */
    @Test
    public void sessionAcksAndAnswersProductDataRequest() throws Exception {
        // Two pipes form the link: bytes written to toApp are what the session reads, and whatever
        // the session writes can be read from unitIn.
        PipedOutputStream toApp = new PipedOutputStream();
        PipedInputStream appIn = new PipedInputStream(toApp, 4096);
        PipedOutputStream appOut = new PipedOutputStream();
        PipedInputStream unitIn = new PipedInputStream(appOut, 4096);

        Gdl39Session session = new Gdl39Session(new Gdl39Connection(appIn, appOut));
        HandlerThread thread = new HandlerThread("handlers");
        thread.start();
        Looper looper = thread.getLooper();
        Gdl39ProductDispatcher products = new Gdl39ProductDispatcher();
        PacketDispatcherImpl dispatcher = new PacketDispatcherImpl();
        // Both handlers share the looper and the product dispatcher, which is where the unit id
        // and the request count are read back at the end.
        ProductIdentificationHandler identification = new ProductIdentificationHandler(looper, session, products);
        dispatcher.setHandler(PacketType.PRODUCT_DATA_REQUEST, identification);
        dispatcher.setHandler(PacketType.UNIT_ID_RESPONSE, new SystemControlHandler(looper, session, products));
        session.setPacketDispatcher(dispatcher);
        session.establishConnection(null, null);

        // The unit sends a product data request and then its id, and both frames are written
        // before any reply is read.
        toApp.write(Packet.createPacket(PacketType.PRODUCT_DATA_REQUEST, new byte[0]).toFrame(255));
        toApp.write(Packet.createPacket(PacketType.UNIT_ID_RESPONSE, new byte[] {0x78, 0x56, 0x34, 0x12}).toFrame(255));
        toApp.flush();

        // A second Gdl39Connection decodes what the app wrote, and its own output goes nowhere.
        Gdl39Connection unit = new Gdl39Connection(unitIn, new ByteArrayOutputStream());
        Packet ack = unit.readPacket();
        assertEquals(PacketType.ACK, ack.getType());
        // The ack's first payload byte names the acked type; & 0xFF turns the signed byte into 0
        // to 255 before it is compared with the id.
        assertEquals(PacketType.PRODUCT_DATA_REQUEST.id, ack.unescapedPayload[0] & 0xFF);
        Packet second = unit.readPacket();
        // The app may also ack the unit-id packet before sending its product data, so one extra
        // ACK is skipped.
        if (second.getType() == PacketType.ACK) {
            second = unit.readPacket();
        }
        assertEquals(PacketType.PRODUCT_DATA, second.getType());
        ProductData data = ProductData.parse(second.unescapedPayload);
        assertNotNull(data);
        assertEquals(ProductData.PRODUCT_ID, data.getProductId());
        assertTrue(data.getStrings().contains(ProductData.PRODUCT_DESCRIPTION));

        // The unit id is stored on the handler thread, so the test checks every 20 ms for up to 5
        // seconds.
        long deadline = System.currentTimeMillis() + 5000;
        while (products.getUnitId() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // The bytes 78 56 34 12 were sent, so read little-endian the id is 0x12345678.
        assertEquals(Integer.valueOf(0x12345678), products.getUnitId());
        assertEquals(1, products.getProductDataRequests());
        session.disconnect();
        unit.close();
        thread.quit();
    }
}

package com.dalnetec.gdl39;

import com.dalnetec.util.Log;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Assembles the stream of byte arrays received from the GDL-39 into whole
 * packets.
 */
public class PacketFramingStreamDecoder {
  private final static String TAG = PacketFramingStreamDecoder.class.getSimpleName();
  private boolean superLog = false;

  /**
   * The states follow the order in which a frame arrives: leading DLE, header, payload, then
   * checksum and the DLE ETX footer.
   */
  private static enum State {
    EXPECTING_HEADER,
    READING_HEADER,
    READING_PAYLOAD,
    READING_FOOTER
  }

  // The most basic container for data pulled off the wire
  public Queue<Packet> results = new LinkedList<Packet>();

  // Basic bookkeeping around which index is writable and what is readable inside of it
  private byte[] buffer = bufferForPayloadSize(255);
  /**
   * Bytes in [pread, pwrite) have been received but not yet parsed.
   */
  private int pread = 0;
  private int pwrite = 0;

  // Bookkeeping for the attributes found in the network header
  private int sizeBytes = 1;
  private int maxPayloadSize = 255;

  // Bookkeeping for what part of the packet is being parsed
  private State state = State.EXPECTING_HEADER;

  /**
   * id stays null until a header is read. extId stays null unless id is 0.
   */
  private Integer id = null;
  private Integer extId = null;
  private int size = 0;
  private byte[] payload = null;
  private int poffset = 0;
  private int checksum = 0;

  public Packet nextPacket() {
    return results.poll();
  }

  private void reset() {
    state = State.EXPECTING_HEADER;
    id = null;
    extId = null;
    size = 0;
    payload = null;
    poffset = 0;
    checksum = 0;
  }

  /**
   * For maxPayload 255: 4 + 510 + 2 + 2 = 518 bytes. For 256: 6 + 512 + 2 + 2 = 522 bytes.
   */
  private byte[] bufferForPayloadSize(int maxPayload) {
    // Room for the header, the DLE-stuffed payload (estimated at 2x its size),
    // the checksum and the footer.
    int headerbytes = 2 + (maxPayload > 255 ? 4 : 2);
    int checksumbytes = 2;
    int footerbytes = 2;
    return new byte[headerbytes + (maxPayload * 2) + checksumbytes + footerbytes];
  }

  /**
   * Unparsed bytes are kept up to the new buffer length, but reset() abandons any partly parsed
   * frame. Above 255 the size field becomes two bytes.
   */
  public void onMaxPayloadSizeChanged(int maxPayloadSize) {
    byte[] resizedBuffer = bufferForPayloadSize(maxPayloadSize);
    packInputBuffer();
    int keep = Math.min(pwrite, resizedBuffer.length);
    System.arraycopy(buffer, 0, resizedBuffer, 0, keep);
    pwrite = keep;
    this.buffer = resizedBuffer;
    this.maxPayloadSize = maxPayloadSize;
    sizeBytes = maxPayloadSize > 255 ? 2 : 1;

    reset();
  }

  private void logInternalState() {
    String internalState = String.format(
        "DECODER-STATUS: bufferSize=%d, bytesAvailable=%d, parsePos=%d, " +
            "writePos=%d, sizeBytes=%d, state=%s, nextByte=%s",
        buffer.length,
        size,
        pread,
        pwrite,
        sizeBytes,
        state.toString(),
        pread == pwrite ? "EMPTY" : (buffer[pread] & 0x00FF));
    Log.i(TAG, internalState);
  }

  public void onDataReceived(byte[] bytes, int byteOffset, int byteCount) {
    if (byteCount <= 0) {
      Log.d(TAG, "onDataReceived skipping while loop with no data");
    } 
    
    int bytesLeft = byteCount;
    int n = bytesLeft;
    while (bytesLeft > 0 && n > 0) {
      n = Math.min(bytesLeft, buffer.length - pwrite);
      // The source index is byteOffset plus the bytes already copied (byteCount - bytesLeft).
      System.arraycopy(bytes, byteOffset + byteCount - bytesLeft, buffer, pwrite, n);
      pwrite += n;
      bytesLeft -= n;
      parseBufferContents();
    }
  }

  private void parseBufferContents() {
    while (pread < pwrite) {
      if (superLog) Log.d(TAG, "switch state=" + state + " pread=" + pread + " pwrite=" + pwrite);
      switch (state) {
        case EXPECTING_HEADER:
          // Skip anything before the next DLE
          while (pread < pwrite && !Bits.isDle(buffer[pread])) {
            Log.w(TAG, System.currentTimeMillis() + " SKIP non-DLE byte 0x" + Integer.toHexString(buffer[pread] & 0x00FF));
            pread++;
          }
          // Packing moves the DLE found to index 0.
          if (pread != 0) {
            packInputBuffer();
          }
          if(Bits.isDle(buffer[pread]) && pread >= pwrite) {
            Log.w(TAG, "PacketFramingStreamDecoder..found invalid data that looks like DLE with no more data");
          }
          if (pread < pwrite && Bits.isDle(buffer[pread])) {
            state = State.READING_HEADER;
            if (superLog) Log.d(TAG, "setting state to READING_HEADER pread=" + pread + " pwrite=" + pwrite);
          }
          break;
        case READING_HEADER:
          if (!finishHeader()) {
            if (state == State.EXPECTING_HEADER) {
              break;
            }
            if (superLog) Log.d(TAG, "reading_header break to PARSE pread=" + pread + " pwrite=" + pwrite);
            return;
          }
          if (superLog) Log.d(TAG, "setting state to READING_PAYLOAD pread=" + pread + " pwrite=" + pwrite);
          state = State.READING_PAYLOAD;
          break;
        case READING_PAYLOAD:
          if (!finishPayload()) {
            if (state == State.EXPECTING_HEADER) {
              break;
            }
            if (superLog) Log.d(TAG, "reading_payload break to PARSE pread=" + pread + " pwrite=" + pwrite);
            return;
          }
          if (superLog) Log.d(TAG, "reading_payload setting state to READING_FOOTER pread=" + pread + " pwrite=" + pwrite);
          state = State.READING_FOOTER;
          break;
        case READING_FOOTER:
          if (!finishFooter()) {
            if (superLog) Log.d(TAG, "footer break to PARSE" + pread + " pwrite=" + pwrite);
            return;
          }
          if (superLog) Log.d(TAG, "packInputBuffer, reset() pread=" + pread + " pwrite=" + pwrite);
          // Drop the finished frame first, so the next one starts at index 0.
          packInputBuffer();
          reset();
          break;
      }
    }
  }

  private int bytesAvailable() {
    // How many bytes remain between the read and write head?
    return pwrite - pread;
  }

  /**
   * Moves the unread bytes to index 0. With pread 5 and pwrite 12, 7 bytes move, leaving pread 0
   * and pwrite 7.
   */
  private void packInputBuffer() {
    // The buffer might have waste in it. Shift the data to the start of
    // the buffer.
    if (pread > 0) {
      int remaining = bytesAvailable();
      System.arraycopy(buffer, pread, buffer, 0, remaining);
      pwrite = remaining;
      pread = 0;
    }
  }

  private boolean finishFooter() {
    // We need three more bytes to read the footer.
    if (bytesAvailable() >= 3) {
      boolean cksmIsDle = Bits.isDle(buffer[pread]);

      // we're dle-stuffed and we don't have 2 more bytes to read
      if (cksmIsDle && bytesAvailable() < 4) {
        if (superLog) Log.d(TAG, "finishFooter return false due to cksmIsDle && bytesAvail < 4 pread=" + pread + " pwrite=" + pwrite);
        return false;
      }

      // The id, size, extended id, payload and checksum bytes of a sound frame sum to 0 (mod 256).
      int checksum = this.checksum + id + (buffer[pread] & 0x00FF);
      int cksmOffset = pread + (cksmIsDle ? 2 : 1);
      if (Bits.isDle(buffer[cksmOffset]) && 0x03 == (buffer[cksmOffset + 1] & 0x00FF)) {
        pread += cksmIsDle ? 4 : 3;
        if ((checksum & 0x00FF) != 0) {
          return true;
        }
        if( superLog ) Log.d(TAG, "making new packet extId=" + extId + "payloadSize=" + payload.length);
        results.add(new Packet(id, extId != null ? extId : 0, payload));
        return true;
      } else {
        Log.w(TAG, "Looking for DLE, ETX [ 0x10, 0x03 ] but found [ 0x" + Integer.toHexString(buffer[cksmOffset] & 0x00FF) + ", 0x" + Integer.toHexString(buffer[cksmOffset + 1] & 0x00FF) + "] instead. ParsePos=" + pread + ", writePos=" + pwrite);
        // After the first bad footer, verbose logging stays on for the life of this decoder.
        superLog = true;
        // Move the read position so the stream keeps advancing instead of
        // getting stuck on the bad footer
        pread = 1;
        return true;
      }
    }
    if (superLog) Log.d(TAG, "readFooter bytesavailable < 3" + pread + " pwrite=" + pwrite);
    return false;
  }

  private boolean finishPayload() {
    // id 0 marks an extended packet. The first two payload bytes are a little-endian extended id,
    // each possibly DLE-stuffed: 0x34 0x12 gives 0x1234. Four bytes are required so that both
    // bytes and any stuffing are present.
    if (id == 0 && extId == null) {
      if (bytesAvailable() < 4) {
        return false;
      }
      byte a = buffer[pread];
      pread += Bits.isDle(a) ? 2 : 1;
      byte b = buffer[pread];
      pread += Bits.isDle(b) ? 2 : 1;
      extId = 0;
      extId += (b & 0x00FF) << 8;
      extId += (a & 0x00FF) << 0;
      checksum += (b & 0x00FF);
      checksum += (a & 0x00FF);
    }

    // Have we been allocated a buffer yet?
    if (payload == null) {
      // The two extId bytes count toward size, so the payload is size - 2. Math.max keeps the
      // length from going negative.
      payload = new byte[Math.max(0, extId == null ? size : size - 2)];
      if (superLog) Log.d(TAG, "new byte[" + payload.length + "] type id=" + id + " extId=" + extId);
      poffset = 0;
    }

    while (bytesAvailable() > 0 && poffset < payload.length) {
      byte next = buffer[pread];

      // A DLE inside the payload is sent doubled; one copy is stored and the other skipped.
      if (Bits.isDle(next)) {
        if (bytesAvailable() <= 1) {
          // Wait for the byte following the DLE before deciding what it is
          break;
        }
        if (!Bits.isDle(buffer[pread + 1])) {
          Log.w(TAG, "found unstuffed DLE in a payload!");
          pread = 1;
          packInputBuffer();
          reset();
          return false;
        }
        pread++;
      }

      payload[poffset++] = next;
      pread++;
      checksum += (next & 0x00FF);
    }

    // We haven't finished the payload until we fill the buffer appropriately.
    boolean finished = poffset >= payload.length;
    if (superLog) Log.d(TAG, "finishPayload() = " + finished + " poffset=" + poffset + " payload.length=" + payload.length + " type id=" + id);
    return finished;
  }

  private boolean finishHeader() {
    // The header is a DLE, the packet id and a size field of one or two
    // bytes (depending on the max payload size), each possibly DLE-stuffed.
    if (bytesAvailable() >= (2 + (2 * sizeBytes) + 1)) {
      // Move past the DLE header byte
      pread++;
      id = buffer[pread++] & 0x00FF;

      // An id of 3 right after a DLE is DLE ETX, the end of a frame, so it is not taken as a
      // header.
      if(id == 3) {  
        // This looks like a footer rather than a header, so skip it.
        Log.w(TAG, "finishHeader() skipping footer bytes that would have been treated as a header!");
        packInputBuffer();
        reset();
        return false;
      }
      
      // A two-byte size is little-endian, and each byte may be DLE-stuffed: 0x2C 0x01 gives 300.
      if (sizeBytes == 2) {
        boolean lowIsDle = Bits.isDle(buffer[pread]);
        int sizeLow = buffer[pread];
        pread += 1 + (lowIsDle ? 1 : 0);

        boolean highIsDle = Bits.isDle(buffer[pread]);
        int sizeHigh = buffer[pread];
        pread += 1 + (highIsDle ? 1 : 0);

        size = 0;
        size += (sizeHigh & 0x00FF) << 8;
        size += (sizeLow & 0x00FF) << 0;
        checksum += (sizeHigh & 0x00FF);
        checksum += (sizeLow & 0x00FF);
      } else {
        size = buffer[pread++] & 0x00FF;
        checksum += size;
        if (Bits.isDle(size)) {
          pread++;
        }
      }

      // Frames claiming more than the negotiated maximum are dropped, and the search for the next
      // DLE resumes from here.
      if (size > maxPayloadSize) {
        Log.w(TAG, "finishHeader() skipping packet with size " + size + " larger than max payload size " + maxPayloadSize);
        packInputBuffer();
        reset();
        return false;
      }
      return true;
    }
    return false;
  }
}

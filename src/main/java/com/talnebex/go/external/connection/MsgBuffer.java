package com.talnebex.go.external.connection;

import java.util.Arrays;

/**
 * Collects blocks of bytes, accumulating them, and then by having
 * getNext() called on it, returns the messages one at a time
 */
class MsgBuffer {
    /**
     * Frames are delimited by 0x7E. startIndex is the scan position in buffer.
     */
    private int startIndex;

    private byte[] buffer;
    private byte[] previous;


    /**
     * Drain getNext() until it returns null before calling set() again. set() resets the scan, and
     * only an unterminated frame is carried forward as previous.
     */
    public void set(byte[] buffer) {
        this.buffer = buffer;

        // there is previous data in the buffer from earlier partial messages
        int startOfNew = 0;
        if (previous != null) {
            // allocate a new buffer with enough room for previous and new buffers
            this.buffer = new byte[previous.length + buffer.length];
            // copy from the previous buffer into the new one
            System.arraycopy(previous, 0, this.buffer, 0, previous.length);
            startOfNew = previous.length;
            previous = null;
        } else {
            // allocate a new buffer, just large enough for the new buffer
            this.buffer = new byte[buffer.length];
        }

		// copy from the new buffer into the appropriate slot in the allocated buffer
        System.arraycopy(buffer, 0, this.buffer, startOfNew, buffer.length);
        startIndex = 0;
    }

    /**
     * Caller calls this to get the messages out
     *
     * @return a complete buffer, or null in which case there
     * was not a complete buffer.
     */
    public byte[] getNext() {
		while (startIndex < buffer.length && buffer[startIndex] != 0x7E) {
			startIndex++;
		}
		boolean foundMessage = startIndex < buffer.length && buffer[startIndex] == 0x7E;

		// did not find message start or message start was at last byte
		if (foundMessage == false || startIndex == buffer.length - 1) {
			// A lone 0x7E as the final byte is carried into previous.
			if (foundMessage) {
				previous = Arrays.copyOfRange(buffer, startIndex, buffer.length);
			}
			return null;
		}

		// Skipping byte stuffed start of frame markers - sequence of start of frame 
		// followed by another
		if (buffer[startIndex + 1] == 0x7E) {
			// Two adjacent flags, the end of one frame and the start of the next, are treated as
			// one start.
			startIndex++;
		}

		// found start of frame
		// look for end of frame
		int end = startIndex + 1;
		boolean foundEnd = false;
		while (end < buffer.length) {
			if (buffer[end] == 0x7E) {
				foundEnd = true;
				break;
			} else {
				end++;
			}
		}
		
		if (!foundEnd) {
			// Did not find end of frame marker
			// Copy data to previous and return not found
			previous = Arrays.copyOfRange(buffer, startIndex, buffer.length);
			return null;
		}
		
		// We have a message
		byte[] msg = Arrays.copyOfRange(buffer, startIndex + 1, end);
		// Current index is end of frame
		// Move past end of frame to set up for detecting the next frame
		startIndex = end + 1;
		return msg;
	}
}

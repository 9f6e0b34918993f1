/*
 * Wraps an InputStream to read little-endian integers, floats, doubles and UTF-8 strings. Every
 * read and skip adds the bytes it consumed to currentOffset, so seekToOffset can skip forward to
 * an absolute position counted from when the stream was wrapped. Multi-byte values are read into a
 * small array by fillBuffer and then assembled lowest byte first by the static converters or a
 * little-endian ByteBuffer.
 */
package com.dalnetec.gdl39;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LittleEndianDataInputStream extends FilterInputStream {
	
	private final InputStream delegate;
	/**
	 * Bytes consumed through this wrapper since construction; seekToOffset measures its target
	 * against this count.
	 */
	private int currentOffset = 0;
	
	/**
	 * Wraps an input stream in a filtering decoder.
	 * 
	 * @param  in  the input stream
	 * @throws NullPointerException if {@code in} is {@code null}
	 */    
	public LittleEndianDataInputStream(InputStream in) {
		super(in);
		if (in == null)
			throw new NullPointerException("Attempting to wrap a null input stream.");
		
		delegate = in;
	}
	
	@Override
	public int read() throws IOException {
		currentOffset++;
		return delegate.read();
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		int count = delegate.read(buffer);
		// Only positive counts are added, so a -1 at end of stream leaves the offset unchanged.
		if (count > 0) currentOffset += count;
		return count;
	}
	
	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		int count = delegate.read(buffer, byteOffset, byteCount);
		if (count > 0) currentOffset += count;
		return count;
	}
	
	/**
	 * Returns the raw read() value, 0 to 255 or -1 at end of stream, without going through
	 * unsignedByteToInt.
	 */
	public int readByte() throws IOException {
		currentOffset++;
		return delegate.read();
	}

	public int readUnsignedByte() throws IOException {
		currentOffset++;
		return unsignedByteToInt((byte) delegate.read());
	}
	
	/**
	 * Bytes [0x34, 0x12] give 0x1234, and [0xFF, 0xFF] give -1 because the short result wraps into
	 * the signed range.
	 */
	public short readShort() throws IOException {
		byte[] buffer = new byte[2];
		fillBuffer(buffer, delegate);
		currentOffset += 2;
		return unsignedShortBytesToShort(buffer);
	}
	
	/**
	 * Same byte order as readShort but kept as an int in 0 to 65535, so [0xFF, 0xFF] gives 65535.
	 */
	public int readUnsignedShort() throws IOException {
		byte[] buffer = new byte[2];
		fillBuffer(buffer, delegate);
		currentOffset += 2;
		return unsignedShortBytesToInt(buffer);
	}
	
	/**
	 * Bytes [0x78, 0x56, 0x34, 0x12] give 0x12345678; a set top bit in the last byte makes the
	 * result negative.
	 */
	public int readInt() throws IOException {
		byte[] buffer = new byte[4];
		fillBuffer(buffer, delegate);
		currentOffset += 4;
		return unsignedIntBytesToInt(buffer);
	}
	
	/**
	 * Range 0 to 4294967295, so [0xFF, 0xFF, 0xFF, 0xFF] gives 4294967295 instead of -1.
	 */
	public long readUnsignedInt() throws IOException {
		byte[] buffer = new byte[4];
		fillBuffer(buffer, delegate);
		currentOffset += 4;
		return unsignedIntBytesToLong(buffer);
	}

	public long readLong() throws IOException {
		byte[] buffer = new byte[8];
		fillBuffer(buffer, delegate);
		currentOffset += 8;
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		return byteBuffer.getLong();
	}
	
	/**
	 * Builds the same bits as readLong by hand; a set top bit in the last byte still gives a
	 * negative long, since Java has no unsigned long.
	 */
	public long readUnsignedLong() throws IOException {
		byte[] buffer = new byte[8];
		fillBuffer(buffer, delegate);
		currentOffset += 8;
		return unsignedLongBytesToLong(buffer);
	}
	
	public float readFloat() throws IOException {
		// Reinterprets the bits of a little-endian int; readInt has already advanced the offset by
		// 4.
		return Float.intBitsToFloat(this.readInt());
	}
	
	public double readDouble() throws IOException {
		byte[] buffer = new byte[8];
		fillBuffer(buffer, delegate);
		currentOffset += 8;
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		return byteBuffer.getDouble();
	}
	
	/**
	 * stringLength counts bytes, not characters, and the offset advances by that byte count.
	 */
	public String readUtf8(int stringLength) throws IOException {
		byte[] buffer = new byte[stringLength];
		fillBuffer(buffer, delegate);
		currentOffset += stringLength;
		return new String(buffer, "UTF-8");
	}
	
	/**
	 * Moves forward only: with currentOffset 10 and target 16 it skips 6 bytes, while a target at
	 * or before 10 does nothing.
	 */
	public void seekToOffset(long targetOffset) throws IOException {
		long distanceLeft = targetOffset - this.currentOffset;
		if(distanceLeft > 0) {
			skipFully(distanceLeft);
		}
	}
	
	@Override
	public long skip(long byteCount) throws IOException {
		long bytesSkipped = delegate.skip(byteCount);
		currentOffset += bytesSkipped;
		return bytesSkipped;
	}
	
	/**
	 * Calls skip until the full count is consumed; a skip of zero is treated as end of stream and
	 * throws EOFException, with the offset still counting the bytes skipped before that.
	 */
	public void skipFully(long byteCount) throws IOException {
		while(byteCount != 0) {
			long skipped = delegate.skip(byteCount);
			currentOffset += skipped;
	        if (skipped == 0) {
	            throw new EOFException();
	        }
	        byteCount -= skipped;
	    }
	}
	
	
	/**
	 * Reads into the unfilled tail of dest until read returns -1 or the array is full; once full,
	 * the next read asks for zero bytes and the length check ends the loop.
	 */
	private static void fillBuffer(byte[] dest, InputStream source) throws IOException {
		int totalCount = 0;
		while(true) {
			int readCount = source.read(dest, totalCount, dest.length - totalCount);
			if(-1 == readCount || totalCount >= dest.length) break;

			totalCount += readCount;
		}
	}

	/**
	 * Each += narrows to short, so the high byte lands in the sign bit: 0xFF, 0xFF gives -1.
	 */
	private static short unsignedShortBytesToShort(byte[] buffer) {
		short ret = 0;
		// Build up an int so we can eliminate 'sign bits' for negative numbers
		ret += unsignedByteToInt(buffer[1]) << 8;
		ret += unsignedByteToInt(buffer[0]) << 0;
		return ret;
	}
	
	private static int unsignedShortBytesToInt(byte[] buffer) {
		int ret = 0;
		// Build up an int so we can eliminate 'sign bits' for negative numbers
		ret += unsignedByteToInt(buffer[1]) << 8;
		ret += unsignedByteToInt(buffer[0]) << 0;
		return ret;
	}
	
	private static int unsignedIntBytesToInt(byte[] buffer) {
		int ret = 0;
		// Build up an int so we can eliminate 'sign bits' for negative numbers
		ret += unsignedByteToInt(buffer[3]) << 24;
		ret += unsignedByteToInt(buffer[2]) << 16;
		ret += unsignedByteToInt(buffer[1]) << 8;
		ret += unsignedByteToInt(buffer[0]) << 0;
		return ret;
	}
	
	private static long unsignedIntBytesToLong(byte[] buffer) {
		long ret = 0;
		// Shift as long so the top byte does not turn the result negative
		ret += (long) unsignedByteToInt(buffer[3]) << 24;
		ret += unsignedByteToInt(buffer[2]) << 16;
		ret += unsignedByteToInt(buffer[1]) << 8;
		ret += unsignedByteToInt(buffer[0]) << 0;
		return ret;
	}
	
	private static long unsignedLongBytesToLong(byte[] buffer) {
		long ret = 0;
		// Shift as long so the upper bytes are not truncated or sign-extended
		ret += (long) unsignedByteToInt(buffer[7]) << 56;
		ret += (long) unsignedByteToInt(buffer[6]) << 48;
		ret += (long) unsignedByteToInt(buffer[5]) << 40;
		ret += (long) unsignedByteToInt(buffer[4]) << 32;
		ret += (long) unsignedByteToInt(buffer[3]) << 24;
		ret += unsignedByteToInt(buffer[2]) << 16;
		ret += unsignedByteToInt(buffer[1]) << 8;
		ret += unsignedByteToInt(buffer[0]) << 0;
		return ret;
	}
	
	//Simple helper function for positional bit shifting that drops the 'sign' bit on bytes
	private static int unsignedByteToInt(byte val) {
		// Masking removes sign extension: (byte) 0xF0, which is -16, becomes 240.
		return val & 0x000000FF;
	}
	
}

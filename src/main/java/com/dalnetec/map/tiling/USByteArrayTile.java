package com.dalnetec.map.tiling;

/**
 * Encoded tile bytes from a US region database; combining providers pass it on without layering.
 */
public class USByteArrayTile extends ByteArrayTile {
	public USByteArrayTile(TileSpec spec, byte[] data) {
		super(spec, data);
	}
}

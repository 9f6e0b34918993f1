package com.dalnetec.map.tiling;

/**
 * A failed tile request; statusCode is the HTTP status or a local code (904: no tile in the
 * databases, -1: unknown), retry tells whether asking again may succeed.
 */
public class TileException extends Exception {
	public final TileSpec spec;
	public final int statusCode;
	public final boolean retry;

	public TileException(TileSpec spec, int statusCode, boolean retry, Throwable cause) {
		super("Tile " + spec + " failed with status " + statusCode, cause);
		this.spec = spec;
		this.statusCode = statusCode;
		this.retry = retry;
	}

	public TileException(TileSpec spec, int statusCode, String message) {
		super(message);
		this.spec = spec;
		this.statusCode = statusCode;
		this.retry = false;
	}

	public TileException(TileSpec spec, int statusCode) {
		this(spec, statusCode, false, null);
	}

	public TileException(TileSpec spec, Throwable cause) {
		this(spec, -1, false, cause);
	}
}

package com.dalnetec.map.tiling;

/**
 * Key of one map tile: column x, row y (rows count up from the south edge, as in TMS), zoom level
 * and a layer number that tells apart requests for the same square.
 */
public class TileSpec {
	public final int x;
	public final int y;
	public final int zoom;
	public final int layer;

	public TileSpec(int x, int y, int zoom, int layer) {
		this.x = x;
		this.y = y;
		this.zoom = zoom;
		this.layer = layer;
	}

	public TileSpec(int x, int y, int zoom) {
		this(x, y, zoom, 0);
	}

	/**
	 * The spec at the lower zoom that covers this one.
	 */
	public static TileSpec getParentSpec(TileSpec spec, int zoom) {
		final int dz = spec.zoom - zoom;
		return new TileSpec(spec.getNormalX() >> dz, spec.y >> dz, zoom, spec.layer);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZoom() {
		return zoom;
	}

	/**
	 * x wrapped into the columns of this zoom, 0 .. 2^zoom - 1 (the map repeats east and west).
	 */
	public int getNormalX() {
		final int n = 1 << zoom;
		int nx = x % n;
		return nx < 0 ? nx + n : nx;
	}

	public boolean equalsXYZ(TileSpec other) {
		return other != null && other.zoom == zoom && other.y == y && other.getNormalX() == getNormalX();
	}

	/**
	 * True when other lies inside this tile at a higher zoom.
	 */
	public boolean isParentOf(TileSpec other) {
		if (other == null || other.zoom <= zoom) {
			return false;
		}
		final int dz = other.zoom - zoom;
		return (other.getNormalX() >> dz) == getNormalX() && (other.y >> dz) == y;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof TileSpec)) {
			return false;
		}
		TileSpec t = (TileSpec) o;
		return t.x == x && t.y == y && t.zoom == zoom && t.layer == layer;
	}

	@Override
	public int hashCode() {
		return ((zoom * 31 + x) * 31 + y) * 31 + layer;
	}

	@Override
	public String toString() {
		return zoom + "/" + x + "/" + y;
	}
}

package com.dalnetec.map;

import android.graphics.PointF;

import com.dalnetec.collections.PointD;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * Spherical Mercator arithmetic. Map coordinates are pixels with the origin at the north-west
 * corner (lat 85.05, lon -180) and y growing southward; at scale 1 the world is 256 pixels wide,
 * at scale s it is 256 * s pixels wide. Lat/lon points are returned as PointF(x = lon, y = lat).
 */
public class MapUtil {

	public static final float TILE_SIZE = 256f;

	private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

	/** Scale at which one zoom level's tiles are 256 pixels: 2^zoom. */
	public static float scaleForZoom(int zoom) {
		return (float) Math.pow(2, zoom);
	}

	private static double projectX(double lon, double worldSize) {
		return (lon + 180.0) / 360.0 * worldSize;
	}

	private static double projectY(double lat, double worldSize) {
		final double sin = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}

	private static double unprojectLat(double y, double worldSize) {
		final double n = Math.PI - 2.0 * Math.PI * y / worldSize;
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	private static double unprojectLon(double x, double worldSize) {
		return x / worldSize * 360.0 - 180.0;
	}

	public static PointF xyFromLatLon(float lat, float lon) {
		return new PointF((float) projectX(lon, TILE_SIZE), (float) projectY(lat, TILE_SIZE));
	}

	public static PointD xyFromLatLon(double lat, double lon) {
		return new PointD(projectX(lon, TILE_SIZE), projectY(lat, TILE_SIZE));
	}

	/** Map pixel of lat/lon where zoom's tiles are 256 pixels. */
	public static PointF xyFromLatLonAtZoom(double lat, double lon, int zoom) {
		final double world = TILE_SIZE * scaleForZoom(zoom);
		return new PointF((float) projectX(lon, world), (float) projectY(lat, world));
	}

	public static PointF latLonFromXY(float x, float y) {
		return latLonFromXY(x, y, 1f);
	}

	public static PointF latLonFromXY(float x, float y, float scale) {
		final double world = TILE_SIZE * scale;
		return new PointF((float) unprojectLon(x, world), (float) unprojectLat(y, world));
	}

	/**
	 * Checks the chunk checksums of a PNG image up to its IEND chunk. A truncated PNG or a wrong
	 * checksum fails; data that is not PNG (e.g. JPEG) carries no chunk checksums and passes.
	 */
	public static boolean testCrc(ByteArrayInputStream in) {
		try {
			DataInputStream data = new DataInputStream(in);
			byte[] sig = new byte[PNG_SIGNATURE.length];
			in.mark(sig.length);
			if (in.read(sig, 0, sig.length) != sig.length || !java.util.Arrays.equals(sig, PNG_SIGNATURE)) {
				return true;
			}
			while (true) {
				final int length = data.readInt();
				if (length < 0 || length > in.available() - 8) {
					return false;
				}
				byte[] typeAndBody = new byte[4 + length];
				data.readFully(typeAndBody);
				final long stored = data.readInt() & 0xffffffffL;
				CRC32 crc = new CRC32();
				crc.update(typeAndBody);
				if (crc.getValue() != stored) {
					return false;
				}
				if (typeAndBody[0] == 'I' && typeAndBody[1] == 'E' && typeAndBody[2] == 'N' && typeAndBody[3] == 'D') {
					return true;
				}
			}
		}
		catch (IOException e) {
			return false;
		}
	}
}

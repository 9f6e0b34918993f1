package com.dalnetec.map.tiling;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * A tile and its image; the image may be null for a known-empty tile.
 */
public class Tile {
	private final TileSpec mSpec;
	private Bitmap mImage;

	public Tile(TileSpec spec, Bitmap image) {
		mSpec = spec;
		mImage = image;
	}

	public TileSpec getSpec() {
		return mSpec;
	}

	public Bitmap getImage() {
		return mImage;
	}

	public void setImage(Bitmap image) {
		mImage = image;
	}

	/** True when the tile has no image. */
	public boolean isEmpty() {
		return getImage() == null;
	}

	/**
	 * The image as PNG bytes when encode is true; null without an image or when encode is false.
	 */
	public byte[] getData(boolean encode) {
		final Bitmap image = getImage();
		if (!encode || image == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return bos.toByteArray();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + mSpec + "]";
	}
}

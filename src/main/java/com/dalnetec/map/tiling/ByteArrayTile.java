package com.dalnetec.map.tiling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A tile that carries its encoded image bytes; the bitmap is decoded from them on first request.
 */
public class ByteArrayTile extends Tile {
	private final byte[] mData;

	public ByteArrayTile(TileSpec spec, byte[] data) {
		super(spec, null);
		mData = data;
	}

	public byte[] getData() {
		return mData;
	}

	@Override
	public byte[] getData(boolean encode) {
		return mData;
	}

	/** True when there are no bytes. */
	@Override
	public boolean isEmpty() {
		return mData == null || mData.length == 0;
	}

	@Override
	public Bitmap getImage() {
		Bitmap image = super.getImage();
		if (image == null && mData != null && mData.length > 0) {
			image = BitmapFactory.decodeByteArray(mData, 0, mData.length);
			super.setImage(image);
		}
		return image;
	}
}

package com.dalnetec.map.tiling;

import android.graphics.Bitmap;

/**
 * A tile that came from a US region database; combining providers pass it on without layering.
 */
public class USTile extends Tile {
	public USTile(TileSpec spec, Bitmap image) {
		super(spec, image);
	}
}

package com.dalnetec.map;

/**
 * A marker whose drawing is sized in density-independent pixels.
 */
public abstract class DpiMapMarker extends MapMarker {
	public DpiMapMarker(float x, float y) {
		super(x, y);
	}
}

/*
 * Holds an opacity and an optional altitude; altitude stays 0 when the one-argument constructor is
 * used.
 */
package com.talnebex.go.baronxm;

public class LayerParameters {	
	public int altitude;
	public float opacity;
	
	public LayerParameters(float opacity) {
		this.opacity = opacity;
	}

	public LayerParameters(float opacity, int altitude) {
		this.opacity = opacity;
		this.altitude = altitude;
	}
}

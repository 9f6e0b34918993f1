package com.dalnetec.map.animation;

/**
 * One frame of an animated product: its time (seconds) and the id it is fetched by.
 */
public class AnimationFrameInfo {
	public final int timestamp;
	public final String id;

	public AnimationFrameInfo(int timestamp, String id) {
		this.timestamp = timestamp;
		this.id = id;
	}

	@Override
	public String toString() {
		return id + "@" + timestamp;
	}
}

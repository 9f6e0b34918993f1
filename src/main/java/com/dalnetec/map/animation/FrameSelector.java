/*
 * Copies the frames, sorts them by ascending timestamp, and keeps the last maxFrames entries, so
 * the newest frames come out oldest first.
 */
package com.dalnetec.map.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks the frames an animation shows: the newest maxFrames, oldest first.
 */
public class FrameSelector {

	public List<AnimationFrameInfo> selectFrames(List<AnimationFrameInfo> frames, int maxFrames) {
		List<AnimationFrameInfo> sorted = new ArrayList<AnimationFrameInfo>(frames);
		Collections.sort(sorted, new Comparator<AnimationFrameInfo>() {
			@Override
			public int compare(AnimationFrameInfo a, AnimationFrameInfo b) {
				// Comparing without subtraction avoids int overflow. Since Collections.sort is
				// stable, equal timestamps keep their input order.
				return a.timestamp < b.timestamp ? -1 : (a.timestamp == b.timestamp ? 0 : 1);
			}
		});
		// With 5 frames and maxFrames 3, from is 2 and the newest 3 are kept. Zero or negative
		// maxFrames gives an empty list, and a larger value keeps all frames.
		final int from = Math.max(0, sorted.size() - Math.max(0, maxFrames));
		return new ArrayList<AnimationFrameInfo>(sorted.subList(from, sorted.size()));
	}
}

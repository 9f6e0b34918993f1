package com.dalnetec.map.animation;

import java.util.List;

/**
 * Source of the frames of an animated product.
 */
public interface FrameProvider {

	interface Observer {
		/** The set of frames changed. */
		void newFramesAvailable(FrameProvider provider);
	}

	List<AnimationFrameInfo> allFrames();

	boolean hasFrames();

	List<AnimationFrameInfo> selectFrames(FrameSelector selector, int maxFrames);

	void forceRefresh();

	void registerObserver(Observer observer);

	void deregisterObserver(Observer observer);

	void startAutomaticUpdating();

	void stopAutomaticUpdating();
}

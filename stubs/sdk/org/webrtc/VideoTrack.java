// Stand-in for webrtc's org.webrtc.VideoTrack: keeps the renderers added to it.
package org.webrtc;

import java.util.LinkedList;

public class VideoTrack {

	private final LinkedList<VideoRenderer> renderers = new LinkedList<VideoRenderer>();

	/**
	 * This only keeps the renderer; unlike webrtc, no frames or sizes ever reach it.
	 */
	public void addRenderer(VideoRenderer renderer) {
		renderers.add(renderer);
	}
}

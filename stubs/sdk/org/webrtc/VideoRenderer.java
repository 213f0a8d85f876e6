// Stand-in for webrtc's org.webrtc.VideoRenderer: wraps the callbacks that draw the frames.
package org.webrtc;

public class VideoRenderer {

	/** Receives the frames of a video track. */
	public interface Callbacks {

		/**
		 * webrtc's Callbacks also declares renderFrame, which is missing here.
		 */
		void setSize(int width, int height);
	}

	final Callbacks callbacks;

	public VideoRenderer(Callbacks callbacks) {
		this.callbacks = callbacks;
	}
}

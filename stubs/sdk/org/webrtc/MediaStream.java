// Stand-in for webrtc's org.webrtc.MediaStream: a stream's video tracks.
package org.webrtc;

import java.util.LinkedList;

public class MediaStream {

	/**
	 * webrtc's MediaStream also lists audioTracks; only video tracks exist here.
	 */
	public final LinkedList<VideoTrack> videoTracks = new LinkedList<VideoTrack>();
}

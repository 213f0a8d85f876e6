// Stand-in for the IM SDK's bridge from a webrtc video track to its MediaStreamsView (unnamed
// package).
package unnamed;

import com.dorrevex.live.MediaStreamsView;

import org.webrtc.VideoRenderer;

final class VideoRendererAdapter implements VideoRenderer.Callbacks {

	private final MediaStreamsView view;

	VideoRendererAdapter(MediaStreamsView view) {
		this.view = view;
	}

	@Override
	public void setSize(int width, int height) {
		view.setMinimumWidth(width);
		view.setMinimumHeight(height);
	}
}

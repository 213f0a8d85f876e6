/*
 * Connects peer-connection events to the shared CallContext. The ICE state decides when the call
 * starts or fails. Local candidates are sent to the remote party only while the call is not
 * connected. A remote stream gets a MediaStreamsView, and onCallStart later passes that view to
 * the listener. The connected flag on the context is the state these callbacks share.
 */
package unnamed;

import android.os.Looper;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.live.MediaStreamsView;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.VideoRenderer;

final class PeerConnectionObserver implements PeerConnection.Observer {
	private CallContext callContext;
	
	PeerConnectionObserver(CallContext context) {
		callContext = context;
	}

	@Override
	public final void onSignalingChange(PeerConnection.SignalingState signalingState) {
	}

	@Override
	public final void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
		switch (newState) {
		// Setting connected stops further candidates from being sent. onCallStart receives the
		// view that onAddStream stored, or null if no stream has arrived yet.
		case CONNECTED:
			callContext.connected = true;
			callContext.callListener.onCallStart(callContext.partyId, callContext.streamsView);
			break;
		case DISCONNECTED:
			break;
		case FAILED:
			// A failed ICE check ends the call with an error. A disconnect alone leaves the call
			// as it is.
			callContext.callListener.onCallEnd(new ArrownockException("Failed to establish connection", 2308));
			break;
		default:
			break;
		}
	}

	@Override
	public final void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
	}

	@Override
	public final void onIceCandidate(IceCandidate candidate) {
		// Candidates are sent while connected is false, which includes the time after
		// renegotiation or stream removal clears the flag.
		if (!callContext.connected) {
			JSONObject json = new JSONObject(); 
			try {
				json.put("type", "candidate");
				json.put("label", candidate.sdpMLineIndex);
			    json.put("id", candidate.sdpMid);
			    json.put("candidate", candidate.sdp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The message is sent even when building the JSON fails, so it can go out with only
			// some of its fields.
			callContext.signalController.sendICECandidate(callContext.partyId, json.toString());
		}
	}

	@Override
	public final void onError() {
	}

	@Override
	public final void onAddStream(MediaStream stream) {
		// Gives this thread a Looper for the view created next, unless the
		// thread already has one.
		if (Looper.myLooper() == null)
			Looper.prepare();
		// A nonzero rotation is turned into its counter-rotation before rendering. For example, 90
		// becomes 270 and 0 stays 0.
		int renderFrame = callContext.rotation != 0 ? 360 - callContext.rotation : callContext.rotation;
		callContext.streamsView = new MediaStreamsView(callContext.context, renderFrame);
		// A renderer is attached only when the stream has exactly one video track. Otherwise the
		// view is created but nothing is drawn to it.
		if (stream.videoTracks.size() == 1)
			stream.videoTracks.get(0).addRenderer(new VideoRenderer(new VideoRendererAdapter(callContext.streamsView)));
	}

	@Override
	public final void onRenegotiationNeeded() {
		callContext.connected = false;
	}

	@Override
	public final void onRemoveStream(MediaStream stream) {
		// Removing the remote stream counts as a normal end, so the listener gets a null error.
		callContext.callListener.onCallEnd(null);
		callContext.connected = false;
	}

	@Override
	public final void onDataChannel(DataChannel channel) {
	}

}

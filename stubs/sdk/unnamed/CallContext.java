// Stand-in for the IM SDK's state of one live call (unnamed package).
package unnamed;

import android.content.Context;

import com.dorrevex.live.MediaStreamsView;

final class CallContext {

	Context context;
	boolean connected;
	String partyId;
	int rotation;
	MediaStreamsView streamsView;
	CallListener callListener;
	SignalClient signalController;
}

// Stand-in for the IM SDK's live-call signalling client (unnamed package). There is no signalling
// server here: it keeps the sessions it created and the candidates it was given.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SignalClient {

	private final List<String> sessions = new ArrayList<String>();
	private final List<String> candidates = new ArrayList<String>();
	private boolean connected = true;

	public synchronized void createSession(String appKey, String token, String toId, boolean video, int mode) {
		connected = true;
		sessions.add(toId);
	}

	public synchronized void sendICECandidate(String partyId, String candidate) {
		if (connected) {
			candidates.add(partyId + " " + candidate);
		}
	}

	public synchronized void disconnect() {
		connected = false;
		sessions.clear();
		candidates.clear();
	}
}

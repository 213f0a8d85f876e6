// Stand-in for the IM SDK's live-call event listener (unnamed package).
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.live.MediaStreamsView;

public interface CallListener {

	void onCallStart(String partyId, MediaStreamsView view);

	void onCallEnd(ArrownockException e);
}

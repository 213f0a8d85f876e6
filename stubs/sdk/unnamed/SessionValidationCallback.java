// Stand-in for the IM SDK's live-call session validation callback (unnamed package).
package unnamed;

import java.util.Date;
import java.util.List;

public interface SessionValidationCallback {

	void onSessionValidated(boolean valid, String sessionId, List<String> parties, Date createdAt);
}

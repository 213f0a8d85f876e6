/*
 * Creates a topic through the manager's blocking createTopic call and reports the result to the IM
 * callback when one is set. On success the report carries false, no exception and the new topic
 * id. On an ArrownockException it carries true, the exception and a null id.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.AnIMCreateTopicCallbackData;

final class CreateTopicTask implements Runnable {
	private LiveCallManager callManager;
	private String appKey;
	private String clientId;
	private String sessionId;
	private String token;

	CreateTopicTask (LiveCallManager callManager, String appKey, String clientId, String sessionId, String token) {
		this.callManager = callManager;
		this.appKey = appKey;
		this.clientId = clientId;
		this.sessionId = sessionId;
		this.token = token;
	}

	@Override
	public final void run() {
		try {
			// Only ArrownockException is caught here, so a runtime exception from createTopic
			// escapes run on the executing thread.
			String topicId = callManager.createTopic(appKey, clientId, sessionId, token);
			if (callManager.imCallback != null) {
				AnIMCreateTopicCallbackData callbackData = new AnIMCreateTopicCallbackData(false, null, topicId);
				callManager.imCallback.createTopic(callbackData);
			}
		} catch (ArrownockException e1) {
			if (callManager.imCallback != null) {
				AnIMCreateTopicCallbackData callbackData = new AnIMCreateTopicCallbackData(true, e1, null);
				callManager.imCallback.createTopic(callbackData);
			}
		}
	}

}

package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.AnIMUpdateTopicCallbackData;

/**
 * Runs updateTopic and reports through imCallback: error false with the returned id, or error true
 * with the exception. Nothing is reported when imCallback is null.
 */
final class UpdateTopicTask implements Runnable {
	private LiveCallManager callManager;
	private String appKey;
	private String clientId;
	private String sessionId;
	private String token;

	UpdateTopicTask(LiveCallManager callManager, String appKey, String clientId, String sessionId, String token) {
		this.callManager = callManager;
		this.appKey = appKey;
		this.clientId = clientId;
		this.sessionId = sessionId;
		this.token = token;
	}

	@Override
	public final void run() {
		try {
			// This local hides the field; the callback gets what updateTopic returns, not the id
			// passed in.
			String sessionId = callManager.updateTopic(appKey, clientId, this.sessionId, token);
			if (callManager.imCallback != null) {
				AnIMUpdateTopicCallbackData callbackData = new AnIMUpdateTopicCallbackData(false, null, sessionId);
				callManager.imCallback.updateTopic(callbackData);
			}
		} catch (ArrownockException e1) {
			if (callManager.imCallback != null) {
				AnIMUpdateTopicCallbackData callbackData = new AnIMUpdateTopicCallbackData(true, e1, null);
				callManager.imCallback.updateTopic(callbackData);
			}
		}
	}

}

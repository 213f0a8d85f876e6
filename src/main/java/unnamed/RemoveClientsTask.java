/*
 * Removes clients from a topic through the manager's blocking removeClientsFromTopic call and
 * reports the outcome to the IM callback when one is set. A success passes false with no
 * exception. An ArrownockException passes true with that exception.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.AnIMRemoveClientsCallbackData;

final class RemoveClientsTask implements Runnable {
	private LiveCallManager callManager;
	private String appKey;
	private String topicId;
	private String clients;

	RemoveClientsTask(LiveCallManager callManager, String appKey, String topicId, String clients) {
		this.callManager = callManager;
		this.appKey = appKey;
		this.topicId = topicId;
		this.clients = clients;
	}

	@Override
	public final void run() {
		try {
			// Runtime exceptions are not caught, so they leave run and no callback is made.
			callManager.removeClientsFromTopic(appKey, topicId, clients);
			if (callManager.imCallback != null) {
				AnIMRemoveClientsCallbackData callbackData = new AnIMRemoveClientsCallbackData(false, null);
				callManager.imCallback.removeClientsFromTopic(callbackData);
			}
		} catch (ArrownockException e) {
			if (callManager.imCallback != null) {
				AnIMRemoveClientsCallbackData callbackData = new AnIMRemoveClientsCallbackData(true, e);
				callManager.imCallback.removeClientsFromTopic(callbackData);
			}
		}
	}
}

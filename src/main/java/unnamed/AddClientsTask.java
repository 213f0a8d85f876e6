/*
 * Runs the manager's blocking addClientsToTopic call on whatever thread executes it and reports
 * the outcome to the manager's IM callback when one is set. On success it passes false and no
 * exception. On an ArrownockException it passes true and that exception.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.AnIMAddClientsCallbackData;

final class AddClientsTask implements Runnable {
	private LiveCallManager callManager;
	private String appKey;
	private String topicId;
	private String clients;

	AddClientsTask(LiveCallManager callManager, String appKey, String topicId, String clients) {
		this.callManager = callManager;
		this.appKey = appKey;
		this.topicId = topicId;
		this.clients = clients;
	}

	@Override
	public final void run() {
		try {
			callManager.addClientsToTopic(appKey, topicId, clients);
			// The callback is checked in each branch, so a null callback drops the outcome without
			// any report.
			if (callManager.imCallback != null) {
				AnIMAddClientsCallbackData callbackData = new AnIMAddClientsCallbackData(false, null);
				callManager.imCallback.addClientsToTopic(callbackData);
			}
		} catch (ArrownockException e) {
			if (callManager.imCallback != null) {
				AnIMAddClientsCallbackData callbackData = new AnIMAddClientsCallbackData(true, e);
				callManager.imCallback.addClientsToTopic(callbackData);
			}
		}
	}
}

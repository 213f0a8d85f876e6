// Stand-in for the IM SDK's com.dorrevex.im.callback.AnIMCallbackAdapter.
package com.dorrevex.im.callback;

/**
 * Receives the IM client's events; every method does nothing until a subclass overrides it.
 */
public class AnIMCallbackAdapter {

	public AnIMCallbackAdapter() {
	}

	public void addClientsToTopic(AnIMAddClientsCallbackData data) {
	}

	public void removeClientsFromTopic(AnIMRemoveClientsCallbackData data) {
	}

	public void createTopic(AnIMCreateTopicCallbackData data) {
	}

	public void updateTopic(AnIMUpdateTopicCallbackData data) {
	}

	public void bindAnPushService(AnIMBindAnPushServiceCallbackData data) {
	}

	public void unbindAnPushService(AnIMUnbindAnPushServiceCallbackData data) {
	}

	public void getClientId(AnIMGetClientIdCallbackData data) {
	}

	public void getTopicList(AnIMGetTopicListCallbackData data) {
	}

	public void messageSent(AnIMMessageSentCallbackData data) {
	}

	public void receivedMessage(AnIMMessageCallbackData data) {
	}

	public void receivedBinary(AnIMBinaryCallbackData data) {
	}

	public void receivedTopicMessage(AnIMTopicMessageCallbackData data) {
	}

	public void receivedTopicBinary(AnIMTopicBinaryCallbackData data) {
	}

	public void receivedReceiveACK(AnIMReceiveACKCallbackData data) {
	}
}

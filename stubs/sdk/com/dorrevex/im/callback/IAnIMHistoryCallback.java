// Stand-in for the IM SDK's com.dorrevex.im.callback.IAnIMHistoryCallback.
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

import java.util.List;

/**
 * Answer of AnIM.getHistory / getTopicHistory: a list of AnIMMessage, newest first.
 */
public interface IAnIMHistoryCallback {

	void onError(ArrownockException e);

	void onSuccess(List messages, int count);
}

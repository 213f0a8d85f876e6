// Stand-in for the push SDK's com.dorrevex.push.AnPushCallbackAdapter.
package com.dorrevex.push;

import com.dorrevex.exception.ArrownockException;

/**
 * Receives the push client's events. The boolean of register/unregister is an error flag:
 * success is register(false, anid, null).
 */
public class AnPushCallbackAdapter {

	public AnPushCallbackAdapter() {
	}

	public void register(boolean error, String anid, ArrownockException exception) {
	}

	public void unregister(boolean error, ArrownockException exception) {
	}

	public void statusChanged(AnPushStatus status, ArrownockException exception) {
	}
}

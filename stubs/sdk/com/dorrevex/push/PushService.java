// Stand-in for the push SDK's com.dorrevex.push.PushService: only the broadcast action it sends
// when a push notice arrives (the action of the app's PushReceiver in the manifest).
package com.dorrevex.push;

public class PushService {

	public static final String ACTION_MSG_ARRIVAL = "com.dorrevex.push.intent.MSG_ARRIVAL";
}

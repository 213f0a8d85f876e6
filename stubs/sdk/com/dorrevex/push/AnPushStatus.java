// Stand-in for the push SDK's com.dorrevex.push.AnPushStatus.
package com.dorrevex.push;

public enum AnPushStatus {
	ENABLE, DISABLE
}

// Stand-in for the IM SDK's com.dorrevex.im.AnPushType.
package com.dorrevex.im;

public enum AnPushType {
	AnPushTypeAndroid
}

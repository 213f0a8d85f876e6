// Stand-in for the IM SDK's com.dorrevex.im.AnIMMessageType.
package com.dorrevex.im;

public enum AnIMMessageType {
	AnIMTextMessage, AnIMBinaryMessage
}

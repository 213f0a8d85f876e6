// Stand-in for webrtc's org.webrtc.DataChannel (used only as a parameter type).
package org.webrtc;

public class DataChannel {
}

// Stand-in for the IM SDK's live-call view com.dorrevex.live.MediaStreamsView: a plain view that
// a video renderer draws into, turned by the given rotation (no video engine here).
package com.dorrevex.live;

import android.content.Context;
import android.view.View;

public class MediaStreamsView extends View {

	public MediaStreamsView(Context context, int rotation) {
		super(context);
		setRotation(rotation);
	}
}

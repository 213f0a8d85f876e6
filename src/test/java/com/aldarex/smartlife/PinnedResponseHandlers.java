package com.aldarex.smartlife;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Message;

import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Host fix for a flaw of the served loopj 1.4.4: its main-thread handler holds the response
 * handler only by a WeakReference, and the app keeps no other reference once the request is done,
 * so a GC between the reply and the looper's turn drops the callbacks (seen here on cold starts).
 * This keeps the latest response handlers strongly reachable; loopj's behaviour is otherwise the
 * same. Use with @Config(instrumentedPackages = "com.loopj.android.http", shadows = this class).
 */
@Implements(value = AsyncHttpResponseHandler.class, isInAndroidSdk = false)
public class PinnedResponseHandlers {

	private static final Deque<Object> PINNED = new ArrayDeque<Object>();

	@RealObject
	private AsyncHttpResponseHandler real;

	@Implementation
	protected void sendMessage(Message msg) {
		synchronized (PINNED) {
			PINNED.addLast(real);
			if (PINNED.size() > 500) {
				PINNED.removeFirst();
			}
		}
		reflector(Loopj.class, real).sendMessage(msg);
	}

	@ForType(AsyncHttpResponseHandler.class)
	interface Loopj {
		@Direct
		void sendMessage(Message msg);
	}
}

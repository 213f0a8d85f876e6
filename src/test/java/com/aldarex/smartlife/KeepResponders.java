/*
 * Keeps the app's response handler reachable while loopj's reply waits on the stepped test looper.
 * The first send through a loopj responder Handler copies its weakly held referent into a strong
 * field of this shadow, and every send then goes on to the real Handler code.
 */
package com.aldarex.smartlife;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host set-up: loopj hands a reply to the main looper through a Handler that holds the app's
 * response handler only weakly. The test looper runs in steps, so a collection between the reply
 * and the next step dropped the reply (a device's looper takes it at once). Once such a Handler
 * has sent a message it holds its response handler strongly, for as long as it lives itself.
 */
@Implements(Handler.class)
public class KeepResponders {

	@RealObject
	private Handler real;
	/**
	 * Set at most once and never cleared, so the referent lives as long as this shadow and its
	 * Handler.
	 */
	private Object responder;

	@Implementation
	protected boolean sendMessageAtTime(Message msg, long uptimeMillis) throws Exception {
		if (responder == null && real.getClass().getName().endsWith("AsyncHttpResponseHandler$ResponderHandler")) {
			Field field = real.getClass().getDeclaredField("mResponder");
			field.setAccessible(true);
			// If the referent was already collected, this stays null and the next send tries
			// again.
			responder = ((WeakReference<?>) field.get(real)).get();
		}
		// Direct calls the real Handler implementation, bypassing this shadow so the call does not
		// recurse.
		return reflector(HandlerReflector.class, real).sendMessageAtTime(msg, uptimeMillis);
	}

	@ForType(Handler.class)
	interface HandlerReflector {
		@Direct
		boolean sendMessageAtTime(Message msg, long uptimeMillis);
	}
}

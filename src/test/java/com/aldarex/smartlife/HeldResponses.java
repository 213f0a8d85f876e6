package com.aldarex.smartlife;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host set-up: loopj 1.4.4 posts each reply to the main looper through a Handler that holds the
 * app's response handler only weakly, and the app keeps no other reference to it. On a device the
 * main looper delivers a reply within milliseconds; under Robolectric the reply waits in the queue
 * until the test runs the looper (during a screen's set-up, seconds of class loading), and a
 * garbage collection in between drops it silently. This shadow (loopj is instrumented for it, see
 * robolectric.properties) also holds the response handler strongly, for as long as the Handler
 * lives, so every reply reaches the app.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class HeldResponses {

	@RealObject
	private Object handler;

	private AsyncHttpResponseHandler responder;

	@Implementation
	protected void __constructor__(AsyncHttpResponseHandler responder) throws ClassNotFoundException {
		this.responder = responder;
		Shadow.invokeConstructor(Class.forName("com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler"),
				handler, ClassParameter.from(AsyncHttpResponseHandler.class, responder));
	}
}

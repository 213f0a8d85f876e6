/*
 * Receives GCM pushes and rebroadcasts each payload inside the app under the PushService
 * message-arrival action. It also passes registration and unregistration events to the AnPush
 * singleton. The GCM base class asks getSenderIds for the sender, and that method reads it from
 * AnPush too.
 */
package com.dorrevex.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorrevex.exception.ArrownockException;
import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	public static final String LOG_TAG = GCMIntentService.class.getName();

	public static final String MSG_ARRIVAL = PushService.ACTION_MSG_ARRIVAL;

	/**
	 * setPackage limits the broadcast to receivers in this app's own package; the payload travels
	 * as a JSON string under "payload".
	 */
	private void showNotification(JSONObject payload) {
		Intent i = new Intent(MSG_ARRIVAL);
		i.setPackage(getBaseContext().getPackageName());
		i.putExtra("payload", payload.toString());
		sendBroadcast(i);

	}

	@Override
	protected String[] getSenderIds(Context context) {
		String[] senderIds;
		// If AnPush cannot be obtained, an empty sender array is returned instead of throwing.
		try {
			AnPush anPush = AnPush.getInstance(context);
			senderIds = new String[] { anPush.getSenderId() };
		} catch (ArrownockException e) {
			senderIds = new String[] {};
		}

		return senderIds;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(LOG_TAG, "Received message");
		if (intent != null && context != null) {
			// Only the RECEIVE action is handled; a message without a "payload" extra is dropped
			// without broadcasting.
			if (intent.getAction().equals(
					"com.google.android.c2dm.intent.RECEIVE")) {
				String payloadStr = intent.getStringExtra("payload");
				if (payloadStr == null) {
					return;
				}
				JSONObject payload;
				try {
					// A non-JSON payload such as "hello" becomes {"android":{"alert":"hello"}}.
					payload = new JSONObject(payloadStr);
				} catch (JSONException e) {
					// wrap a non-JSON payload as a plain alert
					payload = new JSONObject();
					JSONObject alertObject = new JSONObject();
					try {
						alertObject.put("alert", payloadStr);
						payload.put("android", alertObject);
					} catch (JSONException e1) {
						// ignore
					}
				}
				showNotification(payload);
			}
		}
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		// The base class's return value decides whether GCM retries.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onRegistered(Context context, String registration) {
		Log.d(LOG_TAG, "regId = " + registration);
		try {
			AnPush anPush = AnPush.getInstance(context);
			// The new registration id goes to AnPush; a failure to get the instance is silently
			// ignored.
			anPush.onGcmRegistered(context, registration);
		} catch (ArrownockException e) {
			// unexpected
		}
	}

	@Override
	protected void onUnregistered(Context context, String registration) {
		try {
			AnPush anPush = AnPush.getInstance(context);
			anPush.onGcmUnregistered(context, registration);
		} catch (ArrownockException e) {
			// unexpected
		}
	}
}

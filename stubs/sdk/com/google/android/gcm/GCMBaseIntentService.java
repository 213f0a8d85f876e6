// Stand-in for the GCM helper library's com.google.android.gcm.GCMBaseIntentService (gcm.jar is
// not served by any registry). It hands the GCM intents it is started with to the callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	public static final String TAG = "GCMBaseIntentService";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	/**
	 * An empty array; the GCM library throws IllegalStateException when its constructor got no
	 * sender ids.
	 */
	protected String[] getSenderIds(Context context) {
		return new String[0];
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (error != null) {
				// Asked for every error, and true drops it; the library asks only on
				// SERVICE_NOT_AVAILABLE, then retries.
				if (onRecoverableError(context, error)) {
					return;
				}
				onError(context, error);
			} else if (intent.getStringExtra("unregistered") != null) {
				onUnregistered(context, intent.getStringExtra("unregistered"));
			} else if (registrationId != null) {
				onRegistered(context, registrationId);
			}
		} else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				onDeletedMessages(context, intent.getIntExtra("total_deleted", 0));
			} else {
				onMessage(context, intent);
			}
		}
	}

	protected void onDeletedMessages(Context context, int total) {
	}

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);
}

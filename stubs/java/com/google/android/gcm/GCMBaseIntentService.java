/*
 * Stand-in for Google's GCM client library (com.google.android.gcm.GCMBaseIntentService): an
 * IntentService that routes the intents it is started with to the app's callbacks, so a test
 * can deliver a registration or a message by starting the service with such an intent:
 *   action REGISTRATION + extra "registration_id" -> stored, then onRegistered
 *   action REGISTRATION + extra "unregistered"    -> stored id cleared, then onUnregistered
 *   action REGISTRATION + extra "error"           -> onError
 *   action RECEIVE                                -> onMessage
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {

	private static final String TAG = "GCMBaseIntentService";
	public static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + (senderIds == null ? "" : TextUtils.join(",", senderIds)));
	}

	protected abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	/**
	 * Public (not protected) so a test can hand an intent straight in on its own thread.
	 */
	@Override
	public final void onHandleIntent(Intent intent) {
		if (intent == null) return;
		Context context = this;
		String action = intent.getAction();
		if (INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
			String error = intent.getStringExtra(EXTRA_ERROR);
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (unregistered != null) {
				String old = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, old);
			} else if (error != null) {
				onError(context, error);
			} else {
				Log.w(TAG, "REGISTRATION intent without id, unregistered or error extra");
			}
		} else if (INTENT_FROM_GCM_MESSAGE.equals(action)) {
			// Every RECEIVE goes to onMessage here. The library sends a deleted_messages message
			// type to onDeletedMessages instead.
			onMessage(context, intent);
		} else {
			Log.w(TAG, "ignored intent action " + action);
		}
	}
}

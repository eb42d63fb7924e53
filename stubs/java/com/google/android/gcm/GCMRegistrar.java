/*
 * Stand-in for Google's GCM client library (com.google.android.gcm.GCMRegistrar): there is no
 * push server, so nothing goes over the network. The registration id is kept in a private
 * SharedPreferences file; GCMBaseIntentService stores it there when it is handed a REGISTRATION
 * intent, and register() only records that a registration was asked for.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public final class GCMRegistrar {

	private static final String TAG = "GCMRegistrar";
	static final String PREFS_NAME = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";
	static final String PROPERTY_SENDER_IDS = "senderIds";

	private GCMRegistrar() {
	}

	/** Nothing to check here: every device is accepted. */
	public static void checkDevice(Context context) {
		// Accepts every device, whereas the library throws UnsupportedOperationException on a
		// device that cannot use GCM.
		Log.v(TAG, "checkDevice: stand-in, nothing checked");
	}

	/** Nothing to check here: the manifest is not inspected. */
	public static void checkManifest(Context context) {
		Log.v(TAG, "checkManifest: stand-in, nothing checked");
	}

	/** The stored registration id, or "" until one has been delivered. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/** Records the request (the sender ids); no network call is made. */
	public static void register(Context context, String... senderIds) {
		String joined = (senderIds == null) ? "" : TextUtils.join(",", senderIds);
		prefs(context).edit().putString(PROPERTY_SENDER_IDS, joined).commit();
		Log.v(TAG, "register requested for senders: " + joined);
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, regId == null ? "" : regId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}

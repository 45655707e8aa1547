package com.evrabex.panoramasocial.google;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Fetches the Firebase token and broadcasts whether registration succeeded.
 */
public class RegistrationIntentService extends IntentService {

	public RegistrationIntentService() {
		super("GcmIntentService");
	}

	/**
	 * Always sends exactly one local broadcast: "RegistrationSuccess" with a "token" extra, or
	 * "RegistrationError" if anything throws.
	 */
	private void broadcastRegistrationResult() {
		Intent intent;

		try {
			// Retrieve a unique token that can be used to send messages to this app
			String token = FirebaseInstanceId.getInstance().getToken();
			Log.w("GCMRegIntentService", "token received");
			// Success is reported even when the returned token is null, so receivers should check
			// the extra.
			intent = new Intent("RegistrationSuccess");
			intent.putExtra("token", token);
		} catch (Exception e) {
			Log.w("GCMRegIntentService", "Registration error");
			intent = new Intent("RegistrationError");
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		broadcastRegistrationResult();
	}
}

package com.evrabex.panoramasocial.google;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evrabex.panoramasocial.R;
import com.evrabex.panoramasocial.activities.MainActivity;
import com.evrabex.panoramasocial.models.GCMMessage;

import java.util.Random;

/**
 * Turns each incoming data message into a system notification that reopens MainActivity with the
 * parsed payload.
 */
public class MyFcmListenerService extends FirebaseMessagingService {
    @Override
	public void onMessageReceived(final RemoteMessage message) {
		String from = message.getFrom();
		// The notification comes from the "aps" entry of the data payload; a message without one
		// shows nothing.
		String aps = message.getData().get("aps");
		if (aps == null) {
			return;
		}
		GCMMessage gcmMessage = new Gson().fromJson(aps, GCMMessage.class);
		
		Log.d("MyGcmListenerService", "From: " + from);
		Log.d("MyGcmListenerService", "Message: " + message);
		
		// Both branches are empty, so topic messages and direct messages are handled the same way.
		if (from.startsWith("/topics/")) {
			// message received from some topic.
		} else {
			// normal downstream message.
		}

        showNotification(gcmMessage);
	}
	
	private void showNotification(GCMMessage gcmMessageBody) {
		Intent mIntent = new Intent(this, MainActivity.class);
		// MainActivity reads the parsed message back from the "GCMCOME" extra.
		mIntent.putExtra("GCMCOME", gcmMessageBody);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
		        Intent.FLAG_ACTIVITY_SINGLE_TOP |
		        Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// A random id in [0, 99999998] keeps notifications stacking rather than replacing each
		// other. A repeated id replaces the earlier one.
		int mNotificationId = new Random().nextInt(99999999);

		// Each notification's PendingIntent uses the notification id as its request code, so
		// tapping an older notification delivers its own message's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, mNotificationId, mIntent,
		        PendingIntent.FLAG_UPDATE_CURRENT);
		
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		String channelId = "social_notification_channel";
		
		NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Android 8 and later show a notification only on a channel that exists.
		mNotificationManager.createNotificationChannel(new NotificationChannel(channelId, getString(R.string.app_name),
		        NotificationManager.IMPORTANCE_DEFAULT));
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);
		mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		mBuilder.setSmallIcon(R.mipmap.social_icon);
		mBuilder.setContentTitle(getString(R.string.app_name));

		mBuilder.setContentText(gcmMessageBody.alert);
		mBuilder.setAutoCancel(true);
		mBuilder.setSound(defaultSoundUri);
		mBuilder.setContentIntent(contentIntent);

		mNotificationManager.notify(mNotificationId, mBuilder.build());
	}
}

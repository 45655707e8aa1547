/*
 * Covers push handling: MainActivity registering the device for the current account, the server
 * refusing a token that belongs to someone else, and MyFcmListenerService turning data messages
 * into notifications whose tap opens the message URL. openMainAndRunRegistration creates
 * MainActivity, takes the service intent it started and runs RegistrationIntentService directly on
 * that intent. The resulting broadcast then drives the registration request.
 */
package com.evrabex.panoramasocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import app.util.Constants;
import app.util.UserPreferences;

import com.evrabex.panoramasocial.activities.MainActivity;
import com.evrabex.panoramasocial.google.MyFcmListenerService;
import com.evrabex.panoramasocial.google.RegistrationIntentService;
import com.evrabex.panoramasocial.models.UserModel;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** Registering the device for push, and opening a notification's message. */
public class PushTest extends AppTestBase {

    private void openMainAndRunRegistration() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the intent service is built and run
        // directly on the recorded intent.
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
    }

    @Test
    public void mainActivityRegistersDeviceForCurrentAccount() throws Exception {
        // Index 1 makes ayse current, so the device must end up registered under ayse and not ali.
        storeAccounts(1, "ali", "ayse");
        openMainAndRunRegistration();
        String token = FirebaseInstanceId.getInstance().getToken();
        // Polls the saved token because the registration POST completes on Volley's threads.
        waitFor(() -> token.equals(app.getSharedPreferences(Constants.XML_FILE_PATH, Context.MODE_PRIVATE).getString(Constants.GSM_DEVICE_REGISTER, "")));
        assertEquals(Map.of("device-1", token), backend.devices("ayse"));
    }

    @Test
    public void refusedRegistrationShowsServerMessage() throws Exception {
        List<UserModel> users = storeAccounts(0, "ali");
        // ali's account now carries a token issued to ayse, which the server refuses.
        users.get(0).setAccessToken(backend.token("ayse"));
        UserPreferences.getInstance(null).setUsers(users);
        openMainAndRunRegistration();
        assertEquals("The account or device is not valid for this token.", dialogText());
    }

    @Test
    public void eachNotificationOpensItsOwnMessage() throws Exception {
        storeAccounts(0, "ali");
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        service.onMessageReceived(new RemoteMessage("sender", Map.of("aps", "{\"alert\":\"Bir\",\"url\":\"" + backend.url() + "/1\"}")));
        service.onMessageReceived(new RemoteMessage("sender", Map.of("aps", "{\"alert\":\"Iki\",\"url\":\"" + backend.url() + "/2\"}")));
        // A message without an aps entry posts no notification, so only two are expected.
        service.onMessageReceived(new RemoteMessage("sender", Map.of("badge", "1")));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("social_notification_channel"));
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(2, notifications.size());
        // Notification order is not relied on; the one whose text is Bir is picked.
        Notification first = notifications.get(0);
        if (!"Bir".equals(first.extras.getCharSequence(Notification.EXTRA_TEXT).toString())) {
            first = notifications.get(1);
        }
        assertEquals("Bir", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending its PendingIntent starts MainActivity, which must load the first message's URL
        // rather than the login page.
        first.contentIntent.send();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForStarted(MainActivity.class)).setup().get();
        assertEquals(backend.url() + "/1", shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}

/*
 * Shows the current account's site in a WebView and registers this device for push messages with
 * that account's server. onCreate reads the current account, registers a local receiver for the
 * RegistrationSuccess broadcast, then starts RegistrationIntentService. When the broadcast carries
 * a token, registerDevice posts it with the Android ID under the account's bearer token, and
 * stores the token if the server accepts. openPage loads the URL from a GCMCOME message if there
 * is one, otherwise the login page built from the endpoint, stored access data and user name.
 * onNewIntent repeats this for each new intent.
 */
package com.evrabex.panoramasocial.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.util.Constants;
import app.util.DialogHelper;
import app.util.UserPreferences;
import app.network.RequestManager;

import com.evrabex.panoramasocial.R;
import com.evrabex.panoramasocial.google.RegistrationIntentService;
import com.evrabex.panoramasocial.models.GCMErrorModel;
import com.evrabex.panoramasocial.models.GCMMessage;
import com.evrabex.panoramasocial.models.UserModel;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {

    WebView webView;
    /**
     * The account at the current index when onCreate ran. Every request and page in this activity
     * uses its endpoint, user name and token.
     */
    UserModel user;

    BroadcastReceiver registrationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // the service reports success even for a null token
            String token = intent.getStringExtra("token");
            if (token != null) {
                registerDevice(token);
            }
        }
    };

    private void registerDevice(final String token) {
        StringRequest strReq = new StringRequest(Request.Method.POST, user.getEndPoint() + Constants.REGISTER_DEVICE_PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GCMErrorModel apiResponse = gson.fromJson(response, GCMErrorModel.class);
                // Status 1 means accepted, and only then is the token saved. A refusal leaves the
                // saved token unchanged and shows the server's Message in a dialog.
                if (apiResponse.Status == 1) {
                    UserPreferences.getInstance(activity).setGsmDeviceRegister(token);
                } else {
                    DialogHelper.show(apiResponse.Message, activity, DialogHelper.TYPE_CUSTOM_MESSAGE, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetworkError(error, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // The bearer token is the current account's own, so a token issued for a different
                // user is refused by the server, as PushTest shows.
                params.put("Authorization", "Bearer " + user.getAccessToken());
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The device is identified to the server by its Android ID.
                params.put("deviceIdentifier", Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID));
                params.put("accountName", user.getUserName());
                params.put("pushNotificationId", token);
                return params;
            }
        };

        RequestManager.getInstance(activity).addToRequest(strReq);
    }

    private void openPage(Intent intent) {
        GCMMessage message = intent.getParcelableExtra("GCMCOME");
        // A non-empty message URL takes priority over the default page; a missing or empty URL
        // falls back to the login page.
        if (message != null && message.url != null && !message.url.isEmpty()) {
            webView.loadUrl(message.url);
            return;
        }
        try {
            // The constants supply the query names, so the result looks like
            // endpoint/Login/Index?webAccessKey=encoded key&username=name, as SiteTest expects. If
            // getAccessData throws, nothing is loaded.
            webView.loadUrl(user.getEndPoint() + Constants.LOGIN_INDEX_PATH + UserPreferences.getInstance(activity).getAccessData()
                    + Constants.USERNAME_PARAM + user.getUserName());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Precondition: a stored account list exists and the current id is a valid index into it.
        user = UserPreferences.getInstance(activity).getUsers().get(UserPreferences.getInstance(activity).getCurrentUserId());

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());

        findViewById(R.id.hesaplarButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, UserListActivity.class));
            }
        });

        // The receiver is registered before the service starts, so the service's broadcast has a
        // listener. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("RegistrationSuccess"));
        startService(new Intent(this, RegistrationIntentService.class));

        openPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes getIntent return the newest one, for example a notification
        // tapped while this activity is already open.
        setIntent(intent);
        openPage(intent);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onDestroy();
    }
}

/*
 * Collects a server address, user name and password, and posts them as a password-grant form to
 * the server's authorize path. The returned access token becomes a stored account. On success, the
 * stored accounts are searched case-insensitively for the same user name and endpoint. A match has
 * its token replaced; otherwise a new account is appended. Either way that account becomes
 * current, SplashActivity starts and this screen finishes. On failure, the progress indicator
 * closes and the Volley error is shown.
 */
package com.evrabex.panoramasocial.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.util.Constants;
import app.util.UserPreferences;
import app.network.RequestManager;

import com.evrabex.panoramasocial.R;
import com.evrabex.panoramasocial.models.AcessTokenModel;
import com.evrabex.panoramasocial.models.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    EditText sunucuAdresi;
    EditText kullaniciAdi;
    EditText sifre;
    /**
     * Read from the launch intent. When true, Back reopens UserListActivity before this screen
     * closes.
     */
    boolean cameFromUserList;

    private void login() {
        final String endPoint = sunucuAdresi.getText().toString().trim();
        final String userName = kullaniciAdi.getText().toString().trim();
        // Unlike the address and user name, the password is not trimmed, so surrounding spaces are
        // sent exactly as typed.
        final String password = sifre.getText().toString();

        showProgress();

        // The request URL is the typed address followed directly by the authorize path. The
        // address therefore has to carry the scheme and host itself.
        StringRequest strReq = new StringRequest(Request.Method.POST, endPoint + Constants.AUTHORIZE_PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgress();
                AcessTokenModel apiResponse = gson.fromJson(response, AcessTokenModel.class);

                List<UserModel> users = UserPreferences.getInstance(activity).getUsers();
                // A fresh install has no stored list yet, so an empty one is started here.
                if (users == null) {
                    users = new ArrayList<UserModel>();
                }
                // index starts at users.size() as the not-found marker. Example: with two stored
                // accounts and no match it stays 2, the new account is appended at position 2, and
                // 2 is saved as the current id.
                int index = users.size();
                for (int i = 0; i < users.size(); i++) {
                    // Both user name and endpoint must match, so the same user name on two servers
                    // gives two separate accounts.
                    if (users.get(i).getUserName().equalsIgnoreCase(userName) && users.get(i).getEndPoint().equalsIgnoreCase(endPoint)) {
                        index = i;
                        break;
                    }
                }
                if (index == users.size()) {
                    users.add(new UserModel(userName, userName, password, endPoint, apiResponse.access_token));
                } else {
                    users.get(index).setAccessToken(apiResponse.access_token);
                }
                UserPreferences.getInstance(activity).setUsers(users);
                // Saved after setUsers, so the current id points into the list just written.
                UserPreferences.getInstance(activity).setCurrentUserId(index);

                // The app restarts from SplashActivity with the new account current. Finishing
                // this screen keeps it off the back stack.
                startActivity(new Intent(activity, SplashActivity.class));
                activity.finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                showVolleyError(error, null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("grant_type", Constants.PASSWORD_PARAM);
                params.put("username", userName);
                params.put("password", password);
                params.put("client_id", Constants.APP_NAME);
                params.put("client_secret", Constants.CLIENT_KEY);
                return params;
            }
        };

        RequestManager.getInstance(activity).addToRequest(strReq);
    }

    @Override
    public void onBackPressed() {
        // Back returns to the account list only when this screen was opened from there; otherwise
        // it just closes.
        if (cameFromUserList) {
            startActivity(new Intent(activity, UserListActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        sunucuAdresi = (EditText) findViewById(R.id.sunucuAdresi);
        kullaniciAdi = (EditText) findViewById(R.id.kullaniciAdi);
        sifre = (EditText) findViewById(R.id.sifre);
        cameFromUserList = getIntent().getBooleanExtra(Constants.CAME_FROM_USER_LIST_PARAM, false);

        findViewById(R.id.girisButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }
}

/*
 * Entry screen that checks Play services, connectivity and a set of runtime permissions, then
 * routes either to login or, for a stored account, through an access-key request to the main
 * screen. onResume drives the flow: when offline it shows a connection dialog; when permissions
 * are missing it requests them and waits for onRequestPermissionsResult; otherwise it merges any
 * account passed in the PANOROMAUSER extra into UserPreferences and calls proceedToNextScreen.
 * That method waits 3 s on proceedHandler, asks for one location fix, and picks the next screen
 * from the stored current-account index. onDestroy cancels the pending step and the location
 * updates.
 */
package com.evrabex.panoramasocial.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.util.Constants;
import app.util.DialogHelper;
import app.util.UserPreferences;
import app.util.AesDecryptor;
import app.network.NetworkUtil;
import app.network.RequestManager;

import com.evrabex.panoramasocial.R;
import com.evrabex.panoramasocial.models.AcessTokenModel;
import com.evrabex.panoramasocial.models.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseActivity {


    LocationManager locationManager;
    LocationListener locationListener;
    /**
     * Set by proceedToNextScreen just before fetchSocialData. The request's header reads its
     * token.
     */
    UserModel user;
    // Set while the next screen waits out the splash, so that the onResume that follows a
    // permission answer does not start it a second time.
    boolean proceeding;
    /**
     * onDestroy clears every callback posted here, so the delayed step cannot run on a destroyed
     * screen.
     */
    Handler proceedHandler = new Handler();




    /**
     * Collects each listed permission that is not granted and requests them all with request code
     * 1, which onRequestPermissionsResult handles. It returns false while a request is pending, so
     * onResume stops and runs again once the system dialog closes. It returns true only when
     * nothing is missing.
     */
    private boolean checkPermissions() {

        int INTERNET = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        int ACCESS_NETWORK_STATE = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        int ACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int VIBRATE = ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE);
        int CAMERA = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int ACCESS_LOCATION_EXTRA_COMMANDS = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        int ACCESS_COARSE_LOCATION = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int RECORD_AUDIO = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (INTERNET != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.INTERNET);
        }
        if (ACCESS_NETWORK_STATE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (ACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (CAMERA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (VIBRATE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.VIBRATE);
        }
        if (ACCESS_COARSE_LOCATION != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (INTERNET != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.INTERNET);
        }

        if (ACCESS_LOCATION_EXTRA_COMMANDS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        }
        if (WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (RECORD_AUDIO != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }




    /**
     * Fetches an access key for the current account from its endpoint plus
     * GET_WEB_ACCESS_KEY_PATH. A Status other than 1 shows the server message and stays on the
     * splash. Status 1 with non-empty Data stores the data and replaces the splash with
     * MainActivity. Status 1 with null or empty Data, and any network error, show a message whose
     * handler opens the account list.
     */
    private void fetchSocialData ()
    {
        showProgress();

        // Indexes the stored list with the current id, which proceedToNextScreen has already
        // checked against -99 and a null list.
        StringRequest strReq = new StringRequest(Request.Method.GET, UserPreferences.getInstance(activity).getUsers().get(UserPreferences.getInstance(activity).getCurrentUserId()).getEndPoint() + Constants.GET_WEB_ACCESS_KEY_PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgress();
                final AcessTokenModel apiResponse = gson.fromJson(response, AcessTokenModel.class);
                if (apiResponse.Status != 1 ) {
                    DialogHelper.show(apiResponse.Message, activity, DialogHelper.TYPE_CUSTOM_MESSAGE , null);
                } else if(apiResponse.Status == 1 && apiResponse.Data != null && !apiResponse.Data.isEmpty())
                {

                    UserPreferences.getInstance(activity).setAccessData(apiResponse.Data);

                    Intent intent = new Intent(activity, MainActivity.class);
                    startActivity(intent);
                    activity.finish();
                }else{
                    DialogHelper.show(apiResponse.Message, activity, DialogHelper.TYPE_NONE, userListHandler);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dismissProgress();
                showNetworkError(error, userListHandler);

            }
        }) {
            // Volley calls this when it sends the request, so the token is read from the user
            // field at that moment.
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + user.getAccessToken());

                return params;
            }

        };

        RequestManager.getInstance(activity).addToRequest(strReq);

    }




    /**
     * Any message opens the account list and closes the splash. It is handed to dialogs as their
     * completion handler.
     */
    Handler userListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(activity, UserListActivity.class);
            startActivity(intent);
            activity.finish();
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        // The location objects exist only when Play services are available. Otherwise they stay
        // null, and proceedToNextScreen and onDestroy skip them.
        if (checkPlayServices()) {


            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // The listener unregisters after its first fix, so each request yields at most
                    // one location update.
                    locationManager.removeUpdates(locationListener);
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            };
        }

    }

    /**
     * Starts with every tracked permission marked granted, then overwrites the entries that were
     * actually requested with their results. A permission that was already granted, and so not
     * requested, keeps its default. For example, if only CAMERA was requested and denied, CAMERA
     * maps to PERMISSION_DENIED, the all-granted test fails, and the settings dialog appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 1:

                Map<String, Integer> perms = new HashMap<>();

                perms.put(Manifest.permission.INTERNET, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_NETWORK_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.VIBRATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);

                perms.put(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);

                // An empty result array, as when the request is interrupted, does nothing here.
                if (grantResults.length > 0) {

                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }

                    if (perms.get(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED &&
                    perms.get(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED &&
                    perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    perms.get(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED &&
                    perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&

                            perms.get(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS) == PackageManager.PERMISSION_GRANTED &&
                            perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&

                            perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            perms.get(Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS) == PackageManager.PERMISSION_GRANTED &&

                            perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

                    )
                    {
                        proceedToNextScreen();
                    }
                    else
                    {

                        // both branches show the same dialog
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.INTERNET) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_NETWORK_STATE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||

                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.VIBRATE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||

                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) ||

                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS) ||

                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {

                            // finishHandler is passed so the dialog can close the splash.
                            DialogHelper.show(getString(R.string.ayarlardanuygulamayaizinverin), activity, DialogHelper.TYPE_CANCELABLE, finishHandler);
                        }
                        else
                        {
                            DialogHelper.show(getString(R.string.ayarlardanuygulamayaizinverin), activity, DialogHelper.TYPE_CANCELABLE,finishHandler);
                        }

                    }

                }

                break;
        }
    }

    /**
     * The proceeding check drops a second call made while a step is already pending.
     */
    private void proceedToNextScreen() {

        if (proceeding) {
            return;
        }
        proceeding = true;

        // The splash stays for 3 s without holding up the main thread.
        proceedHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag before routing lets a later resume schedule the step again.
                proceeding = false;

                // Without Play services, onCreate set up no location listener.
                if (locationManager != null) {
                    // Uses the network provider with a minimum time of 0 ms and a minimum distance
                    // of 1 m. This point is reached only after the permission checks passed.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 1, locationListener);
                }

                // -99 marks "no current account", and UserListActivity writes the same value when
                // the last account is removed. Either that value or a null list sends the user to
                // login.
                if (UserPreferences.getInstance(activity).getCurrentUserId() == -99 || UserPreferences.getInstance(activity).getUsers() == null) {
                    startActivity( new Intent(activity, LoginActivity.class));
                    finish();
                } else {
                    user = UserPreferences.getInstance(activity).getUsers().get(UserPreferences.getInstance(activity).getCurrentUserId());
                    fetchSocialData();
                }
            }
        }, 3000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        proceedHandler.removeCallbacksAndMessages(null);
        if (locationManager != null) {
            // The listener is created together with the manager, so it is non-null here.
            locationManager.removeUpdates(locationListener);
        }
    }




    /**
     * Runs again on each return to the screen, including right after the permission dialog closes.
     */
    @Override
    protected void onResume() {
        super.onResume();


        if (!NetworkUtil.isOnline(this)) {
            // Nothing proceeds while offline. The flow restarts only on a later resume.
            DialogHelper.show("", this, DialogHelper.TYPE_CONNECTION_ERROR, null);

        } else {



            if (!checkPermissions())
            {
                return ;
            }

            Intent intent = getIntent();
            if (intent.getExtras() != null) {

                // When this extra is absent, getStringExtra gives null and Gson returns null for
                // it, so the merge below is skipped.
                String newUser = intent.getStringExtra("PANOROMAUSER");
                try {
                    UserModel newModel = gson.fromJson(newUser, UserModel.class);
                    if (newModel != null) {
                        // setHesapAdi is given the account's user name.
                        newModel.setHesapAdi(newModel.getUserName());
                        List<UserModel> users = UserPreferences.getInstance(activity).getUsers();
                        int i = 0;
                        boolean found = false;
                        if (users != null) {
                            for (i = 0; i < users.size(); i++) {
                                // An account matches on user name and endpoint, both compared
                                // case-insensitively. A match only makes that index current. For
                                // example, a matching account stored at index 2 sets the current
                                // id to 2 and adds nothing.
                                if (users.get(i).getUserName().equalsIgnoreCase(newModel.getUserName()) && users.get(i).getEndPoint().equalsIgnoreCase(newModel.getEndPoint())) {
                                    Toast.makeText(this, getString(R.string.kullanicidahaonceloginolmus), Toast.LENGTH_SHORT).show();
                                    UserPreferences.getInstance(activity).setCurrentUserId(i);
                                    found = true;
                                    break;
                                }
                            }
                        } else {
                            users = new ArrayList<UserModel>();
                        }
                        if (!found) {

                            AesDecryptor aesDecryptor = new AesDecryptor();
                            // The token is decrypted before it is stored, because fetchSocialData
                            // sends the stored value as the Bearer token.
                            newModel.setAccessToken(aesDecryptor.decrypt(newModel.getAccessToken(), "SECRET_KEY_PLACEHOLDER"));

                            users.add(newModel);
                            UserPreferences.getInstance(activity).setUsers(users);
                            // The appended account becomes current. For example, a list that grows
                            // to 3 entries sets the current id to 2.
                            UserPreferences.getInstance(activity).setCurrentUserId(users.size() - 1);
                        }
                    }
                } catch (Exception e) {
                    // Any failure (bad JSON, decryption) only shows a toast. The flow still
                    // proceeds with the accounts already stored.
                    Toast.makeText(this, getString(R.string.panoromadangelirkensorunolustu), Toast.LENGTH_SHORT).show();
                    System.out.println(getString(R.string.panoromadangelirkensorunolustu));
                    e.printStackTrace();
                }
            }

            // Reached whether or not an extra was merged.
            proceedToNextScreen();

        }

    }
}

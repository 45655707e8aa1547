/*
 * Gives the app's screens shared helpers. It holds one Gson instance, a reference to the activity
 * for use inside anonymous classes, and at most one progress dialog, which showProgress and
 * dismissProgress share. The two Volley error methods turn an HTTP status into a message and show
 * it through DialogHelper with a Handler supplied by the caller. finishHandler closes the activity
 * on any message, so a dialog can be given it to end the screen.
 */
package com.evrabex.panoramasocial.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import app.util.DialogHelper;

import com.evrabex.panoramasocial.R;
import com.evrabex.panoramasocial.models.ErrorModel;

import java.net.HttpURLConnection;
import java.util.Arrays;

public class BaseActivity extends AppCompatActivity {

    protected Activity activity = this;
    protected Gson gson = new Gson();
    /**
     * Null means no dialog is held. showProgress creates one only in that state.
     */
    private ProgressDialog progressDialog;

    /**
     * Decodes the body with the platform default charset and reads it as ErrorModel JSON,
     * returning its error field. An empty body returns an empty string, and a parse exception
     * returns that exception's message instead of throwing.
     */
    protected String parseErrorMessage(byte[] data) {
        // Prints the raw byte values, for example "[123, 34, ...]", before the decoded text.
        String errorData = Arrays.toString(data);
        System.out.println(errorData);
        String errorString = new String(data);
        System.out.println(errorString);
        if (errorString.isEmpty()) {
            return "";
        }

        try {
            ErrorModel errorModel = gson.fromJson(errorString, ErrorModel.class);
            return errorModel.error;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. A user-resolvable problem shows the
     * library's error dialog (request code 9000) and leaves the activity open. Any other problem
     * logs the fact and finishes the activity. Both failure cases return false.
     */
    protected boolean checkPlayServices() {
        com.google.android.gms.common.GoogleApiAvailability googleApiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (status != com.google.android.gms.common.ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(this, status, 9000).show();
            } else {
                Log.i("TAG", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the field lets the next showProgress build a fresh dialog.
            progressDialog = null;
        }
    }

    /**
     * Without a network response (no status at all), this shows hatasunucubulunamadi. Otherwise
     * 401 and 403 show hatagirisbasarisiz, 400 shows the server's own error text, 404 shows
     * hatasunucubulunamadi, and any other code is appended to hataistek with a closing
     * parenthesis; for example, 500 gives the hataistek text followed by "500)".
     */
    protected void showVolleyError(VolleyError error, Handler handler){


        String errorMessage = "";

        if (error.networkResponse != null) {
            int statusCode = error.networkResponse.statusCode;
            switch (statusCode) {

                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_FORBIDDEN:
                    errorMessage = getString(R.string.hatagirisbasarisiz);
                    break;

                case HttpURLConnection.HTTP_BAD_REQUEST:
                    errorMessage = parseErrorMessage(error.networkResponse.data);
                    break;

                case HttpURLConnection.HTTP_NOT_FOUND:
                    errorMessage = getString(R.string.hatasunucubulunamadi);
                    break;
                default:
                    errorMessage = getString(R.string.hataistek)+ error.networkResponse.statusCode + ")";
                    break;
            }
        } else {
            errorMessage = getString(R.string.hatasunucubulunamadi);
        }

        DialogHelper.show(errorMessage, activity, DialogHelper.TYPE_CUSTOM_MESSAGE, handler);
    }



    /**
     * Same mapping as showVolleyError, except that 400 is not read from the body. It falls to the
     * default branch and shows the hataistek text followed by "400)".
     */
    protected void showNetworkError(VolleyError error, Handler handler) {

        String errorMessage = "";

        if (error.networkResponse != null) {
            int statusCode = error.networkResponse.statusCode;
            switch (statusCode) {

                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_FORBIDDEN:
                    errorMessage = getString(R.string.hatagirisbasarisiz);
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    errorMessage = getString(R.string.hatasunucubulunamadi);
                    break;
                default:
                    errorMessage = getString(R.string.hataistek)+ error.networkResponse.statusCode + ")";
                    break;
            }
        } else {
            errorMessage = getString(R.string.hatasunucubulunamadi);
        }

        DialogHelper.show(errorMessage, activity, DialogHelper.TYPE_CUSTOM_MESSAGE, handler);
    }


    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.pleasewait), true);
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the activity, so finish
     * runs on that thread.
     */
    protected Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            activity.finish();
        }
    };
}

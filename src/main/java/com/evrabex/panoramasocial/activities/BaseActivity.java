package com.evrabex.panoramasocial.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.c_2;

import c.a.a.t;
import c.b.b.e;
import app.util.DialogHelper;

import com.evrabex.panoramasocial.R;
import com.evrabex.panoramasocial.models.ErrorModel;

import java.net.HttpURLConnection;
import java.util.Arrays;

public class BaseActivity extends c_2 {

    protected Activity activity = this;
    protected e gson = new e();
    private ProgressDialog progressDialog;

    protected String parseErrorMessage(byte[] data) {
        String errorData = Arrays.toString(data);
        System.out.println(errorData);
        String errorString = new String(data);
        System.out.println(errorString);
        if (errorString.isEmpty()) {
            return "";
        }

        try {
            ErrorModel errorModel = gson.i(errorString, ErrorModel.class);
            return errorModel.error;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    protected boolean checkPlayServices() {
        c.b.a.b.e.e googleApiAvailability = c.b.a.b.e.e.n();
        int status = googleApiAvailability.g(this);
        if (status != 0) {
            if (googleApiAvailability.i(status)) {
                googleApiAvailability.k(this, status, 9000).show();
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
            progressDialog = null;
        }
    }

    protected void showVolleyError(t error, Handler handler){


        String errorMessage = "";

        if (error.b != null) {
            int statusCode = error.b.a;
            switch (statusCode) {

                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_FORBIDDEN:
                    errorMessage = getString(R.string.hatagirisbasarisiz);
                    break;

                case HttpURLConnection.HTTP_BAD_REQUEST:
                    errorMessage = parseErrorMessage(error.b.b);
                    break;

                case HttpURLConnection.HTTP_NOT_FOUND:
                    errorMessage = getString(R.string.hatasunucubulunamadi);
                    break;
                default:
                    errorMessage = getString(R.string.hataistek)+ error.b.a + ")";
                    break;
            }
        } else {
            errorMessage = getString(R.string.hatasunucubulunamadi);
        }

        DialogHelper.show(errorMessage, activity, DialogHelper.TYPE_CUSTOM_MESSAGE, handler);
    }



    protected void showNetworkError(t error, Handler handler) {

        String errorMessage = "";

        if (error.b != null) {
            int statusCode = error.b.a;
            switch (statusCode) {

                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_FORBIDDEN:
                    errorMessage = getString(R.string.hatagirisbasarisiz);
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    errorMessage = getString(R.string.hatasunucubulunamadi);
                    break;
                default:
                    errorMessage = getString(R.string.hataistek)+ error.b.a + ")";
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

    protected Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            activity.finish();
        }
    };
}

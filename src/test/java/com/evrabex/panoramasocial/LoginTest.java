package com.evrabex.panoramasocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.EditText;

import app.util.UserPreferences;

import com.evrabex.panoramasocial.activities.LoginActivity;
import com.evrabex.panoramasocial.activities.SplashActivity;
import com.evrabex.panoramasocial.models.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Job 2: logging in adds or renews an account. */
public class LoginTest extends AppTestBase {

    private void logIn(String server, String userName, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.sunucuAdresi)).setText(server);
        ((EditText) login.findViewById(R.id.kullaniciAdi)).setText(userName);
        ((EditText) login.findViewById(R.id.sifre)).setText(password);
        login.findViewById(R.id.girisButton).performClick();
    }

    @Test
    public void logInStoresAndSelectsAccount() throws Exception {
        logIn(backend.url(), "ali", "sifre1");
        waitForStarted(SplashActivity.class);
        logIn(backend.url(), "ayse", "sifre2");
        waitForStarted(SplashActivity.class);
        List<UserModel> users = UserPreferences.getInstance(null).getUsers();
        assertEquals(2, users.size());
        assertEquals(1, UserPreferences.getInstance(null).getCurrentUserId());
        assertEquals(backend.url(), users.get(1).getEndPoint());

        logIn(backend.url(), "ali", "sifre1");
        waitForStarted(SplashActivity.class);
        List<UserModel> renewed = UserPreferences.getInstance(null).getUsers();
        assertEquals(2, renewed.size());
        assertEquals(0, UserPreferences.getInstance(null).getCurrentUserId());
        assertNotEquals(users.get(0).getAccessToken(), renewed.get(0).getAccessToken());
    }

    @Test
    public void wrongPasswordAndMissingServerShowTheirErrors() throws Exception {
        logIn(backend.url(), "ali", "yanlis");
        assertEquals("The user name or password is incorrect.", dialogText());
        clickDialogOk();
        logIn("", "ali", "sifre1");
        assertEquals(app.getString(R.string.hatasunucubulunamadi), dialogText());
    }
}

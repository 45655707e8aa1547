/*
 * Checks what MainActivity loads after launch. It covers the current stored account's login page,
 * a refused token leading to a failure dialog and then the account list, and an account handed in
 * as a PANOROMAUSER extra being stored once and opened. openedUrl builds the MainActivity that the
 * launch started and reads the WebView's last URL. assertSiteOpens compares that URL with the page
 * formed from the saved access data, then fetches it from the backend.
 */
package com.evrabex.panoramasocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import app.util.Constants;
import app.util.UserPreferences;

import com.evrabex.panoramasocial.activities.LoginActivity;
import com.evrabex.panoramasocial.activities.MainActivity;
import com.evrabex.panoramasocial.activities.UserListActivity;
import com.evrabex.panoramasocial.models.UserModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Opening the current account's site, and taking over a handed-in account. */
public class SiteTest extends AppTestBase {

    private String openedUrl() throws Exception {
        Intent main = waitForStarted(MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private void assertSiteOpens(String userName) throws Exception {
        String url = openedUrl();
        // The web access key saved during launch. It is URL-encoded in the page address, so the
        // comparison holds even for keys with reserved characters.
        String key = app.getSharedPreferences(Constants.XML_FILE_PATH, Context.MODE_PRIVATE).getString(Constants.ACCESS_DATA, "");
        assertEquals(backend.url() + "/Login/Index?webAccessKey=" + URLEncoder.encode(key, "utf-8") + "&username=" + userName, url);
        // A 200 answer shows the backend accepts the key and user name exactly as placed in that
        // URL.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void storedAccountOpensItsSite() throws Exception {
        storeAccounts(1, "ali", "ayse");
        launch(new Intent());
        assertSiteOpens("ayse");
    }

    @Test
    public void refusedTokenShowsLoginFailedThenAccountList() throws Exception {
        List<UserModel> users = storeAccounts(0, "ali");
        // A token the backend never issued, so the login on launch fails.
        users.get(0).setAccessToken("refused");
        UserPreferences.getInstance(null).setUsers(users);
        launch(new Intent());
        assertEquals(app.getString(R.string.hatagirisbasarisiz), dialogText());
        clickDialogOk();
        waitForStarted(UserListActivity.class);
    }

    @Test
    public void handedInAccountIsStoredOnceAndOpened() throws Exception {
        String token = backend.token("can");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = "SECRET_KEY_PLACEHOLDER".substring(0, 16).getBytes("UTF-8");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        // The issued token is encrypted and Base64-encoded for the hand-over, and the stored
        // account must afterwards hold the plain token.
        String encrypted = Base64.getEncoder().encodeToString(cipher.doFinal(token.getBytes("UTF-8")));
        Intent handOver = new Intent().putExtra("PANOROMAUSER",
                new Gson().toJson(new UserModel(null, "can", "", backend.url(), encrypted)));

        launch(handOver);
        List<UserModel> users = UserPreferences.getInstance(null).getUsers();
        assertEquals(token, users.get(0).getAccessToken());
        assertEquals("can", users.get(0).getHesapAdi());
        assertSiteOpens("can");

        // A second launch with the same hand-over shows the already-logged-in toast and keeps a
        // single stored account.
        launch(handOver);
        assertEquals(app.getString(R.string.kullanicidahaonceloginolmus), ShadowToast.getTextOfLatestToast());
        assertEquals(1, UserPreferences.getInstance(null).getUsers().size());
    }

    @Test
    public void unreadableHandOverStoresNothing() throws Exception {
        // Malformed JSON sends the launch to LoginActivity with a toast and creates no account
        // list.
        launch(new Intent().putExtra("PANOROMAUSER", "{unreadable"));
        waitForStarted(LoginActivity.class);
        assertEquals(app.getString(R.string.panoromadangelirkensorunolustu), ShadowToast.getTextOfLatestToast());
        assertNull(UserPreferences.getInstance(null).getUsers());
    }
}

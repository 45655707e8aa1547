/*
 * Drives LoginActivity through its fields and button against BackendServer. One test logs in as
 * two users and then as the first again, expecting the list to grow only once and the current
 * index to follow. Another checks the error dialog for a wrong password, an empty server address
 * and a server that answers 400. The last checks that each DialogHelper dialog keeps its own
 * handler after a second dialog replaces the shared field.
 */
package com.evrabex.panoramasocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import app.util.DialogHelper;
import app.util.UserPreferences;

import com.evrabex.panoramasocial.activities.LoginActivity;
import com.evrabex.panoramasocial.activities.SplashActivity;
import com.evrabex.panoramasocial.models.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

/** Logging in adds or renews an account. */
public class LoginTest extends AppTestBase {

    private void logIn(String server, String userName, String password) {
        // An intent without extras leaves cameFromUserList false.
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
        // The second user was appended at index 1 and made current.
        assertEquals(1, UserPreferences.getInstance(null).getCurrentUserId());
        assertEquals(backend.url(), users.get(1).getEndPoint());

        logIn(backend.url(), "ali", "sifre1");
        waitForStarted(SplashActivity.class);
        List<UserModel> renewed = UserPreferences.getInstance(null).getUsers();
        assertEquals(2, renewed.size());
        // Logging in as ali again renews the token at index 0 instead of adding a third account,
        // and the renewed token differs from the first.
        assertEquals(0, UserPreferences.getInstance(null).getCurrentUserId());
        assertNotEquals(users.get(0).getAccessToken(), renewed.get(0).getAccessToken());
    }

    @Test
    public void wrongPasswordAndMissingServerShowTheirErrors() throws Exception {
        logIn(backend.url(), "ali", "yanlis");
        assertEquals("The user name or password is incorrect.", dialogText());
        clickDialogOk();
        // With an empty address, the URL is only the authorize path, and the server-not-found
        // message is expected.
        logIn("", "ali", "sifre1");
        assertEquals(app.getString(R.string.hatasunucubulunamadi), dialogText());
        clickDialogOk();

        // Port 0 lets the system pick a free port. Every request gets a 400 status with an empty
        // JSON body, which the app reports as a connection error rather than a login error.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            exchange.sendResponseHeaders(400, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        other.start();
        logIn("http://127.0.0.1:" + other.getAddress().getPort(), "ali", "sifre1");
        assertEquals(app.getString(R.string.internet_baglanti_hatasi), dialogText());
        other.stop(0);
    }

    @Test
    public void eachErrorDialogClosesItselfAndRunsItsOwnHandler() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Handler firstHandler = new Handler(Looper.getMainLooper());
        DialogHelper.show("Bir", activity, DialogHelper.TYPE_NONE, firstHandler);
        Dialog first = DialogHelper.dialog;
        // The second show replaces DialogHelper.dialog, so the first dialog can only be reached
        // through the saved reference.
        DialogHelper.show("Iki", activity, DialogHelper.TYPE_NONE, null);
        first.findViewById(R.id.pop_up_tamamButton).performClick();
        assertFalse(first.isShowing());
        // A pending message 0 on the first handler shows its OK click went to its own handler, not
        // the later dialog's.
        assertTrue(firstHandler.hasMessages(0));
        assertTrue(DialogHelper.dialog.isShowing());
    }
}

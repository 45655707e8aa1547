package com.evrabex.panoramasocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.evrabex.panoramasocial.activities.LoginActivity;
import com.evrabex.panoramasocial.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Job 1: launch, network check and permissions. */
public class LaunchTest extends AppTestBase {

    private void answerPermissions(SplashActivity splash, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void grantedWithoutAccountOpensLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answerPermissions(splash, PackageManager.PERMISSION_GRANTED);
        waitForStarted(LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPermissionsShowSettingsDialogThatCloses() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answerPermissions(splash, PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.ayarlardanuygulamayaizinverin), dialogText());
        clickDialogOk();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noNetworkShowsConnectionError() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(app.getString(R.string.internet_baglanti_hatasi), dialogText());
    }
}

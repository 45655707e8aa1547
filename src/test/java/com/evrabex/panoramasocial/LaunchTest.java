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

/** Job 1: launch, network check and permissions. */
public class LaunchTest extends AppTestBase {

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

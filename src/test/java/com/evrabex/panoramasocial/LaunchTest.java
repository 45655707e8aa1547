/*
 * Checks SplashActivity's launch paths. With permissions granted and no stored account, it starts
 * LoginActivity exactly once after its delay and finishes. Refused permissions show a settings
 * dialog whose OK button finishes the splash. With no active network, the connection error dialog
 * appears.
 */
package com.evrabex.panoramasocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evrabex.panoramasocial.activities.LoginActivity;
import com.evrabex.panoramasocial.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Launch, network check and permissions. */
public class LaunchTest extends AppTestBase {

    @Test
    public void grantedWithoutAccountOpensLoginOnceAfterTheSplash() throws Exception {
        // The activity is paused before answering, so the test can show nothing starts until it
        // resumes and the delay has passed.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup().pause();
        SplashActivity splash = controller.get();
        answerPermissions(splash, PackageManager.PERMISSION_GRANTED);
        controller.resume();
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Three seconds of looper time carries the splash past its delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForStarted(LoginActivity.class);
        // A second started activity here would mean the splash path ran twice.
        assertNull(shadowOf(app).getNextStartedActivity());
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
        // A null active network makes NetworkUtil.isOnline report offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(app.getString(R.string.internet_baglanti_hatasi), dialogText());
    }
}

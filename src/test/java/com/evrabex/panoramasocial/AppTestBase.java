/*
 * Base for the Robolectric tests. Before each test it clears three singletons and the shared
 * dialog, fixes the Android ID and starts a BackendServer that knows three users; after each test
 * it stops that server. Helpers pump the main looper until a condition holds, check which activity
 * was started next, read and close the current dialog, seed stored accounts, answer
 * SplashActivity's permission request, and launch SplashActivity with every manifest permission
 * granted. Volley delivers answers from its own threads, so waitFor both advances the looper and
 * sleeps in real time.
 */
package com.evrabex.panoramasocial;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.network.RequestManager;
import app.util.DialogHelper;
import app.util.UserPreferences;
import backend.BackendServer;

import com.evrabex.panoramasocial.activities.SplashActivity;
import com.evrabex.panoramasocial.models.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Fresh app state for each test, the backend stand-in, and waiting for Volley's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Each of these classes keeps its singleton in a static field named instance. Nulling it
        // by reflection makes the next getInstance build a fresh one, so no state carries over
        // between tests.
        for (Class<?> type : new Class<?>[] {UserPreferences.class, RequestManager.class, LocalBroadcastManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        DialogHelper.dialog = null;
        app = RuntimeEnvironment.getApplication();
        // A fixed Android ID, so registered devices can be checked under the key device-1.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Maps each user name to its password on the backend.
        backend = new BackendServer(Map.of("ali", "sifre1", "ayse", "sifre2", "can", "sifre3"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 20 ms looper time plus 20 ms of real sleep, which is roughly six
        // seconds of wall time before the assertion fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A final idle runs any callbacks posted when the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    protected Intent waitForStarted(Class<? extends Activity> type) throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so successive calls check started activities
        // in order.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(started.getComponent().getClassName(), started.getComponent().getClassName().equals(type.getName()));
        return started;
    }

    protected static String dialogText() throws InterruptedException {
        waitFor(() -> DialogHelper.dialog != null && DialogHelper.dialog.isShowing());
        // Reads the message view of whichever dialog DialogHelper currently holds.
        return ((TextView) DialogHelper.dialog.findViewById(R.id.pop_up_messageBox)).getText().toString();
    }

    protected static void clickDialogOk() {
        DialogHelper.dialog.findViewById(R.id.pop_up_tamamButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores accounts on the backend stand-in, each with a token it issued, the given one current. */
    protected List<UserModel> storeAccounts(int current, String... names) {
        List<UserModel> users = new ArrayList<>();
        for (String name : names) {
            users.add(new UserModel(name, name, "", backend.url(), backend.token(name)));
        }
        // A throwaway Activity supplies the context for the first getInstance. Later
        // getInstance(null) calls reuse the singleton it created.
        UserPreferences.getInstance(Robolectric.buildActivity(Activity.class).get()).setUsers(users);
        UserPreferences.getInstance(null).setCurrentUserId(current);
        return users;
    }

    /** Answers SplashActivity's permission request as the user would. */
    protected void answerPermissions(SplashActivity splash, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Discards the intent recorded for the permission screen, so waitForStarted only sees the
        // app's own activities.
        shadowOf(app).getNextStartedActivity(); // the permission screen, now answered
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        // Granting on the shadow as well keeps later permission checks consistent with the results
        // passed in.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    protected void grantPermissions() throws PackageManager.NameNotFoundException {
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    protected SplashActivity launch(Intent intent) throws Exception {
        // Every permission in the manifest is granted before SplashActivity is created, so it
        // finds them already held.
        grantPermissions();
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }
}

/*
 * Exercises UserListActivity. The list shows stored accounts, and tapping one makes it current and
 * opens MainActivity. The add button opens LoginActivity flagged to return to the list. Swiping a
 * row reveals a delete item, and a confirmed click unregisters the device on the server and
 * removes the account. Further tests cover a refused delete, an unreachable server, and how the
 * current index shifts when other or last accounts are removed. swipeAndDelete fakes a leftward
 * swipe with two touch events, clicks delete and confirms the dialog.
 */
package com.evrabex.panoramasocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.Constants;
import app.util.UserPreferences;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evrabex.panoramasocial.activities.LoginActivity;
import com.evrabex.panoramasocial.activities.MainActivity;
import com.evrabex.panoramasocial.activities.UserListActivity;
import com.evrabex.panoramasocial.models.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Switching, adding and removing accounts in the account list. */
public class UserListTest extends AppTestBase {

    private SwipeMenuListView openList(Intent intent) {
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
        // Idling lets the list lay out its rows so getChildAt can return them.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewById(R.id.kullaniciList);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void swipeAndDelete(SwipeMenuListView list, int position) throws Exception {
        // Touches the row's vertical middle so the gesture lands on that row.
        float y = list.getChildAt(position).getTop() + list.getChildAt(position).getHeight() / 2f;
        // Down at x 250 and up at x 50, 50 ms later: a 200 px drag to the left that opens the
        // row's swipe menu.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 of the opened row is the menu's delete item, which must be visible before it can
        // be clicked.
        View deleteItem = ((ViewGroup) list.getChildAt(position)).getChildAt(1);
        assertEquals(View.VISIBLE, deleteItem.getVisibility());
        deleteItem.performClick();
        // The confirmation dialog comes before any delete request is sent.
        assertEquals(app.getString(R.string.buHesapSilinecek), dialogText());
        clickDialogOk();
    }

    @Test
    public void listShowsAccountsAndSwitchesToTapped() throws Exception {
        storeAccounts(0, "ali", "ayse");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.hesaplarButton).performClick();
        SwipeMenuListView list = openList(waitForStarted(UserListActivity.class));
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("ayse", text(row, R.id.hesapAdi));
        assertEquals("ayse", text(row, R.id.kullaniciAdi));
        assertEquals(backend.url(), text(row, R.id.endPoint));

        // Tapping the second row stores index 1 as current and starts MainActivity.
        list.performItemClick(row, 1, 1);
        assertEquals(1, UserPreferences.getInstance(null).getCurrentUserId());
        waitForStarted(MainActivity.class);
    }

    @Test
    public void addButtonOpensLoginWhoseBackReturnsToList() throws Exception {
        storeAccounts(0, "ali");
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class).setup().get();
        list.findViewById(R.id.fab).performClick();
        Intent login = waitForStarted(LoginActivity.class);
        assertTrue(login.getBooleanExtra(Constants.CAME_FROM_USER_LIST_PARAM, false));
        // Back from a LoginActivity that the list opened goes back to the list.
        Robolectric.buildActivity(LoginActivity.class, login).setup().get().onBackPressed();
        waitForStarted(UserListActivity.class);
        // A LoginActivity started without the flag starts nothing on Back.
        Robolectric.buildActivity(LoginActivity.class).setup().get().onBackPressed();
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // Back from the list, with an account stored, opens MainActivity.
        list.onBackPressed();
        waitForStarted(MainActivity.class);
    }

    @Test
    public void swipeDeleteUnregistersDeviceAndRemovesAccount() throws Exception {
        storeAccounts(0, "ali", "ayse");
        // Registers device-1 for ali, so the delete can be seen to remove it on the server.
        backend.devices("ali").put("device-1", "push-token");
        SwipeMenuListView list = openList(null);
        swipeAndDelete(list, 0);
        waitFor(() -> UserPreferences.getInstance(null).getUsers().size() == 1);
        assertTrue(backend.devices("ali").isEmpty());
        assertEquals("ayse", UserPreferences.getInstance(null).getUsers().get(0).getUserName());
        // The adapter drops the deleted row as well as the stored account.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void refusedDeleteKeepsAccountAndUnreachableServerRemovesIt() throws Exception {
        List<UserModel> users = storeAccounts(0, "ali", "ayse");
        // ali's row holds ayse's token, so the server refuses the unregister and both accounts
        // stay.
        users.get(0).setAccessToken(backend.token("ayse"));
        UserPreferences.getInstance(null).setUsers(users);
        SwipeMenuListView list = openList(null);
        swipeAndDelete(list, 0);
        assertEquals("The account or device is not valid for this token.", dialogText());
        assertEquals(2, UserPreferences.getInstance(null).getUsers().size());
        clickDialogOk();

        // With the server stopped, deleting ayse shows the server-not-found message, yet the
        // account is still removed locally.
        backend.stop();
        swipeAndDelete(list, 1);
        assertEquals(app.getString(R.string.hatasunucubulunamadi), dialogText());
        assertEquals("ali", UserPreferences.getInstance(null).getUsers().get(0).getUserName());
        assertEquals(1, UserPreferences.getInstance(null).getUsers().size());
    }

    @Test
    public void removingAnotherAccountKeepsTheCurrentOne() throws Exception {
        storeAccounts(1, "ali", "ayse", "can");
        SwipeMenuListView list = openList(null);
        // Removing can at index 2 leaves ayse current at 1. Removing ali at index 0 then shifts
        // ayse down to index 0.
        swipeAndDelete(list, 2);
        waitFor(() -> UserPreferences.getInstance(null).getUsers().size() == 2);
        assertEquals(1, UserPreferences.getInstance(null).getCurrentUserId());
        swipeAndDelete(list, 0);
        waitFor(() -> UserPreferences.getInstance(null).getUsers().size() == 1);
        assertEquals(0, UserPreferences.getInstance(null).getCurrentUserId());
    }

    @Test
    public void backWithNoStoredAccountOpensLogin() throws Exception {
        // With no stored accounts, Back from the list opens LoginActivity.
        Robolectric.buildActivity(UserListActivity.class).setup().get().onBackPressed();
        waitForStarted(LoginActivity.class);
    }

    @Test
    public void removingCurrentLastOfThreeKeepsCurrentIndexValid() throws Exception {
        storeAccounts(2, "ali", "ayse", "can");
        swipeAndDelete(openList(null), 2);
        waitFor(() -> UserPreferences.getInstance(null).getUsers().size() == 2);
        // After the current last account is deleted, the current index must fall inside the
        // two-entry list.
        assertTrue(UserPreferences.getInstance(null).getCurrentUserId() < 2);
    }
}

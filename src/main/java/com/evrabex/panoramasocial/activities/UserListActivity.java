/*
 * Lists the stored accounts, with tap-to-select and swipe-to-delete. Tapping a row makes it the
 * current account in UserPreferences and opens MainActivity. The floating button opens
 * LoginActivity flagged with CAME_FROM_USER_LIST_PARAM to add an account. A left swipe reveals a
 * delete item. After the user confirms in a DialogHelper dialog, deleteHandler shows progress and
 * posts an unregister request for that account. The row is then removed from the list and from
 * UserPreferences when the server reports status 1 or the request fails, and the current-account
 * index is shifted so that it still points at the same account.
 */
package com.evrabex.panoramasocial.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.util.Constants;
import app.util.DialogHelper;
import app.util.UserPreferences;
import app.network.RequestManager;
import app.adapter.UserListAdapter;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evrabex.panoramasocial.R;
import com.evrabex.panoramasocial.models.AcessTokenModel;
import com.evrabex.panoramasocial.models.UserModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserListActivity extends BaseActivity {

    private UserListAdapter userAdapter;

    /**
     * The list passed to the adapter when it is created. Deletions change this list and then
     * notify the adapter.
     */
    private List<UserModel> users;

    /**
     * Position of the row chosen for deletion, or -99 before any is chosen. It must stay in step
     * with selectedUser.
     */
    private int selectedIndex = -99;
    SwipeMenuListView userListView;
    UserModel selectedUser = null;


    /**
     * Any message starts the deletion. The confirmation dialog is given this handler.
     */
    Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showProgress();

            deleteSelectedUser();
        }
    };

    /**
     * Posts an unregister request to the selected account's endpoint plus UNREGISTER_DEVICE_PATH.
     * It sends the account's Bearer token and form fields holding the device's ANDROID_ID and the
     * account name.
     */
    private void deleteSelectedUser ()
    {

        StringRequest strReq = new StringRequest(Request.Method.POST, selectedUser.getEndPoint() + Constants.UNREGISTER_DEVICE_PATH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                dismissProgress();

                final AcessTokenModel apiResponse = gson.fromJson(response, AcessTokenModel.class);
                // A non-1 Status keeps the account and only shows the server message.
                if (apiResponse.Status != 1 ) {
                    DialogHelper.show(apiResponse.Message, activity, DialogHelper.TYPE_CUSTOM_MESSAGE , null);
                } else
                {

                    users.remove(selectedUser);
                    userAdapter.notifyDataSetChanged();

                    // The current account stays current; removed, it gives way to the next row, or the first.
                    int currentUserId = UserPreferences.getInstance(activity).getCurrentUserId();
                    // Example with accounts [A, B, C] and current id 2 (C): deleting A gives 0 <
                    // 2, so the id becomes 1, still C. Deleting C leaves size 2, and 2 >= 2 sets
                    // the id to 0 (A). Deleting B while it is current keeps id 1, which is now C.
                    if (selectedIndex < currentUserId) {
                        UserPreferences.getInstance(activity).setCurrentUserId(currentUserId - 1);
                    } else if (selectedIndex == currentUserId && selectedIndex >= users.size())
                    {
                        UserPreferences.getInstance(activity).setCurrentUserId(0);
                    }
                    if (users.size() != 0) {
                        UserPreferences.getInstance(activity).setUsers(users);
                    } else {
                        // SplashActivity reads a null list as "no accounts" and sends the user to
                        // login.
                        UserPreferences.getInstance(activity).setUsers(null);
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed request still removes the account locally, after the error dialog is
                // shown.
                dismissProgress();
                showNetworkError(error, null);

                users.remove(selectedUser);
                userAdapter.notifyDataSetChanged();

                // The current account stays current; removed, it gives way to the next row, or the first.
                int currentUserId = UserPreferences.getInstance(activity).getCurrentUserId();
                if (selectedIndex < currentUserId) {
                    UserPreferences.getInstance(activity).setCurrentUserId(currentUserId - 1);
                } else if (selectedIndex == currentUserId && selectedIndex >= users.size())
                {
                    UserPreferences.getInstance(activity).setCurrentUserId(0);
                }

                if (users.size() != 0) {
                    UserPreferences.getInstance(activity).setUsers(users);
                }
                else
                {
                    UserPreferences.getInstance(activity).setUsers(null);
                    // With no accounts left, the current id returns to the -99 marker.
                    UserPreferences.getInstance(activity).setCurrentUserId(-99);
                }


            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + selectedUser.getAccessToken());

                return params;
            }

            // Sent as the form body of the POST.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("deviceIdentifier", Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID));
                params.put("accountName",selectedUser.getUserName());

                return params;
            }
        };

        RequestManager.getInstance(activity).addToRequest(strReq);



    }


    /**
     * Converts dp to pixels with the display density and truncates the result. For example, 90 dp
     * at density 2.0 gives 180 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }


    /**
     * Starts the next screen before super finishes this one. A null or empty list leads to login,
     * and any remaining accounts lead to MainActivity.
     */
    @Override
    public void onBackPressed() {
        Intent intent;
        if (users != null && users.size() != 0) {
            intent = new Intent(activity, MainActivity.class);
        } else {
            intent = new Intent(activity, LoginActivity.class);
        }
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Null when no accounts are stored. Then the list is never wired up, and only the toolbar
        // and the floating button respond.
        users = UserPreferences.getInstance(activity).getUsers();


        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra(Constants.CAME_FROM_USER_LIST_PARAM, true);
                startActivity(intent);
                finish();

            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (users != null) {

            userListView = (SwipeMenuListView) findViewById(R.id.kullaniciList);
            userAdapter = new UserListAdapter(this, R.layout.kullanicilistrow, users);

            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {

                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    // A red delete item, 90 dp wide.
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                    deleteItem.setWidth(dpToPx(90));
                    deleteItem.setIcon(R.drawable.image_list_item_delete);
                    menu.addMenuItem(deleteItem);
                }
            };

            userListView.setMenuCreator(creator);
            userListView.setAdapter(userAdapter);
            userListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
            userListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                    userListView.smoothCloseMenu();


                    // The position indexes users directly, since the adapter was built on that
                    // list.
                    selectedUser = users.get(position);
                    selectedIndex = position;


                    DialogHelper.show(getString(R.string.buHesapSilinecek), activity, DialogHelper.TYPE_CANCELABLE, deleteHandler);
                    return true;
                }
            });

            userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The tapped position becomes the stored current-account index, which matches
                    // the order of users.
                    UserPreferences.getInstance(activity).setCurrentUserId(i);
                    Intent intent = new Intent(activity, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }


    }
}

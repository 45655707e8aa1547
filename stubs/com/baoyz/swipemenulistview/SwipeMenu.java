package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for SwipeMenuListView's SwipeMenu (not served here): the items of one row's menu. */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();
    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}

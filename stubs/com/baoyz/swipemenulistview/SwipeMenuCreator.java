package com.baoyz.swipemenulistview;

/** Stand-in for SwipeMenuListView's SwipeMenuCreator (not served here): fills each row's menu. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

/*
 * Stand-in for the SwipeMenuListView library's SwipeMenuCreator: fills the menu of a row when
 * the row is swiped open.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}

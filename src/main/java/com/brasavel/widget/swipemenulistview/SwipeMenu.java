package com.brasavel.widget.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row shows on its right when swiped to the left.
 */
public class SwipeMenu {
    final List<SwipeMenuItem> rightItems = new ArrayList<>();

    public void addRightMenuItem(SwipeMenuItem item) {
        rightItems.add(item);
    }
}

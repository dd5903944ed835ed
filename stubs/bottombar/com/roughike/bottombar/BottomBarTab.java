/*
 * Stand-in for com.roughike:bottom-bar's BottomBarTab, which no registry serves: a plain layout
 * holding the tab's icon (R.id.bb_bottom_bar_icon) and title (R.id.bb_bottom_bar_title).
 */
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BottomBarTab extends LinearLayout {

    public BottomBarTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.briralia.handshop.view;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.SlidingTabLayout;

/**
 * The app's sliding tab bar over a ViewPager.
 */
public class MSlidingTabLayout extends SlidingTabLayout {

    public MSlidingTabLayout(Context context) {
        super(context);
    }

    public MSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

package com.briralia.handshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

/**
 * The app's sliding tab bar over a ViewPager. The selected tab may use its own text size
 * ({@link #setSelectTextSize}, in sp); the other tabs keep the normal text size.
 */
public class MSlidingTabLayout extends SlidingTabLayout {

    private float selectTextSize;

    public MSlidingTabLayout(Context context) {
        super(context);
    }

    public MSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectTextSize(float textSize) {
        selectTextSize = textSize;
        updateTitleSizes();
    }

    /** The view of tab position (its title and decorations), or null. */
    public View getTabView(int position) {
        View container = getChildAt(0);
        return container instanceof ViewGroup ? ((ViewGroup) container).getChildAt(position) : null;
    }

    /** The tab view at position (see {@link #getTabView}). */
    public View getTabItem(int position) {
        return getTabView(position);
    }

    /** The title text of tab position, or null. */
    public TextView getTextItem(int position) {
        return getTitleView(position);
    }

    /** Sets the tabs' titles in tab order (a tab without a title in titles keeps its own). */
    public void updateTitle(java.util.List<String> titles) {
        for (int i = 0; i < titles.size() && i < getTabCount(); i++) {
            TextView tv = getTitleView(i);
            if (tv != null) tv.setText(titles.get(i));
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        updateTitleSizes();
    }

    @Override
    public void setCurrentTab(int currentTab) {
        super.setCurrentTab(currentTab);
        updateTitleSizes();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        updateTitleSizes();
    }

    private void updateTitleSizes() {
        if (selectTextSize <= 0f) {
            return;
        }
        float normal = getTextsize();
        for (int i = 0; i < getTabCount(); i++) {
            TextView title = getTitleView(i);
            if (title == null) {
                continue;
            }
            if (i == getCurrentTab()) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectTextSize);
            } else {
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, normal);
            }
        }
    }
}

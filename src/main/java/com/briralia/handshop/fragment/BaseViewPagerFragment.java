package com.briralia.handshop.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.briralia.handshop.R;
import com.briralia.handshop.mvp.IPresenter;
import com.briralia.handshop.view.MSlidingTabLayout;

import java.util.List;

/**
 * Tabbed pages: the fragments of {@link #getFragments()} in a {@link ViewPager}
 * ({@code R.id.viewPager}) under a tab bar ({@code R.id.tabLayout}) titled by
 * {@link #getTabNames()}. Only the page shown is resumed.
 */
public abstract class BaseViewPagerFragment<P extends IPresenter> extends BaseFragment<P>
        implements ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    public MSlidingTabLayout tabLayout;

    private List<Fragment> pages;

    public abstract List<Fragment> getFragments();

    public abstract List<String> getTabNames();

    @Override
    protected int layoutId() {
        return R.layout.fragment_base_view_pager;
    }

    /** Sets up the pages and the tab bar; subclasses call it once their lists are ready. */
    @Override
    protected void initView() {
        super.initView();
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        pages = getFragments();
        List<String> names = getTabNames();
        if (viewPager == null) {
            return;
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return names != null && position < names.size() ? names.get(position) : null;
            }
        });
        viewPager.addOnPageChangeListener(this);
        if (tabLayout != null && names != null && !pages.isEmpty()) {
            tabLayout.setViewPager(viewPager,
                    names.subList(0, Math.min(names.size(), pages.size())).toArray(new String[0]));
        }
    }

    /** The page shown; null before the pages are set up. */
    public Fragment getCurrentFragment() {
        if (viewPager == null || pages == null || pages.isEmpty()) {
            return null;
        }
        int index = viewPager.getCurrentItem();
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

package com.briralia.handshop.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.briralia.handshop.mvp.IPresenter;

/**
 * A step of a flow shown in one container: {@link #replaceFragment(Fragment)} puts the next
 * step in this one's place, and {@link #onBackPressed()} returns to the previous step (or
 * leaves the page at the first).
 */
public abstract class BaseGhostFragment<P extends IPresenter> extends BaseFragment<P> {

    /** Shows {@code next} in place of this step; back returns here. */
    public void replaceFragment(Fragment next) {
        if (!isAdded() || getId() == 0) {
            return;
        }
        getParentFragmentManager().beginTransaction()
                .replace(getId(), next)
                .addToBackStack(next.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** Goes back one step, or leaves the page from the first step. */
    public void onBackPressed() {
        if (!isAdded()) {
            return;
        }
        FragmentManager fm = getParentFragmentManager();
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public boolean interceptBackPressed() {
        onBackPressed();
        return true;
    }
}

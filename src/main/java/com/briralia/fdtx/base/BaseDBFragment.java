package com.briralia.fdtx.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.briralia.handshop.fragment.BaseFragment;
import com.briralia.handshop.mvp.IPresenter;

/**
 * A page whose layout is a data-binding layout: {@link #binding} is bound to it before
 * {@link #initView()}. {@link #activityTitle} is the title it was opened with
 * ("activity_title" argument).
 *
 * @param <DB> the binding of {@link #layoutId()}
 */
public abstract class BaseDBFragment<DB extends ViewDataBinding> extends BaseFragment<IPresenter> {

    /** The binding of the page's layout; null before the views exist. */
    public DB binding;

    /** The binding of the page's layout, as the pages read it. */
    public DB getBinding() {
        return binding;
    }

    /** The "activity_title" argument. */
    public String activityTitle;

    /** The title the page was opened with, or [defaultTitle] when it was opened without one. */
    public String getFragmentTitle(String defaultTitle) {
        return activityTitle != null && !activityTitle.isEmpty() ? activityTitle : defaultTitle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        activityTitle = args != null ? args.getString("activity_title") : null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (content != null) {
            ViewDataBinding existing = DataBindingUtil.getBinding(content);
            binding = existing != null ? castBinding(existing) : DataBindingUtil.bind(content);
            if (binding != null) {
                binding.setLifecycleOwner(getViewLifecycleOwner());
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    private DB castBinding(ViewDataBinding binding) {
        return (DB) binding;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            binding.unbind();
            binding = null;
        }
    }
}

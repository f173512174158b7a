package com.briralia.handshop.holder;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * A list row holder that also holds the row's data binding, when its layout is a binding
 * layout (null otherwise).
 */
public class MViewHoder extends BaseViewHolder {

    /** The row's binding; null for a plain layout. */
    public ViewDataBinding binding;

    public MViewHoder(View view) {
        super(view);
        binding = bindOrNull(view);
    }

    /** The row's binding as {@code T}; null for a plain layout. */
    @SuppressWarnings("unchecked")
    public <T extends ViewDataBinding> T getBinding() {
        return (T) binding;
    }

    private static ViewDataBinding bindOrNull(View view) {
        ViewDataBinding existing = DataBindingUtil.getBinding(view);
        if (existing != null) {
            return existing;
        }
        if (!(view.getTag() instanceof String)) {
            return null;
        }
        try {
            return DataBindingUtil.bind(view);
        } catch (RuntimeException notABindingLayout) {
            return null;
        }
    }
}

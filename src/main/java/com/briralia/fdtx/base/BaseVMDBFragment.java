package com.briralia.fdtx.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A data-binding page with a ViewModel: {@link #viewModel} is the page's {@code VM}, made from
 * the class given as the first type argument.
 *
 * @param <VM> the page's ViewModel
 * @param <DB> the binding of {@link #layoutId()}
 */
public abstract class BaseVMDBFragment<VM extends ViewModel, DB extends ViewDataBinding>
        extends BaseDBFragment<DB> {

    public VM viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(getViewModelClass());
    }

    /** The class of {@code VM}, read from the type arguments of the page's class. */
    @SuppressWarnings("unchecked")
    protected Class<VM> getViewModelClass() {
        Class<?> cls = getClass();
        while (cls != null && cls != BaseVMDBFragment.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == BaseVMDBFragment.class) {
                Type vm = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (vm instanceof Class) {
                    return (Class<VM>) vm;
                }
                if (vm instanceof ParameterizedType) {
                    return (Class<VM>) ((ParameterizedType) vm).getRawType();
                }
                break;
            }
            cls = cls.getSuperclass();
        }
        return (Class<VM>) (Class<?>) BaseVM.class;
    }
}

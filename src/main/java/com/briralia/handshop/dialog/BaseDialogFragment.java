package com.briralia.handshop.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the dialogs: a {@link DialogFragment} showing {@link #getLayoutId()} at
 * {@link #getGravity()}. {@link #rxShow(FragmentActivity)} shows it and returns what it reports
 * through {@link #onObserverDataChange(Object)}; the stream completes when it is dismissed.
 *
 * @param <T> the type of what the dialog reports
 */
public abstract class BaseDialogFragment<T> extends DialogFragment {

    /** The reports of the current {@link #rxShow(FragmentActivity)}; null when shown plainly. */
    protected PublishSubject<T> publishSubject;

    /** The dialog's window, from onStart on. */
    protected Window dialogWindow;

    /** Whether back and outside taps close the dialog; applied when it shows. */
    protected boolean cancelable = true;

    /** Whether an outside tap closes the dialog (only while it is {@link #cancelable} too). */
    protected boolean canceledOnTouchOutside = true;

    /** Window width (px or a LayoutParams constant); unset: see {@link #setHeightAndWidth()}. */
    protected int width = Integer.MIN_VALUE;
    /** Window height (px or a LayoutParams constant); unset: the content's height. */
    protected int height = Integer.MIN_VALUE;
    private Unbinder unbinder;

    public abstract int getLayoutId();

    /** Called once the views exist. */
    protected abstract void initView();

    /** Where the dialog sits in the window. */
    public int getGravity() {
        return Gravity.CENTER;
    }

    /** Whether the dialog slides in (at the bottom) or fades in. */
    public boolean isShowAnimation() {
        return true;
    }

    /** Called after the layout is inflated and bound, before {@link #initView()}. */
    protected void onFinishInflate() {
    }

    /** Sets the window size (px or a {@link ViewGroup.LayoutParams} constant). */
    public BaseDialogFragment<T> setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (dialogWindow != null) {
            setHeightAndWidth();
        }
        return this;
    }

    /**
     * Sizes the window: the size from {@link #setSize(int, int)}, else the full width at the top
     * or bottom and 80% of it elsewhere, with the content's height.
     */
    public void setHeightAndWidth() {
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (width != Integer.MIN_VALUE) {
            params.width = width;
        } else if (gravity == Gravity.BOTTOM || gravity == Gravity.TOP) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            params.width = (int) (metrics.widthPixels * 0.8f);
        }
        params.height = height != Integer.MIN_VALUE ? height : WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    /** Sets the dialog's arguments; returns the dialog. */
    public BaseDialogFragment<T> initFragment(Bundle arguments) {
        setArguments(arguments);
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        return layoutId != 0 ? inflater.inflate(layoutId, container, false) : null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        onFinishInflate();
        setCancelable(cancelable);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(isCancelable() && canceledOnTouchOutside);
        dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setGravity(getGravity());
            if (isShowAnimation()) {
                int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                dialogWindow.setWindowAnimations(gravity == Gravity.BOTTOM
                        ? com.briralia.handshop.R.style.base_dialog_bottom_anim
                        : android.R.style.Animation_Dialog);
            }
            setHeightAndWidth();
        }
    }

    /** Finds a view of the dialog's layout. */
    public View findViewById(int id) {
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    /**
     * Finds a view of the dialog's layout as {@code V}; Kotlin picks this form when the type is
     * given ({@code findViewById<TextView>(id)}).
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(Integer id) {
        return (V) findViewById(id.intValue());
    }

    /** Reports {@code t} to the subscriber of {@link #rxShow(FragmentActivity)}. */
    public void onObserverDataChange(T t) {
        if (publishSubject != null && t != null) {
            publishSubject.onNext(t);
        }
    }

    /** Shows the dialog; what it reports comes through the returned stream. */
    public PublishSubject<T> rxShow(FragmentActivity activity) {
        publishSubject = PublishSubject.create();
        show(activity);
        return publishSubject;
    }

    /** Shows the dialog in this manager; what it reports comes through the returned stream. */
    public Observable<T> dataShow(FragmentManager manager) {
        publishSubject = PublishSubject.create();
        show(manager);
        return publishSubject;
    }

    public void show(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        show(activity.getSupportFragmentManager());
    }

    public void show(FragmentManager manager) {
        if (manager.isStateSaved()) {
            return;
        }
        show(manager, getClass().getName());
    }

    /** Runs each time the dialog is dismissed (ReleaseMaterialDialog ends its result on it). */
    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
        if (publishSubject != null) {
            // Ends the stream once the click that dismissed the dialog has given its answer (a
            // dialog may dismiss first and report after, as WithdrawalConfirmDialog does).
            new Handler(Looper.getMainLooper()).post(publishSubject::onComplete);
        }
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        dialogWindow = null;
        super.onDestroyView();
    }
}

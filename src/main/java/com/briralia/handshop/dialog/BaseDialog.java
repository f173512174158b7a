package com.briralia.handshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.briralia.handshop.MApplication;

import io.reactivex.subjects.PublishSubject;

/**
 * A plain dialog showing {@link #getLayoutId()} ({@link #contentView}) at
 * {@link #getGravity()}. Its views exist as soon as it is constructed ({@link #initView()} runs
 * in the constructor). {@link #rxShow()} shows it and returns what it reports through
 * {@link #onObserverDataChange(Object)}; the stream completes when it is dismissed.
 * Without a context it opens over the top activity.
 *
 * @param <T> the type of what the dialog reports
 */
public abstract class BaseDialog<T> extends Dialog {

    /** The inflated {@link #getLayoutId()}. */
    protected View contentView;

    /** The dialog's window. */
    protected Window dialogWindow;

    private PublishSubject<T> publishSubject;

    public BaseDialog() {
        this(MApplication.topAct());
    }

    public BaseDialog(Context context) {
        this(context, true);
    }

    public BaseDialog(Context context, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        dialogWindow = getWindow();
        setOnDismissListener(dialog -> doOnDismiss());
        initView();
    }

    public abstract int getLayoutId();

    /** Binds the views of {@link #contentView}; runs in the constructor. */
    protected abstract void initView();

    public int getGravity() {
        return Gravity.CENTER;
    }

    /** Whether the dialog slides in (at the bottom) or fades in. */
    protected boolean isShowAnimation() {
        return true;
    }

    /** Sizes the window: the full width at the top or bottom, 80% of it elsewhere. */
    public void setHeightAndWidth() {
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        if (gravity == Gravity.BOTTOM || gravity == Gravity.TOP) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            params.width = (int) (metrics.widthPixels * 0.8f);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
    }

    @Override
    public void show() {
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
        super.show();
    }

    /** Shows the dialog; what it reports comes through the returned stream. */
    public PublishSubject<T> rxShow() {
        publishSubject = PublishSubject.create();
        show();
        return publishSubject;
    }

    /** Reports {@code t} to the subscriber of {@link #rxShow()}. */
    public void onObserverDataChange(T t) {
        if (publishSubject != null && t != null) {
            publishSubject.onNext(t);
        }
    }

    @Override
    public void dismiss() {
        hideKeyBoard();
        super.dismiss();
    }

    /** Closes the soft keyboard opened for the dialog. */
    public void hideKeyBoard() {
        View focus = getCurrentFocus();
        View target = focus != null ? focus : contentView;
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && target != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /** Called when the dialog has been dismissed; ends the stream of {@link #rxShow()}. */
    public void doOnDismiss() {
        if (publishSubject != null) {
            publishSubject.onComplete();
        }
    }
}

package com.briralia.handshop.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.briralia.handshop.R;

/**
 * A dialog reporting a Boolean: the confirm dialog of {@link #buildConfirmDialog} (true for
 * confirm, false for cancel), a dialog around a given view ({@link #buidDialog(View)}), or a
 * subclass with its own layout.
 */
public class SimpleDialog extends BaseDialogFragment<Boolean> {

    /** Whether back and outside taps close the dialog. */
    public boolean isCanCancel = true;

    private CharSequence title;
    private CharSequence content;
    private String confirmText;
    private String cancelText;
    private boolean centerGravity;
    private boolean dismissOnConfirm = true;
    private int gravity = Gravity.CENTER;
    private View customView;
    private DialogInterface.OnDismissListener onDismissListener;
    /** The message view: a detached TextView until the dialog shows, then the shown one. */
    private TextView messageTV;

    /**
     * A confirm dialog: {@code title} (none when empty) over {@code content}, with the
     * {@code confirm} and {@code cancel} buttons (no cancel button when it is null).
     */
    public static SimpleDialog buildConfirmDialog(String title, CharSequence content, String confirm,
                                                  String cancel, Context context) {
        SimpleDialog dialog = new SimpleDialog();
        dialog.title = title;
        dialog.content = content;
        dialog.confirmText = confirm;
        dialog.cancelText = cancel;
        if (context != null) {
            dialog.messageTV = new TextView(context);
        }
        return dialog;
    }

    /** A confirm dialog without a title. */
    public static SimpleDialog buildConfirmDialog(CharSequence content, String confirm, String cancel,
                                                  Context context) {
        return buildConfirmDialog(null, content, confirm, cancel, context);
    }

    /** The root view of the dialog's layout (null until it is shown). */
    public View getContentView() {
        return getView();
    }

    /** A confirm dialog without a title or a cancel button. */
    public static SimpleDialog buildConfirmDialog(CharSequence content, String confirm, Context context) {
        return buildConfirmDialog(null, content, confirm, null, context);
    }

    /** A dialog showing {@code view}; the view handles its own buttons. */
    public static SimpleDialog buidDialog(View view) {
        SimpleDialog dialog = new SimpleDialog();
        dialog.customView = view;
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return customView != null ? R.layout.base_dialog_custom : R.layout.base_dialog_simple;
    }

    @Override
    public int getGravity() {
        return gravity;
    }

    public SimpleDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** Centres the content text. */
    public SimpleDialog setCenterGravity() {
        centerGravity = true;
        return this;
    }

    public SimpleDialog setCanCancel(boolean canCancel) {
        isCanCancel = canCancel;
        cancelable = canCancel;
        setCancelable(canCancel);
        return this;
    }

    /** Whether a tap outside (and back) closes the dialog. */
    public SimpleDialog setCanceledOnTouchOutside(boolean cancel) {
        return setCanCancel(cancel);
    }

    /** Whether the confirm button also closes the dialog (default true). */
    public SimpleDialog setDismissOnConfirn(boolean dismissOnConfirm) {
        this.dismissOnConfirm = dismissOnConfirm;
        return this;
    }

    public SimpleDialog setTitle(CharSequence title) {
        this.title = title;
        TextView tvTitle = (TextView) findViewById(R.id.simpleDialogTitle);
        if (tvTitle != null) {
            bindText(tvTitle, title);
        }
        return this;
    }

    public TextView getMessageTV() {
        return messageTV;
    }

    /** The message view (the name Kotlin callers read as messageView). */
    public TextView getMessageView() {
        return messageTV;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    /** Runs {@code listener} when the dialog goes, however it is closed. */
    public SimpleDialog setDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cancelable = isCanCancel;
    }

    @Override
    protected void initView() {
        if (customView != null) {
            FrameLayout frame = (FrameLayout) getView();
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            if (frame != null) {
                frame.addView(customView);
            }
            return;
        }
        TextView tvTitle = (TextView) findViewById(R.id.simpleDialogTitle);
        TextView tvMessage = (TextView) findViewById(R.id.simpleDialogMessage);
        TextView btnCancel = (TextView) findViewById(R.id.simpleDialogCancel);
        TextView btnConfirm = (TextView) findViewById(R.id.simpleDialogConfirm);
        if (tvTitle == null || tvMessage == null || btnCancel == null || btnConfirm == null) {
            // A subclass layout: it binds its own views.
            return;
        }
        bindText(tvTitle, title);
        bindText(tvMessage, content);
        if (TextUtils.isEmpty(title)) {
            tvMessage.setPadding(tvMessage.getPaddingLeft(), tvMessage.getPaddingBottom(),
                    tvMessage.getPaddingRight(), tvMessage.getPaddingBottom());
        }
        tvMessage.setGravity(centerGravity ? Gravity.CENTER : Gravity.START);
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        messageTV = tvMessage;
        btnConfirm.setText(TextUtils.isEmpty(confirmText) ? getString(R.string.base_confirm) : confirmText);
        btnConfirm.setOnClickListener(v -> {
            onObserverDataChange(true);
            if (dismissOnConfirm) {
                dismiss();
            }
        });
        if (cancelText == null) {
            btnCancel.setVisibility(View.GONE);
            View divider = findViewById(R.id.simpleDialogDivider);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        } else {
            btnCancel.setText(cancelText);
            btnCancel.setOnClickListener(v -> {
                onObserverDataChange(false);
                dismiss();
            });
        }
    }

    private static void bindText(TextView textView, CharSequence text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}

/*
 * Each box is an MEditText child. The boxes are built by a posted initViews, or at once by focus.
 * Each box's text watcher moves focus forward and calls onChanged, and each box's delete-on-empty
 * listener clears the previous box and steps back to it. settingText stops the watchers from
 * moving focus or reporting while boxes are set from code. onChanged rebuilds the code from all
 * boxes; it reports onTextChange on every change and onComplete only when there is one character
 * per box.
 */
package com.briralia.handshop.view.vcview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

/**
 * A row of one-character boxes for a numeric code or password (six by default). Typing moves to
 * the next box, delete on an empty box moves back; the listener hears every change and, once every
 * box holds a character, the whole code.
 */
public class VerificationCodeView extends LinearLayout {

    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }

    /** Number of boxes. */
    protected int mEtNumber = 6;

    private OnCodeFinishListener onCodeFinishListener;
    private boolean settingText;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The posted build runs after the whole constructor chain, so the box count it uses is
        // mEtNumber as a subclass constructor left it.
        post(this::initViews);
    }

    private void initViews() {
        // initViews can run twice, from the post and from focus(); this check stops a second row
        // of boxes being added.
        if (getChildCount() > 0) {
            return;
        }
        // Boxes are 44 dp square: at a density of 3 that is 132 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        for (int i = 0; i < mEtNumber; i++) {
            MEditText editText = new MEditText(getContext());
            LayoutParams params = new LayoutParams(size, size);
            editText.setLayoutParams(params);
            initEditText(editText, i);
            addView(editText);
        }
    }

    /** Sets up one box; subclasses change its look (backgrounds). */
    protected void initEditText(MEditText editText, int index) {
        editText.setGravity(Gravity.CENTER);
        editText.setSingleLine(true);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Each box holds at most one character, so the joined content has at most one character
        // per box.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        editText.setCursorVisible(false);
        editText.setPadding(0, 0, 0, 0);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text set from code (clearing) neither moves focus nor reports a change.
                if (settingText) {
                    return;
                }
                // The focus moves forward only when the box gained a character; the last box has
                // no next box, so the focus stays on it.
                if (s.length() > 0 && index + 1 < getChildCount()) {
                    getChildAt(index + 1).requestFocus();
                }
                onChanged();
            }
        });
        editText.setOnDeleteOnEmptyListener(view -> {
            // On the first box nothing happens, yet the delete is still consumed because a
            // listener is set.
            if (index > 0) {
                MEditText previous = (MEditText) getChildAt(index - 1);
                // The guard keeps the previous box's watcher silent while it is cleared, so the
                // change is reported once, by the onChanged below.
                settingText = true;
                previous.setText("");
                settingText = false;
                previous.requestFocus();
                onChanged();
            }
        });
    }

    private void onChanged() {
        String content = getContent();
        if (onCodeFinishListener != null) {
            onCodeFinishListener.onTextChange(this, content);
            // With 6 boxes, "12345" reports only onTextChange, and the sixth digit also reports
            // onComplete. The childCount check fails while no boxes have been built.
            if (content.length() == getChildCount() && getChildCount() == mEtNumber) {
                onCodeFinishListener.onComplete(this, content);
            }
        }
    }

    /** The characters typed so far, box by box. */
    public String getContent() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            MEditText editText = (MEditText) getChildAt(i);
            if (editText.getText() != null) {
                builder.append(editText.getText().toString());
            }
        }
        return builder.toString();
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.onCodeFinishListener = listener;
    }

    /** The box that has the focus, or null. */
    public View getCurrentFocus() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).hasFocus()) {
                return getChildAt(i);
            }
        }
        // When no box has the focus, this falls back to findFocus, which can return this view
        // itself or null.
        return findFocus();
    }

    /** Focuses the first empty box (the last box when all are filled) and shows the keyboard. */
    public void focus() {
        // Builds the boxes now if the posted build has not run yet, so focus works straight after
        // construction.
        initViews();
        View target = null;
        for (int i = 0; i < getChildCount(); i++) {
            MEditText editText = (MEditText) getChildAt(i);
            if (editText.getText() == null || editText.getText().length() == 0) {
                target = editText;
                break;
            }
        }
        // When every box is filled, the last box takes the focus.
        if (target == null && getChildCount() > 0) {
            target = getChildAt(getChildCount() - 1);
        }
        if (target != null) {
            target.setFocusable(true);
            target.setFocusableInTouchMode(true);
            target.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_IMPLICIT asks for the keyboard without forcing it open.
                imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /** Clears every box and focuses the first one. */
    public void setEmpty() {
        setEmpty(true);
    }

    /** Clears every box; with focus true the first box takes the focus again. */
    public void setEmpty(boolean focus) {
        // Clearing under the guard sends no onTextChange or onComplete, and no box moves the
        // focus.
        settingText = true;
        for (int i = 0; i < getChildCount(); i++) {
            ((MEditText) getChildAt(i)).setText("");
        }
        settingText = false;
        if (focus) {
            focus();
        }
    }
}

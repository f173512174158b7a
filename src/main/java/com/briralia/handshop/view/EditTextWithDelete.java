/*
 * Adds a clear button to an AppCompatEditText: a grey 16dp circle in the end compound-drawable
 * slot, refreshed on every text change, on focus change and once at construction, and a tap
 * released over it empties the text.
 */
package com.briralia.handshop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input with a clear button at its end: the button shows while the field has focus and text,
 * and a tap on it empties the field.
 */
public class EditTextWithDelete extends AppCompatEditText {

    private final Drawable deleteDrawable;

    public EditTextWithDelete(Context context) {
        this(context, null);
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithDelete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable clear = new GradientDrawable();
        clear.setShape(GradientDrawable.OVAL);
        clear.setColor(Color.parseColor("#CCCCCC"));
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        clear.setSize(size, size);
        // Bounds are set here because setCompoundDrawablesRelative draws with a drawable's
        // existing bounds, and onTouchEvent reads the icon width from them.
        clear.setBounds(0, 0, size, size);
        deleteDrawable = clear;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateDeleteIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setOnFocusChangeListener((v, hasFocus) -> updateDeleteIcon());
        updateDeleteIcon();
    }

    private void updateDeleteIcon() {
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Only the end slot changes; start, top and bottom drawables set by a layout or caller are
        // kept.
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? deleteDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null) {
            // The hit zone runs from the icon's left edge to the view's right edge: for a 300px
            // wide field with 20px end padding and a 48px icon (16dp at density 3), taps released
            // at x of 232 or more clear it.
            int start = getWidth() - getPaddingEnd() - deleteDrawable.getBounds().width();
            if (event.getX() >= start) {
                // Emptying the text fires onTextChanged, which hides the icon again; returning
                // true keeps the release from reaching the default touch handling.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Builds an amount keypad entirely in code: a three-column grid of digits, the decimal point and
 * 收起 on the left, and a side column with 删除 and a taller 确定. Digit, point and delete keys edit
 * whichever EditText holds focus in the same window, working on its selection, while 收起 and 确定 are
 * only passed on to the listener, which may also enable or disable 确定.
 */
package com.briralia.handshop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An amount keypad: digits, a decimal point and delete type into the focused input of the window;
 * "确定" and the collapse key are reported to the {@link OnKeyListener} as codes 1 and 2.
 */
public class CustomNumKeyBoardView extends LinearLayout {

    public interface OnKeyListener {
        void onKeyEvent(int keyEventCode);
    }

    public static final int KEY_OK = 1;
    public static final int KEY_CLOSE = 2;

    private OnKeyListener onKeyListener;
    private TextView btnOk;

    public CustomNumKeyBoardView(Context context) {
        this(context, null);
    }

    public CustomNumKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#EEEEEE"));
        LinearLayout keys = new LinearLayout(context);
        keys.setOrientation(VERTICAL);
        // The grid takes weight 3 against the side column's 1, so it fills three quarters of the
        // width.
        addView(keys, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {".", "0", "收起"}};
        for (String[] row : rows) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (String key : row) {
                TextView button = createKey(key, Color.WHITE, Color.parseColor("#222222"));
                button.setOnClickListener(v -> onKey(key));
                line.addView(button, keyParams(1, true));
            }
            keys.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, dp(52)));
        }
        LinearLayout side = new LinearLayout(context);
        side.setOrientation(VERTICAL);
        TextView delete = createKey("删除", Color.WHITE, Color.parseColor("#222222"));
        delete.setOnClickListener(v -> onKey("删除"));
        side.addView(delete, keyParams(1, false));
        btnOk = createKey("确定", Color.parseColor("#F0142D"), Color.WHITE);
        StateListDrawable okBg = new StateListDrawable();
        okBg.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#F7A1AB")));
        okBg.addState(new int[]{}, new ColorDrawable(Color.parseColor("#F0142D")));
        btnOk.setBackground(okBg);
        btnOk.setOnClickListener(v -> notifyKey(KEY_OK));
        side.addView(btnOk, keyParams(3, false));
        // The side column is four key rows tall (208dp); inside it 删除 has weight 1 and 确定 weight
        // 3, so 删除 is about one row high and 确定 spans the other three.
        addView(side, new LayoutParams(0, dp(52 * 4), 1));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private LayoutParams keyParams(float weight, boolean inRow) {
        // Keys share their row (or the side column) by weight; the 1px margins draw the grid.
        LayoutParams params = inRow
                ? new LayoutParams(0, LayoutParams.MATCH_PARENT, weight)
                : new LayoutParams(LayoutParams.MATCH_PARENT, 0, weight);
        params.setMargins(1, 1, 1, 1);
        return params;
    }

    private TextView createKey(String text, int background, int textColor) {
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        // Multi-character labels (收起, 删除, 确定) get 16sp, single digits and the point 22sp.
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, text.length() > 1 ? 16 : 22);
        key.setTextColor(textColor);
        key.setBackgroundColor(background);
        return key;
    }

    private EditText focusedInput() {
        // Returns null when focus is elsewhere or on a view that is not an EditText, in which case
        // onKey ignores the key.
        View focused = getRootView().findFocus();
        return focused instanceof EditText ? (EditText) focused : null;
    }

    private void onKey(String key) {
        if ("收起".equals(key)) {
            notifyKey(KEY_CLOSE);
            return;
        }
        EditText input = focusedInput();
        if (input == null) {
            return;
        }
        Editable text = input.getText();
        // The selection ends are ordered because a selection may run backwards, and clamped at 0
        // because an input without a cursor reports -1.
        int start = Math.max(0, Math.min(input.getSelectionStart(), input.getSelectionEnd()));
        int end = Math.max(0, Math.max(input.getSelectionStart(), input.getSelectionEnd()));
        // For example, on "12.5" with the cursor at 4 delete removes index 3 and leaves "12.";
        // with 1 to 3 selected it removes "2." and leaves "15"; with the cursor at 0 nothing
        // changes.
        if ("删除".equals(key)) {
            if (start != end) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else {
            // A digit or point replaces the selection, or is inserted at the cursor when nothing
            // is selected.
            text.replace(start, end, key);
        }
    }

    private void notifyKey(int code) {
        // Without a listener, 确定 and 收起 do nothing.
        if (onKeyListener != null) {
            onKeyListener.onKeyEvent(code);
        }
    }

    public void setOnKeyListener(OnKeyListener listener) {
        this.onKeyListener = listener;
    }

    public void disableBtnOk() {
        // A disabled 确定 shows the lighter state colour and, being disabled, no longer reports
        // KEY_OK on a tap.
        btnOk.setEnabled(false);
    }

    public void enableBtnOk() {
        btnOk.setEnabled(true);
    }
}

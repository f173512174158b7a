package com.briralia.handshop.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.briralia.handshop.modle.Classification;
import com.briralia.handshop.modle.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down filter: shows the chosen option's title; a tap opens the options as a list in the
 * content container given to {@link #setContent}, and a tap on an option selects it and tells the
 * listener. An option is a {@link Classification} (its title shows) or a {@link KeyValue} (its
 * value shows).
 */
public class PullView extends AppCompatTextView {

    public interface OnSelChangeListener {
        /** Whether an option may become the selected one. */
        boolean enableSelected();

        /** The selection changed; {@link #getCurItem()} is the new option. */
        void onSelChange();
    }

    private final List<Object> data = new ArrayList<>();
    private int curIndex = -1;
    private Object defValue;
    private ViewGroup content;
    private LinearLayout listView;
    private OnSelChangeListener onSelChangeListener;

    public PullView(Context context) {
        this(context, null);
    }

    public PullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#333333"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setOnClickListener(v -> toggle());
    }

    /** The container the option list opens in. */
    public void setContent(ViewGroup content) {
        this.content = content;
    }

    public OnSelChangeListener getOnSelChangeListener() {
        return onSelChangeListener;
    }

    public void setOnSelChangeListener(OnSelChangeListener listener) {
        this.onSelChangeListener = listener;
    }

    /** Sets the options and selects the one at selectIndex (without telling the listener). */
    public void setData(List<?> options, int selectIndex) {
        data.clear();
        if (options != null) {
            data.addAll(options);
        }
        curIndex = selectIndex >= 0 && selectIndex < data.size() ? selectIndex : -1;
        setText(curIndex >= 0 ? titleOf(data.get(curIndex)) : "");
        hideList();
    }

    /** The option selected at first by {@link #setData(List)}, and put first by {@link #setData(List, boolean)}. */
    public Object getDefValue() {
        return defValue;
    }

    public void setDefValue(Object defValue) {
        this.defValue = defValue;
    }

    /** Sets the options and selects the default value among them (else the first). */
    public void setData(List<?> options) {
        int index = options == null ? -1 : options.indexOf(defValue);
        setData(options, Math.max(index, 0));
    }

    /** Sets the options; with withDef the default value leads them (when not among them) and is selected. */
    public void setData(List<?> options, boolean withDef) {
        List<Object> all = new ArrayList<>();
        if (withDef && defValue != null && (options == null || !options.contains(defValue))) {
            all.add(defValue);
        }
        if (options != null) {
            all.addAll(options);
        }
        setData(all);
    }

    /** The selected option, or null. */
    public Object getCurItem() {
        return curIndex >= 0 && curIndex < data.size() ? data.get(curIndex) : null;
    }

    private static String titleOf(Object option) {
        if (option instanceof Classification) {
            return ((Classification) option).getTitle();
        }
        if (option instanceof KeyValue) {
            return ((KeyValue) option).getValue();
        }
        return String.valueOf(option);
    }

    private void toggle() {
        if (listView != null && listView.getParent() != null) {
            hideList();
        } else {
            showList();
        }
    }

    private void showList() {
        if (content == null || data.isEmpty()) {
            return;
        }
        listView = new LinearLayout(getContext());
        listView.setOrientation(LinearLayout.VERTICAL);
        listView.setBackgroundColor(Color.WHITE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < data.size(); i++) {
            final int index = i;
            TextView option = new TextView(getContext());
            option.setText(titleOf(data.get(i)));
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            option.setTextColor(i == curIndex ? Color.parseColor("#F0142D") : Color.parseColor("#333333"));
            option.setPadding(padding, padding, padding, padding);
            option.setOnClickListener(v -> select(index));
            listView.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        content.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setVisibility(View.VISIBLE);
    }

    private void hideList() {
        if (listView != null && content != null) {
            content.removeView(listView);
            if (content.getChildCount() == 0) {
                content.setVisibility(View.GONE);
            }
        }
        listView = null;
    }

    private void select(int index) {
        hideList();
        if (onSelChangeListener != null && !onSelChangeListener.enableSelected()) {
            return;
        }
        curIndex = index;
        setText(titleOf(data.get(index)));
        if (onSelChangeListener != null) {
            onSelChangeListener.onSelChange();
        }
    }
}

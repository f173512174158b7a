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

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down filter: shows the chosen option's title; a tap opens the options as a list in the
 * content container given to {@link #setContent}, and a tap on an option selects it and tells the
 * listener.
 */
public class PullView extends AppCompatTextView {

    public interface OnSelChangeListener {
        /** Whether an option may become the selected one. */
        boolean enableSelected();

        /** The selection changed; {@link #getCurItem()} is the new option. */
        void onSelChange();
    }

    private final List<Classification> data = new ArrayList<>();
    private int curIndex = -1;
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

    public void setOnSelChangeListener(OnSelChangeListener listener) {
        this.onSelChangeListener = listener;
    }

    /** Sets the options and selects the one at selectIndex (without telling the listener). */
    public void setData(List<Classification> options, int selectIndex) {
        data.clear();
        if (options != null) {
            data.addAll(options);
        }
        curIndex = selectIndex >= 0 && selectIndex < data.size() ? selectIndex : -1;
        setText(curIndex >= 0 ? data.get(curIndex).getTitle() : "");
        hideList();
    }

    /** The selected option, or null. */
    public Classification getCurItem() {
        return curIndex >= 0 && curIndex < data.size() ? data.get(curIndex) : null;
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
            option.setText(data.get(i).getTitle());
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
        setText(data.get(index).getTitle());
        if (onSelChangeListener != null) {
            onSelChangeListener.onSelChange();
        }
    }
}

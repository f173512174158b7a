package com.briralia.handshop.view.newwheel;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.NumberPicker;

/**
 * A scroll wheel picking one item of a {@link WheelAdapter} (the platform's NumberPicker showing
 * the adapter's texts); the selected position is the picked row.
 */
public class PickerView<T> extends NumberPicker {

    private WheelAdapter<T> adapter;
    private boolean disallowInterceptTouch;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setAdapter(WheelAdapter<T> adapter) {
        this.adapter = adapter;
        int count = adapter.getItemCount();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(count - 1, 0));
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) texts[i] = adapter.getItemText(i);
        setDisplayedValues(texts);
    }

    public int getSelectedPosition() {
        return getValue();
    }

    /** A row outside the items picks none of them (the current one stays). */
    public void setSelectedPosition(int position) {
        if (position >= getMinValue() && position <= getMaxValue()) setValue(position);
    }

    public T getSelectedItem() {
        return adapter == null || adapter.getItemCount() == 0 ? null : adapter.getItem(getValue());
    }

    /** The wheel runs vertically only. */
    public void setVertical(boolean vertical) {
    }

    /** Text size in sp (the selected row and the others alike). */
    public void setTextSize(int selectedSp, int normalSp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, selectedSp, getResources().getDisplayMetrics()));
        }
    }

    /** Whether the wheel wraps from the last item to the first. */
    public void setIsCirculation(boolean circulation) {
        setWrapSelectorWheel(circulation);
    }

    /** Rows are always centred. */
    public void setAlignment(Layout.Alignment alignment) {
    }

    /** A row is picked by scrolling to it. */
    public void setCanTap(boolean canTap) {
    }

    /** Whether touches on the wheel keep the parents from scrolling. */
    public void setDisallowInterceptTouch(boolean disallow) {
        disallowInterceptTouch = disallow;
    }

    /** The platform wheel shows three rows. */
    public void setVisibleItemCount(int count) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (disallowInterceptTouch && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(event);
    }
}

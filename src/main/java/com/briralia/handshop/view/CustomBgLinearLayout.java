package com.briralia.handshop.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/** A LinearLayout whose background (fill or gradient, border, corners) is set from code; see {@link CustomBg}. */
public class CustomBgLinearLayout extends LinearLayout implements CustomBg {

    private int normalColor = Color.TRANSPARENT;
    private Integer startColor;
    private Integer endColor;
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth;
    private float[] radii = new float[8];

    public CustomBgLinearLayout(Context context) {
        this(context, null);
    }

    public CustomBgLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBgLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public int getNormalColor() { return normalColor; }

    @Override public CustomBgLinearLayout setNormalColor(int color) { normalColor = color; return this; }

    @Override public Integer getStartColor() { return startColor; }

    @Override public void setStartColor(Integer color) { startColor = color; }

    @Override public Integer getEndColor() { return endColor; }

    @Override public void setEndColor(Integer color) { endColor = color; }

    @Override public int getBorderColor() { return borderColor; }

    @Override public void setBorderColor(int color) { borderColor = color; }

    @Override public int getBorderWidth() { return borderWidth; }

    @Override public void setBorderWidth(int width) { borderWidth = width; }

    @Override
    public void setRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        radii = CustomBg.radii(topLeft, topRight, bottomRight, bottomLeft);
        redraw();
    }

    @Override
    public void redraw() {
        setBackground(CustomBg.createBgDrawable(normalColor, startColor, endColor, borderColor, borderWidth, radii));
    }
}

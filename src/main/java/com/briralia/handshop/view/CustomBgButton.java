/*
 * A text view that draws the CustomBg background: setters only record the values in fields, and
 * redraw() builds a new GradientDrawable from all of them and sets it as the background.
 */
package com.briralia.handshop.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A AppCompatTextView whose background (fill or gradient, border, corners) is set from code; see {@link CustomBg}. */
public class CustomBgButton extends AppCompatTextView implements CustomBg {

    /**
     * Transparent fill and border, no gradient and eight zero radii (square corners) until set;
     * the radii array holds an x and a y radius per corner.
     */
    private int normalColor = Color.TRANSPARENT;
    private Integer startColor;
    private Integer endColor;
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth;
    private float[] radii = new float[8];

    public CustomBgButton(Context context) {
        this(context, null);
    }

    public CustomBgButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBgButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A button created in code, without XML attributes, centres its text; one inflated from a
        // layout keeps the gravity given there.
        if (attrs == null) setGravity(android.view.Gravity.CENTER);
    }

    @Override public int getNormalColor() { return normalColor; }

    @Override public CustomBgButton setNormalColor(int color) { normalColor = color; return this; }

    @Override public Integer getStartColor() { return startColor; }

    @Override public void setStartColor(Integer color) { startColor = color; }

    @Override public Integer getEndColor() { return endColor; }

    @Override public void setEndColor(Integer color) { endColor = color; }

    @Override public int getBorderColor() { return borderColor; }

    @Override public void setBorderColor(int color) { borderColor = color; }

    @Override public int getBorderWidth() { return borderWidth; }

    @Override public void setBorderWidth(int width) { borderWidth = width; }

    /**
     * Unlike the other setters this one redraws at once, so colours set beforehand appear together
     * with the new corners.
     */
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

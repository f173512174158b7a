/*
 * A LinearLayout with the same stored-then-redrawn CustomBg background as the button, plus a press
 * effect: while pressed, a clickable layout drops to 60% opacity unless the effect is turned off.
 */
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
    /**
     * Eight zero values give square corners until setRadius fills in an x and a y radius per
     * corner.
     */
    private float[] radii = new float[8];
    private boolean enableClickEffect = true;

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

    /** Whether a press dims a clickable layout (on by default; a popup menu's rows turn it off). */
    public void setEnableClickEffect(boolean enable) {
        enableClickEffect = enable;
        // Turning the effect off while pressed would otherwise leave the layout dimmed, since
        // setPressed no longer restores the alpha.
        if (!enable) setAlpha(1f);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Non-clickable layouts never dim, so a plain container is unaffected; releasing the press
        // returns the alpha to 1.
        if (enableClickEffect && isClickable()) setAlpha(pressed ? 0.6f : 1f);
    }

    @Override
    public void redraw() {
        setBackground(CustomBg.createBgDrawable(normalColor, startColor, endColor, borderColor, borderWidth, radii));
    }
}

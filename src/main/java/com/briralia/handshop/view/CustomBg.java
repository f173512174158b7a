package com.briralia.handshop.view;

import android.graphics.drawable.GradientDrawable;

/**
 * The background that CustomBgButton and CustomBgLinearLayout draw: a fill colour, or a
 * left-to-right gradient when both start and end colours are set, a border, and per-corner radii.
 * Setters only store; {@link #redraw()} applies them ({@link #setRadius} redraws at once).
 */
public interface CustomBg {

    int getNormalColor();

    /** Sets the fill colour (applied by {@link #redraw()}); returns this view, so a redraw can follow. */
    CustomBg setNormalColor(int color);

    Integer getStartColor();

    void setStartColor(Integer color);

    Integer getEndColor();

    void setEndColor(Integer color);

    int getBorderColor();

    void setBorderColor(int color);

    int getBorderWidth();

    void setBorderWidth(int width);

    /** Corner radii in pixels, clockwise from the top left. */
    void setRadius(int topLeft, int topRight, int bottomRight, int bottomLeft);

    default void setRadius(int radius) {
        setRadius(radius, radius, radius, radius);
    }

    /** Applies the current colours, border and radii. */
    void redraw();

    /** The drawable for the given values. */
    static GradientDrawable createBgDrawable(int normalColor, Integer startColor, Integer endColor,
                                             int borderColor, int borderWidth, float[] radii) {
        GradientDrawable drawable;
        if (startColor != null && endColor != null) {
            drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        } else {
            drawable = new GradientDrawable();
            drawable.setColor(normalColor);
        }
        drawable.setCornerRadii(radii.clone());
        if (borderWidth > 0) drawable.setStroke(borderWidth, borderColor);
        return drawable;
    }

    static float[] radii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        return new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    /** A gradient background from [start] to [end]. */
    default void setStartEndColor(int start, int end) {
        setStartColor(start);
        setEndColor(end);
        redraw();
    }
}

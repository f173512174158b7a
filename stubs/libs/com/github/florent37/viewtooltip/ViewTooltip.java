/*
 * Collects a tooltip's text, colours and side through chained calls; show adds it to the
 * activity's decor view and places it once it has been laid out, kept inside the window's left,
 * right and top edges.
 */
package com.github.florent37.viewtooltip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for ViewTooltip (com.github.florent37.viewtooltip, not served by Maven Central): a text
 * bubble (rounded rectangle in one colour) shown in the activity's window next to a view, on the
 * chosen side of it, optionally hiding itself after a delay.
 */
public class ViewTooltip {

    public enum Position {
        LEFT, RIGHT, TOP, BOTTOM
    }

    private final View anchor;
    private final TooltipView tooltipView;
    private Position position = Position.BOTTOM;
    private boolean autoHide;
    private long autoHideDuration;

    private ViewTooltip(View anchor) {
        this.anchor = anchor;
        this.tooltipView = new TooltipView(anchor.getContext());
    }

    public static ViewTooltip on(View view) {
        return new ViewTooltip(view);
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ViewTooltip text(String text) {
        tooltipView.setText(text);
        return this;
    }

    public ViewTooltip textColor(int color) {
        tooltipView.setTextColor(color);
        return this;
    }

    public ViewTooltip textSize(int unit, float size) {
        tooltipView.setTextSize(unit, size);
        return this;
    }

    public ViewTooltip color(int color) {
        tooltipView.color = color;
        return this;
    }

    public ViewTooltip corner(int cornerDp) {
        tooltipView.cornerDp = cornerDp;
        return this;
    }

    /** Padding in dp. */
    public ViewTooltip padding(int left, int top, int right, int bottom) {
        tooltipView.setPadding(dp(left), dp(top), dp(right), dp(bottom));
        return this;
    }

    /** The stand-in draws a flat bubble, with or without a shadow. */
    public ViewTooltip withShadow(boolean withShadow) {
        tooltipView.setElevation(withShadow ? dp(4) : 0);
        return this;
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.autoHideDuration = duration;
        return this;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                anchor.getContext().getResources().getDisplayMetrics());
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Adds the bubble to the anchor's window, beside the anchor; returns it (closeNow removes it). */
    public TooltipView show() {
        Activity activity = findActivity(anchor.getContext());
        if (activity == null) {
            return tooltipView;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // A plain rounded rectangle with no arrow toward the anchor, unlike the library's bubble,
        // which points at it.
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(tooltipView.color);
        bubble.setCornerRadius(dp(tooltipView.cornerDp));
        tooltipView.setBackground(bubble);
        decor.addView(tooltipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tooltipView.setVisibility(View.INVISIBLE);
        tooltipView.post(() -> {
            int[] anchorLoc = new int[2];
            int[] decorLoc = new int[2];
            anchor.getLocationOnScreen(anchorLoc);
            decor.getLocationOnScreen(decorLoc);
            int ax = anchorLoc[0] - decorLoc[0];
            int ay = anchorLoc[1] - decorLoc[1];
            int w = tooltipView.getWidth();
            int h = tooltipView.getHeight();
            float x;
            float y;
            switch (position) {
                case TOP:
                    x = ax + (anchor.getWidth() - w) / 2f;
                    y = ay - h;
                    break;
                case LEFT:
                    x = ax - w;
                    y = ay + (anchor.getHeight() - h) / 2f;
                    break;
                case RIGHT:
                    x = ax + anchor.getWidth();
                    y = ay + (anchor.getHeight() - h) / 2f;
                    break;
                case BOTTOM:
                default:
                    x = ax + (anchor.getWidth() - w) / 2f;
                    y = ay + anchor.getHeight();
                    break;
            }
            tooltipView.setX(Math.max(0, Math.min(x, decor.getWidth() - w)));
            tooltipView.setY(Math.max(0, y));
            tooltipView.setVisibility(View.VISIBLE);
        });
        if (autoHide) {
            // Removes the bubble at once, without the fade the library plays when it hides a
            // tooltip.
            tooltipView.postDelayed(tooltipView::closeNow, autoHideDuration);
        }
        return tooltipView;
    }

    /** The shown bubble. */
    public static class TooltipView extends TextView {
        int color = 0xff333333;
        int cornerDp = 0;

        public TooltipView(Context context) {
            super(context);
        }

        /** Removes the bubble at once. */
        public void closeNow() {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }
    }
}

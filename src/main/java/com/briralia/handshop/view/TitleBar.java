/*
 * Inflates base_view_title_bar into itself and exposes the inflated child views as public fields.
 * Most setters return this, so calls can be chained. By default the back button runs goBack, which
 * unwraps the view's context to its Activity. A 2 dp elevation gives the bar a shadow, which
 * setAppBarElevationEnable switches off and on. The text action can be wrapped so that taps less
 * than 500 ms after the last accepted one are ignored.
 */
package com.briralia.handshop.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;

import com.briralia.handshop.R;

/**
 * The page title bar: a back button ({@link #ibBack}, or the text button {@link #btnLeft}), the
 * title in the middle and an optional text action on the right ({@link #tvOperation}). The back
 * button goes back in the hosting activity unless another listener is set.
 */
public class TitleBar extends FrameLayout {

    /**
     * The minimum gap, in elapsed-realtime milliseconds, between two accepted taps on tvOperation.
     */
    private static final long CLICK_INTERVAL_MS = 500;

    public ImageButton ibBack;
    public TextView btnLeft;
    public TextView tvTitle;
    public TextView tvOperation;
    public ImageButton ibOperation;

    /**
     * 2 dp in pixels. It is kept so the shadow can be restored after it has been set to 0.
     */
    private final float defaultElevation;
    private boolean appBarElevationEnable = true;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.base_view_title_bar, this, true);
        ibBack = findViewById(R.id.ibBack);
        btnLeft = findViewById(R.id.btnLeft);
        tvTitle = findViewById(R.id.tvTitle);
        tvOperation = findViewById(R.id.tvOperation);
        ibOperation = findViewById(R.id.ibOperation);
        // A background set through XML attributes is already applied by the super constructor and
        // is kept. Only a bar without one gets base_title_bg.
        if (getBackground() == null) {
            setBackgroundResource(R.color.base_title_bg);
        }
        defaultElevation = 2 * getResources().getDisplayMetrics().density;
        setElevation(defaultElevation);
        // setBackBtnClickListener replaces this listener, and goBack then no longer runs.
        ibBack.setOnClickListener(v -> goBack());
    }

    private void goBack() {
        Context context = getContext();
        // A view's context can be a wrapper, such as a themed wrapper, around the activity.
        // Unwrapping stops at the first Activity or at a context that is not a wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A ComponentActivity goes through its dispatcher so that registered back callbacks get a
        // chance to run. A plain Activity is finished, and any other context does nothing.
        if (context instanceof ComponentActivity) {
            ((ComponentActivity) context).getOnBackPressedDispatcher().onBackPressed();
        } else if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public TitleBar setTitle(CharSequence title) {
        tvTitle.setText(title);
        return this;
    }

    public CharSequence getTitle() {
        return tvTitle.getText();
    }

    public TitleBar setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
        return this;
    }

    public TitleBar setBackBtnImgRes(int resId) {
        ibBack.setImageResource(resId);
        return this;
    }

    public TitleBar setBackBtnVisibility(int visibility) {
        ibBack.setVisibility(visibility);
        return this;
    }

    public int getBackBtnVisibility() {
        return ibBack.getVisibility();
    }

    /**
     * This replaces goBack entirely. With a null listener, taps on the button do nothing.
     */
    public TitleBar setBackBtnClickListener(View.OnClickListener listener) {
        ibBack.setOnClickListener(listener);
        return this;
    }

    /** Shows or takes away the bar's shadow. */
    public TitleBar setAppBarElevationEnable(boolean enable) {
        appBarElevationEnable = enable;
        // Elevation is set to 0 rather than cleared, so enabling it again restores exactly
        // defaultElevation.
        setElevation(enable ? defaultElevation : 0f);
        return this;
    }

    public boolean isAppBarElevationEnable() {
        return appBarElevationEnable;
    }

    /** Shows the right-hand text action. */
    public TitleBar setTvOperation(CharSequence text) {
        tvOperation.setText(text);
        // The view is made visible every time, even when the text is empty.
        tvOperation.setVisibility(View.VISIBLE);
        return this;
    }

    /** The right-hand action; taps closer than {@link #CLICK_INTERVAL_MS} to the last are dropped. */
    public TitleBar setTvOperation(CharSequence text, View.OnClickListener listener) {
        setTvOperation(text);
        // A null listener clears the click handler instead of wrapping nothing.
        tvOperation.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            // Each call of this method makes a new wrapper with lastClick at 0, so the throttle
            // does not carry over from an earlier listener.
            private long lastClick;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                // Example: a tap accepted at 1000 ms, then one at 1300 ms, is dropped because 300
                // < 500. The dropped tap does not move lastClick, so a tap at 1550 ms is accepted.
                if (now - lastClick < CLICK_INTERVAL_MS) {
                    return;
                }
                lastClick = now;
                listener.onClick(v);
            }
        });
        return this;
    }

    public TitleBar setTvOperation(CharSequence text, int color, View.OnClickListener listener) {
        // The colour is set before delegating and stays on tvOperation for later calls.
        tvOperation.setTextColor(color);
        return setTvOperation(text, listener);
    }

    /** The right-hand action whose listener gets every tap, however quick. */
    public TitleBar setTvOperationNoClickProxy(CharSequence text, View.OnClickListener listener) {
        setTvOperation(text);
        // This replaces any throttled wrapper set earlier, so every tap reaches the listener
        // directly.
        tvOperation.setOnClickListener(listener);
        return this;
    }

    public TitleBar setTvOperationVisibility(int visibility) {
        tvOperation.setVisibility(visibility);
        return this;
    }

    /** The right-hand action as an icon. */
    public TitleBar setIbOperation(int resId, View.OnClickListener listener) {
        ibOperation.setImageResource(resId);
        ibOperation.setVisibility(View.VISIBLE);
        // Icon and text action are separate views, and setting one does not hide the other.
        ibOperation.setOnClickListener(listener);
        return this;
    }

    /** Lets the bar reach under a transparent status bar, with its content below it. */
    public TitleBar enableImmersiveStatusBar() {
        // Looks up the platform's status_bar_height dimension by name. If it is not found, the top
        // padding becomes 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        // Only the top padding is replaced, not added to, so calling this twice gives the same
        // result as calling it once.
        setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
        return this;
    }
}

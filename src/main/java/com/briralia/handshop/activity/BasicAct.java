package com.briralia.handshop.activity;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.briralia.handshop.holder.GhostInterface;

import com.briralia.handshop.mvp.IPresenter;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the view-based activities: sets {@link #layoutId()} as content, binds the ButterKnife
 * annotations, attaches the presenter from {@link #initPresenter()} and calls
 * {@link #initView()}. {@link #setState(int)} covers the content with a loading, empty or retry
 * view (the retry button calls {@link #onClickRetryLoad()}).
 */
public abstract class BasicAct<P extends IPresenter> extends AppCompatActivity {

    public static final int STATE_SUCCESS = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_FAIL = 2;
    public static final int STATE_NO_NET = 3;
    public static final int STATE_LOADING = 4;

    private static final int REQUEST_GHOST_PERMISSIONS = 0x4701;

    /** Runs work later on the main thread. */
    protected final android.os.Handler mMainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    /** The presenter from {@link #initPresenter()}; null without one. */
    protected P mPresenter;

    private Unbinder unbinder;
    private View stateView;

    protected abstract int layoutId();

    protected void initView() {
    }

    protected P initPresenter() {
        return null;
    }

    /** The activity itself, as its Kotlin subclasses read {@code context}. */
    public android.content.Context getContext() {
        return this;
    }

    /** Puts {@code fragment} into the container {@code frameId} (replacing what it holds). */
    protected void addFragmentToActivity(androidx.fragment.app.FragmentManager fragmentManager,
                                         androidx.fragment.app.Fragment fragment, int frameId) {
        fragmentManager.beginTransaction().replace(frameId, fragment).commitNow();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = layoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            unbinder = ButterKnife.bind(this);
        }
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        if (this instanceof GhostInterface) {
            applyGhostSettings((GhostInterface) this);
        }
        // Without a layout the activity sets its content and calls initView itself.
        if (layoutId != 0) {
            beforeInitView();
            initView();
        }
    }

    /** Status bar colour and the runtime permissions the activity declares. */
    private void applyGhostSettings(GhostInterface ghost) {
        getWindow().setStatusBarColor(ghost.getStatusBarColor());
        List<String> missing = new ArrayList<>();
        for (String permission : ghost.getPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]),
                    REQUEST_GHOST_PERMISSIONS);
        }
    }

    /** Called right before {@link #initView()}, once the content view is set. */
    protected void beforeInitView() {
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    /** Called by the retry button of the failed state. */
    public void onClickRetryLoad() {
    }

    /** The text of the empty state. */
    public String getEmptyViewStr() {
        return "暂无数据";
    }

    /**
     * Shows the state view for {@code state} over the content: 0 content, 1 empty, 2 failed,
     * 3 no network, 4 loading.
     */
    public void setState(int state) {
        if (stateView != null) {
            if (stateView.getParent() instanceof ViewGroup) {
                ((ViewGroup) stateView.getParent()).removeView(stateView);
            }
            stateView = null;
            onStateViewRemoved();
        }
        View view;
        switch (state) {
            case STATE_LOADING: {
                FrameLayout layout = new FrameLayout(this);
                layout.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER));
                view = layout;
                break;
            }
            case STATE_EMPTY:
                view = stateText(getEmptyViewStr());
                break;
            case STATE_FAIL:
            case STATE_NO_NET: {
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                layout.addView(stateText(state == STATE_NO_NET ? "网络不可用，请检查网络" : "加载失败"));
                Button button = new Button(this);
                button.setText("重新加载");
                button.setOnClickListener(v -> onClickRetryLoad());
                layout.addView(button, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view = layout;
                break;
            }
            default:
                view = null;
        }
        if (view == null) {
            return;
        }
        view.setBackgroundColor(Color.WHITE);
        view.setClickable(true);
        addStateView(view);
        stateView = view;
    }

    /** Puts a state view over the content; it covers the whole window content by default. */
    protected void addStateView(View view) {
        FrameLayout root = findViewById(android.R.id.content);
        root.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Called when the state view has been taken away. */
    protected void onStateViewRemoved() {
    }

    private TextView stateText(String text) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(14);
        textView.setText(text);
        return textView;
    }
}

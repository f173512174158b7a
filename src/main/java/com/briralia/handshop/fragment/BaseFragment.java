package com.briralia.handshop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.briralia.handshop.mvp.IPresenter;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the view-based pages. It inflates {@link #layoutId()} (the page's own views, kept in
 * {@link #content}), binds the ButterKnife annotations, creates the presenter from
 * {@link #getPresenter()} and calls {@link #initView()}.
 * <p>
 * The page can cover its content with a state view through {@link #setState(int)}: loading,
 * empty, or failed with a retry button that calls {@link #onClickRetryLoad()}.
 */
public abstract class BaseFragment<P extends IPresenter> extends Fragment implements LiveDataObserveScope {

    /** Posts to the main thread (delayed actions of the page). */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Content shown, no state view. */
    public static final int STATE_SUCCESS = 0;
    /** Nothing to show: {@link #getEmptyView()}. */
    public static final int STATE_EMPTY = 1;
    /** Loading failed: a retry view. */
    public static final int STATE_FAIL = 2;
    /** No network: the retry view too. */
    public static final int STATE_NO_NET = 3;
    /** Loading: {@link #getLoadingView()}. */
    public static final int STATE_LOADING = 4;

    /** The root of the inflated {@link #layoutId()}. */
    public View content;

    /** The presenter from {@link #getPresenter()}, attached to this page; null without one. */
    protected P mPresenter;

    /** True until the page has been visible once (reset when it is first paused). */
    protected boolean isFirstVisible = true;

    private FrameLayout rootLayout;
    private View stateView;
    private Unbinder unbinder;
    private boolean visible;

    protected abstract int layoutId();

    /** Called once the views exist. */
    protected void initView() {
    }

    /** The presenter of this page; the default page has none. */
    protected IPresenter getPresenter() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = (P) getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootLayout = new FrameLayout(inflater.getContext());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content = createContentView(inflater, rootLayout, savedInstanceState);
        if (content != null) {
            rootLayout.addView(content);
        }
        return rootLayout;
    }

    /** Inflates the page's own views. */
    protected View createContentView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
                                     @Nullable Bundle savedInstanceState) {
        int id = layoutId();
        return id != 0 ? inflater.inflate(id, parent, false) : null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            dispatchVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchInvisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isResumed()) {
            return;
        }
        if (hidden) {
            dispatchInvisible();
        } else {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        if (visible) {
            return;
        }
        visible = true;
        if (isFirstVisible) {
            onFirstVisible();
        }
        onVisible();
    }

    private void dispatchInvisible() {
        if (!visible) {
            return;
        }
        visible = false;
        isFirstVisible = false;
        onInvisible();
    }

    /** The first time the page shows. */
    protected void onFirstVisible() {
    }

    /** Each time the page shows (resumed and not hidden). */
    protected void onVisible() {
    }

    /** Each time the page stops showing. */
    protected void onInvisible() {
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        stateView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * The title the hosting container shows when it was started without one; null leaves it.
     */
    public String setActivityTitle() {
        return null;
    }

    /** Return true to consume the back press (the container then stays). */
    public boolean interceptBackPressed() {
        return false;
    }

    /** A search asked by the hosting page (keyword, image fingerprints). */
    public void startSearch(String keyWord, String imgFingerprints) {
    }

    /** Finds a view of the page. */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        View view = getView();
        return view == null ? null : (V) view.findViewById(id);
    }

    /** Shows {@code fragment} in the container {@code containerId} of this page. */
    public void replaceFragment(Fragment fragment, int containerId) {
        replaceFragment(fragment, containerId, null);
    }

    /** Shows {@code fragment}, tagged {@code tag}, in the container {@code containerId} of this page. */
    public void replaceFragment(Fragment fragment, int containerId, String tag) {
        getChildFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .commitNowAllowingStateLoss();
    }

    // ---------------------------------------------------------------------------------------------
    // Closing and results

    /** Leaves the page: pops it when it was added to the back stack, else finishes the activity. */
    public void close() {
        if (!isAdded()) {
            return;
        }
        FragmentManager fm = getParentFragmentManager();
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            fm.popBackStack();
            return;
        }
        finish();
    }

    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void setResult(int resultCode) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode);
        }
    }

    public void setResult(int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, data);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // State views

    /**
     * Shows the state view for {@code state} ({@link #STATE_SUCCESS}, {@link #STATE_EMPTY},
     * {@link #STATE_FAIL}, {@link #STATE_NO_NET}, {@link #STATE_LOADING}) over the content.
     */
    public void setState(int state) {
        if (stateView != null) {
            ViewGroup parent = (ViewGroup) stateView.getParent();
            if (parent != null) {
                parent.removeView(stateView);
            }
            stateView = null;
            onStateViewRemoved();
        }
        if (rootLayout == null || getContext() == null) {
            return;
        }
        View view;
        switch (state) {
            case STATE_LOADING:
                view = getLoadingView();
                if (view == null) {
                    view = createLoadingView();
                }
                break;
            case STATE_EMPTY:
                view = getEmptyView();
                break;
            case STATE_FAIL:
            case STATE_NO_NET:
                view = getErrorView();
                if (view == null) {
                    view = createFailView(state);
                }
                break;
            default:
                view = null;
        }
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getBackground() == null) {
            view.setBackgroundColor(getStateViewBg());
        }
        // The state view takes the touches so the content under it is not used.
        view.setClickable(true);
        addStateView(view);
        stateView = view;
    }

    /** Puts a state view over the page; it covers the whole page by default. */
    protected void addStateView(View view) {
        rootLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Called when the state view has been taken away. */
    protected void onStateViewRemoved() {
    }

    /** Background colour of the state views. */
    public int getStateViewBg() {
        return Color.WHITE;
    }

    /** The view shown when loading failed; null gives the default one with a retry button. */
    public View getErrorView() {
        return null;
    }

    /** The view shown while loading; null gives the default progress view. */
    public View getLoadingView() {
        return null;
    }

    /** The text of the default empty view. */
    public CharSequence getEmptyViewStr() {
        return "暂无数据";
    }

    /** The view shown when there is nothing to show. */
    public View getEmptyView() {
        TextView textView = new TextView(requireContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(14);
        textView.setText(getEmptyViewStr());
        return textView;
    }

    /** Called by the retry button of the failed state. */
    public void onClickRetryLoad() {
    }

    private View createLoadingView() {
        FrameLayout layout = new FrameLayout(requireContext());
        ProgressBar progressBar = new ProgressBar(requireContext());
        layout.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        return layout;
    }

    private View createFailView(int state) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView textView = new TextView(requireContext());
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        textView.setText(state == STATE_NO_NET ? "网络不可用，请检查网络" : "加载失败");
        layout.addView(textView);
        Button button = new Button(requireContext());
        button.setText("重新加载");
        button.setOnClickListener(v -> onClickRetryLoad());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (12 * getResources().getDisplayMetrics().density);
        layout.addView(button, params);
        return layout;
    }
}

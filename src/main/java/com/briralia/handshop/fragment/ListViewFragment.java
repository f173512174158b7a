package com.briralia.handshop.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briralia.handshop.R;
import com.briralia.handshop.mvp.IPresenter;
import com.briralia.handshop.mvp.contract.ListViewContract;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list page: a {@link RecyclerView} ({@code R.id.recycleView}) with the adapter from
 * {@link #getAdapter()} inside a {@link SmartRefreshLayout} ({@code R.id.refreshLayout}).
 * Pull-down loads page 1 and replaces the rows, pull-up loads the next page and appends them.
 * <p>
 * A subclass loads a page in {@link #loadData(int)} (or through a
 * {@link ListViewContract.Presenter}) and answers with {@link #refreshing(List)} or
 * {@link #refreshingFail()}. The first page is loaded the first time the page shows unless the
 * subclass set {@link #isInit} itself; with {@link #loadDataOnResume()} it is loaded each
 * time the page shows.
 *
 * @param <T> the row type
 * @param <P> the presenter
 */
public abstract class ListViewFragment<T, P extends IPresenter> extends BaseFragment<P>
        implements ListViewContract.View<T> {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recycleView;
    /** The adapter from {@link #getAdapter()}, asked once per view. */
    public BaseQuickAdapter<T, com.chad.library.adapter.base.BaseViewHolder> adapter;

    /** The page last asked for. */
    public int pageIndex = 1;

    /** Set once the first load has been started (or the subclass loads on its own). */
    public boolean isInit;

    /** Set once {@link #autoRefresh()} has loaded the list: a view made again then loads it again. */
    private boolean autoRefreshed;

    private boolean hidRefreshLayout;

    /** The page asked for and the state of the list's last answer, as a subclass sets them. */
    public final PageController pageController = new PageController();

    /** Keeps the page a subclass asks for and the state it reports. */
    public class PageController {
        private int currentState;

        public void setPageIndex(int index) {
            pageIndex = index;
        }

        public int getCurrentState() {
            return currentState;
        }

        public void setCurrentState(int state) {
            currentState = state;
        }
    }

    public abstract BaseQuickAdapter getAdapter();

    @Override
    protected int layoutId() {
        return R.layout.layout_list_fragment;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(requireContext());
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recycleView = view.findViewById(R.id.recycleView);
        // A view made again (a tab or the back stack) gets a new, empty adapter: unless the page
        // holds the load itself (isInit set again in its initView), onResume loads page 1 again.
        if (autoRefreshed) {
            isInit = false;
        }
        adapter = null;
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(layout -> loadData(1));
            refreshLayout.setOnLoadMoreListener(layout -> loadData(pageIndex + 1));
        }
        super.onViewCreated(view, savedInstanceState);
        // A page whose initView does not call up still gets its list.
        attachAdapter();
    }

    /**
     * Asks for the adapter here, so a page can set what its adapter depends on (its type, its
     * status) in its own initView before calling up.
     */
    @Override
    protected void initView() {
        super.initView();
        attachAdapter();
    }

    private void attachAdapter() {
        if (adapter != null) {
            return;
        }
        adapter = getAdapter();
        if (recycleView != null) {
            if (recycleView.getLayoutManager() == null) {
                recycleView.setLayoutManager(getLayoutManager());
            }
            recycleView.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked first: a page may set isInit in it to hold the load (ChoosePromoteProductFragment).
        boolean reload = loadDataOnResume();
        if (!isInit) {
            autoRefresh();
        } else if (reload && !isHidden()) {
            loadData(1);
        }
    }

    /** Pull-down refresh on or off. */
    public void setEnableRefresh(boolean enable) {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enable);
        }
    }

    /** Sets the page the list is at (so the next load-more asks for the page after it). */
    public void setPageIndex(int index) {
        pageIndex = index;
    }

    /**
     * Load page 1 each time the page shows, the first time too where the page set {@link #isInit}
     * itself (a page that sets it otherwise waits for its own load, such as a search's).
     */
    public boolean loadDataOnResume() {
        return false;
    }

    /**
     * Loads page 1 with the loading view shown while the list is empty, through the pull-down's own
     * refresh where there is one, so the page sees the refreshing state.
     */
    public void autoRefresh() {
        isInit = true;
        autoRefreshed = true;
        if (adapter != null && adapter.getData().isEmpty()) {
            setLoadingState();
        }
        if (refreshLayout == null || !refreshLayout.autoRefresh()) {
            loadData(1);
        }
    }

    /** Pull-down (page 1) without the loading view. */
    public void doRefresh() {
        loadData(1);
    }

    /**
     * Loads {@code pageIndex}. The base keeps the page number and asks the presenter when it is
     * a {@link ListViewContract.Presenter}; a subclass fetching itself calls super first.
     */
    public void loadData(int pageIndex) {
        this.pageIndex = pageIndex;
        if (mPresenter instanceof ListViewContract.Presenter) {
            ((ListViewContract.Presenter) mPresenter).loadData(pageIndex);
        }
    }

    /** True while page 1 is being loaded. */
    public boolean isRefreshing() {
        return pageIndex <= 1;
    }

    @Override
    public void refreshing(List<T> list) {
        RefreshState state = pageIndex <= 1 || refreshLayout == null
                ? RefreshState.Refreshing : refreshLayout.getState();
        refreshing(list, state);
    }

    /**
     * Rows of a page: with {@link RefreshState#Refreshing} they replace the list, else they are
     * appended. An empty page ends the paging.
     */
    @SuppressWarnings("unchecked")
    public void refreshing(List<T> list, RefreshState state) {
        if (adapter == null) {
            return;
        }
        boolean refresh = state == RefreshState.Refreshing;
        if (refresh) {
            pageIndex = 1;
            adapter.setNewData(list == null ? new ArrayList<T>() : new ArrayList<>(list));
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
                refreshLayout.resetNoMoreData();
            }
        } else if (list != null && !list.isEmpty()) {
            adapter.addData(list);
        }
        if (refreshLayout != null && !refresh) {
            if (list == null || list.isEmpty()) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        if (adapter.getData().isEmpty()) {
            setState(STATE_EMPTY);
            onLoadDataEmpty();
        } else {
            setState(STATE_SUCCESS);
        }
    }

    /** The page could not be loaded: the pull ends, and a first load shows the retry view. */
    @Override
    public void refreshingFail() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        if (pageIndex > 1) {
            pageIndex--;
        }
        showLoadFailedIfLoading();
        onLoadDataFail();
    }

    /** Called when a load ends with no rows at all. */
    public void onLoadDataEmpty() {
    }

    /** Called when a load fails. */
    public void onLoadDataFail() {
    }

    public void setLoadingState() {
        setState(STATE_LOADING);
    }

    public void hideLoading() {
        setState(STATE_SUCCESS);
    }

    /** Turns the loading view (first load) into the retry view. */
    public void showLoadFailedIfLoading() {
        if (adapter == null || adapter.getData().isEmpty()) {
            setState(STATE_FAIL);
        }
    }

    /** A search answered by the hosting search page has ended. */
    public void finishSearch() {
        if (getParentFragment() instanceof SearchFragment) {
            ((SearchFragment) getParentFragment()).onSearchFinish();
        }
    }

    @Override
    public void onClickRetryLoad() {
        super.onClickRetryLoad();
        setLoadingState();
        loadData(1);
    }

    /**
     * The state views cover the refresh layout only, so a title or filter above it stays usable.
     */
    @Override
    protected void addStateView(View view) {
        if (refreshLayout == null || refreshLayout.getId() == View.NO_ID
                || !(refreshLayout.getParent() instanceof ViewGroup)) {
            super.addStateView(view);
            return;
        }
        ViewGroup parent = (ViewGroup) refreshLayout.getParent();
        int id = refreshLayout.getId();
        int index = parent.indexOfChild(refreshLayout) + 1;
        if (parent instanceof ConstraintLayout) {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
            params.topToTop = id;
            params.bottomToBottom = id;
            params.startToStart = id;
            params.endToEnd = id;
            parent.addView(view, index, params);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_TOP, id);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, id);
            params.addRule(RelativeLayout.ALIGN_LEFT, id);
            params.addRule(RelativeLayout.ALIGN_RIGHT, id);
            parent.addView(view, index, params);
        } else if (parent instanceof FrameLayout) {
            parent.addView(view, index, new FrameLayout.LayoutParams(
                    (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams()));
        } else if (parent instanceof LinearLayout) {
            // The state view stands in the refresh layout's place meanwhile.
            parent.addView(view, index, new LinearLayout.LayoutParams(
                    (LinearLayout.LayoutParams) refreshLayout.getLayoutParams()));
            refreshLayout.setVisibility(View.GONE);
            hidRefreshLayout = true;
        } else {
            super.addStateView(view);
        }
    }

    @Override
    protected void onStateViewRemoved() {
        if (hidRefreshLayout && refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        hidRefreshLayout = false;
    }
}

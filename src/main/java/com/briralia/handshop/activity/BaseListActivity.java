package com.briralia.handshop.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briralia.handshop.R;
import com.briralia.handshop.mvp.IPresenter;
import com.briralia.handshop.mvp.contract.ListViewContract;
import com.briralia.handshop.view.TitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list activity: a title bar ({@code R.id.titleBar}) over a {@link RecyclerView}
 * ({@code R.id.recycleView}) with the adapter of {@link #getAdapter()} in a
 * {@link SmartRefreshLayout} ({@code R.id.refreshLayout}). Pull-down loads page 1, pull-up the
 * next page; {@link #loadData(int)} answers with {@link #refreshing(List)} or
 * {@link #refreshingFail()}.
 */
public abstract class BaseListActivity<T, P extends IPresenter> extends BasicAct<P>
        implements ListViewContract.View<T> {

    /** The root of the layout (title bar, list). */
    public ViewGroup rootView;
    public TitleBar titleBar;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recycleView;
    public BaseQuickAdapter adapter;
    public int pageIndex = 1;

    public abstract BaseQuickAdapter getAdapter();

    @Override
    protected int layoutId() {
        return R.layout.activity_base_list;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected void initView() {
        super.initView();
        rootView = findViewById(R.id.rootView);
        titleBar = findViewById(R.id.titleBar);
        refreshLayout = findViewById(R.id.refreshLayout);
        recycleView = findViewById(R.id.recycleView);
        adapter = getAdapter();
        if (recycleView != null) {
            if (recycleView.getLayoutManager() == null) {
                recycleView.setLayoutManager(getLayoutManager());
            }
            recycleView.setAdapter(adapter);
        }
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(layout -> loadData(1));
            refreshLayout.setOnLoadMoreListener(layout -> loadData(pageIndex + 1));
        }
    }

    /** Loads page 1, with the loading view while the list is empty. */
    public void autoRefresh() {
        if (adapter != null && adapter.getData().isEmpty()) {
            setState(STATE_LOADING);
        }
        loadData(1);
    }

    /** Loads {@code pageIndex}; a subclass fetching itself calls super first. */
    public void loadData(int pageIndex) {
        this.pageIndex = pageIndex;
        if (mPresenter instanceof ListViewContract.Presenter) {
            ((ListViewContract.Presenter) mPresenter).loadData(pageIndex);
        }
    }

    @Override
    public void refreshing(List<T> list) {
        RefreshState state = pageIndex <= 1 || refreshLayout == null
                ? RefreshState.Refreshing : refreshLayout.getState();
        refreshing(list, state);
    }

    /** Page rows: with {@link RefreshState#Refreshing} they replace the list, else append. */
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
        } else {
            if (list != null && !list.isEmpty()) {
                adapter.addData(list);
            }
            if (refreshLayout != null) {
                if (list == null || list.isEmpty()) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        }
        checkStateIsEmpty();
    }

    /** The page shows its empty state when the list has no rows, else the rows. */
    public void checkStateIsEmpty() {
        if (adapter != null) setState(adapter.getData().isEmpty() ? STATE_EMPTY : STATE_SUCCESS);
    }

    @Override
    public void refreshingFail() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        if (pageIndex > 1) {
            pageIndex--;
        } else if (adapter == null || adapter.getData().isEmpty()) {
            setState(STATE_FAIL);
        }
    }

    /** The state views take the refresh layout's place, so the title bar stays usable. */
    @Override
    protected void addStateView(View view) {
        if (refreshLayout != null && refreshLayout.getParent() instanceof LinearLayout) {
            LinearLayout parent = (LinearLayout) refreshLayout.getParent();
            parent.addView(view, parent.indexOfChild(refreshLayout) + 1,
                    new LinearLayout.LayoutParams(
                            (LinearLayout.LayoutParams) refreshLayout.getLayoutParams()));
            refreshLayout.setVisibility(View.GONE);
            return;
        }
        super.addStateView(view);
    }

    @Override
    protected void onStateViewRemoved() {
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClickRetryLoad() {
        super.onClickRetryLoad();
        autoRefresh();
    }
}

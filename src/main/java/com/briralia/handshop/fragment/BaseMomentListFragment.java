package com.briralia.handshop.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.briralia.handshop.helper.DynamicListHelper;
import com.briralia.handshop.http.HttpApiService;
import com.briralia.handshop.http.RequestObserver;
import com.briralia.handshop.modle.dynamic.AllMomentReqData;
import com.briralia.handshop.mvp.IPresenter;
import com.briralia.handshop.utils.JacksonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list of moments as {@code getAllDynamicData} answers the request of
 * {@link #getReqData()}: {@code {allRecord, data}}, the rows read as {@link #obtainDClass()}, the
 * total kept in {@link #allRecord}. Its arguments: "reqData" (the request), "TYPE"
 * ({@link #type}, the subclass's list kind) and "ITEM_STYLE" ({@link #itemStyle}, the row style).
 *
 * @param <T> the row type
 */
public abstract class BaseMomentListFragment<T> extends ListViewFragment<T, IPresenter> {

    /** The request; {@link #getReqData()} makes one when none was handed over. */
    public AllMomentReqData reqData;
    /** The list kind the subclass reads ("TYPE"). */
    public int type;
    /** The row style ("ITEM_STYLE"). */
    public int itemStyle;
    /** The total the last first page gave. */
    public int allRecord;
    /** Whether the next load shows the loading dialog (a filter or search change); reset after it. */
    public boolean isShowLoadingDialog;
    /** The layout manager a subclass picked for its rows, if any. */
    public RecyclerView.LayoutManager mLayoutManager;
    /** Runs the jobs of the rows' buttons (made with the list, in {@link #initView()}). */
    public DynamicListHelper dynamicListHelper;

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("TYPE", type);
            itemStyle = args.getInt("ITEM_STYLE", itemStyle);
            if (reqData == null && args.getSerializable("reqData") instanceof AllMomentReqData) {
                reqData = (AllMomentReqData) args.getSerializable("reqData");
            }
        }
        super.initView();
        dynamicListHelper = new DynamicListHelper(adapter, getActivity(), refreshLayout);
    }

    public AllMomentReqData getReqData() {
        if (reqData == null) {
            reqData = new AllMomentReqData();
        }
        return reqData;
    }

    public void setReqData(AllMomentReqData reqData) {
        this.reqData = reqData;
    }

    /** Whether the list stands on a home page (rows then keep its look). */
    public boolean isHomePage() {
        return true;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager != null ? mLayoutManager : super.getLayoutManager();
    }

    /** Puts [adapter] and [layoutManager] on the list in place of what it had. */
    @SuppressWarnings("unchecked")
    public void reset(BaseQuickAdapter adapter, RecyclerView.LayoutManager layoutManager) {
        this.adapter = adapter;
        this.mLayoutManager = layoutManager;
        if (recycleView != null) {
            recycleView.setLayoutManager(getLayoutManager());
            recycleView.setAdapter(adapter);
        }
    }

    @Override
    public void loadData(int pageIndex) {
        super.loadData(pageIndex);
        AllMomentReqData data = getReqData();
        data.setPageIndex(pageIndex);
        boolean showDialog = isShowLoadingDialog;
        isShowLoadingDialog = false;
        HttpApiService.createLifecycleRequest(HttpApiService.api.getAllDynamicData(data), getLifecycle())
                .subscribe(new RequestObserver<JsonNode>(getContext(), showDialog, true) {
                    @Override
                    public void onSucceed(JsonNode node) {
                        List<T> list = new ArrayList<>();
                        if (node != null) {
                            if (pageIndex <= 1) {
                                allRecord = node.path("allRecord").asInt(0);
                            }
                            List<T> read = JacksonUtil.readCollectionValue(
                                    node.path("data").toString(), ArrayList.class, obtainDClass());
                            if (read != null) {
                                list = read;
                            }
                        }
                        refreshing(list);
                        refreshComplete();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        refreshingFail();
                        refreshComplete();
                    }
                });
    }

    /** The class each row of the answer is read as. */
    protected abstract Class<T> obtainDClass();

    /** The rows shown. */
    public List<T> getData() {
        return adapter == null ? new ArrayList<T>() : adapter.getData();
    }

    /** A load has ended, with rows or without. */
    public void refreshComplete() {
    }
}

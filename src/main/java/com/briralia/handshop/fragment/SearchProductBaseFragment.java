package com.briralia.handshop.fragment;

import com.briralia.handshop.http.HttpApiService;
import com.briralia.handshop.http.RequestObserver;
import com.briralia.handshop.modle.Classification;
import com.briralia.handshop.modle.dynamic.OnlineProductInfo;
import com.briralia.handshop.modle.req.MomentProductReqData;
import com.briralia.handshop.mvp.IPresenter;
import com.briralia.handshop.utils.JacksonUtil;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The product list of a product chooser (ChooseProductActivity, and SearchProductActivity with the
 * keyword typed there): pages through the shop's products that {@link #momentProductReqData}
 * filters, and answers the filters and searches of its page. It loads when it first shows only
 * when {@link #autoLoad} is set; else it waits for a search.
 */
public abstract class SearchProductBaseFragment extends ListViewFragment<OnlineProductInfo, IPresenter> {

    /** Load the first page when the list first shows. */
    public boolean autoLoad;

    /** The filter the list is loaded with. */
    public MomentProductReqData momentProductReqData = new MomentProductReqData();

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    @Override
    protected void initView() {
        super.initView();
        if (!autoLoad) {
            isInit = true;
        }
    }

    /**
     * Searches {@code strContent} with the page's filters: all products or only those free of
     * activities, the seckill choice and a first-level category.
     */
    public void search(String strContent, boolean hasAll, String isSeckill, Classification classification) {
        startSearch(strContent, "");
    }

    /** Searches {@code keyWord} within a first-level category. */
    public void search(String keyWord, Classification classification) {
        search(keyWord, true, "0", classification);
    }

    @Override
    public void loadData(int pageIndex) {
        super.loadData(pageIndex);
        momentProductReqData.setPageIndex(pageIndex);
        HttpApiService.createLifecycleRequest(
                HttpApiService.api.momentProductList(momentProductReqData), getLifecycle()
        ).subscribe(new RequestObserver<JsonNode>(getContext(), false, true) {
            @Override
            public void onSucceed(JsonNode data) {
                onLoadSuccess(pageIndex, data);
            }

            @Override
            public void onError(int res, String errorMsg) {
                super.onError(res, errorMsg);
                refreshingFail();
            }
        });
    }

    /** A page of products came: {"allRecord": n, "data": [product, ...]}. */
    public void onLoadSuccess(int pageIndex, JsonNode data) {
        List<OnlineProductInfo> list = new ArrayList<>();
        JsonNode rows = data == null ? null : data.get("data");
        if (rows != null && rows.isArray()) {
            for (JsonNode row : rows) {
                list.add(JacksonUtil.getMapper().convertValue(row, OnlineProductInfo.class));
            }
        }
        refreshing(list);
        finishSearch();
    }
}

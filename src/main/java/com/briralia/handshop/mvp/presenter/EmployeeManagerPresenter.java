/*
 * Loads the staff ranking a page at a time and, with page 1, the staff and achievement totals. The
 * caller sets the public fields startTime, endTime and rankType before loadData, and they are read
 * when each request is built. Every response reaches the page only while a view is still attached.
 * A failed ranking load is reported to the page, but the totals requests report only success.
 */
package com.briralia.handshop.mvp.presenter;

import com.briralia.handshop.http.HttpApiService;
import com.briralia.handshop.http.RequestObserver;
import com.briralia.handshop.modle.EmployeeRankInfo;
import com.briralia.handshop.mvp.BasePresenter;
import com.briralia.handshop.mvp.contract.EmployeeManagerContract;
import com.briralia.handshop.mvp.contract.ListViewContract;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The staff management page (EmployeeManagerFragment): the staff ranking of the period
 * ({@link #startTime}..{@link #endTime}, none for all time) by {@link #rankType}
 * (EmployeeRankInfo.RANK_TYPE_*), and with page 1 the staff and achievement totals.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class EmployeeManagerPresenter extends BasePresenter implements ListViewContract.Presenter {

    public static final int PAGE_SIZE = 20;

    // A null bound is passed to the API as is; with both null the ranking covers all time.
    public Long startTime;
    public Long endTime;
    public int rankType = EmployeeRankInfo.RANK_TYPE_SPREAD;

    // An unchecked cast of the attached view; it returns null once the view is detached.
    private EmployeeManagerContract.View<EmployeeRankInfo> page() {
        return (EmployeeManagerContract.View<EmployeeRankInfo>) getView();
    }

    @Override
    public void loadData(int pageIndex) {
        // Page 1 (a refresh) also reloads both totals, so a new period shows up everywhere; later
        // pages fetch only rows. On page 1 three requests are in flight and may finish in any
        // order.
        if (pageIndex == 1) {
            loadStatistics();
        }
        HttpApiService.createRequest(HttpApiService.api.employeeRankList(rankType, startTime, endTime, pageIndex, PAGE_SIZE))
                .subscribe(new RequestObserver<List<EmployeeRankInfo>>() {
                    @Override
                    public void onSucceed(List<EmployeeRankInfo> data) {
                        // A null list is passed on as an empty one, so the page sees a page with
                        // no rows.
                        if (page() != null) page().refreshing(data == null ? new ArrayList<>() : data);
                    }

                    @Override
                    public void onError(int res, String errorMsg) {
                        // The base error handling runs first, then the page is told the load
                        // failed.
                        super.onError(res, errorMsg);
                        if (page() != null) page().refreshingFail();
                    }
                });
    }

    private void loadStatistics() {
        HttpApiService.createRequest(HttpApiService.api.employeeStatisticInfo())
                .subscribe(new RequestObserver<JsonNode>() {
                    @Override
                    public void onSucceed(JsonNode data) {
                        if (page() != null) page().getStatisticInfoSuc(number(data, "staffNum"), number(data, "inviteNum"));
                    }
                });
        // The achievement totals use the same period but not rankType.
        HttpApiService.createRequest(HttpApiService.api.employeeAchievementStatistics(startTime, endTime))
                .subscribe(new RequestObserver<JsonNode>() {
                    @Override
                    public void onSucceed(JsonNode data) {
                        if (page() != null) page().getAchievementStatisticsSuc(number(data, "promoteNum"),
                                number(data, "orderNum"), number(data, "visitNum"), number(data, "saleAmount"));
                    }
                });
    }

    private static long number(JsonNode data, String field) {
        // A null body, a missing field or an unreadable value all give 0, e.g. {"staffNum":12}
        // gives 12 for staffNum and 0 for inviteNum.
        return data == null ? 0 : data.path(field).asLong(0);
    }
}

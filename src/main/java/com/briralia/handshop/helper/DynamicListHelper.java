package com.briralia.handshop.helper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.briralia.handshop.AccountHelper;
import com.briralia.handshop.AccountHelperKt;
import com.briralia.handshop.R;
import com.briralia.handshop.activity.NewReleaseDynamicActivity;
import com.briralia.handshop.activity.WebActivity;
import com.briralia.handshop.activity.distribution.DistributorRecordDataActivity;
import com.briralia.handshop.dialog.SimpleDialog;
import com.briralia.handshop.fragment.ZeroDollarActivityDetailFragment;
import com.briralia.handshop.http.BaseObserver;
import com.briralia.handshop.http.Data;
import com.briralia.handshop.http.HttpApiService;
import com.briralia.handshop.modle.dynamic.AllMomentReqData;
import com.briralia.handshop.modle.dynamic.DynamicInfo;
import com.briralia.handshop.modle.live.LiveShopInfo;
import com.briralia.handshop.release_moment.view.ReleaseDynamicComposeFra;
import com.briralia.handshop.share.ShareFileHelper;
import com.briralia.handshop.sharecomponents.ShareWay;
import com.briralia.handshop.utils.DataUtil;
import com.briralia.handshop.utils.ImageProxy;
import com.briralia.handshop.utils.StartExtKt;
import com.briralia.handshop.utils.TimeUtil;
import com.briralia.handshop.utils.ViewUtils;
import com.briralia.handshop.vm.PageType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fasterxml.jackson.databind.JsonNode;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The lists of moments: draws a moment's row, handles the taps on its buttons (by the tapped view's
 * id), and tells the lists that what they list has changed.
 */
public class DynamicListHelper {

    /** Counts the changes; a list observes it and reloads on each. */
    public static final MutableLiveData<Integer> listDataChange = new MutableLiveData<>(0);

    /** What the lists of moments show has changed (a live or a moment was made or ended). */
    public static void notifyListDataChange() {
        Integer count = listDataChange.getValue();
        listDataChange.postValue((count == null ? 0 : count) + 1);
    }

    private final BaseQuickAdapter<?, ?> adapter;
    private final FragmentActivity activity;
    private final RefreshLayout refreshLayout;
    /** The shop whose moments are listed (a staff member's chosen shop); null: the signed-in one. */
    private Long shopOrgId;
    private boolean isStaff;

    public DynamicListHelper(BaseQuickAdapter<?, ?> adapter, FragmentActivity activity, RefreshLayout refreshLayout) {
        this.adapter = adapter;
        this.activity = activity;
        this.refreshLayout = refreshLayout;
    }

    /** A moment of the list changed (synced); the list redraws its row. */
    private final MutableLiveData<DynamicInfo> notifyItemChangedLiveData = new MutableLiveData<>();

    public MutableLiveData<DynamicInfo> getNotifyItemChangedLiveData() {
        return notifyItemChangedLiveData;
    }

    /** The moment's share panel (the shop of the list, else the moment's own). */
    public void shareDynamic(DynamicInfo dynamicInfo) {
        com.briralia.handshop.fragment.AllNetPromoteFragment.INSTANCE.showDialog(activity, dynamicInfo.getMomentId(), dynamicInfo.getOrgId(), shopOrgId)
                .as(HttpApiService.autoDisposable(activity.getLifecycle()))
                .subscribe(new BaseObserver<Boolean>(activity) {});
    }

    /**
     * Syncs another shop's (a head office's) moment into this shop's own: the release page opens in
     * sync mode on it; once the copy is released, the row is told through notifyItemChangedLiveData.
     */
    public void syncDynamicNew(DynamicInfo dynamicInfo) {
        ReleaseDynamicComposeFra.start(activity, PageType.SYNC, dynamicInfo.getMomentId())
                .filter(result -> result.getResultCode() == Activity.RESULT_OK)
                .as(HttpApiService.autoDisposable(activity.getLifecycle()))
                .subscribe(result -> notifyItemChangedLiveData.setValue(dynamicInfo));
    }

    public BaseQuickAdapter<?, ?> getAdapter() {
        return adapter;
    }

    public Long getShopOrgId() {
        return shopOrgId;
    }

    public void setShopOrgId(Long shopOrgId) {
        this.shopOrgId = shopOrgId;
    }

    /** The request of the list the rows come from: a list of one shop's moments names that shop. */
    public void setReqData(AllMomentReqData reqData) {
        Long[] orgIds = reqData == null ? null : reqData.getOrgIds();
        if (orgIds != null && orgIds.length == 1) {
            shopOrgId = orgIds[0];
        }
    }

    public void setIsStaff(boolean isStaff) {
        this.isStaff = isStaff;
    }

    /** Draws [dynamicInfo] into a row of item_home_image_moment. */
    public void updateItemView(BaseViewHolder helper, DynamicInfo dynamicInfo) {
        if (dynamicInfo == null) return;
        String title = dynamicInfo.getTitle();
        helper.setText(R.id.txtTitle, TextUtils.isEmpty(title) ? dynamicInfo.getContent() : title);
        helper.setText(R.id.txtName, isStaff ? dynamicInfo.getStaffName() : dynamicInfo.getAnchorNickName());
        helper.setText(R.id.txtTime, dynamicInfo.getCreateTime() == null ? ""
                : TimeUtil.formatTime("yyyy-MM-dd HH:mm", dynamicInfo.getCreateTime()));
        helper.setGone(R.id.btnDelete, !isStaff);
        helper.addOnClickListener(R.id.btnDelete);
    }

    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position, DynamicInfo dynamicInfo) {
        if (dynamicInfo == null) return;
        onViewClick(view, dynamicInfo, position);
    }

    /**
     * Runs the job of the tapped button [view] (by its id) on the moment of row [position]; the
     * row itself (itemLayout) and btnRefresh have no job.
     */
    public void onViewClick(View view, DynamicInfo dynamicInfo, int position) {
        if (activity == null) return;
        int id = view.getId();
        if (id == R.id.btnDelete) {
            delete(dynamicInfo, position);
        } else if (id == R.id.layoutVisitorInfo) {
            if (AccountHelperKt.visitorEnable()) {
                WebActivity.start(activity, WebUrlHelper.getCustomerUrl("moment", String.valueOf(dynamicInfo.getMomentId()), shopOrgId), true);
            }
        } else if (id == R.id.tvPromoteCount) {
            DistributorRecordDataActivity.Companion.startMomentData(activity, dynamicInfo.getMomentId());
        } else if (id == R.id.btnStaffAllNetPromote) {
            shareDynamic(dynamicInfo);
        } else if (id == R.id.btnZeroDollarActivityInfo) {
            Bundle args = new Bundle();
            args.putLong("ID", DataUtil.getValue(dynamicInfo.getZeroYuanBuy().getId()));
            StartExtKt.startCommonOf(ZeroDollarActivityDetailFragment.class, activity, args, null, null);
        } else if (id == R.id.btnRelativeMomentInfo) {
            openRelativeContent(dynamicInfo, view.getTag(R.id.pageFrom));
        } else if (id == R.id.btnDownload) {
            Observable.fromCallable(() -> ShareFileHelper.downloadMediaFile(activity, ImageProxy.makeHttpUrl(dynamicInfo.getFileAddress()), ShareWay.WECHAT) != null)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .as(HttpApiService.autoDisposable(activity.getLifecycle()))
                    .subscribe(saved -> ViewUtils.showToast(saved ? "下载成功" : "下载失败，请重试"));
        } else if (id == R.id.btnSync) {
            syncDynamicNew(dynamicInfo);
        } else if (id == R.id.btnEdit) {
            // A file opens the older editor; once saved, the list reloads.
            (dynamicInfo.isFile() ? NewReleaseDynamicActivity.start(activity, dynamicInfo, 1)
                    : ReleaseDynamicComposeFra.start(activity, PageType.EDIT, dynamicInfo.getMomentId()))
                    .filter(result -> result.getResultCode() == Activity.RESULT_OK && refreshLayout != null)
                    .as(HttpApiService.autoDisposable(activity.getLifecycle()))
                    .subscribe(result -> refreshLayout.autoRefresh());
        }
    }

    /** The page of what the moment's link names: its activity, marketing, product, live or DIY page. */
    private void openRelativeContent(DynamicInfo info, Object pageFrom) {
        String query = pageFrom != null ? "&queryType=" + pageFrom : "";
        boolean isFromStaff = AccountHelper.isFromStaff();
        if (info.haveRelativeActivity()) {
            WebActivity.start(activity, info.getBrandActivityDto().getActivityUrl() + "&isFromStaff=" + isFromStaff + query, info.getBrandActivityDto().getName());
        } else if (info.haveRelativeMarketing()) {
            WebActivity.start(activity, WebUrlHelper.getMarketingActivityDetail(info.getMarketingInfo().getId(), pageFrom), true);
        } else if (info.haveRelativeProduct()) {
            OnlineProductListHelper.openProductDetails(activity, info.getRelateProducts().get(0).getId());
        } else if (info.haveRelativeLive()) {
            LiveShopInfo live = info.getRelateLiveInfo();
            if (DataUtil.equals(live.getOrgId(), AccountHelper.getUser().getOrgId()) && !isFromStaff) {
                ViewUtils.showToast("不能观看自己的直播间");
            } else {
                LiveHelper.toLive(activity, live.getId(), live.getOrgId())
                        .as(HttpApiService.autoDisposable(activity.getLifecycle()))
                        .subscribe(new BaseObserver<FragmentActivity>() {});
            }
        } else if (info.haveDiyPageInfo()) {
            WebActivity.start(activity, info.getDiyPageInfo().getUrl() + "&isPreview=1" + query, info.getDiyPageInfo().getName());
        }
    }

    /** Asks, then deletes the moment and takes its row out of the list. */
    private void delete(DynamicInfo dynamicInfo, int position) {
        SimpleDialog.buildConfirmDialog("确定删除该动态吗？", "删除", "取消", activity)
                .rxShow(activity)
                .filter(confirm -> confirm)
                .flatMap(confirm -> HttpApiService.createRequest(
                        HttpApiService.api.deleteDynamicMessages(dynamicInfo.getMomentId())))
                .as(HttpApiService.autoDisposable(activity.getLifecycle()))
                .subscribe(new BaseObserver<Data<JsonNode>>(activity, true, true) {
                    @Override
                    protected void fire(Data<JsonNode> value) throws Exception {
                        super.fire(value);
                        if (position >= 0 && position < adapter.getData().size()) {
                            adapter.remove(position);
                        } else if (refreshLayout != null) {
                            refreshLayout.autoRefresh();
                        }
                        notifyListDataChange();
                    }
                });
    }
}

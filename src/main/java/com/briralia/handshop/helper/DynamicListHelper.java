package com.briralia.handshop.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.briralia.handshop.R;
import com.briralia.handshop.dialog.SimpleDialog;
import com.briralia.handshop.http.BaseObserver;
import com.briralia.handshop.http.Data;
import com.briralia.handshop.http.HttpApiService;
import com.briralia.handshop.modle.dynamic.AllMomentReqData;
import com.briralia.handshop.modle.dynamic.DynamicInfo;
import com.briralia.handshop.release_moment.view.ReleaseDynamicComposeFra;
import com.briralia.handshop.utils.TimeUtil;
import com.briralia.handshop.vm.PageType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fasterxml.jackson.databind.JsonNode;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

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

    /** Runs the job of the tapped button [view] (by its id) on the moment of row [position]. */
    public void onViewClick(View view, DynamicInfo dynamicInfo, int position) {
        if (activity == null) return;
        if (view.getId() == R.id.btnDelete) {
            delete(dynamicInfo, position);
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

package com.briralia.handshop.douyin_followed.ui.template;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.briralia.handshop.activity.LandscapeVideoPlayerAct;
import com.briralia.handshop.douyin_followed.entity.CaptureListResp;
import com.briralia.handshop.douyin_followed.entity.CopywritingList;
import com.briralia.handshop.douyin_followed.entity.SynthetiseReq;
import com.briralia.handshop.ext.ComponentExtKt;
import com.briralia.handshop.http.HttpApiService;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * One follow-shoot template (TemplatePlayFra): the template as the backend holds it, or, for a
 * video the shop imported itself, as it was handed over; the work request made from it (its
 * copywriting); and whether it came with a Douyin video (the Douyin-style side buttons).
 * Callers set the template, plan and import on every composition, so the setters only act on a change.
 */
public class TemplateDetailVM extends ViewModel {

    private final MutableLiveData<CaptureListResp> captureListRespLiveData = new MutableLiveData<>();
    private final MutableLiveData<SynthetiseReq> req = new MutableLiveData<>();
    private final MutableLiveData<Boolean> douyinImport = new MutableLiveData<>(false);
    private final CompositeDisposable disposables = new CompositeDisposable();

    private Long templateId;
    private Long planId;
    /** 1: a video the shop imported itself, used for this one shoot only. */
    private int selfImportTemplate;
    private CaptureListResp captureListRespBySelfImport;
    private DouyinVideoInfo douyinVideoInfo;
    /** Whether the self-imported video has been shot, so leaving it loses nothing. */
    private boolean alreadyFollowUpSelfImportTemplate;

    public MutableLiveData<CaptureListResp> getCaptureListRespLiveData() {
        return captureListRespLiveData;
    }

    public MutableLiveData<SynthetiseReq> getReq() {
        return req;
    }

    public LiveData<Boolean> isDouyinImport() {
        return douyinImport;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public Long getPlanId() {
        return planId;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public int getSelfImportTemplate() {
        return selfImportTemplate;
    }

    public void setSelfImportTemplate(int selfImportTemplate) {
        this.selfImportTemplate = selfImportTemplate;
    }

    public CaptureListResp getCaptureListRespBySelfImport() {
        return captureListRespBySelfImport;
    }

    public void setCaptureListRespBySelfImport(CaptureListResp captureListRespBySelfImport) {
        this.captureListRespBySelfImport = captureListRespBySelfImport;
    }

    public DouyinVideoInfo getDouyinVideoInfo() {
        return douyinVideoInfo;
    }

    public void setDouyinVideoInfo(DouyinVideoInfo douyinVideoInfo) {
        this.douyinVideoInfo = douyinVideoInfo;
        boolean imported = douyinVideoInfo != null;
        if (!Boolean.valueOf(imported).equals(douyinImport.getValue())) douyinImport.setValue(imported);
    }

    public boolean getAlreadyFollowUpSelfImportTemplate() {
        return alreadyFollowUpSelfImportTemplate;
    }

    public void setAlreadyFollowUpSelfImportTemplate(boolean alreadyFollowUpSelfImportTemplate) {
        this.alreadyFollowUpSelfImportTemplate = alreadyFollowUpSelfImportTemplate;
    }

    /** Loads the template: a self-imported one is the one handed over, any other is read by its id. */
    public void getData(Context context) {
        if (selfImportTemplate == 1 && captureListRespBySelfImport != null) {
            show(captureListRespBySelfImport);
            return;
        }
        if (templateId == null) return;
        disposables.add(HttpApiService.createRequest(HttpApiService.api.captureDetail(templateId))
                .subscribe(result -> {
                    if (result.getData() != null) show(result.getData());
                }, error -> {
                }));
    }

    /** The template, and a work request with its first copywriting. */
    private void show(CaptureListResp data) {
        captureListRespLiveData.setValue(data);
        List<CopywritingList> copywritings = data.getCopywritings();
        String copywriting = copywritings == null || copywritings.isEmpty() ? null : copywritings.get(0).getContent();
        req.setValue(new SynthetiseReq(templateId, planId, copywriting));
    }

    /** Plays a video (the template's shooting tutorial) full screen; nothing without an address. */
    public void playVideo(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        disposables.add(LandscapeVideoPlayerAct.Companion.start(ComponentExtKt.getRequireActivity(context), url, 0f)
                .subscribe(result -> {
                }, error -> {
                }));
    }

    @Override
    protected void onCleared() {
        disposables.clear();
    }
}

package com.briralia.handshop.douyin_followed.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import android.os.Parcel;
import android.os.Parcelable;
import com.briralia.handshop.composelib.smart.adapter.interf.SmartFragmentTypeExEntity;
import java.io.Serializable;

/** A captured (template) video of a followed account; one page of the slide players (TemplatePlayFra). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CaptureListResp implements Serializable, Parcelable, SmartFragmentTypeExEntity {

    /** It travels in a parcel as its serialized form. */
    public static final Creator<CaptureListResp> CREATOR = new Creator<CaptureListResp>() {
        @Override
        public CaptureListResp createFromParcel(Parcel in) {
            return (CaptureListResp) in.readSerializable();
        }

        @Override
        public CaptureListResp[] newArray(int size) {
            return new CaptureListResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    @Override
    public int getFragmentType() {
        return 1;
    }

    private String demoCoverUrl;
    private String demoHotName;
    private Integer demoHotSwitch;
    private Integer demoLikeNum;
    private Integer demoPlayNum;
    private Integer followed;
    private Long id;
    private Integer isHighPlayVol;
    private Integer isImportBySelf;
    private String name;
    private Long recordId;
    private Integer sendStatus;
    private Integer status;
    private Long templateId;
    private Integer type;
    private Integer usedCount;
    private Long planId;

    public String getDemoCoverUrl() {
        return demoCoverUrl;
    }

    public CaptureListResp setDemoCoverUrl(String demoCoverUrl) {
        this.demoCoverUrl = demoCoverUrl;
        return this;
    }

    public String getDemoHotName() {
        return demoHotName;
    }

    public CaptureListResp setDemoHotName(String demoHotName) {
        this.demoHotName = demoHotName;
        return this;
    }

    public Integer getDemoHotSwitch() {
        return demoHotSwitch;
    }

    public CaptureListResp setDemoHotSwitch(Integer demoHotSwitch) {
        this.demoHotSwitch = demoHotSwitch;
        return this;
    }

    public Integer getDemoLikeNum() {
        return demoLikeNum;
    }

    public CaptureListResp setDemoLikeNum(Integer demoLikeNum) {
        this.demoLikeNum = demoLikeNum;
        return this;
    }

    public Integer getDemoPlayNum() {
        return demoPlayNum;
    }

    public CaptureListResp setDemoPlayNum(Integer demoPlayNum) {
        this.demoPlayNum = demoPlayNum;
        return this;
    }

    public Integer getFollowed() {
        return followed;
    }

    public CaptureListResp setFollowed(Integer followed) {
        this.followed = followed;
        return this;
    }

    public Long getId() {
        return id;
    }

    public CaptureListResp setId(Long id) {
        this.id = id;
        return this;
    }

    public Integer getIsHighPlayVol() {
        return isHighPlayVol;
    }

    public CaptureListResp setIsHighPlayVol(Integer isHighPlayVol) {
        this.isHighPlayVol = isHighPlayVol;
        return this;
    }

    public Integer getIsImportBySelf() {
        return isImportBySelf;
    }

    public CaptureListResp setIsImportBySelf(Integer isImportBySelf) {
        this.isImportBySelf = isImportBySelf;
        return this;
    }

    public String getName() {
        return name;
    }

    public CaptureListResp setName(String name) {
        this.name = name;
        return this;
    }

    public Long getRecordId() {
        return recordId;
    }

    public CaptureListResp setRecordId(Long recordId) {
        this.recordId = recordId;
        return this;
    }

    public Integer getSendStatus() {
        return sendStatus;
    }

    public CaptureListResp setSendStatus(Integer sendStatus) {
        this.sendStatus = sendStatus;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public CaptureListResp setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public CaptureListResp setTemplateId(Long templateId) {
        this.templateId = templateId;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public CaptureListResp setType(Integer type) {
        this.type = type;
        return this;
    }

    public Integer getUsedCount() {
        return usedCount;
    }

    public CaptureListResp setUsedCount(Integer usedCount) {
        this.usedCount = usedCount;
        return this;
    }

    public Long getPlanId() {
        return planId;
    }

    public CaptureListResp setPlanId(Long planId) {
        this.planId = planId;
        return this;
    }

    /** Where the video came from: imported by the shop itself or captured. */
    public String sourceName() {
        return isImportBySelf != null && isImportBySelf == 1 ? "自主导入" : "抓取";
    }

}

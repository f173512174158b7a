/*
 * Holds one template video as the server sends it, with Jackson mapping the JSON onto it and
 * skipping any key it does not know. Its setters set one field each, and all of them but
 * setImportBySelf return this, so calls can chain. Parcelable goes through Java serialization.
 * writeToParcel writes the whole object with writeSerializable, and CREATOR reads it back with a
 * cast, so each field type, including the three lists and their elements, must be serializable for
 * the round trip to work. getFragmentType tells the slide adapter which page kind to build, and
 * sourceName turns the import flag into a label.
 */
package com.briralia.handshop.douyin_followed.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import android.os.Parcel;
import android.os.Parcelable;
import com.briralia.handshop.composelib.smart.adapter.interf.SmartFragmentTypeExEntity;
import java.io.Serializable;
import java.util.List;

/** A captured (template) video of a followed account; one page of the slide players (TemplatePlayFra). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CaptureListResp implements Serializable, Parcelable, SmartFragmentTypeExEntity {

    /** It travels in a parcel as its serialized form. */
    public static final Creator<CaptureListResp> CREATOR = new Creator<CaptureListResp>() {
        @Override
        public CaptureListResp createFromParcel(Parcel in) {
            // The cast matches writeToParcel, which writes this whole object; if the parcel held
            // any other serialized object, this would throw ClassCastException.
            return (CaptureListResp) in.readSerializable();
        }

        @Override
        public CaptureListResp[] newArray(int size) {
            // Only sizes the array; its slots stay null for the caller to fill.
            return new CaptureListResp[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object graph goes in at once, so a field added later travels with no change
        // here, as long as its type is serializable.
        dest.writeSerializable(this);
    }

    @Override
    public int getFragmentType() {
        // Every instance answers 1 whatever its fields hold, so the adapter builds the same page
        // kind for each item of this class.
        return 1;
    }

    /**
     * The numbers are boxed (Integer, Long), so a key missing from the JSON stays null rather than
     * 0. Readers must check for null before unboxing, as sourceName does.
     */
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
    private String type;
    private Integer usedCount;
    private Long planId;
    /** The template's demo video, the shop that made it and its avatar, how many others shot it. */
    private String demoUrl;
    private Long orgId;
    private String avatar;
    private Integer otherFollowNum;
    /** Why the template draws views and how to shoot it (text, and a video tutorial). */
    private String operationWordCourse;
    private String operationVideoCourseUrl;
    private String operationVideoCourseCoverUrl;
    /** The copywriting texts and titles offered with the template. */
    private List<CopywritingList> copywritings;
    private List<TemplateTitleList> titles;
    /** The template's title styles (text, font, colour, place and size of each title on the video). */
    private List<VideoTitleDecoration> titleStyle;

    public String getDemoCoverUrl() {
        return demoCoverUrl;
    }

    /**
     * Each chained setter returns this, so for example new CaptureListResp().setId(1L).setName(n)
     * fills two fields in one expression.
     */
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

    /** The same flag as [isImportBySelf], as the works pages set it (1: imported by the shop itself). */
    public Integer getImportBySelf() {
        return isImportBySelf;
    }

    /**
     * Writes the same field as setIsImportBySelf but returns void, so it cannot take part in a
     * chain.
     */
    public void setImportBySelf(Integer importBySelf) {
        this.isImportBySelf = importBySelf;
    }

    /**
     * Writes the same field as setImportBySelf and returns this for chaining. A value set by
     * either one is read back by both getIsImportBySelf and getImportBySelf.
     */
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

    public String getType() {
        return type;
    }

    public CaptureListResp setType(String type) {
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

    public String getDemoUrl() {
        return demoUrl;
    }

    public CaptureListResp setDemoUrl(String demoUrl) {
        this.demoUrl = demoUrl;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public CaptureListResp setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public CaptureListResp setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public Integer getOtherFollowNum() {
        return otherFollowNum;
    }

    public CaptureListResp setOtherFollowNum(Integer otherFollowNum) {
        this.otherFollowNum = otherFollowNum;
        return this;
    }

    public String getOperationWordCourse() {
        return operationWordCourse;
    }

    public CaptureListResp setOperationWordCourse(String operationWordCourse) {
        this.operationWordCourse = operationWordCourse;
        return this;
    }

    public String getOperationVideoCourseUrl() {
        return operationVideoCourseUrl;
    }

    public CaptureListResp setOperationVideoCourseUrl(String operationVideoCourseUrl) {
        this.operationVideoCourseUrl = operationVideoCourseUrl;
        return this;
    }

    /** The cover of the video tutorial; without one, a frame of the video is shown. */
    public String getOperationVideoCourseCoverUrl() {
        return operationVideoCourseCoverUrl;
    }

    public CaptureListResp setOperationVideoCourseCoverUrl(String operationVideoCourseCoverUrl) {
        this.operationVideoCourseCoverUrl = operationVideoCourseCoverUrl;
        return this;
    }

    /**
     * Returns the held list itself, not a copy, so a change made through it changes this object.
     * It is null when the JSON had no such key.
     */
    public List<CopywritingList> getCopywritings() {
        return copywritings;
    }

    /**
     * Stores the caller's list itself; passing null leaves the field null, so readers of
     * getCopywritings must check before iterating.
     */
    public CaptureListResp setCopywritings(List<CopywritingList> copywritings) {
        this.copywritings = copywritings;
        return this;
    }

    public List<TemplateTitleList> getTitles() {
        return titles;
    }

    public CaptureListResp setTitles(List<TemplateTitleList> titles) {
        this.titles = titles;
        return this;
    }

    public List<VideoTitleDecoration> getTitleStyle() {
        return titleStyle;
    }

    /**
     * Keeps the caller's list as it is; a later change to that list shows up here too.
     */
    public CaptureListResp setTitleStyle(List<VideoTitleDecoration> titleStyle) {
        this.titleStyle = titleStyle;
        return this;
    }

    /** Where the video came from: imported by the shop itself or captured. */
    public String sourceName() {
        // The null check must come first, because comparing a null Integer with 1 unboxes it and
        // throws NullPointerException. Tracing it: null, 0 or 2 all give the captured label, and
        // only 1 gives the self-import label.
        return isImportBySelf != null && isImportBySelf == 1 ? "自主导入" : "抓取";
    }

}

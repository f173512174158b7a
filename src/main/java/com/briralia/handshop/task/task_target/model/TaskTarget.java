/*
 * Describes one target of a task as it is exchanged with the backend and passed between screens.
 * Jackson reads and writes it, and unknown properties are ignored. It goes into a parcel as its
 * JSON through ParcelJson, so a parcel carries exactly what the JSON carries. Two targets are
 * equal when they have the same non-null id, and hashCode follows the same rule, so a clone
 * matches its original in lists and sets. A form proxy is built on first use and is never
 * serialized; clone() gives each copy its own. The reward kind comes from the amounts through
 * RewardImpl.ofAmounts.
 */
package com.briralia.handshop.task.task_target.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.briralia.handshop.modle.ParcelJson;
import com.briralia.handshop.modle.Task;
import com.briralia.handshop.task.SubTaskInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** A target (quota) of a task step: what staff must do, how much, and the reward. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskTarget implements Serializable, Cloneable, Parcelable, com.briralia.handshop.task.target_rward.model.RewardIFace {

    /**
     * Step kinds of the older targets; none of these codes is a TargetType value, so
     * TargetType.valueOf reads all of them as TARGET_TYPE_OTHER.
     */
    public static final int TARGETTYPE_PROMOTE = 1;
    public static final int TARGETTYPE_TICTOK_VIDEO = 2;
    public static final int TARGETTYPE_BDYL = 3;
    public static final int TARGETTYPE_PUBLIC_MATERIAL = 4;
    public static final int TARGETTYPE_RELEASE_MOMENT = 5;
    public static final int TARGETTYPE_CUSTOMER_FOLLOW = 6;
    public static final int TARGETTYPE_INVITE = 7;

    /**
     * Kinds of content a target's promotion shares, the codes buzType holds; TargetType maps its
     * moment, live and product targets onto 6, 2 and 1.
     */
    public static final int BUZ_TYPE_PRODUCT = 1;
    public static final int BUZ_TYPE_LIVE = 2;
    public static final int BUZ_TYPE_ACTIVITY = 3;
    public static final int BUZ_TYPE_PUBLIC_MATERIAL = 4;
    public static final int BUZ_TYPE_TEMPLATE = 5;
    public static final int BUZ_TYPE_VIDEO_MOMENT = 6;
    public static final int BUZ_TYPE_IMAGE_MOMENT = 7;
    public static final int BUZ_TYPE_ARTICLE_MOMENT = 8;

    /**
     * How a product target limits its content; with CUSTOM_TYPE, buzIdList holds one
     * TargetProductType code.
     */
    public static final int TASK_CONTENT_TYPE_ALL = 1;
    public static final int TASK_CONTENT_TYPE_CUSTOM_IDS = 2;
    public static final int TASK_CONTENT_TYPE_CUSTOM_TYPE = 3;

    public static final String IS_PRODUCTTASk = "IS_PRODUCTTASk";

    private Long bossOrgId;
    private String buzIdList;
    private String buzInfo;
    private Integer buzType;
    private Integer completeNum;
    private Integer enableLadder;
    /**
     * Primitive flags default to false when the JSON omits them, unlike the boxed fields, which
     * stay null.
     */
    private boolean isManual;
    private boolean isSystemTarget;
    private String name;
    private Integer quotaAvgCount;
    private String quotaCode;
    private Long quotaId;
    private String quotaShowName;
    private Integer quotaStyle;
    private Long quotaTarget;
    private String relativeContentInfo;
    private String remark;
    /**
     * rewardAmount and rewardCashAmount decide the reward kind in getRewardImpl(): a positive cash
     * amount means cash, a positive rewardAmount alone means points.
     */
    private Long rewardAmount;
    private Long rewardCashAmount;
    private Long rewardMax;
    private Long score;
    /** The 1-based position of the step the target belongs to. */
    private Integer groupNo;
    /** 1: the target counts for the ranking score. */
    private Integer enableScore;
    /** 1: another ladder tier may be added. */
    private Integer canAdd;
    private List<TaskTarget> subTargets;
    private List<SubTaskInfo> subTaskList;
    private List<TaskTarget> targetList;
    private Integer targetType;
    private Task task;
    private Long topOrgId;
    private Integer type;
    private String typeName;
    private String unit;
    private Integer completeRate;
    private Integer staffCompleteNum;
    private Integer staffDoShareNum;
    private Integer visitNum;
    private Integer startRank;
    private Integer endRank;
    private String code;
    private String content;
    private Long id;
    private boolean isAdd;
    private Boolean select;
    /** The form row's values (SortTaskSettingFra); not posted. */
    private transient TaskTargetProxy proxy;

    /**
     * Kept out of the JSON, and so out of the parcel too; transient keeps it out of Java
     * serialization as well.
     */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public TaskTargetProxy getProxy() {
        // Built on first use and then kept, so every later call returns the same proxy for this
        // instance.
        if (proxy == null) proxy = new TaskTargetProxy(this);
        return proxy;
    }

    public Long getBossOrgId() {
        return bossOrgId;
    }

    public TaskTarget setBossOrgId(Long bossOrgId) {
        this.bossOrgId = bossOrgId;
        return this;
    }

    public String getBuzIdList() {
        return buzIdList;
    }

    public TaskTarget setBuzIdList(String buzIdList) {
        this.buzIdList = buzIdList;
        return this;
    }

    public String getBuzInfo() {
        return buzInfo;
    }

    public TaskTarget setBuzInfo(String buzInfo) {
        this.buzInfo = buzInfo;
        return this;
    }

    public Integer getBuzType() {
        return buzType;
    }

    public TaskTarget setBuzType(Integer buzType) {
        this.buzType = buzType;
        return this;
    }

    public Integer getCompleteNum() {
        return completeNum;
    }

    public TaskTarget setCompleteNum(Integer completeNum) {
        this.completeNum = completeNum;
        return this;
    }

    public Integer getEnableLadder() {
        return enableLadder;
    }

    public TaskTarget setEnableLadder(Integer enableLadder) {
        this.enableLadder = enableLadder;
        return this;
    }

    /**
     * Without this, Jackson would name the property "manual" after the getter; the annotation
     * keeps the JSON key "isManual".
     */
    @JsonProperty("isManual")
    public boolean isManual() {
        return isManual;
    }

    public TaskTarget setManual(boolean isManual) {
        this.isManual = isManual;
        return this;
    }

    /**
     * Keeps the JSON key "isSystemTarget" rather than the "systemTarget" Jackson would derive from
     * the getter.
     */
    @JsonProperty("isSystemTarget")
    public boolean isSystemTarget() {
        return isSystemTarget;
    }

    public TaskTarget setSystemTarget(boolean isSystemTarget) {
        this.isSystemTarget = isSystemTarget;
        return this;
    }

    public String getName() {
        return name;
    }

    public TaskTarget setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getQuotaAvgCount() {
        return quotaAvgCount;
    }

    public TaskTarget setQuotaAvgCount(Integer quotaAvgCount) {
        this.quotaAvgCount = quotaAvgCount;
        return this;
    }

    public String getQuotaCode() {
        return quotaCode;
    }

    public TaskTarget setQuotaCode(String quotaCode) {
        this.quotaCode = quotaCode;
        return this;
    }

    public Long getQuotaId() {
        return quotaId;
    }

    public TaskTarget setQuotaId(Long quotaId) {
        this.quotaId = quotaId;
        return this;
    }

    public String getQuotaShowName() {
        return quotaShowName;
    }

    public TaskTarget setQuotaShowName(String quotaShowName) {
        this.quotaShowName = quotaShowName;
        return this;
    }

    public Integer getQuotaStyle() {
        return quotaStyle;
    }

    public TaskTarget setQuotaStyle(Integer quotaStyle) {
        this.quotaStyle = quotaStyle;
        return this;
    }

    public Long getQuotaTarget() {
        return quotaTarget;
    }

    public TaskTarget setQuotaTarget(Long quotaTarget) {
        this.quotaTarget = quotaTarget;
        return this;
    }

    public String getRelativeContentInfo() {
        return relativeContentInfo;
    }

    public TaskTarget setRelativeContentInfo(String relativeContentInfo) {
        this.relativeContentInfo = relativeContentInfo;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public TaskTarget setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public Long getRewardAmount() {
        return rewardAmount;
    }

    public TaskTarget setRewardAmount(Long rewardAmount) {
        this.rewardAmount = rewardAmount;
        return this;
    }

    public Long getRewardCashAmount() {
        return rewardCashAmount;
    }

    public TaskTarget setRewardCashAmount(Long rewardCashAmount) {
        this.rewardCashAmount = rewardCashAmount;
        return this;
    }

    public Long getRewardMax() {
        return rewardMax;
    }

    public TaskTarget setRewardMax(Long rewardMax) {
        this.rewardMax = rewardMax;
        return this;
    }

    public Long getScore() {
        return score;
    }

    public TaskTarget setScore(Long score) {
        this.score = score;
        return this;
    }

    public List<TaskTarget> getSubTargets() {
        return subTargets;
    }

    public TaskTarget setSubTargets(List<TaskTarget> subTargets) {
        this.subTargets = subTargets;
        return this;
    }

    public List<SubTaskInfo> getSubTaskList() {
        return subTaskList;
    }

    public TaskTarget setSubTaskList(List<SubTaskInfo> subTaskList) {
        this.subTaskList = subTaskList;
        return this;
    }

    public List<TaskTarget> getTargetList() {
        return targetList;
    }

    public TaskTarget setTargetList(List<TaskTarget> targetList) {
        this.targetList = targetList;
        return this;
    }

    public Integer getTargetType() {
        return targetType;
    }

    public TaskTarget setTargetType(Integer targetType) {
        this.targetType = targetType;
        return this;
    }

    public Task getTask() {
        return task;
    }

    public TaskTarget setTask(Task task) {
        this.task = task;
        return this;
    }

    public Long getTopOrgId() {
        return topOrgId;
    }

    public TaskTarget setTopOrgId(Long topOrgId) {
        this.topOrgId = topOrgId;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public TaskTarget setType(Integer type) {
        this.type = type;
        return this;
    }

    public String getTypeName() {
        return typeName;
    }

    public TaskTarget setTypeName(String typeName) {
        this.typeName = typeName;
        return this;
    }

    public String getUnit() {
        return unit;
    }

    public TaskTarget setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    public Integer getCompleteRate() {
        return completeRate;
    }

    public TaskTarget setCompleteRate(Integer completeRate) {
        this.completeRate = completeRate;
        return this;
    }

    public Integer getStaffCompleteNum() {
        return staffCompleteNum;
    }

    public TaskTarget setStaffCompleteNum(Integer staffCompleteNum) {
        this.staffCompleteNum = staffCompleteNum;
        return this;
    }

    public Integer getStaffDoShareNum() {
        return staffDoShareNum;
    }

    public TaskTarget setStaffDoShareNum(Integer staffDoShareNum) {
        this.staffDoShareNum = staffDoShareNum;
        return this;
    }

    public Integer getVisitNum() {
        return visitNum;
    }

    public TaskTarget setVisitNum(Integer visitNum) {
        this.visitNum = visitNum;
        return this;
    }

    public Integer getStartRank() {
        return startRank;
    }

    public TaskTarget setStartRank(Integer startRank) {
        this.startRank = startRank;
        return this;
    }

    public Integer getEndRank() {
        return endRank;
    }

    public TaskTarget setEndRank(Integer endRank) {
        this.endRank = endRank;
        return this;
    }

    public String getCode() {
        return code;
    }

    public TaskTarget setCode(String code) {
        this.code = code;
        return this;
    }

    public String getContent() {
        return content;
    }

    public TaskTarget setContent(String content) {
        this.content = content;
        return this;
    }

    public Long getId() {
        return id;
    }

    public TaskTarget setId(Long id) {
        this.id = id;
        return this;
    }

    /**
     * Keeps the JSON key "isAdd" rather than "add".
     */
    @JsonProperty("isAdd")
    public boolean isAdd() {
        return isAdd;
    }

    public TaskTarget setAdd(boolean isAdd) {
        this.isAdd = isAdd;
        return this;
    }

    public Boolean getSelect() {
        return select;
    }

    public TaskTarget setSelect(Boolean select) {
        this.select = select;
        return this;
    }

    /**
     * Falls back to name when quotaShowName is null or empty; the result is null only when both
     * are missing.
     */
    public String displayName() {
        return quotaShowName != null && !quotaShowName.isEmpty() ? quotaShowName : name;
    }

    /** The target's name with its amount, e.g. "推广 10次". */
    public String getTargetShowName(Long target) {
        // For target 10 and unit "次" the suffix is " 10次"; a null unit gives " 10", and a null
        // target adds nothing.
        String amount = target == null ? "" : " " + target + (unit == null ? "" : unit);
        return displayName() + amount;
    }

    public boolean statusComplete() {
        // Done once completeNum reaches quotaTarget; for example 5 of 5 is true and 4 of 5 is
        // false. If either value is null, the target is not complete.
        return quotaTarget != null && completeNum != null && completeNum >= quotaTarget;
    }

    /** The same backend target (its id): a clone equals its original, as the ranking list's lookups need. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A null id makes the target equal only to itself, even when another target also has a
        // null id.
        return o instanceof TaskTarget && id != null && id.equals(((TaskTarget) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals(): the same id gives the same hash, and a null id falls back to the
        // identity hash. The id must not change while the target is held in a hash-based set or
        // map.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    @Override
    public TaskTarget clone() {
        try {
            // Object.clone copies fields shallowly, so the lists and the task stay shared with the
            // original. Clearing proxy makes the copy build its own, since the original's proxy
            // was made with the original.
            TaskTarget copy = (TaskTarget) super.clone();
            copy.proxy = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone() does not throw here; the catch only
            // turns the checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }


    public Integer getGroupNo() {
        return groupNo;
    }

    public TaskTarget setGroupNo(Integer groupNo) {
        this.groupNo = groupNo;
        return this;
    }

    public Integer getEnableScore() {
        return enableScore;
    }

    public TaskTarget setEnableScore(Integer enableScore) {
        this.enableScore = enableScore;
        return this;
    }

    public Integer getCanAdd() {
        return canAdd;
    }

    public TaskTarget setCanAdd(Integer canAdd) {
        this.canAdd = canAdd;
        return this;
    }

    /** Handed on in arguments ("TASK_TARGET") as a parcel of its JSON, like TaskCenterContentModel. */
    public static final Creator<TaskTarget> CREATOR = new Creator<TaskTarget>() {
        @Override
        public TaskTarget createFromParcel(Parcel source) {
            // The whole object is rebuilt from the JSON in the parcel, so a lazily built proxy
            // never crosses over.
            return ParcelJson.read(source, TaskTarget.class);
        }

        @Override
        public TaskTarget[] newArray(int size) {
            return new TaskTarget[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel holds only the JSON and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the target as its JSON, so getters marked JsonIgnore (the proxy, the reward kind,
        // the shown completion) are left out.
        ParcelJson.write(dest, this);
    }

    /** The kind of the target's reward, by the amounts it pays. */
    @Override
    @com.fasterxml.jackson.annotation.JsonIgnore
    public com.briralia.handshop.task.target_rward.model.RewardImpl getRewardImpl() {
        // For example, rewardAmount 50 with no cash amount gives points, and rewardCashAmount 200
        // gives cash. When both are null or 0, the target gives no reward.
        return com.briralia.handshop.task.target_rward.model.RewardImpl.ofAmounts(rewardAmount, rewardCashAmount);
    }

    /** How much of the target is done, as it shows beside the goal. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public String getCompleteNumShow() {
        // A null completeNum shows as "0", so the form never displays "null".
        return String.valueOf(completeNum == null ? 0 : completeNum);
    }
}

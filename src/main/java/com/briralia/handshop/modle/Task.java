/*
 * Holds a task as read from JSON and passed on as Serializable: its ids and owning orgs, time span
 * and cycle, status and style, completion and reward counters, and nested reward, target and
 * object data. Most members are plain fields with setters that return this for chaining. The
 * computed members are timeDes, which formats a millisecond span, the null-guarded helpers
 * isUnStart and notNullStartTime, and getRewardImpl, which lets the task serve as a RewardIFace by
 * mapping rewardType to a RewardImpl. Primitive fields default to 0 or false when absent from the
 * JSON, and boxed fields default to null.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** A task: its kind, status, cycle and time span. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Task implements Serializable, com.briralia.handshop.task.target_rward.model.RewardIFace {

    /**
     * Boxed fields such as cycle, the times, the ids, type and status stay null when the JSON
     * omits them. Callers must guard before unboxing, as isUnStart does for status.
     */
    private Integer cycle;
    private Long endTime;
    private Long startTime;
    private Long id;
    private Long orgId;
    private String title;
    private String name;
    private Integer type;
    private Integer status;
    private Integer style;
    private Integer level;
    private Integer cycleNum;
    private Integer shareNum;
    private Long createTime;
    private boolean isClose;
    private boolean isMineTask;
    private boolean isTopBool;
    private boolean isShowHeaderLabel;
    private Integer handOff;
    private Long extraRewardAmount;
    /**
     * completeSaleNum and completeStaffNum are primitive ints, unlike the boxed counts around
     * them, so an absent value reads as 0 and can't be told from a real zero.
     */
    private int completeSaleNum;
    private int completeStaffNum;
    private Long avgReward;
    private Integer allPeopleNum;
    private Integer rewardAmountType;
    private String posterImg;
    private boolean isOldData;
    private String content;
    /**
     * The long counters from here down to receiveReward are primitive: each defaults to 0 when
     * missing, so their getters never return null.
     */
    private long allCompleteNum;
    private long noCompleteNum;
    private long noCompleteOrgNum;
    private long completeOrgNum;
    private long completeNum;
    private long allNum;
    private long shopNum;
    private long completeQuotaNum;
    private long promoteNum;
    private long staffDoShareNum;
    private long visitNum;
    private long totalScore;
    private long totalScoreTarget;
    private long rank;
    private long rewardMaxCashAmount;
    private long rewardMax;
    private long rewardAmount;
    private long quotaAvgCount;
    private long receiveReward;
    /**
     * Back to boxed Integers: the ranks and the role, reward, business and selection codes may be
     * null.
     */
    private Integer scoreRank;
    private Integer rewardRank;
    private Integer selectRole;
    private Integer rewardType;
    private Integer buzType;
    private Integer allSelected;
    /**
     * These id lists arrive as single strings, not lists; any splitting into separate ids is left
     * to the caller.
     */
    private String groupIds;
    private String orgIdList;
    private String staffGroupList;
    private String buzIdList;
    /**
     * Kept as the String the server sends; no arithmetic here reads it.
     */
    private String completeRate;
    private Long cycleStartTime;
    private Long cycleEndTime;
    private Long sourceId;
    private Long topOrgId;
    private Long bossOrgId;
    /**
     * The nested lists and object are held by reference and may be null; the getters and setters
     * pass them through without copying.
     */
    private java.util.List<com.briralia.handshop.task.task_target.model.RewardInfo> rewardInfoList;
    private java.util.List<com.briralia.handshop.task.task_target.model.TaskTarget> quotaList;
    private com.briralia.handshop.task.task_object.model.TaskObject taskObject;

    public Integer getCycle() {
        return cycle;
    }

    public Task setCycle(Integer cycle) {
        this.cycle = cycle;
        return this;
    }

    public Long getEndTime() {
        return endTime;
    }

    /**
     * startTime and endTime are boxed; notNullStartTime below gives a null-free start, while
     * endTime is returned as stored.
     */
    public Task setEndTime(Long endTime) {
        this.endTime = endTime;
        return this;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Task setStartTime(Long startTime) {
        this.startTime = startTime;
        return this;
    }

    public Long getId() {
        return id;
    }

    public Task setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public Task setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Task setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getName() {
        return name;
    }

    public Task setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public Task setType(Integer type) {
        this.type = type;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public Task setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public Integer getStyle() {
        return style;
    }

    public Task setStyle(Integer style) {
        this.style = style;
        return this;
    }

    public Integer getLevel() {
        return level;
    }

    public Task setLevel(Integer level) {
        this.level = level;
        return this;
    }

    public Integer getCycleNum() {
        return cycleNum;
    }

    public Task setCycleNum(Integer cycleNum) {
        this.cycleNum = cycleNum;
        return this;
    }

    public Integer getShareNum() {
        return shareNum;
    }

    public Task setShareNum(Integer shareNum) {
        this.shareNum = shareNum;
        return this;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Task setCreateTime(Long createTime) {
        this.createTime = createTime;
        return this;
    }

    /**
     * Keeps the JSON key "isClose" instead of the "close" that Jackson would derive from the
     * getter name.
     */
    @JsonProperty("isClose")
    public boolean isClose() {
        return isClose;
    }

    public Task setClose(boolean isClose) {
        this.isClose = isClose;
        return this;
    }

    @JsonProperty("isMineTask")
    public boolean isMineTask() {
        return isMineTask;
    }

    public Task setMineTask(boolean isMineTask) {
        this.isMineTask = isMineTask;
        return this;
    }

    @JsonProperty("isTopBool")
    public boolean isTopBool() {
        return isTopBool;
    }

    public Task setTopBool(boolean isTopBool) {
        this.isTopBool = isTopBool;
        return this;
    }

    @JsonProperty("isShowHeaderLabel")
    public boolean isShowHeaderLabel() {
        return isShowHeaderLabel;
    }

    public Task setShowHeaderLabel(boolean isShowHeaderLabel) {
        this.isShowHeaderLabel = isShowHeaderLabel;
        return this;
    }

    public Integer getHandOff() {
        return handOff;
    }

    public Task setHandOff(Integer handOff) {
        this.handOff = handOff;
        return this;
    }

    /**
     * extraRewardAmount and avgReward are boxed Longs, unlike rewardAmount and the other reward
     * figures below, so they may be null.
     */
    public Long getExtraRewardAmount() {
        return extraRewardAmount;
    }

    public Task setExtraRewardAmount(Long extraRewardAmount) {
        this.extraRewardAmount = extraRewardAmount;
        return this;
    }

    public int getCompleteSaleNum() {
        return completeSaleNum;
    }

    public Task setCompleteSaleNum(int completeSaleNum) {
        this.completeSaleNum = completeSaleNum;
        return this;
    }

    public int getCompleteStaffNum() {
        return completeStaffNum;
    }

    public Task setCompleteStaffNum(int completeStaffNum) {
        this.completeStaffNum = completeStaffNum;
        return this;
    }

    public Long getAvgReward() {
        return avgReward;
    }

    public Task setAvgReward(Long avgReward) {
        this.avgReward = avgReward;
        return this;
    }

    public Integer getAllPeopleNum() {
        return allPeopleNum;
    }

    public Task setAllPeopleNum(Integer allPeopleNum) {
        this.allPeopleNum = allPeopleNum;
        return this;
    }

    public Integer getRewardAmountType() {
        return rewardAmountType;
    }

    public Task setRewardAmountType(Integer rewardAmountType) {
        this.rewardAmountType = rewardAmountType;
        return this;
    }

    public String getPosterImg() {
        return posterImg;
    }

    public Task setPosterImg(String posterImg) {
        this.posterImg = posterImg;
        return this;
    }

    /** A span of milliseconds as "x天y小时", "y小时z分" or "z分". */
    public static String timeDes(long millis) {
        // Static and independent of any task field. Negative spans clamp to 0, and integer
        // division drops the seconds, so 59,999 ms gives "0分".
        long minutes = Math.max(0, millis) / 60000;
        long days = minutes / (24 * 60);
        // Dividing by 60 and then taking % 24 keeps only the hours left after whole days, so the
        // value is never 24 or more.
        long hours = minutes / 60 % 24;
        long mins = minutes % 60;
        // Example: 90,061,000 ms is 1,501 minutes, giving days 1, hours 1 and mins 1, so the
        // result is "1天1小时"; minutes are left out once days show.
        if (days > 0) return days + "天" + hours + "小时";
        // With no whole day, 3,720,000 ms is 62 minutes, giving hours 1 and mins 2, so the result
        // is "1小时2分".
        if (hours > 0) return hours + "小时" + mins + "分";
        // Under an hour only minutes remain, and an input of 0 or below gives "0分".
        return mins + "分";
    }


    @JsonProperty("isOldData")
    public boolean isOldData() {
        return isOldData;
    }

    public Task setOldData(boolean isOldData) {
        this.isOldData = isOldData;
        return this;
    }

    public String getContent() {
        return content;
    }

    public Task setContent(String content) {
        this.content = content;
        return this;
    }

    public long getAllCompleteNum() {
        return allCompleteNum;
    }

    public Task setAllCompleteNum(long allCompleteNum) {
        this.allCompleteNum = allCompleteNum;
        return this;
    }

    public long getNoCompleteNum() {
        return noCompleteNum;
    }

    public Task setNoCompleteNum(long noCompleteNum) {
        this.noCompleteNum = noCompleteNum;
        return this;
    }

    public long getNoCompleteOrgNum() {
        return noCompleteOrgNum;
    }

    public Task setNoCompleteOrgNum(long noCompleteOrgNum) {
        this.noCompleteOrgNum = noCompleteOrgNum;
        return this;
    }

    public long getCompleteOrgNum() {
        return completeOrgNum;
    }

    public Task setCompleteOrgNum(long completeOrgNum) {
        this.completeOrgNum = completeOrgNum;
        return this;
    }

    public long getCompleteNum() {
        return completeNum;
    }

    public Task setCompleteNum(long completeNum) {
        this.completeNum = completeNum;
        return this;
    }

    public long getAllNum() {
        return allNum;
    }

    public Task setAllNum(long allNum) {
        this.allNum = allNum;
        return this;
    }

    public long getShopNum() {
        return shopNum;
    }

    public Task setShopNum(long shopNum) {
        this.shopNum = shopNum;
        return this;
    }

    public long getCompleteQuotaNum() {
        return completeQuotaNum;
    }

    public Task setCompleteQuotaNum(long completeQuotaNum) {
        this.completeQuotaNum = completeQuotaNum;
        return this;
    }

    public long getPromoteNum() {
        return promoteNum;
    }

    public Task setPromoteNum(long promoteNum) {
        this.promoteNum = promoteNum;
        return this;
    }

    public long getStaffDoShareNum() {
        return staffDoShareNum;
    }

    public Task setStaffDoShareNum(long staffDoShareNum) {
        this.staffDoShareNum = staffDoShareNum;
        return this;
    }

    public long getVisitNum() {
        return visitNum;
    }

    public Task setVisitNum(long visitNum) {
        this.visitNum = visitNum;
        return this;
    }

    public long getTotalScore() {
        return totalScore;
    }

    public Task setTotalScore(long totalScore) {
        this.totalScore = totalScore;
        return this;
    }

    public long getTotalScoreTarget() {
        return totalScoreTarget;
    }

    public Task setTotalScoreTarget(long totalScoreTarget) {
        this.totalScoreTarget = totalScoreTarget;
        return this;
    }

    public long getRank() {
        return rank;
    }

    public Task setRank(long rank) {
        this.rank = rank;
        return this;
    }

    public long getRewardMaxCashAmount() {
        return rewardMaxCashAmount;
    }

    public Task setRewardMaxCashAmount(long rewardMaxCashAmount) {
        this.rewardMaxCashAmount = rewardMaxCashAmount;
        return this;
    }

    public long getRewardMax() {
        return rewardMax;
    }

    public Task setRewardMax(long rewardMax) {
        this.rewardMax = rewardMax;
        return this;
    }

    public long getRewardAmount() {
        return rewardAmount;
    }

    public Task setRewardAmount(long rewardAmount) {
        this.rewardAmount = rewardAmount;
        return this;
    }

    public long getQuotaAvgCount() {
        return quotaAvgCount;
    }

    public Task setQuotaAvgCount(long quotaAvgCount) {
        this.quotaAvgCount = quotaAvgCount;
        return this;
    }

    public long getReceiveReward() {
        return receiveReward;
    }

    public Task setReceiveReward(long receiveReward) {
        this.receiveReward = receiveReward;
        return this;
    }

    public Integer getScoreRank() {
        return scoreRank;
    }

    public Task setScoreRank(Integer scoreRank) {
        this.scoreRank = scoreRank;
        return this;
    }

    public Integer getRewardRank() {
        return rewardRank;
    }

    public Task setRewardRank(Integer rewardRank) {
        this.rewardRank = rewardRank;
        return this;
    }

    public Integer getSelectRole() {
        return selectRole;
    }

    public Task setSelectRole(Integer selectRole) {
        this.selectRole = selectRole;
        return this;
    }

    public Integer getRewardType() {
        return rewardType;
    }

    public Task setRewardType(Integer rewardType) {
        this.rewardType = rewardType;
        return this;
    }

    public Integer getBuzType() {
        return buzType;
    }

    public Task setBuzType(Integer buzType) {
        this.buzType = buzType;
        return this;
    }

    public Integer getAllSelected() {
        return allSelected;
    }

    public Task setAllSelected(Integer allSelected) {
        this.allSelected = allSelected;
        return this;
    }

    public String getGroupIds() {
        return groupIds;
    }

    public Task setGroupIds(String groupIds) {
        this.groupIds = groupIds;
        return this;
    }

    public String getOrgIdList() {
        return orgIdList;
    }

    public Task setOrgIdList(String orgIdList) {
        this.orgIdList = orgIdList;
        return this;
    }

    public String getStaffGroupList() {
        return staffGroupList;
    }

    public Task setStaffGroupList(String staffGroupList) {
        this.staffGroupList = staffGroupList;
        return this;
    }

    public String getBuzIdList() {
        return buzIdList;
    }

    public Task setBuzIdList(String buzIdList) {
        this.buzIdList = buzIdList;
        return this;
    }

    public String getCompleteRate() {
        return completeRate;
    }

    public Task setCompleteRate(String completeRate) {
        this.completeRate = completeRate;
        return this;
    }

    /**
     * cycleStartTime and cycleEndTime are stored apart from startTime and endTime; nothing here
     * derives one pair from the other.
     */
    public Long getCycleStartTime() {
        return cycleStartTime;
    }

    public Task setCycleStartTime(Long cycleStartTime) {
        this.cycleStartTime = cycleStartTime;
        return this;
    }

    public Long getCycleEndTime() {
        return cycleEndTime;
    }

    public Task setCycleEndTime(Long cycleEndTime) {
        this.cycleEndTime = cycleEndTime;
        return this;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public Task setSourceId(Long sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public Long getTopOrgId() {
        return topOrgId;
    }

    public Task setTopOrgId(Long topOrgId) {
        this.topOrgId = topOrgId;
        return this;
    }

    public Long getBossOrgId() {
        return bossOrgId;
    }

    public Task setBossOrgId(Long bossOrgId) {
        this.bossOrgId = bossOrgId;
        return this;
    }

    public java.util.List<com.briralia.handshop.task.task_target.model.RewardInfo> getRewardInfoList() {
        return rewardInfoList;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getRewardInfoList.
     */
    public Task setRewardInfoList(java.util.List<com.briralia.handshop.task.task_target.model.RewardInfo> rewardInfoList) {
        this.rewardInfoList = rewardInfoList;
        return this;
    }

    public java.util.List<com.briralia.handshop.task.task_target.model.TaskTarget> getQuotaList() {
        return quotaList;
    }

    public Task setQuotaList(java.util.List<com.briralia.handshop.task.task_target.model.TaskTarget> quotaList) {
        this.quotaList = quotaList;
        return this;
    }

    public com.briralia.handshop.task.task_object.model.TaskObject getTaskObject() {
        return taskObject;
    }

    public Task setTaskObject(com.briralia.handshop.task.task_object.model.TaskObject taskObject) {
        this.taskObject = taskObject;
        return this;
    }

    /** The task has not started yet (status 1). */
    public boolean isUnStart() {
        // The null check comes first because comparing the boxed status to 1 unboxes it. A null
        // status therefore yields false instead of throwing, and so does any value other than 1.
        return status != null && status == 1;
    }

    /** The start time, 0 when not set. */
    public long notNullStartTime() {
        // Unboxes startTime with 0 for a missing value, so arithmetic on the result can't throw.
        return startTime == null ? 0L : startTime;
    }

    /** The kind of the task's reward, by its reward type. */
    @Override
    @com.fasterxml.jackson.annotation.JsonIgnore
    public com.briralia.handshop.task.target_rward.model.RewardImpl getRewardImpl() {
        // Passes the boxed rewardType, which may be null, straight to RewardImpl.ofType; the
        // result for null or unknown codes is decided there. @JsonIgnore keeps this computed value
        // out of the JSON.
        return com.briralia.handshop.task.target_rward.model.RewardImpl.ofType(rewardType);
    }
}

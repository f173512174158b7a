package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** A task: its kind, status, cycle and time span. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Task implements Serializable {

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
    private int completeSaleNum;
    private int completeStaffNum;
    private Long avgReward;
    private Integer allPeopleNum;
    private Integer rewardAmountType;
    private String posterImg;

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
        long minutes = Math.max(0, millis) / 60000;
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        long mins = minutes % 60;
        if (days > 0) return days + "天" + hours + "小时";
        if (hours > 0) return hours + "小时" + mins + "分";
        return mins + "分";
    }

}

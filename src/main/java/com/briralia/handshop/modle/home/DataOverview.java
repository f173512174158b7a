package com.briralia.handshop.modle.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DataOverview implements Serializable {

    private Integer addCount;
    private Integer angleMarkStyle;
    private String backgroundPicture;
    private String diyForm;
    private JsonNode goodsData;
    private List<Long> goodsIds;
    private String icon;
    private boolean isMoney;
    private boolean isTime;
    private boolean isUserTitle;
    private String jump;
    private JsonNode liveActivityDataDto;
    private String liveSubscription;
    private String name;
    private Integer num;
    private JsonNode pictureInfoDto;
    private Integer showEnrollNumData;
    private Integer showOrderNumData;
    private String title;
    private Integer type;
    private String video;

    public Integer getAddCount() {
        return addCount;
    }

    public DataOverview setAddCount(Integer addCount) {
        this.addCount = addCount;
        return this;
    }

    public Integer getAngleMarkStyle() {
        return angleMarkStyle;
    }

    public DataOverview setAngleMarkStyle(Integer angleMarkStyle) {
        this.angleMarkStyle = angleMarkStyle;
        return this;
    }

    public String getBackgroundPicture() {
        return backgroundPicture;
    }

    public DataOverview setBackgroundPicture(String backgroundPicture) {
        this.backgroundPicture = backgroundPicture;
        return this;
    }

    public String getDiyForm() {
        return diyForm;
    }

    public DataOverview setDiyForm(String diyForm) {
        this.diyForm = diyForm;
        return this;
    }

    public JsonNode getGoodsData() {
        return goodsData;
    }

    public DataOverview setGoodsData(JsonNode goodsData) {
        this.goodsData = goodsData;
        return this;
    }

    public List<Long> getGoodsIds() {
        return goodsIds;
    }

    public DataOverview setGoodsIds(List<Long> goodsIds) {
        this.goodsIds = goodsIds;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public DataOverview setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    @JsonProperty("isMoney")
    public boolean isMoney() {
        return isMoney;
    }

    public DataOverview setMoney(boolean isMoney) {
        this.isMoney = isMoney;
        return this;
    }

    @JsonProperty("isTime")
    public boolean isTime() {
        return isTime;
    }

    public DataOverview setTime(boolean isTime) {
        this.isTime = isTime;
        return this;
    }

    @JsonProperty("isUserTitle")
    public boolean isUserTitle() {
        return isUserTitle;
    }

    public DataOverview setUserTitle(boolean isUserTitle) {
        this.isUserTitle = isUserTitle;
        return this;
    }

    public String getJump() {
        return jump;
    }

    public DataOverview setJump(String jump) {
        this.jump = jump;
        return this;
    }

    public JsonNode getLiveActivityDataDto() {
        return liveActivityDataDto;
    }

    public DataOverview setLiveActivityDataDto(JsonNode liveActivityDataDto) {
        this.liveActivityDataDto = liveActivityDataDto;
        return this;
    }

    public String getLiveSubscription() {
        return liveSubscription;
    }

    public DataOverview setLiveSubscription(String liveSubscription) {
        this.liveSubscription = liveSubscription;
        return this;
    }

    public String getName() {
        return name;
    }

    public DataOverview setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getNum() {
        return num;
    }

    public DataOverview setNum(Integer num) {
        this.num = num;
        return this;
    }

    public JsonNode getPictureInfoDto() {
        return pictureInfoDto;
    }

    public DataOverview setPictureInfoDto(JsonNode pictureInfoDto) {
        this.pictureInfoDto = pictureInfoDto;
        return this;
    }

    public Integer getShowEnrollNumData() {
        return showEnrollNumData;
    }

    public DataOverview setShowEnrollNumData(Integer showEnrollNumData) {
        this.showEnrollNumData = showEnrollNumData;
        return this;
    }

    public Integer getShowOrderNumData() {
        return showOrderNumData;
    }

    public DataOverview setShowOrderNumData(Integer showOrderNumData) {
        this.showOrderNumData = showOrderNumData;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DataOverview setTitle(String title) {
        this.title = title;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public DataOverview setType(Integer type) {
        this.type = type;
        return this;
    }

    public String getVideo() {
        return video;
    }

    public DataOverview setVideo(String video) {
        this.video = video;
        return this;
    }
}

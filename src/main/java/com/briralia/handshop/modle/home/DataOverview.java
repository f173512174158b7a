/*
 * Models one block of a DIY home page or a count tile, reading whichever fields the block's JSON
 * carries and leaving the rest null or false. The same class covers figure tiles (icon, title,
 * num, unit, addCount and a Jump) and goods blocks (goodsIds and goodsData). Picture, form, live
 * and video blocks are carried through its nested static types. The no-argument constructor serves
 * Jackson, while the three-argument one builds count tiles in code. The boolean flags are
 * primitives that default to false when absent, and isMoney, isTime and isUserTitle keep their
 * is-prefixed JSON keys through explicit property names.
 */
package com.briralia.handshop.modle.home;

import com.briralia.handshop.modle.dynamic.OnlineProductInfo;
import com.briralia.handshop.modle.home.Jump;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DataOverview implements Serializable {

    /**
     * addCount is stored apart from num; nothing here adds the two together.
     */
    private Integer addCount;
    private Integer angleMarkStyle;
    private Picture backgroundPicture;
    private DiyForm diyForm;
    /**
     * goodsData and goodsIds are separate lists; neither is derived from or checked against the
     * other here.
     */
    private List<OnlineProductInfo> goodsData;
    private List<Long> goodsIds;
    private String icon;
    /**
     * These are primitive booleans, so a missing key leaves false and an absent flag cannot be
     * told apart from a false one.
     */
    private boolean isMoney;
    private boolean isTime;
    private boolean isUserTitle;
    private Jump jump;
    /**
     * Kept as a raw Jackson tree, so its shape is not checked on read and callers pull fields out
     * of it themselves.
     */
    private JsonNode liveActivityDataDto;
    private LiveSubscription liveSubscription;
    private String name;
    private Integer num;
    private String unit;
    private Picture pictureInfoDto;
    private boolean showEnrollNumData;
    private boolean showOrderNumData;
    private String title;
    /**
     * type is an Integer code kept as given; nothing here checks which of the other fields it goes
     * with.
     */
    private Integer type;
    private Video video;

    /**
     * Jackson needs this no-argument constructor because the class also declares the
     * three-argument one, and removing it would break deserialization.
     */
    public DataOverview() {
    }

    /** A count tile: its icon, title and number (the warm-up page's activity data). */
    public DataOverview(String icon, String title, Long num) {
        this.icon = icon;
        this.title = title;
        // Narrows the Long with intValue, so null stays null but values beyond int range wrap
        // around: 3000000000 becomes -1294967296.
        this.num = num == null ? null : num.intValue();
    }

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

    public Picture getBackgroundPicture() {
        return backgroundPicture;
    }

    public DataOverview setBackgroundPicture(Picture backgroundPicture) {
        this.backgroundPicture = backgroundPicture;
        return this;
    }

    public DiyForm getDiyForm() {
        return diyForm;
    }

    public DataOverview setDiyForm(DiyForm diyForm) {
        this.diyForm = diyForm;
        return this;
    }

    public List<OnlineProductInfo> getGoodsData() {
        return goodsData;
    }

    public DataOverview setGoodsData(List<OnlineProductInfo> goodsData) {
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

    /**
     * Without this name, the is-prefixed getter would map to the key money. The annotation keeps
     * the JSON key as isMoney, and the setMoney setter joins the same property.
     */
    @JsonProperty("isMoney")
    public boolean isMoney() {
        return isMoney;
    }

    public DataOverview setMoney(boolean isMoney) {
        this.isMoney = isMoney;
        return this;
    }

    /**
     * Same naming as isMoney: the JSON key stays isTime.
     */
    @JsonProperty("isTime")
    public boolean isTime() {
        return isTime;
    }

    public DataOverview setTime(boolean isTime) {
        this.isTime = isTime;
        return this;
    }

    /**
     * Same naming as isMoney: the JSON key stays isUserTitle.
     */
    @JsonProperty("isUserTitle")
    public boolean isUserTitle() {
        return isUserTitle;
    }

    public DataOverview setUserTitle(boolean isUserTitle) {
        this.isUserTitle = isUserTitle;
        return this;
    }

    public Jump getJump() {
        return jump;
    }

    public DataOverview setJump(Jump jump) {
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

    public LiveSubscription getLiveSubscription() {
        return liveSubscription;
    }

    public DataOverview setLiveSubscription(LiveSubscription liveSubscription) {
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

    public Picture getPictureInfoDto() {
        return pictureInfoDto;
    }

    public DataOverview setPictureInfoDto(Picture pictureInfoDto) {
        this.pictureInfoDto = pictureInfoDto;
        return this;
    }

    public boolean isShowEnrollNumData() {
        return showEnrollNumData;
    }

    public DataOverview setShowEnrollNumData(boolean showEnrollNumData) {
        this.showEnrollNumData = showEnrollNumData;
        return this;
    }

    public boolean isShowOrderNumData() {
        return showOrderNumData;
    }

    public DataOverview setShowOrderNumData(boolean showOrderNumData) {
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

    public Video getVideo() {
        return video;
    }

    public DataOverview setVideo(Video video) {
        this.video = video;
        return this;
    }

    /** A picture block: its image and title. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Picture implements Serializable {
        /**
         * The nested types are static, which Jackson needs in order to create them without an
         * outer DataOverview, and each one also skips unknown keys.
         */
        private String imgUrl;
        private String title;
        public String getImgUrl() { return imgUrl; }
        public Picture setImgUrl(String imgUrl) { this.imgUrl = imgUrl; return this; }
        public String getTitle() { return title; }
        public Picture setTitle(String title) { this.title = title; return this; }
    }

    /** A form block: its title text and content. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DiyForm implements Serializable {
        private String text;
        private String content;
        public String getText() { return text; }
        public DiyForm setText(String text) { this.text = text; return this; }
        public String getContent() { return content; }
        public DiyForm setContent(String content) { this.content = content; return this; }
    }

    /** The live a subscription block points at. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LiveSubscription implements Serializable {
        /**
         * Both fields are boxed Long, so a block without a live keeps them null.
         */
        private Long liveId;
        private Long liveStartTime;
        public Long getLiveId() { return liveId; }
        public LiveSubscription setLiveId(Long liveId) { this.liveId = liveId; return this; }
        public Long getLiveStartTime() { return liveStartTime; }
        public LiveSubscription setLiveStartTime(Long liveStartTime) { this.liveStartTime = liveStartTime; return this; }
    }

    /** A video block. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Video implements Serializable {
        /**
         * The video URL and cover image are stored as given, with no check on their form.
         */
        private String videoUrl;
        private String coverImg;
        public String getVideoUrl() { return videoUrl; }
        public Video setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; return this; }
        public String getCoverImg() { return coverImg; }
        public Video setCoverImg(String coverImg) { this.coverImg = coverImg; return this; }
    }


    /** The unit of [num], as the statistics answer gives it. */
    public String getUnit() {
        return unit;
    }

    /**
     * Stores the unit without checking it against num, and a null unit is kept as null.
     */
    public DataOverview setUnit(String unit) {
        this.unit = unit;
        return this;
    }
}

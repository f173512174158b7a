/*
 * Collects what a shop sends to create a live: name, cover, password and pricing, loop scheduling,
 * commission shares, sharing flags, and the goods to show. Each setter returns the request, so a
 * caller can start from newInstance and chain setters before handing the object to Jackson. The
 * nested CreateLiveGood copies one good's live settings from an OnlineProductInfo through from,
 * and then lets a caller change its live id, live price flag and hide flag. Unknown JSON keys are
 * ignored both on the request and on each good.
 */
package com.briralia.handshop.modle.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReqLiveCreate implements Serializable {

    /**
     * Commission shares are held as strings and passed through as given, as is
     * secondCommissionScale; no parsing or range check happens here.
     */
    private String commissionScale;
    private Integer enableIntroduce;
    private String extendText;
    private String img;
    private String introduceBg;
    private String introduceFont;
    /**
     * The only primitive field: it is false until set and can never be null, while every other
     * field stays null until a setter fills it.
     */
    private boolean isSingleMode;
    private String livePwd;
    private Integer liveType;
    /**
     * The loop fields travel together, but nothing in this class checks that the start date comes
     * before the end date or that the period string is well formed.
     */
    private Integer loopCycle;
    private Long loopEndDate;
    private Long loopStartDate;
    private String loopTimePeriod;
    private String name;
    /**
     * Money and time values are plain Longs with no unit enforced here; tryTime and planStartTime
     * are handled the same way.
     */
    private Long payAmount;
    private Long planStartTime;
    private Long recordedLiveId;
    private String secondCommissionScale;
    private Integer share;
    private Long tryTime;
    private Integer virtualAudience;
    private Integer watchThreshold;
    /**
     * Two share codes sit side by side, share and isShare; this class keeps them independent and
     * sets neither from the other.
     */
    private Integer isShare;
    /** 直播共享: the shop's staff may share the live for their shops (1 on, 0 off). */
    private Integer enableLiveShare;
    /**
     * Each CreateLiveGood in products also carries its own liveId, and nothing here keeps that id
     * equal to this one.
     */
    private Long liveId;
    /** The goods picked for the live. */
    private List<CreateLiveGood> products;

    public String getCommissionScale() {
        return commissionScale;
    }

    public ReqLiveCreate setCommissionScale(String commissionScale) {
        this.commissionScale = commissionScale;
        return this;
    }

    public Integer getEnableIntroduce() {
        return enableIntroduce;
    }

    public ReqLiveCreate setEnableIntroduce(Integer enableIntroduce) {
        this.enableIntroduce = enableIntroduce;
        return this;
    }

    public String getExtendText() {
        return extendText;
    }

    public ReqLiveCreate setExtendText(String extendText) {
        this.extendText = extendText;
        return this;
    }

    public String getImg() {
        return img;
    }

    public ReqLiveCreate setImg(String img) {
        this.img = img;
        return this;
    }

    public String getIntroduceBg() {
        return introduceBg;
    }

    public ReqLiveCreate setIntroduceBg(String introduceBg) {
        this.introduceBg = introduceBg;
        return this;
    }

    public String getIntroduceFont() {
        return introduceFont;
    }

    public ReqLiveCreate setIntroduceFont(String introduceFont) {
        this.introduceFont = introduceFont;
        return this;
    }

    /**
     * Keeps the JSON key as isSingleMode; without the annotation Jackson would name the property
     * after the getter and use singleMode instead.
     */
    @JsonProperty("isSingleMode")
    public boolean isSingleMode() {
        return isSingleMode;
    }

    /**
     * Named without the is prefix, so chained code reads setSingleMode(true); like the other
     * setters, it returns the request.
     */
    public ReqLiveCreate setSingleMode(boolean isSingleMode) {
        this.isSingleMode = isSingleMode;
        return this;
    }

    public String getLivePwd() {
        return livePwd;
    }

    public ReqLiveCreate setLivePwd(String livePwd) {
        this.livePwd = livePwd;
        return this;
    }

    public Integer getLiveType() {
        return liveType;
    }

    public ReqLiveCreate setLiveType(Integer liveType) {
        this.liveType = liveType;
        return this;
    }

    public Integer getLoopCycle() {
        return loopCycle;
    }

    public ReqLiveCreate setLoopCycle(Integer loopCycle) {
        this.loopCycle = loopCycle;
        return this;
    }

    public Long getLoopEndDate() {
        return loopEndDate;
    }

    public ReqLiveCreate setLoopEndDate(Long loopEndDate) {
        this.loopEndDate = loopEndDate;
        return this;
    }

    public Long getLoopStartDate() {
        return loopStartDate;
    }

    public ReqLiveCreate setLoopStartDate(Long loopStartDate) {
        this.loopStartDate = loopStartDate;
        return this;
    }

    public String getLoopTimePeriod() {
        return loopTimePeriod;
    }

    public ReqLiveCreate setLoopTimePeriod(String loopTimePeriod) {
        this.loopTimePeriod = loopTimePeriod;
        return this;
    }

    public String getName() {
        return name;
    }

    public ReqLiveCreate setName(String name) {
        this.name = name;
        return this;
    }

    public Long getPayAmount() {
        return payAmount;
    }

    public ReqLiveCreate setPayAmount(Long payAmount) {
        this.payAmount = payAmount;
        return this;
    }

    public Long getPlanStartTime() {
        return planStartTime;
    }

    public ReqLiveCreate setPlanStartTime(Long planStartTime) {
        this.planStartTime = planStartTime;
        return this;
    }

    public Long getRecordedLiveId() {
        return recordedLiveId;
    }

    public ReqLiveCreate setRecordedLiveId(Long recordedLiveId) {
        this.recordedLiveId = recordedLiveId;
        return this;
    }

    public String getSecondCommissionScale() {
        return secondCommissionScale;
    }

    public ReqLiveCreate setSecondCommissionScale(String secondCommissionScale) {
        this.secondCommissionScale = secondCommissionScale;
        return this;
    }

    public Integer getShare() {
        return share;
    }

    public ReqLiveCreate setShare(Integer share) {
        this.share = share;
        return this;
    }

    public Long getTryTime() {
        return tryTime;
    }

    public ReqLiveCreate setTryTime(Long tryTime) {
        this.tryTime = tryTime;
        return this;
    }

    public Integer getVirtualAudience() {
        return virtualAudience;
    }

    public ReqLiveCreate setVirtualAudience(Integer virtualAudience) {
        this.virtualAudience = virtualAudience;
        return this;
    }

    public Integer getWatchThreshold() {
        return watchThreshold;
    }

    public ReqLiveCreate setWatchThreshold(Integer watchThreshold) {
        this.watchThreshold = watchThreshold;
        return this;
    }

    public Integer getIsShare() {
        return isShare;
    }

    public ReqLiveCreate setIsShare(Integer isShare) {
        this.isShare = isShare;
        return this;
    }

    public Integer getEnableLiveShare() {
        return enableLiveShare;
    }

    public ReqLiveCreate setEnableLiveShare(Integer enableLiveShare) {
        this.enableLiveShare = enableLiveShare;
        return this;
    }

    /**
     * Static factory equal to the no-argument constructor, giving a starting point for a chain
     * such as newInstance().setName(..).setLiveType(..).
     */
    public static ReqLiveCreate newInstance() {
        return new ReqLiveCreate();
    }

    public Long getLiveId() {
        return liveId;
    }

    public ReqLiveCreate setLiveId(Long liveId) {
        this.liveId = liveId;
        return this;
    }

    public List<CreateLiveGood> getProducts() {
        return products;
    }

    public ReqLiveCreate setProducts(List<CreateLiveGood> products) {
        this.products = products;
        return this;
    }

    /**
     * One good of a live as the live's goods calls take it: the product, the live, and the good's
     * live settings (live price on or off, hidden, its seckill price and shown sales).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CreateLiveGood implements Serializable {
        /**
         * productId, seckillPrice and virtualSale have no setters, unlike liveId, enableLivePrice
         * and hide, so code that builds a good fills them through from.
         */
        private Long productId;
        private Long liveId;
        private Integer enableLivePrice;
        private Integer hide;
        private Long seckillPrice;
        private Integer virtualSale;

        /** The settings the good has now. */
        public static CreateLiveGood from(com.briralia.handshop.modle.dynamic.OnlineProductInfo info) {
            CreateLiveGood good = new CreateLiveGood();
            good.productId = info.getId();
            good.liveId = info.getLiveId();
            good.enableLivePrice = info.getEnableLivePrice();
            good.hide = info.getHide();
            good.seckillPrice = info.getSeckillPrice();
            good.virtualSale = info.getVirtualSale();
            return good;
        }

        public Long getProductId() {
            return productId;
        }

        public Long getLiveId() {
            return liveId;
        }

        /**
         * Lets a caller point a good copied by from at a different live id; for example, a good
         * read with liveId 5 can be sent with liveId 9.
         */
        public CreateLiveGood setLiveId(Long liveId) {
            this.liveId = liveId;
            return this;
        }

        public Integer getEnableLivePrice() {
            return enableLivePrice;
        }

        public CreateLiveGood setEnableLivePrice(Integer enableLivePrice) {
            this.enableLivePrice = enableLivePrice;
            return this;
        }

        public Integer getHide() {
            return hide;
        }

        public CreateLiveGood setHide(Integer hide) {
            this.hide = hide;
            return this;
        }

        public Long getSeckillPrice() {
            return seckillPrice;
        }

        public Integer getVirtualSale() {
            return virtualSale;
        }
    }
}

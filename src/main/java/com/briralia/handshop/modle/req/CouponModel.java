/*
 * Holds one coupon for Jackson as a mutable, Serializable bean whose fields are all nullable
 * wrappers and start out null. Money and the draw limit are kept as text, times and ids as Long,
 * and the status and counters as Integer. Nothing in the class checks or links its fields; every
 * setter just stores its argument and returns this for chaining.
 */
package com.briralia.handshop.modle.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A coupon as it is created, edited and listed; amounts are cents, as text. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CouponModel implements Serializable {

    /**
     * id and orgId are Long wrappers with no default, so a freshly built coupon has both null
     * until set.
     */
    private Long id;
    private Long orgId;
    private String name;
    /**
     * amount, payAmount and maxDrawCount are Strings, so callers format and parse them themselves;
     * with the cents rule an amount of 5.00 is stored as "500", not "5.00" or a number.
     */
    private String amount;
    private String payAmount;
    private String maxDrawCount;
    /**
     * beginTime and endTime are stored exactly as given; nothing here orders them or fixes their
     * unit.
     */
    private Long beginTime;
    private Long endTime;
    /**
     * categoryId and categoryName are set separately, and setting one does not change the other,
     * so a caller that changes the category must update both.
     */
    private Long categoryId;
    private String categoryName;
    /**
     * Both picture fields hold plain URL strings that are passed through untouched.
     */
    private String miniProgramShareCoverUrl;
    private String detailPagePictureUrl;
    private String ruleDescription;
    /**
     * status, receiveNum and useNum are Integer wrappers that stay null until set; code that shows
     * or adds these counters must handle null before unboxing, or it gets a NullPointerException.
     */
    private Integer status;
    private Integer receiveNum;
    private Integer useNum;

    /**
     * Each setter returns this, so a coupon is usually filled in one chain, such as new
     * CouponModel().setName(n).setAmount("500").
     */
    public Long getId() {
        return id;
    }

    public CouponModel setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public CouponModel setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public String getName() {
        return name;
    }

    public CouponModel setName(String name) {
        this.name = name;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public CouponModel setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public CouponModel setPayAmount(String payAmount) {
        this.payAmount = payAmount;
        return this;
    }

    public String getMaxDrawCount() {
        return maxDrawCount;
    }

    public CouponModel setMaxDrawCount(String maxDrawCount) {
        this.maxDrawCount = maxDrawCount;
        return this;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public CouponModel setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
        return this;
    }

    public Long getEndTime() {
        return endTime;
    }

    public CouponModel setEndTime(Long endTime) {
        this.endTime = endTime;
        return this;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public CouponModel setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public CouponModel setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

    public String getMiniProgramShareCoverUrl() {
        return miniProgramShareCoverUrl;
    }

    public CouponModel setMiniProgramShareCoverUrl(String miniProgramShareCoverUrl) {
        this.miniProgramShareCoverUrl = miniProgramShareCoverUrl;
        return this;
    }

    public String getDetailPagePictureUrl() {
        return detailPagePictureUrl;
    }

    public CouponModel setDetailPagePictureUrl(String detailPagePictureUrl) {
        this.detailPagePictureUrl = detailPagePictureUrl;
        return this;
    }

    public String getRuleDescription() {
        return ruleDescription;
    }

    public CouponModel setRuleDescription(String ruleDescription) {
        this.ruleDescription = ruleDescription;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public CouponModel setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public Integer getReceiveNum() {
        return receiveNum;
    }

    public CouponModel setReceiveNum(Integer receiveNum) {
        this.receiveNum = receiveNum;
        return this;
    }

    public Integer getUseNum() {
        return useNum;
    }

    public CouponModel setUseNum(Integer useNum) {
        this.useNum = useNum;
        return this;
    }
}

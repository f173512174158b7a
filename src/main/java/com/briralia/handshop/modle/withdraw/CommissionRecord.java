/*
 * Holds one commission entry as read by Jackson, with unknown keys skipped; every field is a
 * nullable boxed value or reference that stays null when the JSON lacks it. Setters return this,
 * so a record can also be built in one chain. The nested OrderProduct holds the name and main
 * image of each product on the order, and the extension isGroupPurchase reads groupLimit to tell
 * group purchases apart.
 */
package com.briralia.handshop.modle.withdraw;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/** A commission record of an order: who sold, who promoted, the amounts (cents). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommissionRecord implements Serializable {

    /**
     * The amount fields, such as commission and orderAmount, are Long values in cents per the
     * class comment, so 1250 stands for 12.50.
     */
    private Long activityPrice;
    private String agentOrgLogo;
    private String agentOrgName;
    private Long buyTime;
    private Long commission;
    /**
     * commissionMode, commissionPayType, commissionSource, source and status are integer codes
     * taken as they come; nothing in this class checks their range.
     */
    private Integer commissionMode;
    private Integer commissionPayType;
    private Integer commissionSource;
    /**
     * isGroupPurchase treats a null or non-positive groupLimit as no group purchase, so 0 and a
     * missing value mean the same; a value of 2 makes the order a group purchase.
     */
    private Integer groupLimit;
    private Long orderAmount;
    /**
     * orderNo is a String, so leading zeros or letters in the order number survive as sent.
     */
    private String orderNo;
    /**
     * Jackson fills this with OrderProduct elements. It is null when the key is absent, so callers
     * must handle null as well as an empty list.
     */
    private List<OrderProduct> orderProducts;
    private String sellOrgLogo;
    private String sellOrgName;
    private Integer source;
    private String staffGroupName;
    private String staffGroupRoleName;
    private String staffOrgName;
    private Integer status;
    private Long thresholdAmount;

    public Long getActivityPrice() {
        return activityPrice;
    }

    public CommissionRecord setActivityPrice(Long activityPrice) {
        this.activityPrice = activityPrice;
        return this;
    }

    public String getAgentOrgLogo() {
        return agentOrgLogo;
    }

    public CommissionRecord setAgentOrgLogo(String agentOrgLogo) {
        this.agentOrgLogo = agentOrgLogo;
        return this;
    }

    public String getAgentOrgName() {
        return agentOrgName;
    }

    public CommissionRecord setAgentOrgName(String agentOrgName) {
        this.agentOrgName = agentOrgName;
        return this;
    }

    public Long getBuyTime() {
        return buyTime;
    }

    public CommissionRecord setBuyTime(Long buyTime) {
        this.buyTime = buyTime;
        return this;
    }

    public Long getCommission() {
        return commission;
    }

    public CommissionRecord setCommission(Long commission) {
        this.commission = commission;
        return this;
    }

    public Integer getCommissionMode() {
        return commissionMode;
    }

    public CommissionRecord setCommissionMode(Integer commissionMode) {
        this.commissionMode = commissionMode;
        return this;
    }

    public Integer getCommissionPayType() {
        return commissionPayType;
    }

    public CommissionRecord setCommissionPayType(Integer commissionPayType) {
        this.commissionPayType = commissionPayType;
        return this;
    }

    public Integer getCommissionSource() {
        return commissionSource;
    }

    public CommissionRecord setCommissionSource(Integer commissionSource) {
        this.commissionSource = commissionSource;
        return this;
    }

    public Integer getGroupLimit() {
        return groupLimit;
    }

    public CommissionRecord setGroupLimit(Integer groupLimit) {
        this.groupLimit = groupLimit;
        return this;
    }

    public Long getOrderAmount() {
        return orderAmount;
    }

    public CommissionRecord setOrderAmount(Long orderAmount) {
        this.orderAmount = orderAmount;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public CommissionRecord setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }

    /**
     * Returns the held list itself, so changes a caller makes through it show in this record.
     */
    public List<OrderProduct> getOrderProducts() {
        return orderProducts;
    }

    /**
     * Stores the given list reference without copying; later changes to that list are seen here.
     */
    public CommissionRecord setOrderProducts(List<OrderProduct> orderProducts) {
        this.orderProducts = orderProducts;
        return this;
    }

    public String getSellOrgLogo() {
        return sellOrgLogo;
    }

    public CommissionRecord setSellOrgLogo(String sellOrgLogo) {
        this.sellOrgLogo = sellOrgLogo;
        return this;
    }

    public String getSellOrgName() {
        return sellOrgName;
    }

    public CommissionRecord setSellOrgName(String sellOrgName) {
        this.sellOrgName = sellOrgName;
        return this;
    }

    public Integer getSource() {
        return source;
    }

    public CommissionRecord setSource(Integer source) {
        this.source = source;
        return this;
    }

    public String getStaffGroupName() {
        return staffGroupName;
    }

    public CommissionRecord setStaffGroupName(String staffGroupName) {
        this.staffGroupName = staffGroupName;
        return this;
    }

    public String getStaffGroupRoleName() {
        return staffGroupRoleName;
    }

    public CommissionRecord setStaffGroupRoleName(String staffGroupRoleName) {
        this.staffGroupRoleName = staffGroupRoleName;
        return this;
    }

    public String getStaffOrgName() {
        return staffOrgName;
    }

    public CommissionRecord setStaffOrgName(String staffOrgName) {
        this.staffOrgName = staffOrgName;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public CommissionRecord setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public Long getThresholdAmount() {
        return thresholdAmount;
    }

    public CommissionRecord setThresholdAmount(Long thresholdAmount) {
        this.thresholdAmount = thresholdAmount;
        return this;
    }

    /** A product of the order the commission came from. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderProduct implements Serializable {
        /**
         * OrderProduct is Serializable too, so a record with products can be Java-serialized as
         * long as the list implementation also is.
         */
        private String productName;
        private String mainImgUrl;

        public String getProductName() {
            return productName;
        }

        public OrderProduct setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public String getMainImgUrl() {
            return mainImgUrl;
        }

        public OrderProduct setMainImgUrl(String mainImgUrl) {
            this.mainImgUrl = mainImgUrl;
            return this;
        }
    }
}

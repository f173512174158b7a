package com.briralia.handshop.modle.group_purchasing;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupPurchasingActivityInfo implements Serializable {

    private Integer attendLimit;
    private Long deposit;
    private Long enableDeposit;
    private Integer groupLimit;
    private Long groupPurchaseEndTime;
    private Long groupPurchaseStartTime;
    private Long id;
    private Integer isLeaderFree;
    private Integer isSystemJoin;
    private List<String> mainImages;
    private String name;
    private Integer openLimit;
    private Integer paymentType;
    private Long price;
    private Long productId;
    private String remark;
    private Long retailPrice;
    private Long systemJoinTime;
    private Integer systemJoinType;
    private String virtualSale;
    private Integer stock;

    public Integer getAttendLimit() {
        return attendLimit;
    }

    public GroupPurchasingActivityInfo setAttendLimit(Integer attendLimit) {
        this.attendLimit = attendLimit;
        return this;
    }

    public Long getDeposit() {
        return deposit;
    }

    public GroupPurchasingActivityInfo setDeposit(Long deposit) {
        this.deposit = deposit;
        return this;
    }

    public Long getEnableDeposit() {
        return enableDeposit;
    }

    public GroupPurchasingActivityInfo setEnableDeposit(Long enableDeposit) {
        this.enableDeposit = enableDeposit;
        return this;
    }

    public Integer getGroupLimit() {
        return groupLimit;
    }

    public GroupPurchasingActivityInfo setGroupLimit(Integer groupLimit) {
        this.groupLimit = groupLimit;
        return this;
    }

    public Long getGroupPurchaseEndTime() {
        return groupPurchaseEndTime;
    }

    public GroupPurchasingActivityInfo setGroupPurchaseEndTime(Long groupPurchaseEndTime) {
        this.groupPurchaseEndTime = groupPurchaseEndTime;
        return this;
    }

    public Long getGroupPurchaseStartTime() {
        return groupPurchaseStartTime;
    }

    public GroupPurchasingActivityInfo setGroupPurchaseStartTime(Long groupPurchaseStartTime) {
        this.groupPurchaseStartTime = groupPurchaseStartTime;
        return this;
    }

    public Long getId() {
        return id;
    }

    public GroupPurchasingActivityInfo setId(Long id) {
        this.id = id;
        return this;
    }

    public Integer getIsLeaderFree() {
        return isLeaderFree;
    }

    public GroupPurchasingActivityInfo setIsLeaderFree(Integer isLeaderFree) {
        this.isLeaderFree = isLeaderFree;
        return this;
    }

    public Integer getIsSystemJoin() {
        return isSystemJoin;
    }

    public GroupPurchasingActivityInfo setIsSystemJoin(Integer isSystemJoin) {
        this.isSystemJoin = isSystemJoin;
        return this;
    }

    public List<String> getMainImages() {
        return mainImages;
    }

    public GroupPurchasingActivityInfo setMainImages(List<String> mainImages) {
        this.mainImages = mainImages;
        return this;
    }

    public String getName() {
        return name;
    }

    public GroupPurchasingActivityInfo setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getOpenLimit() {
        return openLimit;
    }

    public GroupPurchasingActivityInfo setOpenLimit(Integer openLimit) {
        this.openLimit = openLimit;
        return this;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public GroupPurchasingActivityInfo setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    public Long getPrice() {
        return price;
    }

    public GroupPurchasingActivityInfo setPrice(Long price) {
        this.price = price;
        return this;
    }

    public Long getProductId() {
        return productId;
    }

    public GroupPurchasingActivityInfo setProductId(Long productId) {
        this.productId = productId;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public GroupPurchasingActivityInfo setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public Long getRetailPrice() {
        return retailPrice;
    }

    public GroupPurchasingActivityInfo setRetailPrice(Long retailPrice) {
        this.retailPrice = retailPrice;
        return this;
    }

    public Long getSystemJoinTime() {
        return systemJoinTime;
    }

    public GroupPurchasingActivityInfo setSystemJoinTime(Long systemJoinTime) {
        this.systemJoinTime = systemJoinTime;
        return this;
    }

    public Integer getSystemJoinType() {
        return systemJoinType;
    }

    public GroupPurchasingActivityInfo setSystemJoinType(Integer systemJoinType) {
        this.systemJoinType = systemJoinType;
        return this;
    }

    public String getVirtualSale() {
        return virtualSale;
    }

    public GroupPurchasingActivityInfo setVirtualSale(String virtualSale) {
        this.virtualSale = virtualSale;
        return this;
    }

    public Integer getStock() {
        return stock;
    }

    public GroupPurchasingActivityInfo setStock(Integer stock) {
        this.stock = stock;
        return this;
    }
}

/*
 * Details of one seckill activity as read by Jackson: its product, prices, deposit, stock, sales,
 * times and status, with chained setters. Three derived checks sit on top of the raw fields: isEnd
 * compares the end time with the server clock from Config, isClose tests the status code and
 * isEnableDeposit tests the deposit flag. Each check answers false when its field is null, so a
 * partly filled object reads as running, open and without deposit.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/**
 * Unknown keys are skipped, so extra data from the server does not fail the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SecKillActivityDetail implements Serializable {

    /**
     * All fields are boxed and start null except liveId, so getters can return null for any key
     * the JSON lacks.
     */
    private Long buyLimit;
    private Integer buyerCount;
    private Long createTime;
    private Long deposit;
    private Long enableDeposit;
    private Integer enablePrice;
    private Long id;
    /** The live the seckill sells in; 0 when none. */
    private Long liveId = 0L;
    private String mainImages;
    private String name;
    private Long orgId;
    private Long price;
    private Long productId;
    private Long saleTotal;
    /** Sales added by the merchant on top of the real ones. */
    private Long virtualSaleTotal;
    /**
     * Must use the same unit and clock as Config.serverTime(), since isEnd compares the two
     * directly.
     */
    private Long seckillEndTime;
    private Long seckillStartTime;
    private Long sellPrice;
    private Long sourceId;
    /**
     * Status code 3 is what isClose treats as closed; statusStr is separate text and is not
     * consulted by any check here.
     */
    private Integer status;
    private String statusStr;
    private Long stock;
    private Integer viewNum;

    public Long getBuyLimit() {
        return buyLimit;
    }

    public SecKillActivityDetail setBuyLimit(Long buyLimit) {
        this.buyLimit = buyLimit;
        return this;
    }

    public Integer getBuyerCount() {
        return buyerCount;
    }

    public SecKillActivityDetail setBuyerCount(Integer buyerCount) {
        this.buyerCount = buyerCount;
        return this;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public SecKillActivityDetail setCreateTime(Long createTime) {
        this.createTime = createTime;
        return this;
    }

    public Long getDeposit() {
        return deposit;
    }

    public SecKillActivityDetail setDeposit(Long deposit) {
        this.deposit = deposit;
        return this;
    }

    public Long getEnableDeposit() {
        return enableDeposit;
    }

    /** Whether the seckill has ended (its end time passed, by server time). */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public boolean isEnd() {
        // A null end time counts as not ended. The comparison is strict: with end 1000 and server
        // time 1000 the seckill is still running, and it ends only once server time reaches 1001.
        // The value is computed on each call, so it changes as server time advances; @JsonIgnore
        // keeps it out of written JSON, where it would otherwise appear as end.
        return seckillEndTime != null && seckillEndTime < com.briralia.handshop.Config.serverTime();
    }

    /** Whether the seckill was closed (status 3: the closed tab of the seckill list). */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public boolean isClose() {
        // The null check avoids unboxing a missing status; any other code, such as 1 or 2, reads
        // as not closed. @JsonIgnore keeps close out of written JSON.
        return status != null && status == 3;
    }

    /** Whether buyers pay a deposit first (enableDeposit 1). */
    public boolean isEnableDeposit() {
        // Only the exact value 1 counts: null, 0 or 2 all give false. The comparison with 1L
        // unboxes enableDeposit, which the null check before it makes possible.
        return enableDeposit != null && enableDeposit == 1L;
    }

    public SecKillActivityDetail setEnableDeposit(Long enableDeposit) {
        this.enableDeposit = enableDeposit;
        return this;
    }

    public Integer getEnablePrice() {
        return enablePrice;
    }

    public SecKillActivityDetail setEnablePrice(Integer enablePrice) {
        this.enablePrice = enablePrice;
        return this;
    }

    public Long getId() {
        return id;
    }

    public SecKillActivityDetail setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getLiveId() {
        return liveId;
    }

    public SecKillActivityDetail setLiveId(Long liveId) {
        this.liveId = liveId;
        return this;
    }

    public String getMainImages() {
        return mainImages;
    }

    public SecKillActivityDetail setMainImages(String mainImages) {
        this.mainImages = mainImages;
        return this;
    }

    public String getName() {
        return name;
    }

    public SecKillActivityDetail setName(String name) {
        this.name = name;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public SecKillActivityDetail setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public Long getPrice() {
        return price;
    }

    public SecKillActivityDetail setPrice(Long price) {
        this.price = price;
        return this;
    }

    public Long getProductId() {
        return productId;
    }

    public SecKillActivityDetail setProductId(Long productId) {
        this.productId = productId;
        return this;
    }

    public Long getSaleTotal() {
        return saleTotal;
    }

    public SecKillActivityDetail setSaleTotal(Long saleTotal) {
        this.saleTotal = saleTotal;
        return this;
    }

    public Long getSeckillEndTime() {
        return seckillEndTime;
    }

    public SecKillActivityDetail setSeckillEndTime(Long seckillEndTime) {
        this.seckillEndTime = seckillEndTime;
        return this;
    }

    public Long getSeckillStartTime() {
        return seckillStartTime;
    }

    public SecKillActivityDetail setSeckillStartTime(Long seckillStartTime) {
        this.seckillStartTime = seckillStartTime;
        return this;
    }

    public Long getSellPrice() {
        return sellPrice;
    }

    public SecKillActivityDetail setSellPrice(Long sellPrice) {
        this.sellPrice = sellPrice;
        return this;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public SecKillActivityDetail setSourceId(Long sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public SecKillActivityDetail setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public SecKillActivityDetail setStatusStr(String statusStr) {
        this.statusStr = statusStr;
        return this;
    }

    public Long getStock() {
        return stock;
    }

    public SecKillActivityDetail setStock(Long stock) {
        this.stock = stock;
        return this;
    }

    public Long getVirtualSaleTotal() {
        return virtualSaleTotal;
    }

    public SecKillActivityDetail setVirtualSaleTotal(Long virtualSaleTotal) {
        this.virtualSaleTotal = virtualSaleTotal;
        return this;
    }

    public Integer getViewNum() {
        return viewNum;
    }

    public SecKillActivityDetail setViewNum(Integer viewNum) {
        this.viewNum = viewNum;
        return this;
    }
}

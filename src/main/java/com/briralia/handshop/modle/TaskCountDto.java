/*
 * Carries the task centre's count summary as Jackson maps it from JSON, with unknown properties
 * ignored. All fields are primitive long, so any count the JSON omits reads as 0 rather than null
 * and getters never need a null check; a 0 therefore cannot tell an absent count from a real zero.
 * Setters return this for chaining.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** Task counts of the task centre: per state, for quota (必达) and content tasks, and the staff's rewards. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskCountDto implements Serializable {

    /**
     * start and end have quota counterparts quotaStart and quotaEnd, but only the quota group has
     * a not-started count.
     */
    private long end;
    private long quotaEnd;
    private long quotaNotStart;
    private long quotaStart;
    private long start;
    /**
     * goldCoinNum and coinNum are kept as two separate totals; nothing here adds them together.
     */
    private long goldCoinNum;
    private long coinNum;
    private long cashAmount;
    private long targetNum;
    private long expectReward;

    public long getEnd() {
        return end;
    }

    /**
     * Returns this, like every setter here, e.g. new TaskCountDto().setStart(3).setEnd(5).
     */
    public TaskCountDto setEnd(long end) {
        this.end = end;
        return this;
    }

    public long getQuotaEnd() {
        return quotaEnd;
    }

    public TaskCountDto setQuotaEnd(long quotaEnd) {
        this.quotaEnd = quotaEnd;
        return this;
    }

    public long getQuotaNotStart() {
        return quotaNotStart;
    }

    public TaskCountDto setQuotaNotStart(long quotaNotStart) {
        this.quotaNotStart = quotaNotStart;
        return this;
    }

    public long getQuotaStart() {
        return quotaStart;
    }

    public TaskCountDto setQuotaStart(long quotaStart) {
        this.quotaStart = quotaStart;
        return this;
    }

    public long getStart() {
        return start;
    }

    public TaskCountDto setStart(long start) {
        this.start = start;
        return this;
    }

    public long getGoldCoinNum() {
        return goldCoinNum;
    }

    public TaskCountDto setGoldCoinNum(long goldCoinNum) {
        this.goldCoinNum = goldCoinNum;
        return this;
    }

    public long getCoinNum() {
        return coinNum;
    }

    public TaskCountDto setCoinNum(long coinNum) {
        this.coinNum = coinNum;
        return this;
    }

    public long getCashAmount() {
        return cashAmount;
    }

    public TaskCountDto setCashAmount(long cashAmount) {
        this.cashAmount = cashAmount;
        return this;
    }

    /** The staff member's targets not reached yet. */
    public long getTargetNum() {
        return targetNum;
    }

    public TaskCountDto setTargetNum(long targetNum) {
        this.targetNum = targetNum;
        return this;
    }

    /** The reward (cents) the staff member can still earn. */
    public long getExpectReward() {
        return expectReward;
    }

    public TaskCountDto setExpectReward(long expectReward) {
        this.expectReward = expectReward;
        return this;
    }
}

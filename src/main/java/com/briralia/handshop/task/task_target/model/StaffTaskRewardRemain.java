/*
 * Holds one staff member's task totals as the backend returns them, read by Jackson with unknown
 * properties ignored. It carries counts of tasks, completed and targeted items, and reward amounts
 * in cash and in coins or points. Each setter returns the same instance, so values can be set in
 * one chained expression. The boxed fields stay null when the JSON leaves them out. The three
 * primitive long fields read 0 instead, so callers never null-check them.
 */
package com.briralia.handshop.task.task_target.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A staff member task counts and rewards. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StaffTaskRewardRemain implements Serializable {

    /**
     * Boxed Integer and Long fields: null means the backend sent no value, which a caller must
     * tell apart from 0.
     */
    private Integer completeNum;
    private Long expectReward;
    private Long rewardAmount;
    private Integer targetNum;
    /** Tasks the staff member has. */
    private Integer task;
    private Long cashAmount;
    /** Running tasks the staff member has not completed. */
    private long onGoingUnCompleteTaskNum;
    /** The rewards still to be had in them: gold coins and points (cash: rewardAmount, in cents). */
    private long goldenCoinNum;
    private long coinNum;

    public Integer getCompleteNum() {
        return completeNum;
    }

    /**
     * Like every setter here, it returns this so calls can be chained, for example
     * setCompleteNum(3).setTargetNum(5).
     */
    public StaffTaskRewardRemain setCompleteNum(Integer completeNum) {
        this.completeNum = completeNum;
        return this;
    }

    public Long getExpectReward() {
        return expectReward;
    }

    public StaffTaskRewardRemain setExpectReward(Long expectReward) {
        this.expectReward = expectReward;
        return this;
    }

    public Long getRewardAmount() {
        return rewardAmount;
    }

    public StaffTaskRewardRemain setRewardAmount(Long rewardAmount) {
        this.rewardAmount = rewardAmount;
        return this;
    }

    public Integer getTargetNum() {
        return targetNum;
    }

    public StaffTaskRewardRemain setTargetNum(Integer targetNum) {
        this.targetNum = targetNum;
        return this;
    }

    public Integer getTask() {
        return task;
    }

    public StaffTaskRewardRemain setTask(Integer task) {
        this.task = task;
        return this;
    }

    public Long getCashAmount() {
        return cashAmount;
    }

    public StaffTaskRewardRemain setCashAmount(Long cashAmount) {
        this.cashAmount = cashAmount;
        return this;
    }

    /**
     * Returns a primitive, so an absent value reads as 0 rather than null.
     */
    public long getOnGoingUnCompleteTaskNum() {
        return onGoingUnCompleteTaskNum;
    }

    public StaffTaskRewardRemain setOnGoingUnCompleteTaskNum(long onGoingUnCompleteTaskNum) {
        this.onGoingUnCompleteTaskNum = onGoingUnCompleteTaskNum;
        return this;
    }

    /**
     * 0 when absent; counted in coins, unlike the cash rewardAmount kept in cents.
     */
    public long getGoldenCoinNum() {
        return goldenCoinNum;
    }

    public StaffTaskRewardRemain setGoldenCoinNum(long goldenCoinNum) {
        this.goldenCoinNum = goldenCoinNum;
        return this;
    }

    /**
     * 0 when absent; the points still to be had, beside the coins of getGoldenCoinNum().
     */
    public long getCoinNum() {
        return coinNum;
    }

    public StaffTaskRewardRemain setCoinNum(long coinNum) {
        this.coinNum = coinNum;
        return this;
    }
}

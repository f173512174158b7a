/*
 * Holds five task figures for a boss, each a primitive long with a one-line getter and a fluent
 * setter that returns this.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** The boss's own figures on a task: its shops' completion, its rank among shops and its ranking score. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BossTaskInfo implements Serializable {

    /**
     * Primitive, so any figure missing from the JSON reads as 0; a ratio such as completeNum over
     * allNum, or totalScore over totalScoreTarget, needs a zero check first.
     */
    private long completeNum;
    private long allNum;
    private long rank;
    private long totalScore;
    private long totalScoreTarget;

    public long getCompleteNum() { return completeNum; }
    public BossTaskInfo setCompleteNum(long completeNum) { this.completeNum = completeNum; return this; }
    public long getAllNum() { return allNum; }
    public BossTaskInfo setAllNum(long allNum) { this.allNum = allNum; return this; }
    public long getRank() { return rank; }
    public BossTaskInfo setRank(long rank) { this.rank = rank; return this; }
    public long getTotalScore() { return totalScore; }
    public BossTaskInfo setTotalScore(long totalScore) { this.totalScore = totalScore; return this; }
    public long getTotalScoreTarget() { return totalScoreTarget; }
    public BossTaskInfo setTotalScoreTarget(long totalScoreTarget) { this.totalScoreTarget = totalScoreTarget; return this; }
}

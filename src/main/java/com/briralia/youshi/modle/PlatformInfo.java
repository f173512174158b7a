/*
 * Holds one platform's entry for a video moment as plain fields with getters and setters, and each
 * setter returns the same object so calls chain, as in new
 * PlatformInfo().setEnName(n).setMomentId(id). Both classes ignore unknown JSON properties and
 * implement Serializable. The nested PromoteCount must be serializable too, or a PlatformInfo that
 * holds counts could not be serialized.
 */
package com.briralia.youshi.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * A video moment on another platform ([enName], [platformName]): the counts of the shop's own
 * post of it ([orgPromote]) and of its staff's posts ([staffPromote]).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlatformInfo implements Serializable {

    private String icon;
    private String platformName;
    private String enName;
    /**
     * A boxed Long, unlike the counts below, so it stays null when no moment id was given.
     */
    private Long momentId;
    /**
     * Each count object stays null until set, so an entry can carry the shop's counts without the
     * staff's, or the reverse.
     */
    private PromoteCount orgPromote;
    private PromoteCount staffPromote;

    public String getIcon() {
        return icon;
    }

    public PlatformInfo setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getPlatformName() {
        return platformName;
    }

    public PlatformInfo setPlatformName(String platformName) {
        this.platformName = platformName;
        return this;
    }

    public String getEnName() {
        return enName;
    }

    public PlatformInfo setEnName(String enName) {
        this.enName = enName;
        return this;
    }

    public Long getMomentId() {
        return momentId;
    }

    public PlatformInfo setMomentId(Long momentId) {
        this.momentId = momentId;
        return this;
    }

    public PromoteCount getOrgPromote() {
        return orgPromote;
    }

    public PlatformInfo setOrgPromote(PromoteCount orgPromote) {
        this.orgPromote = orgPromote;
        return this;
    }

    public PromoteCount getStaffPromote() {
        return staffPromote;
    }

    public PlatformInfo setStaffPromote(PromoteCount staffPromote) {
        this.staffPromote = staffPromote;
        return this;
    }

    /** The counts of the video on the platform: plays, likes and comments. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PromoteCount implements Serializable {

        /**
         * Primitive longs, so a count that was never set reads as 0 rather than null, and a reader
         * cannot tell a missing count from a real zero.
         */
        private long playCount;
        private long diggCount;
        private long commentCount;

        public long getPlayCount() {
            return playCount;
        }

        public PromoteCount setPlayCount(long playCount) {
            this.playCount = playCount;
            return this;
        }

        public long getDiggCount() {
            return diggCount;
        }

        public PromoteCount setDiggCount(long diggCount) {
            this.diggCount = diggCount;
            return this;
        }

        public long getCommentCount() {
            return commentCount;
        }

        public PromoteCount setCommentCount(long commentCount) {
            this.commentCount = commentCount;
            return this;
        }
    }
}

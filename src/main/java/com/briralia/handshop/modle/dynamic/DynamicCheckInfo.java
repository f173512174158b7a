/*
 * Holds the review results for one moment, keyed by momentId, in three parallel groups: the share,
 * the sync to the org and the sync to the top org. Each group has an integer status, a Long time
 * and a text, all bound from JSON with unknown keys dropped. Setters return this, so the groups
 * can be filled in one chain, and DynamicInfo carries an instance of this class nested in it.
 */
package com.briralia.handshop.modle.dynamic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** Review state of a moment: its share and its syncs to the shop and the headquarters. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicCheckInfo implements Serializable {

    /**
     * momentId ties the record to Dynamic.momentId; this class does not check that it is set.
     */
    private Long momentId;
    /**
     * The three status fields hold integer codes: CheckStatus.findByStatus maps 1, 2 and 3 to its
     * entries and returns CHECKING for anything else, null and 0 included, so call
     * CheckStatus.isStatusValid first to tell a real review state from none.
     */
    private Integer shareCheckStatus;
    /**
     * The three time fields are nullable Long values, and this class does not fix their unit.
     */
    private Long shareCheckTime;
    /**
     * The share group calls its text shareRejectContent while the two sync groups use a Reason
     * suffix; the getter names set the JSON keys, so renaming one changes what is read and
     * written.
     */
    private String shareRejectContent;
    private Integer synchOrgCheckStatus;
    private Long synchOrgCheckTime;
    private String synchOrgCheckReason;
    private Integer synchTopOrgCheckStatus;
    private Long synchTopOrgCheckTime;
    private String synchTopOrgCheckReason;

    public Long getMomentId() {
        return momentId;
    }

    public DynamicCheckInfo setMomentId(Long momentId) {
        this.momentId = momentId;
        return this;
    }

    public Integer getShareCheckStatus() {
        return shareCheckStatus;
    }

    public DynamicCheckInfo setShareCheckStatus(Integer shareCheckStatus) {
        this.shareCheckStatus = shareCheckStatus;
        return this;
    }

    public Long getShareCheckTime() {
        return shareCheckTime;
    }

    public DynamicCheckInfo setShareCheckTime(Long shareCheckTime) {
        this.shareCheckTime = shareCheckTime;
        return this;
    }

    public String getShareRejectContent() {
        return shareRejectContent;
    }

    public DynamicCheckInfo setShareRejectContent(String shareRejectContent) {
        this.shareRejectContent = shareRejectContent;
        return this;
    }

    public Integer getSynchOrgCheckStatus() {
        return synchOrgCheckStatus;
    }

    public DynamicCheckInfo setSynchOrgCheckStatus(Integer synchOrgCheckStatus) {
        this.synchOrgCheckStatus = synchOrgCheckStatus;
        return this;
    }

    public Long getSynchOrgCheckTime() {
        return synchOrgCheckTime;
    }

    public DynamicCheckInfo setSynchOrgCheckTime(Long synchOrgCheckTime) {
        this.synchOrgCheckTime = synchOrgCheckTime;
        return this;
    }

    public String getSynchOrgCheckReason() {
        return synchOrgCheckReason;
    }

    public DynamicCheckInfo setSynchOrgCheckReason(String synchOrgCheckReason) {
        this.synchOrgCheckReason = synchOrgCheckReason;
        return this;
    }

    public Integer getSynchTopOrgCheckStatus() {
        return synchTopOrgCheckStatus;
    }

    public DynamicCheckInfo setSynchTopOrgCheckStatus(Integer synchTopOrgCheckStatus) {
        this.synchTopOrgCheckStatus = synchTopOrgCheckStatus;
        return this;
    }

    public Long getSynchTopOrgCheckTime() {
        return synchTopOrgCheckTime;
    }

    public DynamicCheckInfo setSynchTopOrgCheckTime(Long synchTopOrgCheckTime) {
        this.synchTopOrgCheckTime = synchTopOrgCheckTime;
        return this;
    }

    public String getSynchTopOrgCheckReason() {
        return synchTopOrgCheckReason;
    }

    public DynamicCheckInfo setSynchTopOrgCheckReason(String synchTopOrgCheckReason) {
        this.synchTopOrgCheckReason = synchTopOrgCheckReason;
        return this;
    }
}

/*
 * A notice about a shop's live: the business id, the shop's name and logo, the cover, the title,
 * the notice time, the start time and the viewer count. It is read from JSON with unknown keys
 * ignored. The primitive businessTime and peopleNum read 0 when absent, while the boxed businessId
 * and startTime stay null and must be checked before unboxing. Setters chain.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveNotifyInfo implements Serializable {

    /**
     * Boxed id that is null when the JSON leaves it out.
     */
    private Long businessId;
    /** The shop that went live: its logo. */
    private String orgLogo;
    private String orgName;
    /** The live's cover. */
    private String img;
    private String title;
    /** When the notice was made. */
    private long businessTime;
    /** When the live starts. */
    private Long startTime;
    /** Viewers so far. */
    private long peopleNum;

    public Long getBusinessId() {
        return businessId;
    }

    public LiveNotifyInfo setBusinessId(Long businessId) {
        this.businessId = businessId;
        return this;
    }

    public String getOrgLogo() {
        return orgLogo;
    }

    public LiveNotifyInfo setOrgLogo(String orgLogo) {
        this.orgLogo = orgLogo;
        return this;
    }

    public String getOrgName() {
        return orgName;
    }

    public LiveNotifyInfo setOrgName(String orgName) {
        this.orgName = orgName;
        return this;
    }

    public String getImg() {
        return img;
    }

    public LiveNotifyInfo setImg(String img) {
        this.img = img;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public LiveNotifyInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Primitive, so a notice sent without businessTime reads 0 here rather than null.
     */
    public long getBusinessTime() {
        return businessTime;
    }

    public LiveNotifyInfo setBusinessTime(long businessTime) {
        this.businessTime = businessTime;
        return this;
    }

    /**
     * Null when no start time was sent, unlike the primitive businessTime, which reads 0.
     */
    public Long getStartTime() {
        return startTime;
    }

    public LiveNotifyInfo setStartTime(Long startTime) {
        this.startTime = startTime;
        return this;
    }

    /**
     * Primitive: a missing viewer count reads 0, not null.
     */
    public long getPeopleNum() {
        return peopleNum;
    }

    public LiveNotifyInfo setPeopleNum(long peopleNum) {
        this.peopleNum = peopleNum;
        return this;
    }
}

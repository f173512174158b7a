/*
 * Holds the activity of a plan as parsed by Jackson, with unknown keys skipped. Its ids and times
 * are boxed Longs that stay null when the JSON leaves them out, and every setter returns this so
 * the object can be filled in one chain.
 */
package com.briralia.handshop.modle.activityplan;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/** The activity of an activity plan: its name, time span and poster. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Activity implements Serializable {

    private Long id;
    private Long orgId;
    private String name;
    private String correctId;
    private Long createTime;
    /**
     * Start and end are separate nullable values; nothing here checks that the start comes before
     * the end.
     */
    private Long activityStartTime;
    private Long activityEndTime;
    private String activityPagePosterImg;
    /** Avatars of the customers who viewed the activity. */
    private List<String> watchHeaderUrls;
    /** The shop at the top of the chain that started the activity. */
    private String topOrgName;

    /**
     * Boxed, so a missing id reads as null rather than 0; unbox only after a null check.
     */
    public Long getId() {
        return id;
    }

    public Activity setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public Activity setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public String getName() {
        return name;
    }

    public Activity setName(String name) {
        this.name = name;
        return this;
    }

    public String getCorrectId() {
        return correctId;
    }

    public Activity setCorrectId(String correctId) {
        this.correctId = correctId;
        return this;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Activity setCreateTime(Long createTime) {
        this.createTime = createTime;
        return this;
    }

    public Long getActivityStartTime() {
        return activityStartTime;
    }

    public Activity setActivityStartTime(Long activityStartTime) {
        this.activityStartTime = activityStartTime;
        return this;
    }

    public Long getActivityEndTime() {
        return activityEndTime;
    }

    public Activity setActivityEndTime(Long activityEndTime) {
        this.activityEndTime = activityEndTime;
        return this;
    }

    public String getActivityPagePosterImg() {
        return activityPagePosterImg;
    }

    public Activity setActivityPagePosterImg(String activityPagePosterImg) {
        this.activityPagePosterImg = activityPagePosterImg;
        return this;
    }

    public List<String> getWatchHeaderUrls() {
        return watchHeaderUrls;
    }

    /**
     * Keeps the list passed in, not a copy, and may hold null: nothing here turns a missing list
     * into an empty one.
     */
    public Activity setWatchHeaderUrls(List<String> watchHeaderUrls) {
        this.watchHeaderUrls = watchHeaderUrls;
        return this;
    }

    public String getTopOrgName() {
        return topOrgName;
    }

    public Activity setTopOrgName(String topOrgName) {
        this.topOrgName = topOrgName;
        return this;
    }
}

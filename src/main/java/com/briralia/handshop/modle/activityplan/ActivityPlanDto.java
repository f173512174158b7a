package com.briralia.handshop.modle.activityplan;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityPlanDto implements Serializable {

    private String activity;
    private String jump;
    private String liveRecord;

    public String getActivity() {
        return activity;
    }

    public ActivityPlanDto setActivity(String activity) {
        this.activity = activity;
        return this;
    }

    public String getJump() {
        return jump;
    }

    public ActivityPlanDto setJump(String jump) {
        this.jump = jump;
        return this;
    }

    public String getLiveRecord() {
        return liveRecord;
    }

    public ActivityPlanDto setLiveRecord(String liveRecord) {
        this.liveRecord = liveRecord;
        return this;
    }
}

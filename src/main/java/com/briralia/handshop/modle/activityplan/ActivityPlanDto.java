/*
 * Groups one plan's Activity, Jump and LiveShopInfo as parsed by Jackson, with unknown keys
 * skipped and setters returning this.
 */
package com.briralia.handshop.modle.activityplan;

import com.briralia.handshop.modle.home.Jump;
import com.briralia.handshop.modle.live.LiveShopInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** An activity plan: the activity, its live room and where it leads. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityPlanDto implements Serializable {

    private Activity activity;
    private Jump jump;
    private LiveShopInfo liveRecord;

    public Activity getActivity() {
        return activity;
    }

    public ActivityPlanDto setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public Jump getJump() {
        return jump;
    }

    public ActivityPlanDto setJump(Jump jump) {
        this.jump = jump;
        return this;
    }

    public LiveShopInfo getLiveRecord() {
        return liveRecord;
    }

    public ActivityPlanDto setLiveRecord(LiveShopInfo liveRecord) {
        this.liveRecord = liveRecord;
        return this;
    }

    /**
     * Returns null when no activity is attached, so callers can read the name without checking
     * activity first; otherwise it passes on Activity.getName, which can itself be null.
     */
    public String getName() {
        return activity == null ? null : activity.getName();
    }


}

/*
 * Extends the menu row MenuItem with the activity plan it opens. Each inherited setter is
 * overridden only to narrow its return type to ActivityInfo, so a chain of setTitle, setDesc,
 * setIcon, setItemType and setAmount can end in setActivityPlanDto without a cast.
 */
package com.briralia.handshop.modle;

import com.briralia.handshop.modle.activityplan.ActivityPlanDto;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A menu row for an activity (plan), with the activity behind it. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityInfo extends MenuItem implements Serializable {

    private ActivityPlanDto activityPlanDto;

    public ActivityPlanDto getActivityPlanDto() {
        return activityPlanDto;
    }

    public ActivityInfo setActivityPlanDto(ActivityPlanDto activityPlanDto) {
        this.activityPlanDto = activityPlanDto;
        return this;
    }

    /**
     * Each override passes the value to the MenuItem setter and returns this; the narrowed return
     * type is all these overrides add.
     */
    @Override
    public ActivityInfo setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public ActivityInfo setDesc(CharSequence desc) {
        super.setDesc(desc);
        return this;
    }

    @Override
    public ActivityInfo setIcon(Integer icon) {
        super.setIcon(icon);
        return this;
    }

    @Override
    public ActivityInfo setItemType(Integer itemType) {
        super.setItemType(itemType);
        return this;
    }

    @Override
    public ActivityInfo setAmount(Integer amount) {
        super.setAmount(amount);
        return this;
    }

}

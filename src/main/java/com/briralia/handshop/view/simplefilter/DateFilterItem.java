package com.briralia.handshop.view.simplefilter;

/**
 * A time range choice; null times leave that end of the range open.
 */
public class DateFilterItem extends SimpleFilterItem {
    private Long startTime;
    private Long endTime;

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}

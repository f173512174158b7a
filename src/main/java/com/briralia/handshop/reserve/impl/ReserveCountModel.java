/*
 * Holds counts of client reservations: a total and the waiting, done and cancelled ones, read from
 * JSON with unknown fields skipped. Each setter returns the model itself, so calls can be chained.
 */
package com.briralia.handshop.reserve.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** Counts of client reservations by state. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReserveCountModel implements Serializable {

    /**
     * Every count is a boxed Integer that stays null when the JSON lacks it, so callers must check
     * before unboxing.
     */
    private Integer total;
    private Integer waitCount;
    private Integer doneCount;
    private Integer cancelCount;

    public Integer getTotal() {
        return total;
    }

    public ReserveCountModel setTotal(Integer total) {
        this.total = total;
        return this;
    }

    public Integer getWaitCount() {
        return waitCount;
    }

    public ReserveCountModel setWaitCount(Integer waitCount) {
        this.waitCount = waitCount;
        return this;
    }

    public Integer getDoneCount() {
        return doneCount;
    }

    public ReserveCountModel setDoneCount(Integer doneCount) {
        this.doneCount = doneCount;
        return this;
    }

    public Integer getCancelCount() {
        return cancelCount;
    }

    public ReserveCountModel setCancelCount(Integer cancelCount) {
        this.cancelCount = cancelCount;
        return this;
    }
}

/*
 * Jackson-bound activity data answer holding four PromoteNum figures: one called all and three
 * per-source ones for client, customer and staff promotion. Setters return this for chaining.
 */
package com.briralia.handshop.modle.Res;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityDataResp implements Serializable {

    /**
     * Each PromoteNum field, this one and the three below, stays null when its key is absent, so
     * check before reading its numbers.
     */
    private PromoteNum all;
    private PromoteNum clientPromote;
    private PromoteNum customerPromote;
    /**
     * Staff figure, set on its own; nothing here computes all from the three parts.
     */
    private PromoteNum staffPromote;

    public PromoteNum getAll() {
        return all;
    }

    public ActivityDataResp setAll(PromoteNum all) {
        this.all = all;
        return this;
    }

    public PromoteNum getClientPromote() {
        return clientPromote;
    }

    public ActivityDataResp setClientPromote(PromoteNum clientPromote) {
        this.clientPromote = clientPromote;
        return this;
    }

    public PromoteNum getCustomerPromote() {
        return customerPromote;
    }

    public ActivityDataResp setCustomerPromote(PromoteNum customerPromote) {
        this.customerPromote = customerPromote;
        return this;
    }

    public PromoteNum getStaffPromote() {
        return staffPromote;
    }

    public ActivityDataResp setStaffPromote(PromoteNum staffPromote) {
        this.staffPromote = staffPromote;
        return this;
    }
}

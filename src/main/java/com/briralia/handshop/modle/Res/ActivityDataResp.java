package com.briralia.handshop.modle.Res;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityDataResp implements Serializable {

    private String all;
    private String clientPromote;
    private String customerPromote;
    private String staffPromote;

    public String getAll() {
        return all;
    }

    public ActivityDataResp setAll(String all) {
        this.all = all;
        return this;
    }

    public String getClientPromote() {
        return clientPromote;
    }

    public ActivityDataResp setClientPromote(String clientPromote) {
        this.clientPromote = clientPromote;
        return this;
    }

    public String getCustomerPromote() {
        return customerPromote;
    }

    public ActivityDataResp setCustomerPromote(String customerPromote) {
        this.customerPromote = customerPromote;
        return this;
    }

    public String getStaffPromote() {
        return staffPromote;
    }

    public ActivityDataResp setStaffPromote(String staffPromote) {
        this.staffPromote = staffPromote;
        return this;
    }
}

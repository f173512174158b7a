package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SheQunInfo implements Serializable {

    private String totalMember;

    public String getTotalMember() {
        return totalMember;
    }

    public SheQunInfo setTotalMember(String totalMember) {
        this.totalMember = totalMember;
        return this;
    }
}

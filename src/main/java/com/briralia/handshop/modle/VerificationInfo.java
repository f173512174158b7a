package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VerificationInfo implements Serializable {

    private String oldPhone;

    public String getOldPhone() {
        return oldPhone;
    }

    public VerificationInfo setOldPhone(String oldPhone) {
        this.oldPhone = oldPhone;
        return this;
    }
}

/*
 * Tells whether the account has a bound phone and which phone that is, read from JSON, with
 * setters that can be chained.
 */
package com.briralia.handshop.modle.Res;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BindStatusResp implements Serializable {

    private boolean isBindPhone;
    private String phone;

    /**
     * Without this name, the boolean getter isBindPhone would map to a property called bindPhone,
     * and the answer's isBindPhone key would not reach the field.
     */
    @JsonProperty("isBindPhone")
    public boolean isBindPhone() {
        return isBindPhone;
    }

    public BindStatusResp setBindPhone(boolean isBindPhone) {
        this.isBindPhone = isBindPhone;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public BindStatusResp setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}

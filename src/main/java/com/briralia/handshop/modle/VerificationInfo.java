/*
 * Carries a phone-number change: the old number, plus the new number and its code. Each setter
 * returns this, so a request can be filled in one chained expression.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * Keys in the incoming JSON that have no matching property are skipped instead of failing the
 * read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VerificationInfo implements Serializable {

    private String oldPhone;
    /** The new phone and the code sent to it. */
    private String phone;
    private String code;

    public String getPhone() {
        return phone;
    }

    public VerificationInfo setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getCode() {
        return code;
    }

    public VerificationInfo setCode(String code) {
        this.code = code;
        return this;
    }

    public String getOldPhone() {
        return oldPhone;
    }

    public VerificationInfo setOldPhone(String oldPhone) {
        this.oldPhone = oldPhone;
        return this;
    }
}

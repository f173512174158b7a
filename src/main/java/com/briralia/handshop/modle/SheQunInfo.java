/*
 * Carries one count, totalMember, read from JSON with unknown keys ignored; a missing value reads
 * as 0, and the setter returns this so calls can chain.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SheQunInfo implements Serializable {

    private int totalMember;

    public int getTotalMember() {
        return totalMember;
    }

    public SheQunInfo setTotalMember(int totalMember) {
        this.totalMember = totalMember;
        return this;
    }
}

/*
 * Jackson-bound summary of operating commission: balance, frozen, granted and issued amounts plus
 * an extra data text. Setters return this for chaining.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OperatingCommissionResp implements Serializable {

    /**
     * Primitive long: a missing balance reads as 0, while the boxed frozen and granted amounts
     * below read as null, so the two kinds need different empty checks.
     */
    private long balance;
    private String data;
    private Long frozenCommission;
    private Long grantCommission;
    /**
     * Primitive like balance, so 0 when absent.
     */
    private long issuedAmount;

    public long getBalance() {
        return balance;
    }

    public OperatingCommissionResp setBalance(long balance) {
        this.balance = balance;
        return this;
    }

    public String getData() {
        return data;
    }

    public OperatingCommissionResp setData(String data) {
        this.data = data;
        return this;
    }

    public Long getFrozenCommission() {
        return frozenCommission;
    }

    public OperatingCommissionResp setFrozenCommission(Long frozenCommission) {
        this.frozenCommission = frozenCommission;
        return this;
    }

    public Long getGrantCommission() {
        return grantCommission;
    }

    public OperatingCommissionResp setGrantCommission(Long grantCommission) {
        this.grantCommission = grantCommission;
        return this;
    }

    public long getIssuedAmount() {
        return issuedAmount;
    }

    public OperatingCommissionResp setIssuedAmount(long issuedAmount) {
        this.issuedAmount = issuedAmount;
        return this;
    }
}

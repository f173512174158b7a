package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FastRechargeConfig implements Serializable {

    private Long amount;
    private Long id;

    public Long getAmount() {
        return amount;
    }

    public FastRechargeConfig setAmount(Long amount) {
        this.amount = amount;
        return this;
    }

    public Long getId() {
        return id;
    }

    public FastRechargeConfig setId(Long id) {
        this.id = id;
        return this;
    }
}

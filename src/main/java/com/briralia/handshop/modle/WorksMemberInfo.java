/*
 * Holds the answer to whether the account may make works: a status code, plus a count, a price and
 * a duration. All four are nullable. Setters return this for chaining.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** Whether the account may make works (answer of queryWorksMemberInfo): status 2 needs VIP, 3 needs a bought quota. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorksMemberInfo implements Serializable {

    /**
     * A null status, when the key is missing, matches neither 2 nor 3.
     */
    private Integer status;
    private Integer num;
    /**
     * Kept as a whole number. The formatPrice helpers read such a number as cents.
     */
    private Long price;
    private Integer duration;

    public Integer getStatus() {
        return status;
    }

    public WorksMemberInfo setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public Integer getNum() {
        return num;
    }

    public WorksMemberInfo setNum(Integer num) {
        this.num = num;
        return this;
    }

    public Long getPrice() {
        return price;
    }

    public WorksMemberInfo setPrice(Long price) {
        this.price = price;
        return this;
    }

    public Integer getDuration() {
        return duration;
    }

    public WorksMemberInfo setDuration(Integer duration) {
        this.duration = duration;
        return this;
    }
}

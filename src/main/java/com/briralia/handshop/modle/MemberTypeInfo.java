/*
 * Plain Jackson-bound model of one member type, read from JSON that may carry keys it does not
 * declare, since those are skipped. Every setter returns the same instance, so a value can be
 * built in one chained expression, and the class is Serializable so it can be stored or passed
 * whole.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A member (VIP) type as the cached member-type list holds it: its type, base type and tag. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberTypeInfo implements Serializable {

    /**
     * Boxed, so a missing key leaves null rather than a number.
     */
    private Integer baseVipType;
    private String upVersion;
    /**
     * Primitive int: when the key is absent it stays 0, which cannot be told apart from a real
     * type 0.
     */
    private int vipType;
    private String vipTag;
    private String vipName;
    /**
     * Boxed Long; null when the answer has no price.
     */
    private Long price;

    public Integer getBaseVipType() {
        return baseVipType;
    }

    public MemberTypeInfo setBaseVipType(Integer baseVipType) {
        this.baseVipType = baseVipType;
        return this;
    }

    public String getUpVersion() {
        return upVersion;
    }

    public MemberTypeInfo setUpVersion(String upVersion) {
        this.upVersion = upVersion;
        return this;
    }

    public int getVipType() {
        return vipType;
    }

    public MemberTypeInfo setVipType(int vipType) {
        this.vipType = vipType;
        return this;
    }

    public String getVipTag() {
        return vipTag;
    }

    public MemberTypeInfo setVipTag(String vipTag) {
        this.vipTag = vipTag;
        return this;
    }

    public String getVipName() {
        return vipName;
    }

    public MemberTypeInfo setVipName(String vipName) {
        this.vipName = vipName;
        return this;
    }

    public Long getPrice() {
        return price;
    }

    public MemberTypeInfo setPrice(Long price) {
        this.price = price;
        return this;
    }
}

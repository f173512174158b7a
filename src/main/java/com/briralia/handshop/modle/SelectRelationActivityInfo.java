/*
 * An activity offered for selection, read by Jackson: cover, title, id, prices, deposit, four kind
 * flags and a price text. SelectContentInfo reads its id, title and coverImage when it is the
 * chosen content, and isValid tells whether a real activity is set.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SelectRelationActivityInfo implements Serializable {

    private String coverImage;
    private Long deposit;
    private boolean isCoupon;
    private boolean isGroup;
    private boolean isHelp;
    private boolean isSecKill;
    /**
     * maxPrice and price are separate boxed Longs; the class does not relate them, and either may
     * be null.
     */
    private Long maxPrice;
    private Long price;
    /**
     * A CharSequence rather than a String, so it can hold formatted text; it is a plain field with
     * a getter and setter like the others.
     */
    private CharSequence priceTextSpan;
    private String title;
    private Long id;

    public String getCoverImage() {
        return coverImage;
    }

    public SelectRelationActivityInfo setCoverImage(String coverImage) {
        this.coverImage = coverImage;
        return this;
    }

    public Long getDeposit() {
        return deposit;
    }

    public SelectRelationActivityInfo setDeposit(Long deposit) {
        this.deposit = deposit;
        return this;
    }

    @JsonProperty("isCoupon")
    public boolean isCoupon() {
        return isCoupon;
    }

    public SelectRelationActivityInfo setCoupon(boolean isCoupon) {
        this.isCoupon = isCoupon;
        return this;
    }

    @JsonProperty("isGroup")
    public boolean isGroup() {
        return isGroup;
    }

    public SelectRelationActivityInfo setGroup(boolean isGroup) {
        this.isGroup = isGroup;
        return this;
    }

    @JsonProperty("isHelp")
    public boolean isHelp() {
        return isHelp;
    }

    public SelectRelationActivityInfo setHelp(boolean isHelp) {
        this.isHelp = isHelp;
        return this;
    }

    @JsonProperty("isSecKill")
    public boolean isSecKill() {
        return isSecKill;
    }

    public SelectRelationActivityInfo setSecKill(boolean isSecKill) {
        this.isSecKill = isSecKill;
        return this;
    }

    public Long getMaxPrice() {
        return maxPrice;
    }

    public SelectRelationActivityInfo setMaxPrice(Long maxPrice) {
        this.maxPrice = maxPrice;
        return this;
    }

    public Long getPrice() {
        return price;
    }

    public SelectRelationActivityInfo setPrice(Long price) {
        this.price = price;
        return this;
    }

    public CharSequence getPriceTextSpan() {
        return priceTextSpan;
    }

    public SelectRelationActivityInfo setPriceTextSpan(CharSequence priceTextSpan) {
        this.priceTextSpan = priceTextSpan;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public SelectRelationActivityInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public Long getId() {
        return id;
    }

    public SelectRelationActivityInfo setId(Long id) {
        this.id = id;
        return this;
    }

    /** Whether an activity is picked (it has an id). */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public boolean isValid() {
        // True only for a positive id: null, 0 or -1 give false, 12 gives true. @JsonIgnore keeps
        // valid out of written JSON.
        return id != null && id > 0;
    }
}

/*
 * Holds one fast-recharge choice: its amount, its id and its rules text. It is read from JSON,
 * with unknown keys ignored, and passed between Android components as a Parcelable. The Parcel
 * constructor reads the fields in the same order that writeToParcel writes them. Setters return
 * the object for chaining.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FastRechargeConfig implements Serializable, android.os.Parcelable {

    private Long amount;
    private Long id;
    /** The explanation of the budget shown before paying. */
    private String rules;

    public FastRechargeConfig() {
    }

    protected FastRechargeConfig(android.os.Parcel in) {
        // readValue with a class loader gives back either a Long or null, matching writeValue, so
        // an amount or id that was never set still arrives as null.
        amount = (Long) in.readValue(Long.class.getClassLoader());
        id = (Long) in.readValue(Long.class.getClassLoader());
        rules = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild the object from a Parcel and to make
     * typed arrays of it.
     */
    public static final Creator<FastRechargeConfig> CREATOR = new Creator<FastRechargeConfig>() {
        @Override
        public FastRechargeConfig createFromParcel(android.os.Parcel in) {
            return new FastRechargeConfig(in);
        }

        @Override
        public FastRechargeConfig[] newArray(int size) {
            return new FastRechargeConfig[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Amount, then id, then rules: this order must match the Parcel constructor, or the values
        // come back in the wrong fields.
        dest.writeValue(amount);
        dest.writeValue(id);
        dest.writeString(rules);
    }

    public String getRules() {
        return rules;
    }

    public FastRechargeConfig setRules(String rules) {
        this.rules = rules;
        return this;
    }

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

/*
 * Holds one labelled value: a display text, a Long value, a tag and a Long _id. Setters return
 * this for chaining.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DataItem implements Serializable {

    public DataItem() {
    }

    /**
     * Takes value before text, the reverse of the field order below; tag and _id stay null.
     */
    public DataItem(Long value, String text) {
        this.value = value;
        this.text = text;
    }

    private String text;
    private Long value;
    private String tag;
    private Long _id;

    public String getText() {
        return text;
    }

    public DataItem setText(String text) {
        this.text = text;
        return this;
    }

    public Long getValue() {
        return value;
    }

    public DataItem setValue(Long value) {
        this.value = value;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public DataItem setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public Long get_id() {
        return _id;
    }

    public DataItem set_id(Long _id) {
        this._id = _id;
        return this;
    }
}

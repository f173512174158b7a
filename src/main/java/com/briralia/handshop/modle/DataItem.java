package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DataItem implements Serializable {

    public DataItem() {
    }

    public DataItem(String value, String text) {
        this.value = value;
        this.text = text;
    }

    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public DataItem setText(String text) {
        this.text = text;
        return this;
    }

    public String getValue() {
        return value;
    }

    public DataItem setValue(String value) {
        this.value = value;
        return this;
    }
}

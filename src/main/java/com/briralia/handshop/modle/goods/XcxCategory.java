/*
 * Carries one category's name, read from JSON with unknown keys skipped; its chainable setter
 * returns the same instance.
 */
package com.briralia.handshop.modle.goods;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class XcxCategory implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public XcxCategory setName(String name) {
        this.name = name;
        return this;
    }
}

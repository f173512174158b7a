/*
 * Serializable event object carrying one Integer type, built either empty and then filled with
 * setType, or directly with the one-argument constructor.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** Event: a moment was released (type 1). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateState implements Serializable {

    /**
     * The no-argument constructor lets Jackson create the object before setting type.
     */
    public UpdateState() {
    }

    public UpdateState(Integer type) {
        this.type = type;
    }

    private Integer type;

    public Integer getType() {
        return type;
    }

    public UpdateState setType(Integer type) {
        this.type = type;
        return this;
    }
}

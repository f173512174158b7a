package com.briralia.handshop.modle.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** The shop header module of a DIY home page; the shop itself is the signed-in account's. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HeaderInfo implements Serializable {

    /** Space above the header, in pixels (the module's topMargin). */
    private int topMargin;

    public int getTopMargin() {
        return topMargin;
    }

    public HeaderInfo setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        return this;
    }
}

package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A shop extra configuration (answer of orgExtConfig), e.g. its staff invitation poster. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrgExtConfigInfo implements Serializable {

    private String inviteSalesPoster;
    /** The name the shop gives the shops its staff bring in; none: the caller's default. */
    private String displayShopName;

    public String getInviteSalesPoster() {
        return inviteSalesPoster;
    }

    public OrgExtConfigInfo setInviteSalesPoster(String inviteSalesPoster) {
        this.inviteSalesPoster = inviteSalesPoster;
        return this;
    }

    /** The name the shop gives the shops its staff bring in, else [defaultName]. */
    public String getDisplayShopName(String defaultName) {
        return displayShopName == null || displayShopName.isEmpty() ? defaultName : displayShopName;
    }

    public OrgExtConfigInfo setDisplayShopName(String displayShopName) {
        this.displayShopName = displayShopName;
        return this;
    }
}

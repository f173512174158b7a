package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A shop extra configuration (answer of orgExtConfig), e.g. its staff invitation poster. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrgExtConfigInfo implements Serializable {

    private String inviteSalesPoster;

    public String getInviteSalesPoster() {
        return inviteSalesPoster;
    }

    public OrgExtConfigInfo setInviteSalesPoster(String inviteSalesPoster) {
        this.inviteSalesPoster = inviteSalesPoster;
        return this;
    }
}

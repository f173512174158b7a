/*
 * A plain data holder read from JSON for one relay record; unlike the other live models, its
 * setters return void, so calls cannot be chained.
 */
package com.briralia.handshop.modle.live;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A shop that relayed a live room: the shop, when it relayed, and the live's title. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveRelayRecordInfo implements Serializable {

    /**
     * Unknown JSON keys are skipped, so only these four fields are ever filled from the JSON.
     */
    private String orgName;
    private String orgLogo;
    /**
     * A nullable Long: a record without shareTime keeps null, so code that formats it needs a
     * check.
     */
    private Long shareTime;
    private String liveTitle;

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgLogo() {
        return orgLogo;
    }

    public void setOrgLogo(String orgLogo) {
        this.orgLogo = orgLogo;
    }

    public Long getShareTime() {
        return shareTime;
    }

    public void setShareTime(Long shareTime) {
        this.shareTime = shareTime;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }
}

/*
 * Holds what is needed to open a WeChat mini program: the numeric app id, the original id, the
 * page path, which build to open, and two availability flags. The two flags and xcxType are
 * primitives, so a missing key leaves them false or 0. Setters return this.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class XcxInfo implements Serializable {

    private Long appId;
    /**
     * A primitive boolean, so it reads false when the key is missing.
     */
    private boolean isAvailableWeChatApp;
    private String originalAppId;
    private int dlXcxIsOnline;
    private String pagePath;
    /** Which build of the mini program opens: 0 release, 1 development, 2 trial (WeChat's numbers). */
    private int xcxType;

    public Long getAppId() {
        return appId;
    }

    public XcxInfo setAppId(Long appId) {
        this.appId = appId;
        return this;
    }

    /**
     * Without this annotation Jackson would drop the "is" prefix and use availableWeChatApp. The
     * setter has the same implicit name, so both the read and the write use the key
     * isAvailableWeChatApp.
     */
    @JsonProperty("isAvailableWeChatApp")
    public boolean isAvailableWeChatApp() {
        return isAvailableWeChatApp;
    }

    public XcxInfo setAvailableWeChatApp(boolean isAvailableWeChatApp) {
        this.isAvailableWeChatApp = isAvailableWeChatApp;
        return this;
    }

    /** The mini program's original id ("gh_..."), which WeChat opens it by. */
    public String getOriginalAppId() {
        return originalAppId;
    }

    public XcxInfo setOriginalAppId(String originalAppId) {
        this.originalAppId = originalAppId;
        return this;
    }

    /** 1 when the shop's own (independent) mini program is online. */
    public int getDlXcxIsOnline() {
        // A primitive int, so an absent key reads as 0, the same as not online.
        return dlXcxIsOnline;
    }

    public XcxInfo setDlXcxIsOnline(int dlXcxIsOnline) {
        this.dlXcxIsOnline = dlXcxIsOnline;
        return this;
    }

    public String getPagePath() {
        return pagePath;
    }

    public XcxInfo setPagePath(String pagePath) {
        this.pagePath = pagePath;
        return this;
    }

    public int getXcxType() {
        return xcxType;
    }

    public XcxInfo setXcxType(int xcxType) {
        this.xcxType = xcxType;
        return this;
    }
}

package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class XcxInfo implements Serializable {

    private Long appId;
    private boolean isAvailableWeChatApp;
    private Long originalAppId;
    private String pagePath;

    public Long getAppId() {
        return appId;
    }

    public XcxInfo setAppId(Long appId) {
        this.appId = appId;
        return this;
    }

    @JsonProperty("isAvailableWeChatApp")
    public boolean isAvailableWeChatApp() {
        return isAvailableWeChatApp;
    }

    public XcxInfo setAvailableWeChatApp(boolean isAvailableWeChatApp) {
        this.isAvailableWeChatApp = isAvailableWeChatApp;
        return this;
    }

    public Long getOriginalAppId() {
        return originalAppId;
    }

    public XcxInfo setOriginalAppId(Long originalAppId) {
        this.originalAppId = originalAppId;
        return this;
    }

    public String getPagePath() {
        return pagePath;
    }

    public XcxInfo setPagePath(String pagePath) {
        this.pagePath = pagePath;
        return this;
    }
}

/*
 * Read-only view of the mini program's authorisation and code versions, filled by Jackson. With no
 * setters, Jackson's default settings write each private field directly because each has a public
 * getter, and the class offers no way to change a value after reading.
 */
package com.briralia.handshop.modle.Res;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** The shop's WeChat mini program: its authorisation (name, icon, term) and its code versions. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class XcxAuthorizeInfo implements Serializable {

    /**
     * expireTime is kept as a String beside the numeric expireTimeStamp; the class does not
     * convert one into the other.
     */
    private String expireTime;
    private String upgradeTime;
    private String xcxIcon;
    private String xcxName;
    /**
     * The int and long fields default to 0 when their key is absent, while the String fields stay
     * null.
     */
    private int isOpeningRenewal;
    private long expireTimeStamp;
    private String message;
    private int reuseTopMiniProgram;
    private int currentTemplateId;
    private String currentVersion;
    private int defaultTemplateId;
    private String defaultVersion;

    public String getExpireTime() {
        return expireTime;
    }

    public String getUpgradeTime() {
        return upgradeTime;
    }

    public String getXcxIcon() {
        return xcxIcon;
    }

    public String getXcxName() {
        return xcxName;
    }

    public int getIsOpeningRenewal() {
        return isOpeningRenewal;
    }

    public long getExpireTimeStamp() {
        return expireTimeStamp;
    }

    public String getMessage() {
        return message;
    }

    public int getReuseTopMiniProgram() {
        return reuseTopMiniProgram;
    }

    public int getCurrentTemplateId() {
        return currentTemplateId;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public int getDefaultTemplateId() {
        return defaultTemplateId;
    }

    public String getDefaultVersion() {
        return defaultVersion;
    }
}

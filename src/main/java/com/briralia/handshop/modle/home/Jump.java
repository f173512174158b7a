/*
 * Describes a destination, either read from JSON or built by createNativeJump. It holds a url,
 * jumpType and title, plus relationType, materialTypeId, a payment-usable code, a total and a
 * corner marker text. Unknown keys are skipped, and the chainable setters return the same
 * instance.
 */
package com.briralia.handshop.modle.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** Where a DIY tile or button leads: a native page or an url. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Jump implements Serializable {

    private Integer isPayUsable;
    private String url;
    private Integer relationType;
    private Long materialTypeId;
    /**
     * total starts at 0, so JSON without the key reads 0 rather than null, though an explicit null
     * still sets null.
     */
    private Integer total = 0;
    /**
     * cornerMarkerCount is a String kept apart from the Integer total; neither is derived from the
     * other.
     */
    private String cornerMarkerCount;
    private Integer jumpType;
    private String title;

    public Integer getIsPayUsable() {
        return isPayUsable;
    }

    public Jump setIsPayUsable(Integer isPayUsable) {
        this.isPayUsable = isPayUsable;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Jump setUrl(String url) {
        this.url = url;
        return this;
    }

    public Integer getRelationType() {
        return relationType;
    }

    public Jump setRelationType(Integer relationType) {
        this.relationType = relationType;
        return this;
    }

    public Long getMaterialTypeId() {
        return materialTypeId;
    }

    public Jump setMaterialTypeId(Long materialTypeId) {
        this.materialTypeId = materialTypeId;
        return this;
    }

    public Integer getTotal() {
        return total;
    }

    public Jump setTotal(Integer total) {
        this.total = total;
        return this;
    }

    public String getCornerMarkerCount() {
        return cornerMarkerCount;
    }

    public Jump setCornerMarkerCount(String cornerMarkerCount) {
        this.cornerMarkerCount = cornerMarkerCount;
        return this;
    }

    public Integer getJumpType() {
        return jumpType;
    }

    public Jump setJumpType(Integer jumpType) {
        this.jumpType = jumpType;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Jump setTitle(String title) {
        this.title = title;
        return this;
    }

    /** A jump to a native page of the app, by its url (code). */
    public static Jump createNativeJump(String url) {
        // Writes the fields directly and leaves every other field at its default: null for all of
        // them, and 0 for total.
        Jump jump = new Jump();
        jump.url = url;
        jump.jumpType = 1;
        return jump;
    }

}

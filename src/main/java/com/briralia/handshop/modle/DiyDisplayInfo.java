package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** What a DIY display module shows: its material type, category and layout. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiyDisplayInfo implements Serializable {

    private Long checkPointId;
    private Integer layoutStyles;
    private Long materialTypeId;
    private Long showCategoryId;
    private Integer showMyself;

    public Long getCheckPointId() {
        return checkPointId;
    }

    public DiyDisplayInfo setCheckPointId(Long checkPointId) {
        this.checkPointId = checkPointId;
        return this;
    }

    public Integer getLayoutStyles() {
        return layoutStyles;
    }

    public DiyDisplayInfo setLayoutStyles(Integer layoutStyles) {
        this.layoutStyles = layoutStyles;
        return this;
    }

    public Long getMaterialTypeId() {
        return materialTypeId;
    }

    public DiyDisplayInfo setMaterialTypeId(Long materialTypeId) {
        this.materialTypeId = materialTypeId;
        return this;
    }

    public Long getShowCategoryId() {
        return showCategoryId;
    }

    public DiyDisplayInfo setShowCategoryId(Long showCategoryId) {
        this.showCategoryId = showCategoryId;
        return this;
    }

    public Integer getShowMyself() {
        return showMyself;
    }

    public DiyDisplayInfo setShowMyself(Integer showMyself) {
        this.showMyself = showMyself;
        return this;
    }
}

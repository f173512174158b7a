package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiyDisplayInfo implements Serializable {

    private String adapter;
    private Long checkPointId;
    private String layoutStyles;
    private Long materialTypeId;
    private Long showCategoryId;
    private Integer showMyself;

    public String getAdapter() {
        return adapter;
    }

    public DiyDisplayInfo setAdapter(String adapter) {
        this.adapter = adapter;
        return this;
    }

    public Long getCheckPointId() {
        return checkPointId;
    }

    public DiyDisplayInfo setCheckPointId(Long checkPointId) {
        this.checkPointId = checkPointId;
        return this;
    }

    public String getLayoutStyles() {
        return layoutStyles;
    }

    public DiyDisplayInfo setLayoutStyles(String layoutStyles) {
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

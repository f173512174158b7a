/*
 * Holds a DIY live display module as read from JSON: its title, cover image, style code, a
 * title-hide flag, the lives it lists and the attributes of its buttons. Unknown keys are skipped,
 * and each chainable setter returns the same instance.
 */
package com.briralia.handshop.modle.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiyLiveDisplayInfo implements Serializable {

    /**
     * btnAttrs holds one DiyAttrInfo per button, and its order is kept as the JSON lists it.
     */
    private List<DiyAttrInfo> btnAttrs;
    private String coverImg;
    private List<LiveInfo> liveInfoList;
    /**
     * A primitive boolean read through getMoudleTitleHide; it is false unless the JSON sets it to
     * true.
     */
    private boolean moudleTitleHide;
    private Integer style;
    private String title;

    public List<DiyAttrInfo> getBtnAttrs() {
        return btnAttrs;
    }

    public DiyLiveDisplayInfo setBtnAttrs(List<DiyAttrInfo> btnAttrs) {
        this.btnAttrs = btnAttrs;
        return this;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public DiyLiveDisplayInfo setCoverImg(String coverImg) {
        this.coverImg = coverImg;
        return this;
    }

    public List<LiveInfo> getLiveInfoList() {
        return liveInfoList;
    }

    public DiyLiveDisplayInfo setLiveInfoList(List<LiveInfo> liveInfoList) {
        this.liveInfoList = liveInfoList;
        return this;
    }

    public boolean getMoudleTitleHide() {
        return moudleTitleHide;
    }

    public DiyLiveDisplayInfo setMoudleTitleHide(boolean moudleTitleHide) {
        this.moudleTitleHide = moudleTitleHide;
        return this;
    }

    public Integer getStyle() {
        return style;
    }

    public DiyLiveDisplayInfo setStyle(Integer style) {
        this.style = style;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DiyLiveDisplayInfo setTitle(String title) {
        this.title = title;
        return this;
    }
}

package com.briralia.handshop.modle.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiyLiveDisplayInfo implements Serializable {

    private String btnAttrs;
    private String coverImg;
    private List<JsonNode> liveInfoList;
    private String moudleTitleHide;
    private Integer style;
    private String title;

    public String getBtnAttrs() {
        return btnAttrs;
    }

    public DiyLiveDisplayInfo setBtnAttrs(String btnAttrs) {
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

    public List<JsonNode> getLiveInfoList() {
        return liveInfoList;
    }

    public DiyLiveDisplayInfo setLiveInfoList(List<JsonNode> liveInfoList) {
        this.liveInfoList = liveInfoList;
        return this;
    }

    public String getMoudleTitleHide() {
        return moudleTitleHide;
    }

    public DiyLiveDisplayInfo setMoudleTitleHide(String moudleTitleHide) {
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

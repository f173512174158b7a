/*
 * Holds the display attributes of one button in a live module: a colour, Integer codes for colour
 * kind, visibility and style, and the type naming which button they apply to. DiyLiveDisplayInfo
 * keeps a list of these.
 */
package com.briralia.handshop.modle.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DiyAttrInfo implements Serializable {

    private String color;
    /**
     * colorType, show and style are Integer codes stored as given, so null stays distinct from 0.
     */
    private Integer colorType;
    private Integer show;
    private Integer style;
    /** Which button of the module it styles: comment, liveAudience or shareLive. */
    private String type;

    public String getColor() {
        return color;
    }

    public DiyAttrInfo setColor(String color) {
        this.color = color;
        return this;
    }

    public Integer getColorType() {
        return colorType;
    }

    public DiyAttrInfo setColorType(Integer colorType) {
        this.colorType = colorType;
        return this;
    }

    public Integer getShow() {
        return show;
    }

    public DiyAttrInfo setShow(Integer show) {
        this.show = show;
        return this;
    }

    public Integer getStyle() {
        return style;
    }

    public DiyAttrInfo setStyle(Integer style) {
        this.style = style;
        return this;
    }

    public String getType() {
        return type;
    }

    public DiyAttrInfo setType(String type) {
        this.type = type;
        return this;
    }
}

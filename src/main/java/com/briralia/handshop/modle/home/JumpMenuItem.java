/*
 * Holds one tile of a DIY menu module as read from JSON, with its styling fields, its main Jump
 * and a list of Anchor hot zones. anchorClick turns a tap position on the tile's image into a
 * destination. It scales the tap to fractions of the drawn size and returns the jump of the first
 * zone that contains it, or otherwise the tile's own jump. Callers must pass the drawn image size
 * in the same units as the tap coordinates.
 */
package com.briralia.handshop.modle.home;

import com.briralia.handshop.modle.home.Jump;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/** A tile of a DIY menu module: title, image, jump, and hot zones on its image. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JumpMenuItem implements Serializable {

    private String backGroundColor;
    private String cornerMark;
    private Integer fontSize;
    private String idx;
    private Integer imgSpacing;
    private String imgUrl;
    private Integer isShadow;
    private Integer itemType;
    private Jump jump;
    private String proportion;
    private String subTitle;
    private String subTitleColor;
    private String title;
    private String titleColor;
    private Integer titleStyle;
    /**
     * Anchors are tested in list order, so where zones overlap, the earlier one wins.
     */
    private List<Anchor> anchors;

    public String getBackGroundColor() {
        return backGroundColor;
    }

    public JumpMenuItem setBackGroundColor(String backGroundColor) {
        this.backGroundColor = backGroundColor;
        return this;
    }

    public String getCornerMark() {
        return cornerMark;
    }

    public JumpMenuItem setCornerMark(String cornerMark) {
        this.cornerMark = cornerMark;
        return this;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    public JumpMenuItem setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public String getIdx() {
        return idx;
    }

    public JumpMenuItem setIdx(String idx) {
        this.idx = idx;
        return this;
    }

    public Integer getImgSpacing() {
        return imgSpacing;
    }

    public JumpMenuItem setImgSpacing(Integer imgSpacing) {
        this.imgSpacing = imgSpacing;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public JumpMenuItem setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public Integer getIsShadow() {
        return isShadow;
    }

    public JumpMenuItem setIsShadow(Integer isShadow) {
        this.isShadow = isShadow;
        return this;
    }

    public Integer getItemType() {
        return itemType;
    }

    public JumpMenuItem setItemType(Integer itemType) {
        this.itemType = itemType;
        return this;
    }

    public Jump getJump() {
        return jump;
    }

    public JumpMenuItem setJump(Jump jump) {
        this.jump = jump;
        return this;
    }

    public String getProportion() {
        return proportion;
    }

    public JumpMenuItem setProportion(String proportion) {
        this.proportion = proportion;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public JumpMenuItem setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public String getSubTitleColor() {
        return subTitleColor;
    }

    public JumpMenuItem setSubTitleColor(String subTitleColor) {
        this.subTitleColor = subTitleColor;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public JumpMenuItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public JumpMenuItem setTitleColor(String titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public Integer getTitleStyle() {
        return titleStyle;
    }

    public JumpMenuItem setTitleStyle(Integer titleStyle) {
        this.titleStyle = titleStyle;
        return this;
    }

    public List<Anchor> getAnchors() {
        return anchors;
    }

    public JumpMenuItem setAnchors(List<Anchor> anchors) {
        this.anchors = anchors;
        return this;
    }

    /** The jump of the hot zone at (x, y) on an image of width by height, or the tile's own jump. */
    public Jump anchorClick(float x, float y, int width, int height) {
        // When the anchors are null or the size is zero or negative, the zone test is skipped
        // entirely and the tile's jump is used, which also avoids dividing by zero.
        if (anchors != null && width > 0 && height > 0) {
            // Example: a tap at (100, 50) on a 400 by 200 image gives fx 0.25 and fy 0.25. A zone
            // with x 0.2, y 0.1, width 0.3 and height 0.3 spans 0.2 to 0.5 across and 0.1 to 0.4
            // down, so it matches.
            float fx = x / width, fy = y / height;
            for (Anchor a : anchors) {
                // A zone missing any coordinate is skipped. The edges are inclusive, so a tap
                // exactly on a border counts as inside, and a tap past the image edge gives
                // fractions above 1.
                if (a.x != null && a.y != null && a.width != null && a.height != null
                        && fx >= a.x && fx <= a.x + a.width && fy >= a.y && fy <= a.y + a.height) {
                    // Returns the zone's jump as it is, so a matching zone with no jump yields
                    // null rather than the tile's jump.
                    return a.jump;
                }
            }
        }
        // Reached when no zone matched or none could be tested; this is null if the tile has no
        // jump of its own.
        return jump;
    }

    /** A hot zone of the tile's image, in fractions of its size. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Anchor implements Serializable {
        /**
         * The coordinates are boxed Float so that a missing one stays null and anchorClick can
         * skip the zone; Jackson fills these public fields directly.
         */
        public Float x;
        public Float y;
        public Float width;
        public Float height;
        public Jump jump;
    }

}

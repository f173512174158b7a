/*
 * Carries a staff member's promotion summary as read from JSON: a title, a subtitle, a left text
 * and highlight words, then four sections (marketing, material, product and tiktok). Each section
 * has a show flag, a count, a total and a type code. The class only stores what the server sends,
 * and no method here computes or checks any value. Unknown keys are ignored and every setter
 * returns this for chaining.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StaffPromoteResp implements Serializable {

    /**
     * heightlightWord and highlightWord are two separate fields bound to two JSON keys; neither
     * setter fills the other, so a reader wanting the highlight has to look at both.
     */
    private String heightlightWord;
    private String highlightWord;
    /**
     * The four isShow flags are boxed Integers, so an absent flag is null rather than 0; check for
     * null before unboxing.
     */
    private Integer isShowMarketing;
    private Integer isShowMaterial;
    private Integer isShowProduct;
    private Integer isShowTiktok;
    /**
     * Kept as a String exactly as sent; nothing here parses it.
     */
    private String left;
    /**
     * Each section keeps its count, total and type side by side, and nothing here ties count to
     * total. A figure such as 3 of 10 done is formed by the caller from getMarketingCount and
     * getMarketingTotal.
     */
    private Integer marketingCount;
    private Integer marketingTotal;
    private Integer marketingType;
    private Integer materialCount;
    private Integer materialTotal;
    private Integer materialType;
    private Integer productCount;
    private Integer productTotal;
    private Integer productType;
    private String subTitle;
    private Integer tiktokCount;
    private Integer tiktokTotal;
    private Integer tiktokType;
    private String title;

    public String getHeightlightWord() {
        return heightlightWord;
    }

    public StaffPromoteResp setHeightlightWord(String heightlightWord) {
        this.heightlightWord = heightlightWord;
        return this;
    }

    public String getHighlightWord() {
        return highlightWord;
    }

    public StaffPromoteResp setHighlightWord(String highlightWord) {
        this.highlightWord = highlightWord;
        return this;
    }

    /**
     * Because the name has the is prefix after get, Jackson maps this getter to the key
     * "isShowMarketing", the same as the field.
     */
    public Integer getIsShowMarketing() {
        return isShowMarketing;
    }

    public StaffPromoteResp setIsShowMarketing(Integer isShowMarketing) {
        this.isShowMarketing = isShowMarketing;
        return this;
    }

    public Integer getIsShowMaterial() {
        return isShowMaterial;
    }

    public StaffPromoteResp setIsShowMaterial(Integer isShowMaterial) {
        this.isShowMaterial = isShowMaterial;
        return this;
    }

    public Integer getIsShowProduct() {
        return isShowProduct;
    }

    public StaffPromoteResp setIsShowProduct(Integer isShowProduct) {
        this.isShowProduct = isShowProduct;
        return this;
    }

    public Integer getIsShowTiktok() {
        return isShowTiktok;
    }

    public StaffPromoteResp setIsShowTiktok(Integer isShowTiktok) {
        this.isShowTiktok = isShowTiktok;
        return this;
    }

    public String getLeft() {
        return left;
    }

    public StaffPromoteResp setLeft(String left) {
        this.left = left;
        return this;
    }

    public Integer getMarketingCount() {
        return marketingCount;
    }

    public StaffPromoteResp setMarketingCount(Integer marketingCount) {
        this.marketingCount = marketingCount;
        return this;
    }

    public Integer getMarketingTotal() {
        return marketingTotal;
    }

    public StaffPromoteResp setMarketingTotal(Integer marketingTotal) {
        this.marketingTotal = marketingTotal;
        return this;
    }

    public Integer getMarketingType() {
        return marketingType;
    }

    public StaffPromoteResp setMarketingType(Integer marketingType) {
        this.marketingType = marketingType;
        return this;
    }

    public Integer getMaterialCount() {
        return materialCount;
    }

    public StaffPromoteResp setMaterialCount(Integer materialCount) {
        this.materialCount = materialCount;
        return this;
    }

    public Integer getMaterialTotal() {
        return materialTotal;
    }

    public StaffPromoteResp setMaterialTotal(Integer materialTotal) {
        this.materialTotal = materialTotal;
        return this;
    }

    public Integer getMaterialType() {
        return materialType;
    }

    public StaffPromoteResp setMaterialType(Integer materialType) {
        this.materialType = materialType;
        return this;
    }

    public Integer getProductCount() {
        return productCount;
    }

    public StaffPromoteResp setProductCount(Integer productCount) {
        this.productCount = productCount;
        return this;
    }

    public Integer getProductTotal() {
        return productTotal;
    }

    public StaffPromoteResp setProductTotal(Integer productTotal) {
        this.productTotal = productTotal;
        return this;
    }

    /**
     * Like the other type codes, returned as sent and possibly null; their meanings are not
     * defined in this class.
     */
    public Integer getProductType() {
        return productType;
    }

    public StaffPromoteResp setProductType(Integer productType) {
        this.productType = productType;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public StaffPromoteResp setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    /**
     * The tiktok section follows the same count, total and type pattern as the other three.
     */
    public Integer getTiktokCount() {
        return tiktokCount;
    }

    public StaffPromoteResp setTiktokCount(Integer tiktokCount) {
        this.tiktokCount = tiktokCount;
        return this;
    }

    public Integer getTiktokTotal() {
        return tiktokTotal;
    }

    public StaffPromoteResp setTiktokTotal(Integer tiktokTotal) {
        this.tiktokTotal = tiktokTotal;
        return this;
    }

    public Integer getTiktokType() {
        return tiktokType;
    }

    public StaffPromoteResp setTiktokType(Integer tiktokType) {
        this.tiktokType = tiktokType;
        return this;
    }

    /**
     * title and subTitle are returned as stored; the highlight words are not merged into them
     * here.
     */
    public String getTitle() {
        return title;
    }

    public StaffPromoteResp setTitle(String title) {
        this.title = title;
        return this;
    }
}

/*
 * Holds one response of counts, display switches and title strings, readable by Jackson and
 * passable through Java serialization. Every field is a private boxed value with a getter and a
 * chaining setter, and no method computes or checks anything. Besides the publish, like and play
 * counters, the fields come in four prefixed groups (marketing, material, product, tiktok). Each
 * group has a Count, a Total, a Type and an isShow switch.
 */
package com.briralia.handshop.blast_store.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * Keys that the class has no field for are skipped when Jackson reads it, so a response with extra
 * keys still maps instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StaffBlastStoreModel implements Serializable {

    /**
     * Every numeric field is Integer, not int. A key absent from the data leaves null, and
     * unboxing that getter result into an int throws NullPointerException.
     */
    private Integer custPubNum;
    /**
     * heightlightWord and highlightWord are two separate fields. Setting one leaves the other
     * unchanged, so a reader must use whichever one the data fills.
     */
    private String heightlightWord;
    private String highlightWord;
    /**
     * The isShow switches are stored as Integer, not Boolean, so callers compare them with a
     * number; null means the key was absent.
     */
    private Integer isShowMarketing;
    private Integer isShowMaterial;
    private Integer isShowProduct;
    private Integer isShowTiktok;
    /**
     * left is a String, unlike the numeric counters around it, so no arithmetic can be done on it
     * without parsing.
     */
    private String left;
    /**
     * Each group keeps Count, Total and Type side by side. Nothing here relates Count to Total, so
     * a Count above its Total is stored as given.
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
    /**
     * The publish counters and the like and play counters are independent fields; none is derived
     * from the others.
     */
    private Integer pubLikeNum;
    private Integer pubPlayNum;
    private Integer staffPubNum;
    private String subTitle;
    private Integer tiktokCount;
    private Integer tiktokTotal;
    private Integer tiktokType;
    private String title;

    /**
     * Each getter returns the stored reference as is, including null, with no default substituted.
     */
    public Integer getCustPubNum() {
        return custPubNum;
    }

    /**
     * Every setter returns this, so calls can be chained on one instance, e.g. new
     * StaffBlastStoreModel().setCustPubNum(3).setStaffPubNum(1).
     */
    public StaffBlastStoreModel setCustPubNum(Integer custPubNum) {
        this.custPubNum = custPubNum;
        return this;
    }

    /**
     * The getter keeps the field's spelling, so code reading the other word must call
     * getHighlightWord instead.
     */
    public String getHeightlightWord() {
        return heightlightWord;
    }

    public StaffBlastStoreModel setHeightlightWord(String heightlightWord) {
        this.heightlightWord = heightlightWord;
        return this;
    }

    public String getHighlightWord() {
        return highlightWord;
    }

    public StaffBlastStoreModel setHighlightWord(String highlightWord) {
        this.highlightWord = highlightWord;
        return this;
    }

    public Integer getIsShowMarketing() {
        return isShowMarketing;
    }

    /**
     * Switch setters accept any Integer value or null; no range is enforced here.
     */
    public StaffBlastStoreModel setIsShowMarketing(Integer isShowMarketing) {
        this.isShowMarketing = isShowMarketing;
        return this;
    }

    public Integer getIsShowMaterial() {
        return isShowMaterial;
    }

    public StaffBlastStoreModel setIsShowMaterial(Integer isShowMaterial) {
        this.isShowMaterial = isShowMaterial;
        return this;
    }

    public Integer getIsShowProduct() {
        return isShowProduct;
    }

    public StaffBlastStoreModel setIsShowProduct(Integer isShowProduct) {
        this.isShowProduct = isShowProduct;
        return this;
    }

    public Integer getIsShowTiktok() {
        return isShowTiktok;
    }

    public StaffBlastStoreModel setIsShowTiktok(Integer isShowTiktok) {
        this.isShowTiktok = isShowTiktok;
        return this;
    }

    public String getLeft() {
        return left;
    }

    public StaffBlastStoreModel setLeft(String left) {
        this.left = left;
        return this;
    }

    public Integer getMarketingCount() {
        return marketingCount;
    }

    public StaffBlastStoreModel setMarketingCount(Integer marketingCount) {
        this.marketingCount = marketingCount;
        return this;
    }

    public Integer getMarketingTotal() {
        return marketingTotal;
    }

    public StaffBlastStoreModel setMarketingTotal(Integer marketingTotal) {
        this.marketingTotal = marketingTotal;
        return this;
    }

    public Integer getMarketingType() {
        return marketingType;
    }

    public StaffBlastStoreModel setMarketingType(Integer marketingType) {
        this.marketingType = marketingType;
        return this;
    }

    public Integer getMaterialCount() {
        return materialCount;
    }

    public StaffBlastStoreModel setMaterialCount(Integer materialCount) {
        this.materialCount = materialCount;
        return this;
    }

    public Integer getMaterialTotal() {
        return materialTotal;
    }

    public StaffBlastStoreModel setMaterialTotal(Integer materialTotal) {
        this.materialTotal = materialTotal;
        return this;
    }

    public Integer getMaterialType() {
        return materialType;
    }

    public StaffBlastStoreModel setMaterialType(Integer materialType) {
        this.materialType = materialType;
        return this;
    }

    public Integer getProductCount() {
        return productCount;
    }

    public StaffBlastStoreModel setProductCount(Integer productCount) {
        this.productCount = productCount;
        return this;
    }

    public Integer getProductTotal() {
        return productTotal;
    }

    public StaffBlastStoreModel setProductTotal(Integer productTotal) {
        this.productTotal = productTotal;
        return this;
    }

    public Integer getProductType() {
        return productType;
    }

    public StaffBlastStoreModel setProductType(Integer productType) {
        this.productType = productType;
        return this;
    }

    public Integer getPubLikeNum() {
        return pubLikeNum;
    }

    public StaffBlastStoreModel setPubLikeNum(Integer pubLikeNum) {
        this.pubLikeNum = pubLikeNum;
        return this;
    }

    public Integer getPubPlayNum() {
        return pubPlayNum;
    }

    public StaffBlastStoreModel setPubPlayNum(Integer pubPlayNum) {
        this.pubPlayNum = pubPlayNum;
        return this;
    }

    public Integer getStaffPubNum() {
        return staffPubNum;
    }

    public StaffBlastStoreModel setStaffPubNum(Integer staffPubNum) {
        this.staffPubNum = staffPubNum;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public StaffBlastStoreModel setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public Integer getTiktokCount() {
        return tiktokCount;
    }

    public StaffBlastStoreModel setTiktokCount(Integer tiktokCount) {
        this.tiktokCount = tiktokCount;
        return this;
    }

    public Integer getTiktokTotal() {
        return tiktokTotal;
    }

    public StaffBlastStoreModel setTiktokTotal(Integer tiktokTotal) {
        this.tiktokTotal = tiktokTotal;
        return this;
    }

    public Integer getTiktokType() {
        return tiktokType;
    }

    public StaffBlastStoreModel setTiktokType(Integer tiktokType) {
        this.tiktokType = tiktokType;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * setTitle, like every setter, stores its argument untrimmed and unchecked, null included.
     */
    public StaffBlastStoreModel setTitle(String title) {
        this.title = title;
        return this;
    }
}

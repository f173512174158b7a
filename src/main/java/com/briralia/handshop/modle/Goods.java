/*
 * A product as it appears in a list: id, name, main image URL, selling price, supply data, a
 * help-product flag and a list of image URLs. It is filled from JSON with unknown keys ignored,
 * and the setters chain.
 */
package com.briralia.handshop.modle;

import com.briralia.handshop.modle.dynamic.OnlineProductInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Goods implements Serializable {

    private String mainImageUrl;
    /**
     * The price is kept as the text the server sends, not as a number, so it can be shown as it is
     * but must be parsed before any arithmetic.
     */
    private String sellingPrice;

    private OnlineProductInfo.GoodsSupply goodsSupply;
    /**
     * Boxed flag that is null when absent; compare it with equals or check for null rather than
     * unboxing it.
     */
    private Integer isHelpProduct;
    private String name;
    private Long id;

    public OnlineProductInfo.GoodsSupply getGoodsSupply() {
        return goodsSupply;
    }

    public Goods setGoodsSupply(OnlineProductInfo.GoodsSupply goodsSupply) {
        this.goodsSupply = goodsSupply;
        return this;
    }

    public Integer getIsHelpProduct() {
        return isHelpProduct;
    }

    public Goods setIsHelpProduct(Integer isHelpProduct) {
        this.isHelpProduct = isHelpProduct;
        return this;
    }

    public String getName() {
        return name;
    }

    public Goods setName(String name) {
        this.name = name;
        return this;
    }

    public Long getId() {
        return id;
    }

    public Goods setId(Long id) {
        this.id = id;
        return this;
    }
    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public Goods setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
        return this;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public Goods setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
        return this;
    }

    /**
     * Kept apart from mainImageUrl; the two are set separately, and nothing here keeps the single
     * URL equal to the first entry of the list.
     */
    private java.util.List<String> mainImagesUrl;

    /** The product's pictures, the main one first. */
    public java.util.List<String> getMainImagesUrl() {
        return mainImagesUrl;
    }

    public Goods setMainImagesUrl(java.util.List<String> mainImagesUrl) {
        this.mainImagesUrl = mainImagesUrl;
        return this;
    }
}

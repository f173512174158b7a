package com.briralia.handshop.modle;

import com.briralia.handshop.modle.dynamic.OnlineProductInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Goods implements Serializable {

    private OnlineProductInfo.GoodsSupply goodsSupply;
    private boolean isHelpProduct;
    private String name;
    private Long id;

    public OnlineProductInfo.GoodsSupply getGoodsSupply() {
        return goodsSupply;
    }

    public Goods setGoodsSupply(OnlineProductInfo.GoodsSupply goodsSupply) {
        this.goodsSupply = goodsSupply;
        return this;
    }

    @JsonProperty("isHelpProduct")
    public boolean isHelpProduct() {
        return isHelpProduct;
    }

    public Goods setHelpProduct(boolean isHelpProduct) {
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
}

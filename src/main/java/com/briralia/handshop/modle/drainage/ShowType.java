/*
 * Holds one ShowType record parsed by Jackson: a category string, two nullable exclusion flags, a
 * showType code and a list of CategoryItem entries. Unknown keys are skipped and setters return
 * this.
 */
package com.briralia.handshop.modle.drainage;

import com.briralia.handshop.modle.Res.CategoryItem;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShowType implements Serializable {

    private String category;
    private Integer isExcludeGood;
    private Integer isExcludeLive;
    private List<CategoryItem> list;
    private Integer showType;

    public String getCategory() {
        return category;
    }

    public ShowType setCategory(String category) {
        this.category = category;
        return this;
    }

    /**
     * The annotation matches what the get-prefix already yields, so the JSON key stays
     * "isExcludeGood" with or without it; the same holds for isExcludeLive below.
     */
    @JsonProperty("isExcludeGood")
    public Integer getIsExcludeGood() {
        return isExcludeGood;
    }

    public ShowType setIsExcludeGood(Integer isExcludeGood) {
        this.isExcludeGood = isExcludeGood;
        return this;
    }

    @JsonProperty("isExcludeLive")
    public Integer getIsExcludeLive() {
        return isExcludeLive;
    }

    public ShowType setIsExcludeLive(Integer isExcludeLive) {
        this.isExcludeLive = isExcludeLive;
        return this;
    }

    public List<CategoryItem> getList() {
        return list;
    }

    /**
     * Stores the caller's list itself, so later changes to it show through getList.
     */
    public ShowType setList(List<CategoryItem> list) {
        this.list = list;
        return this;
    }

    public Integer getShowType() {
        return showType;
    }

    public ShowType setShowType(Integer showType) {
        this.showType = showType;
        return this;
    }
}

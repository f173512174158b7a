/*
 * Holds one popularity activity parsed by Jackson, with unknown keys skipped and setters returning
 * this. It carries two exclusion fields: the primitive isExclude, which defaults to false, and the
 * nullable Integer isExcludeGood. Nothing here keeps the two in step.
 */
package com.briralia.handshop.modle.drainage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PopularityActivity implements Serializable {

    private String categoryName;
    private Long id;
    private boolean isExclude;
    private Integer isExcludeGood;
    private Long orgId;
    /**
     * Text, not a number, so any arithmetic on it needs parsing first.
     */
    private String popularityValue;
    private String prizeImageUrl;
    private String prizeName;
    /**
     * Boxed, so unboxing a missing value throws; check for null before comparing.
     */
    private Integer showType;

    public String getCategoryName() {
        return categoryName;
    }

    public PopularityActivity setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

    public Long getId() {
        return id;
    }

    public PopularityActivity setId(Long id) {
        this.id = id;
        return this;
    }

    /**
     * The annotation keeps the JSON key "isExclude"; a boolean is-getter would otherwise be read
     * as "exclude".
     */
    @JsonProperty("isExclude")
    public boolean isExclude() {
        return isExclude;
    }

    public PopularityActivity setExclude(boolean isExclude) {
        this.isExclude = isExclude;
        return this;
    }

    /**
     * No annotation is needed here: the get-prefix already yields the key "isExcludeGood".
     */
    public Integer getIsExcludeGood() {
        return isExcludeGood;
    }

    public PopularityActivity setIsExcludeGood(Integer isExcludeGood) {
        this.isExcludeGood = isExcludeGood;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public PopularityActivity setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public String getPopularityValue() {
        return popularityValue;
    }

    public PopularityActivity setPopularityValue(String popularityValue) {
        this.popularityValue = popularityValue;
        return this;
    }

    public String getPrizeImageUrl() {
        return prizeImageUrl;
    }

    public PopularityActivity setPrizeImageUrl(String prizeImageUrl) {
        this.prizeImageUrl = prizeImageUrl;
        return this;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public PopularityActivity setPrizeName(String prizeName) {
        this.prizeName = prizeName;
        return this;
    }

    public Integer getShowType() {
        return showType;
    }

    public PopularityActivity setShowType(Integer showType) {
        this.showType = showType;
        return this;
    }
}

/*
 * Holds one DIY page: its id, name, cover image, type code, owning org, creation time and url,
 * plus a flag that marks a web page as opposed to a mini program page. Setters return this for
 * chaining, and unknown JSON keys are skipped.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/** A DIY page made by a shop. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiyPageInfo implements Serializable {

    private Long createTime;
    private Long id;
    private String imgUrl;
    private String name;
    private Integer pageType;
    private Long orgId;
    /** The page's address (it already carries a query). */
    private String url;

    public String getUrl() {
        return url;
    }

    public DiyPageInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public DiyPageInfo setCreateTime(Long createTime) {
        this.createTime = createTime;
        return this;
    }

    public Long getId() {
        return id;
    }

    public DiyPageInfo setId(Long id) {
        this.id = id;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public DiyPageInfo setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public String getName() {
        return name;
    }

    public DiyPageInfo setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getPageType() {
        return pageType;
    }

    public DiyPageInfo setPageType(Integer pageType) {
        this.pageType = pageType;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public DiyPageInfo setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    /** Whether the page is a web (H5) page rather than a mini program page. */
    private boolean isH5Page;

    /**
     * The explicit name keeps the JSON key as isH5Page; without it, Jackson drops the is prefix
     * and names the property h5Page. setH5Page shares that implicit name, so the rename covers it
     * too, and reading fills the flag from the same key.
     */
    @com.fasterxml.jackson.annotation.JsonProperty("isH5Page")
    public boolean isH5Page() {
        return isH5Page;
    }

    /**
     * The field is a primitive boolean, so a page read without the key stays false and is treated
     * as not a web page.
     */
    public DiyPageInfo setH5Page(boolean h5Page) {
        this.isH5Page = h5Page;
        return this;
    }
}

/*
 * A template offered for selection, read by Jackson: cover, title, a display setting, counts for
 * likes, plays, templates and usage, and an id; setters return this. SelectContentInfo has no
 * branch for this type, so getId and getTitle give null when it is the chosen content.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * Unknown keys are skipped rather than failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SelectRelationTemplateInfo implements Serializable {

    /**
     * Every field is boxed, so a missing key leaves null; there is no default.
     */
    private String coverUrl;
    private Integer dataShow;
    private Integer likeNum;
    private Integer playNum;
    private Integer templateCount;
    private String title;
    private Integer usageNum;

    public String getCoverUrl() {
        return coverUrl;
    }

    public SelectRelationTemplateInfo setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        return this;
    }

    public Integer getDataShow() {
        return dataShow;
    }

    public SelectRelationTemplateInfo setDataShow(Integer dataShow) {
        this.dataShow = dataShow;
        return this;
    }

    public Integer getLikeNum() {
        return likeNum;
    }

    public SelectRelationTemplateInfo setLikeNum(Integer likeNum) {
        this.likeNum = likeNum;
        return this;
    }

    public Integer getPlayNum() {
        return playNum;
    }

    public SelectRelationTemplateInfo setPlayNum(Integer playNum) {
        this.playNum = playNum;
        return this;
    }

    public Integer getTemplateCount() {
        return templateCount;
    }

    public SelectRelationTemplateInfo setTemplateCount(Integer templateCount) {
        this.templateCount = templateCount;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public SelectRelationTemplateInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public Integer getUsageNum() {
        return usageNum;
    }

    public SelectRelationTemplateInfo setUsageNum(Integer usageNum) {
        this.usageNum = usageNum;
        return this;
    }

    /**
     * Declared after the accessors; Jackson matches by name, so its place changes nothing in
     * reading or writing.
     */
    private Long id;

    public Long getId() {
        return id;
    }

    public SelectRelationTemplateInfo setId(Long id) {
        this.id = id;
        return this;
    }
}

/*
 * Holds one entry of a distributor's activity record as read from JSON. The entry says who acted
 * (nickName and headImg), when (date), what kind of operation and share it was, and which content
 * and pictures were involved. Fields are kept as the server sent them and unknown keys are
 * skipped. Every setter returns the object, so values can be set in one chain.
 */
package com.briralia.handshop.modle.Res;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DistributorRecordData implements Serializable {

    /**
     * The pictures arrive as one String, not a list. Splitting it into separate URLs is left to
     * whoever reads this field.
     */
    private String buzImgUrls;
    /**
     * The business type and its sub-type are text codes, while the operation and share kinds below
     * are numeric codes. Nothing in this class checks any of them.
     */
    private String buzType;
    private String content;
    /**
     * This is a Long with no unit conversion here, and it is null when the answer has no date.
     */
    private Long date;
    private String headImg;
    private String nickName;
    /**
     * Three separate numeric codes describe the operation, the kind of share and where it was
     * shared. Each of them may be null.
     */
    private Integer optType;
    private Integer shareType;
    private Integer shareWhere;
    private String subBuzType;

    public String getBuzImgUrls() {
        return buzImgUrls;
    }

    public DistributorRecordData setBuzImgUrls(String buzImgUrls) {
        this.buzImgUrls = buzImgUrls;
        return this;
    }

    public String getBuzType() {
        return buzType;
    }

    public DistributorRecordData setBuzType(String buzType) {
        this.buzType = buzType;
        return this;
    }

    public String getContent() {
        return content;
    }

    public DistributorRecordData setContent(String content) {
        this.content = content;
        return this;
    }

    public Long getDate() {
        return date;
    }

    public DistributorRecordData setDate(Long date) {
        this.date = date;
        return this;
    }

    public String getHeadImg() {
        return headImg;
    }

    public DistributorRecordData setHeadImg(String headImg) {
        this.headImg = headImg;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public DistributorRecordData setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public Integer getOptType() {
        return optType;
    }

    public DistributorRecordData setOptType(Integer optType) {
        this.optType = optType;
        return this;
    }

    public Integer getShareType() {
        return shareType;
    }

    public DistributorRecordData setShareType(Integer shareType) {
        this.shareType = shareType;
        return this;
    }

    public Integer getShareWhere() {
        return shareWhere;
    }

    public DistributorRecordData setShareWhere(Integer shareWhere) {
        this.shareWhere = shareWhere;
        return this;
    }

    public String getSubBuzType() {
        return subBuzType;
    }

    public DistributorRecordData setSubBuzType(String subBuzType) {
        this.subBuzType = subBuzType;
        return this;
    }
}

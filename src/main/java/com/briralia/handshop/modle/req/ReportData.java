/*
 * Builds one statistics report, filled from a ShareInfo by obtainShareData, from a DynamicInfo by
 * obtainVideoVisitData, or field by field through setters. Every filler and setter returns the
 * same instance, so a report can be built in one chain. The getters keep the snake_case field
 * names, so Jackson maps them to keys such as buz_type and org_id, and unknown keys are skipped
 * when a report is read.
 */
package com.briralia.handshop.modle.req;

import com.briralia.handshop.modle.ShareInfo;
import com.briralia.handshop.modle.dynamic.DynamicInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A behaviour report (share, visit) sent to the statistics service: what was shared or seen, by
 * which shop and where to. Field names follow the report's keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportData implements Serializable {

    private String buz_type;
    private String sub_buz_type;
    private Long buz_id;
    private String title;
    private String share_type;
    private String share_where;
    private Long org_id;
    private Long boss_org_id;
    private Long top_org_id;

    /** Fills the report from the share being made. */
    public ReportData obtainShareData(ShareInfo shareInfo) {
        // A null share changes nothing and still returns this, so a chain keeps going.
        if (shareInfo != null) {
            buz_id = shareInfo.getId();
            org_id = shareInfo.getOrgId();
            // A null content type keeps whatever buz_type was set before; otherwise buz_type
            // becomes the string form of the content type's type value.
            if (shareInfo.getContentType() != null) buz_type = String.valueOf(shareInfo.getContentType().type);
            // Fills only a missing title, so a title set before this call, for example by
            // setTitle, wins over the share's top title.
            if (title == null) title = shareInfo.getTopTitle();
        }
        return this;
    }

    /** Fills the report for a visit of a video moment. */
    public ReportData obtainVideoVisitData(DynamicInfo dynamicInfo) {
        // dynamicInfo must not be null here. buz_type, buz_id, org_id and title are all
        // overwritten, including any title set earlier.
        buz_type = "video";
        buz_id = dynamicInfo.getMomentId();
        org_id = dynamicInfo.getOrgId();
        title = dynamicInfo.getTitle();
        return this;
    }

    public String getBuz_type() { return buz_type; }
    public ReportData setBuz_type(String buz_type) { this.buz_type = buz_type; return this; }
    public String getSub_buz_type() { return sub_buz_type; }
    public ReportData setSub_buz_type(String sub_buz_type) { this.sub_buz_type = sub_buz_type; return this; }
    public Long getBuz_id() { return buz_id; }
    public ReportData setBuz_id(Long buz_id) { this.buz_id = buz_id; return this; }
    public String getTitle() { return title; }
    public ReportData setTitle(String title) { this.title = title; return this; }
    public String getShare_type() { return share_type; }
    public ReportData setShare_type(String share_type) { this.share_type = share_type; return this; }
    public String getShare_where() { return share_where; }
    public ReportData setShare_where(String share_where) { this.share_where = share_where; return this; }
    public Long getOrg_id() { return org_id; }
    public ReportData setOrg_id(Long org_id) { this.org_id = org_id; return this; }
    public Long getBoss_org_id() { return boss_org_id; }
    public ReportData setBoss_org_id(Long boss_org_id) { this.boss_org_id = boss_org_id; return this; }
    public Long getTop_org_id() { return top_org_id; }
    public ReportData setTop_org_id(Long top_org_id) { this.top_org_id = top_org_id; return this; }
}

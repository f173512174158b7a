/*
 * Holds the fields of a moment as it is released or edited, bound to and from JSON by Jackson,
 * with unknown keys dropped on reading. Every setter returns the same instance, so a caller can
 * fill a moment in one chain of calls. The five is* predicates compare the nullable momentType
 * with the type constants, and enableDistr() reads the integer distribution flag as a boolean.
 * DynamicInfo extends this class with what list and detail pages show, and its isSave() relies on
 * momentId here.
 */
package com.briralia.handshop.modle.dynamic;

import com.briralia.handshop.modle.Res.CategoryItem;
import com.briralia.handshop.modle.ZeroDollarActivityInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * A moment (material) as the app releases and edits it. momentType: 5 image, 6 video, 8 article,
 * 10 file, 11 3D scene.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Dynamic implements Serializable {

    /**
     * These are the momentType codes the is* predicates test; a momentType outside these five
     * makes every predicate false.
     */
    public static final int MOMENT_TYPE_IMAGE = 5;
    public static final int MOMENT_TYPE_VIDEO = 6;
    public static final int MOMENT_TYPE_ARTICLE = 8;
    public static final int MOMENT_TYPE_FILE = 10;
    public static final int MOMENT_TYPE_3D = 11;

    /**
     * All fields are nullable reference types except isFirstSync and isSelf, so a key missing from
     * the JSON leaves null here, while the two primitives fall back to false.
     */
    private String content;
    private String contentOfType;
    private String coverImage;
    /**
     * enableAppointment, enableMaterialLib and enableVipCan are integer flags, not booleans; only
     * enableDistr has a helper that reads its flag, and that helper treats 1 as on.
     */
    private Integer enableAppointment;
    private Integer enableMaterialLib;
    private Integer enableVipCan;
    private Integer fansVisibleType;
    /**
     * firstCategoryId is a Long while secondCategoryId below is a String, so the two levels can't
     * be compared or swapped without converting one of them.
     */
    private Long firstCategoryId;
    /**
     * Primitive, so an absent key reads as false and null can't be stored; the getters below fix
     * the JSON key names.
     */
    private boolean isFirstSync;
    private boolean isSelf;
    private Long materialTypeId;
    /**
     * momentId and id are separate fields; DynamicInfo.isSave() tests momentId only, so setting id
     * alone does not make a moment count as saved.
     */
    private Long momentId;
    /**
     * Nullable: with no type set, every is* predicate returns false rather than throwing.
     */
    private Integer momentType;
    private Long orgId;
    /**
     * originalId and originalOrgId are set independently of momentId and orgId; the class keeps no
     * rule between them.
     */
    private Long originalId;
    private Long originalOrgId;
    private String secondCategoryId;
    /**
     * source and staffSeeStatus are integer codes that no method of this class reads.
     */
    private Integer source;
    private Integer staffSeeStatus;
    private String subTitle;
    private List<CategoryItem> supplyModuleCategories;
    private String title;
    private Long updateOrgId;
    private ZeroDollarActivityInfo zeroYuanBuy;
    /**
     * DynamicInfo.getMomentImages copies this list into an array, and gives an empty array when it
     * is null.
     */
    private List<String> imgUrls;
    private Long duration;
    private Integer enableDistrShow;
    /**
     * fansVisibleGroups holds Integer group ids while fansVisibleGroupInfos holds strings; the two
     * lists are set independently and nothing here keeps them the same length.
     */
    private List<Integer> fansVisibleGroups;
    private String fileAddress;
    private Integer fileFormatType;
    private List<String> fansVisibleGroupInfos;
    /**
     * Raw flag behind enableDistr(); enableDistrShow is a separate flag with no helper.
     */
    private Integer enableDistr;
    private Integer linkDisplayStyle;
    private String buttonText;
    private String mainImageUrl;
    private String videoUrl;
    private Long id;
    /** The product and the live a released moment is related to. */
    private Long productId;
    private Long relateLiveId;
    /** What NewReleaseDynamicActivity relates and files a released moment under. */
    private List<Long> relateProductIds;
    private Long brandActivityId;
    /**
     * diyPageId is an Integer while the other ids in this class are Long.
     */
    private Integer diyPageId;
    private String wxArticleLink;
    private String materialCategoryName;
    private Long secondMaterialCategoryId;
    private String secondMaterialCategoryName;

    public String getContent() {
        return content;
    }

    /**
     * Each setter in this class returns this, so calls chain; Jackson accepts such setters when
     * binding as well.
     */
    public Dynamic setContent(String content) {
        this.content = content;
        return this;
    }

    public String getContentOfType() {
        return contentOfType;
    }

    public Dynamic setContentOfType(String contentOfType) {
        this.contentOfType = contentOfType;
        return this;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public Dynamic setCoverImage(String coverImage) {
        this.coverImage = coverImage;
        return this;
    }

    public Integer getEnableAppointment() {
        return enableAppointment;
    }

    public Dynamic setEnableAppointment(Integer enableAppointment) {
        this.enableAppointment = enableAppointment;
        return this;
    }

    public Integer getEnableMaterialLib() {
        return enableMaterialLib;
    }

    public Dynamic setEnableMaterialLib(Integer enableMaterialLib) {
        this.enableMaterialLib = enableMaterialLib;
        return this;
    }

    public Integer getEnableVipCan() {
        return enableVipCan;
    }

    public Dynamic setEnableVipCan(Integer enableVipCan) {
        this.enableVipCan = enableVipCan;
        return this;
    }

    public Integer getFansVisibleType() {
        return fansVisibleType;
    }

    public Dynamic setFansVisibleType(Integer fansVisibleType) {
        this.fansVisibleType = fansVisibleType;
        return this;
    }

    public Long getFirstCategoryId() {
        return firstCategoryId;
    }

    public Dynamic setFirstCategoryId(Long firstCategoryId) {
        this.firstCategoryId = firstCategoryId;
        return this;
    }

    /**
     * Without the annotation Jackson would derive the key firstSync from this is-getter's name;
     * naming it keeps the JSON key isFirstSync, and the setter, being part of the same property,
     * reads that same key.
     */
    @JsonProperty("isFirstSync")
    public boolean isFirstSync() {
        return isFirstSync;
    }

    public Dynamic setFirstSync(boolean isFirstSync) {
        this.isFirstSync = isFirstSync;
        return this;
    }

    /**
     * Same renaming as isFirstSync: the key stays isSelf instead of self.
     */
    @JsonProperty("isSelf")
    public boolean isSelf() {
        return isSelf;
    }

    public Dynamic setSelf(boolean isSelf) {
        this.isSelf = isSelf;
        return this;
    }

    public Long getMaterialTypeId() {
        return materialTypeId;
    }

    public Dynamic setMaterialTypeId(Long materialTypeId) {
        this.materialTypeId = materialTypeId;
        return this;
    }

    public Long getMomentId() {
        return momentId;
    }

    public Dynamic setMomentId(Long momentId) {
        this.momentId = momentId;
        return this;
    }

    public Integer getMomentType() {
        return momentType;
    }

    public Dynamic setMomentType(Integer momentType) {
        this.momentType = momentType;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public Dynamic setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public Long getOriginalId() {
        return originalId;
    }

    public Dynamic setOriginalId(Long originalId) {
        this.originalId = originalId;
        return this;
    }

    public Long getOriginalOrgId() {
        return originalOrgId;
    }

    public Dynamic setOriginalOrgId(Long originalOrgId) {
        this.originalOrgId = originalOrgId;
        return this;
    }

    public String getSecondCategoryId() {
        return secondCategoryId;
    }

    public Dynamic setSecondCategoryId(String secondCategoryId) {
        this.secondCategoryId = secondCategoryId;
        return this;
    }

    public Integer getSource() {
        return source;
    }

    public Dynamic setSource(Integer source) {
        this.source = source;
        return this;
    }

    public Integer getStaffSeeStatus() {
        return staffSeeStatus;
    }

    public Dynamic setStaffSeeStatus(Integer staffSeeStatus) {
        this.staffSeeStatus = staffSeeStatus;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Dynamic setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public List<CategoryItem> getSupplyModuleCategories() {
        return supplyModuleCategories;
    }

    public Dynamic setSupplyModuleCategories(List<CategoryItem> supplyModuleCategories) {
        this.supplyModuleCategories = supplyModuleCategories;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Dynamic setTitle(String title) {
        this.title = title;
        return this;
    }

    public Long getUpdateOrgId() {
        return updateOrgId;
    }

    public Dynamic setUpdateOrgId(Long updateOrgId) {
        this.updateOrgId = updateOrgId;
        return this;
    }

    public ZeroDollarActivityInfo getZeroYuanBuy() {
        return zeroYuanBuy;
    }

    public Dynamic setZeroYuanBuy(ZeroDollarActivityInfo zeroYuanBuy) {
        this.zeroYuanBuy = zeroYuanBuy;
        return this;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public Dynamic setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
        return this;
    }

    public Long getDuration() {
        return duration;
    }

    public Dynamic setDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public Integer getEnableDistrShow() {
        return enableDistrShow;
    }

    public Dynamic setEnableDistrShow(Integer enableDistrShow) {
        this.enableDistrShow = enableDistrShow;
        return this;
    }

    public List<Integer> getFansVisibleGroups() {
        return fansVisibleGroups;
    }

    public Dynamic setFansVisibleGroups(List<Integer> fansVisibleGroups) {
        this.fansVisibleGroups = fansVisibleGroups;
        return this;
    }

    public String getFileAddress() {
        return fileAddress;
    }

    public Dynamic setFileAddress(String fileAddress) {
        this.fileAddress = fileAddress;
        return this;
    }

    public Integer getFileFormatType() {
        return fileFormatType;
    }

    public Dynamic setFileFormatType(Integer fileFormatType) {
        this.fileFormatType = fileFormatType;
        return this;
    }

    public List<String> getFansVisibleGroupInfos() {
        return fansVisibleGroupInfos;
    }

    public Dynamic setFansVisibleGroupInfos(List<String> fansVisibleGroupInfos) {
        this.fansVisibleGroupInfos = fansVisibleGroupInfos;
        return this;
    }

    public Integer getEnableDistr() {
        return enableDistr;
    }

    public Dynamic setEnableDistr(Integer enableDistr) {
        this.enableDistr = enableDistr;
        return this;
    }

    public Integer getLinkDisplayStyle() {
        return linkDisplayStyle;
    }

    public Dynamic setLinkDisplayStyle(Integer linkDisplayStyle) {
        this.linkDisplayStyle = linkDisplayStyle;
        return this;
    }

    public String getButtonText() {
        return buttonText;
    }

    public Dynamic setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public Dynamic setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public Dynamic setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public Long getId() {
        return id;
    }

    public Dynamic setId(Long id) {
        this.id = id;
        return this;
    }

    /**
     * The null check comes first because comparing a null Integer with an int would unbox it and
     * throw a NullPointerException; for example momentType 6 makes only isVideo() true, and null
     * makes all five false.
     */
    private boolean typeIs(int type) {
        return momentType != null && momentType == type;
    }

    /**
     * Each predicate compares the same field with a different constant, so at most one of the five
     * is true for a moment.
     */
    public boolean isImage() {
        return typeIs(MOMENT_TYPE_IMAGE);
    }

    public boolean isVideo() {
        return typeIs(MOMENT_TYPE_VIDEO);
    }

    public boolean isArticle() {
        return typeIs(MOMENT_TYPE_ARTICLE);
    }

    public boolean isFile() {
        return typeIs(MOMENT_TYPE_FILE);
    }

    public boolean is3D() {
        return typeIs(MOMENT_TYPE_3D);
    }

    /** Whether the moment takes part in distribution (enableDistr 1). */
    public boolean enableDistr() {
        // 1 counts as on; null, 0 or any other value counts as off. The name has no get or is
        // prefix, so Jackson does not treat this method as a property.
        return enableDistr != null && enableDistr == 1;
    }


    public Long getProductId() {
        return productId;
    }

    public Dynamic setProductId(Long productId) {
        this.productId = productId;
        return this;
    }

    public Long getRelateLiveId() {
        return relateLiveId;
    }

    public Dynamic setRelateLiveId(Long relateLiveId) {
        this.relateLiveId = relateLiveId;
        return this;
    }

    public List<Long> getRelateProductIds() {
        return relateProductIds;
    }

    /**
     * The list is stored as given, without a copy, so later changes to the caller's list show
     * through here.
     */
    public Dynamic setRelateProductIds(List<Long> relateProductIds) {
        this.relateProductIds = relateProductIds;
        return this;
    }

    public Long getBrandActivityId() {
        return brandActivityId;
    }

    public Dynamic setBrandActivityId(Long brandActivityId) {
        this.brandActivityId = brandActivityId;
        return this;
    }

    public Integer getDiyPageId() {
        return diyPageId;
    }

    public Dynamic setDiyPageId(Integer diyPageId) {
        this.diyPageId = diyPageId;
        return this;
    }

    public String getWxArticleLink() {
        return wxArticleLink;
    }

    public Dynamic setWxArticleLink(String wxArticleLink) {
        this.wxArticleLink = wxArticleLink;
        return this;
    }

    public String getMaterialCategoryName() {
        return materialCategoryName;
    }

    public Dynamic setMaterialCategoryName(String materialCategoryName) {
        this.materialCategoryName = materialCategoryName;
        return this;
    }

    public Long getSecondMaterialCategoryId() {
        return secondMaterialCategoryId;
    }

    public Dynamic setSecondMaterialCategoryId(Long secondMaterialCategoryId) {
        this.secondMaterialCategoryId = secondMaterialCategoryId;
        return this;
    }

    public String getSecondMaterialCategoryName() {
        return secondMaterialCategoryName;
    }

    public Dynamic setSecondMaterialCategoryName(String secondMaterialCategoryName) {
        this.secondMaterialCategoryName = secondMaterialCategoryName;
        return this;
    }
}

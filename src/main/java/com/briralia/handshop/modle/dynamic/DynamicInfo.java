/*
 * Extends Dynamic with what a list or detail page needs to show a moment: counters, owner and
 * staff data, review info, the related live, brand activity, marketing item and products, and
 * flags sent by the server. The have* checks test the nested objects for null, and for products
 * also for emptiness, so callers can decide which blocks to show. isSave() and isSyncFromStore()
 * derive release-page state from an inherited and an own field and are kept out of the JSON. The
 * nested types model the label badge and the related items, and RelativeProductInfo can turn
 * itself into an OnlineProductInfo.
 */
package com.briralia.handshop.modle.dynamic;

import com.briralia.handshop.modle.DiyPageInfo;
import com.briralia.handshop.modle.dynamic.OnlineProductInfo;
import com.briralia.handshop.modle.live.LiveShopInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * A moment as lists and details show it: the released moment plus counters, owner and what it relates to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicInfo extends Dynamic implements Serializable {

    /**
     * Setters in this class return DynamicInfo, but inherited ones return Dynamic, so a chain that
     * calls an inherited setter can't continue with a DynamicInfo setter without a cast.
     */
    private String anchorNickName;
    /**
     * Checked by haveRelativeActivity(); when it is null there is no brand activity to show.
     */
    private BrandActivity brandActivityDto;
    private String browseNumDes;
    private Integer buyTimes;
    /**
     * Each activity stays an untyped map of its JSON keys, since Jackson binds Object values as
     * plain maps, lists, strings, numbers or booleans; readers must cast the values they take out.
     */
    private List<HashMap<String, Object>> carryMarketingActivities;
    private Long createTime;
    private Integer distrCount;
    private DiyPageInfo diyPageInfo;
    /**
     * The nested review record stays null when the key is absent or null, so read it only after a
     * null check.
     */
    private DynamicCheckInfo dynamicCheckInfo;
    /**
     * The boolean flags in this class are primitives, so an absent key reads as false.
     */
    private boolean isAvailableZeroDollarActivity;
    private boolean isBuyNotSync;
    private boolean isEditable;
    private boolean isFree;
    private boolean isSelectShop;
    private boolean isStaffDynamic;
    private boolean isSync;
    /**
     * isSynchro is an Integer code kept apart from the boolean isSync; the two are bound from
     * different keys and nothing ties them together.
     */
    private Integer isSynchro;
    /**
     * Resolved through LabelType.findByType; a value with no matching entry gives no label.
     */
    private Integer labelType;
    private Long liveId;
    private LiveShopInfo liveInfo;
    private MarketingInfo marketingInfo;
    private Long price;
    private String promotionScript;
    /**
     * liveInfo and relateLiveInfo are both LiveShopInfo, but only relateLiveInfo is checked by
     * haveRelativeLive().
     */
    private LiveShopInfo relateLiveInfo;
    private List<RelativeProductInfo> relateProducts;
    private Integer shareMakeMoney;
    private String sourceInfo;
    /**
     * sourceLiveId and liveId are ids separate from the inherited relateLiveId, and nothing in the
     * class reconciles them.
     */
    private Long sourceLiveId;
    private String staffLogo;
    private String staffName;
    private Integer synchTimes;
    private Integer synchToStore;
    private String timeStr;
    /**
     * videoCoverImage sits beside the inherited coverImage, and no method here picks between them.
     */
    private String videoCoverImage;
    private Integer viewCount;
    private Integer viewNum;
    private Integer followStatus;
    /** Review state of the moment: 1 checking, 2 passed, 3 failed, 4 public. */
    private Integer materialStatus;
    /** The article page of an article moment. */
    private String articleUrl;
    private Long updateTime;
    /**
     * currentLiveStatus and the live counters are nullable Integers, so readers must check them
     * before unboxing.
     */
    private Integer currentLiveStatus;
    private Integer liveOrderCount;
    private Integer livePeopleCount;
    private Integer liveRelationMonmentCount;
    /**
     * virtualPlayCount is a nullable Long, while the two play counts below are primitive long and
     * read 0 when the key is missing.
     */
    private Long virtualPlayCount;
    /** Video shop plays inside the shop's own channels and on the public platforms. */
    private long privatePlayCount;
    private long publicPlayCount;
    /** How many made a video of the same kind (Youshi video list). */
    private Integer makeCount;
    /** The Youshi anchor's avatar shown over the player. */
    private String anchorAvatarImg;

    public long getPrivatePlayCount() {
        return privatePlayCount;
    }

    /**
     * Unlike the other setters of this class, this one and the next three return void, so they
     * can't take part in a chain.
     */
    public void setPrivatePlayCount(long privatePlayCount) {
        this.privatePlayCount = privatePlayCount;
    }

    public long getPublicPlayCount() {
        return publicPlayCount;
    }

    public void setPublicPlayCount(long publicPlayCount) {
        this.publicPlayCount = publicPlayCount;
    }

    public Integer getMakeCount() {
        return makeCount;
    }

    public void setMakeCount(Integer makeCount) {
        this.makeCount = makeCount;
    }

    public String getAnchorAvatarImg() {
        return anchorAvatarImg;
    }

    public void setAnchorAvatarImg(String anchorAvatarImg) {
        this.anchorAvatarImg = anchorAvatarImg;
    }

    public String getAnchorNickName() {
        return anchorNickName;
    }

    public DynamicInfo setAnchorNickName(String anchorNickName) {
        this.anchorNickName = anchorNickName;
        return this;
    }

    public BrandActivity getBrandActivityDto() {
        return brandActivityDto;
    }

    public DynamicInfo setBrandActivityDto(BrandActivity brandActivityDto) {
        this.brandActivityDto = brandActivityDto;
        return this;
    }

    public String getBrowseNumDes() {
        return browseNumDes;
    }

    public DynamicInfo setBrowseNumDes(String browseNumDes) {
        this.browseNumDes = browseNumDes;
        return this;
    }

    public Integer getBuyTimes() {
        return buyTimes;
    }

    public DynamicInfo setBuyTimes(Integer buyTimes) {
        this.buyTimes = buyTimes;
        return this;
    }

    public List<HashMap<String, Object>> getCarryMarketingActivities() {
        return carryMarketingActivities;
    }

    public DynamicInfo setCarryMarketingActivities(List<HashMap<String, Object>> carryMarketingActivities) {
        this.carryMarketingActivities = carryMarketingActivities;
        return this;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public DynamicInfo setCreateTime(Long createTime) {
        this.createTime = createTime;
        return this;
    }

    public Integer getDistrCount() {
        return distrCount;
    }

    public DynamicInfo setDistrCount(Integer distrCount) {
        this.distrCount = distrCount;
        return this;
    }

    public DiyPageInfo getDiyPageInfo() {
        return diyPageInfo;
    }

    public DynamicInfo setDiyPageInfo(DiyPageInfo diyPageInfo) {
        this.diyPageInfo = diyPageInfo;
        return this;
    }

    public DynamicCheckInfo getDynamicCheckInfo() {
        return dynamicCheckInfo;
    }

    public DynamicInfo setDynamicCheckInfo(DynamicCheckInfo dynamicCheckInfo) {
        this.dynamicCheckInfo = dynamicCheckInfo;
        return this;
    }

    /**
     * The annotation keeps the key isAvailableZeroDollarActivity; without it Jackson would strip
     * the is prefix from this getter's name, and the same holds for each annotated is-getter
     * below.
     */
    @JsonProperty("isAvailableZeroDollarActivity")
    public boolean isAvailableZeroDollarActivity() {
        return isAvailableZeroDollarActivity;
    }

    public DynamicInfo setAvailableZeroDollarActivity(boolean isAvailableZeroDollarActivity) {
        this.isAvailableZeroDollarActivity = isAvailableZeroDollarActivity;
        return this;
    }

    @JsonProperty("isBuyNotSync")
    public boolean isBuyNotSync() {
        return isBuyNotSync;
    }

    public DynamicInfo setBuyNotSync(boolean isBuyNotSync) {
        this.isBuyNotSync = isBuyNotSync;
        return this;
    }

    @JsonProperty("isEditable")
    public boolean isEditable() {
        return isEditable;
    }

    public DynamicInfo setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        return this;
    }

    @JsonProperty("isFree")
    public boolean isFree() {
        return isFree;
    }

    public DynamicInfo setFree(boolean isFree) {
        this.isFree = isFree;
        return this;
    }

    @JsonProperty("isSelectShop")
    public boolean isSelectShop() {
        return isSelectShop;
    }

    public DynamicInfo setSelectShop(boolean isSelectShop) {
        this.isSelectShop = isSelectShop;
        return this;
    }

    @JsonProperty("isStaffDynamic")
    public boolean isStaffDynamic() {
        return isStaffDynamic;
    }

    public DynamicInfo setStaffDynamic(boolean isStaffDynamic) {
        this.isStaffDynamic = isStaffDynamic;
        return this;
    }

    /** Whether the moment is a sync of another shop's (the release page's "synced from the store"). */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public boolean isSyncFromStore() {
        // Reads the same isSync field as isSync(); JsonIgnore keeps it from being written as a
        // second key, syncFromStore.
        return isSync;
    }

    /** Whether the moment has been saved before (it has an id): an edit, not a new release. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public boolean isSave() {
        // Tests momentId only, not the id field, so a moment that has only an id still counts as
        // new; for example momentId 42 gives true and null gives false.
        return getMomentId() != null;
    }

    @JsonProperty("isSync")
    public boolean isSync() {
        return isSync;
    }

    /**
     * This also changes what isSyncFromStore() returns, since both getters read this one field.
     */
    public DynamicInfo setSync(boolean isSync) {
        this.isSync = isSync;
        return this;
    }

    public Integer getIsSynchro() {
        return isSynchro;
    }

    public DynamicInfo setIsSynchro(Integer isSynchro) {
        this.isSynchro = isSynchro;
        return this;
    }

    public Integer getLabelType() {
        return labelType;
    }

    public DynamicInfo setLabelType(Integer labelType) {
        this.labelType = labelType;
        return this;
    }

    public Long getLiveId() {
        return liveId;
    }

    public DynamicInfo setLiveId(Long liveId) {
        this.liveId = liveId;
        return this;
    }

    public LiveShopInfo getLiveInfo() {
        return liveInfo;
    }

    public DynamicInfo setLiveInfo(LiveShopInfo liveInfo) {
        this.liveInfo = liveInfo;
        return this;
    }

    public MarketingInfo getMarketingInfo() {
        return marketingInfo;
    }

    public DynamicInfo setMarketingInfo(MarketingInfo marketingInfo) {
        this.marketingInfo = marketingInfo;
        return this;
    }

    public Long getPrice() {
        return price;
    }

    public DynamicInfo setPrice(Long price) {
        this.price = price;
        return this;
    }

    public String getPromotionScript() {
        return promotionScript;
    }

    public DynamicInfo setPromotionScript(String promotionScript) {
        this.promotionScript = promotionScript;
        return this;
    }

    public LiveShopInfo getRelateLiveInfo() {
        return relateLiveInfo;
    }

    public DynamicInfo setRelateLiveInfo(LiveShopInfo relateLiveInfo) {
        this.relateLiveInfo = relateLiveInfo;
        return this;
    }

    public List<RelativeProductInfo> getRelateProducts() {
        return relateProducts;
    }

    public DynamicInfo setRelateProducts(List<RelativeProductInfo> relateProducts) {
        this.relateProducts = relateProducts;
        return this;
    }

    public Integer getShareMakeMoney() {
        return shareMakeMoney;
    }

    public DynamicInfo setShareMakeMoney(Integer shareMakeMoney) {
        this.shareMakeMoney = shareMakeMoney;
        return this;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public DynamicInfo setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
        return this;
    }

    public Long getSourceLiveId() {
        return sourceLiveId;
    }

    public DynamicInfo setSourceLiveId(Long sourceLiveId) {
        this.sourceLiveId = sourceLiveId;
        return this;
    }

    public String getStaffLogo() {
        return staffLogo;
    }

    public DynamicInfo setStaffLogo(String staffLogo) {
        this.staffLogo = staffLogo;
        return this;
    }

    public String getStaffName() {
        return staffName;
    }

    public DynamicInfo setStaffName(String staffName) {
        this.staffName = staffName;
        return this;
    }

    public Integer getSynchTimes() {
        return synchTimes;
    }

    public DynamicInfo setSynchTimes(Integer synchTimes) {
        this.synchTimes = synchTimes;
        return this;
    }

    public Integer getSynchToStore() {
        return synchToStore;
    }

    public DynamicInfo setSynchToStore(Integer synchToStore) {
        this.synchToStore = synchToStore;
        return this;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public DynamicInfo setTimeStr(String timeStr) {
        this.timeStr = timeStr;
        return this;
    }

    public String getVideoCoverImage() {
        return videoCoverImage;
    }

    public DynamicInfo setVideoCoverImage(String videoCoverImage) {
        this.videoCoverImage = videoCoverImage;
        return this;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public DynamicInfo setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
        return this;
    }

    public Integer getViewNum() {
        return viewNum;
    }

    public DynamicInfo setViewNum(Integer viewNum) {
        this.viewNum = viewNum;
        return this;
    }

    public Integer getMaterialStatus() {
        return materialStatus;
    }

    public DynamicInfo setMaterialStatus(Integer materialStatus) {
        this.materialStatus = materialStatus;
        return this;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public DynamicInfo setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
        return this;
    }

    public Integer getFollowStatus() {
        return followStatus;
    }

    public DynamicInfo setFollowStatus(Integer followStatus) {
        this.followStatus = followStatus;
        return this;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public DynamicInfo setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public Integer getCurrentLiveStatus() {
        return currentLiveStatus;
    }

    public DynamicInfo setCurrentLiveStatus(Integer currentLiveStatus) {
        this.currentLiveStatus = currentLiveStatus;
        return this;
    }

    public Integer getLiveOrderCount() {
        return liveOrderCount;
    }

    public DynamicInfo setLiveOrderCount(Integer liveOrderCount) {
        this.liveOrderCount = liveOrderCount;
        return this;
    }

    public Integer getLivePeopleCount() {
        return livePeopleCount;
    }

    public DynamicInfo setLivePeopleCount(Integer livePeopleCount) {
        this.livePeopleCount = livePeopleCount;
        return this;
    }

    public Integer getLiveRelationMonmentCount() {
        return liveRelationMonmentCount;
    }

    public DynamicInfo setLiveRelationMonmentCount(Integer liveRelationMonmentCount) {
        this.liveRelationMonmentCount = liveRelationMonmentCount;
        return this;
    }

    public Long getVirtualPlayCount() {
        return virtualPlayCount;
    }

    public DynamicInfo setVirtualPlayCount(Long virtualPlayCount) {
        this.virtualPlayCount = virtualPlayCount;
        return this;
    }

    /**
     * Like the other have* checks, this tests for null only; the names have no get or is prefix,
     * so Jackson does not write them out.
     */
    public boolean haveDiyPageInfo() {
        return diyPageInfo != null;
    }

    public boolean haveRelativeActivity() {
        return brandActivityDto != null;
    }

    public boolean haveRelativeLive() {
        return relateLiveInfo != null;
    }

    public boolean haveRelativeMarketing() {
        return marketingInfo != null;
    }

    public boolean haveRelativeProduct() {
        // An empty list counts the same as no list: both give false.
        return relateProducts != null && !relateProducts.isEmpty();
    }

    /** The image urls; the sizes are the thumbnail size the caller shows them at. */
    public String[] getMomentImages(int[] sizes) {
        // Never returns null: a null list gives a new empty array, and otherwise toArray builds a
        // fresh array, so writing into the result leaves imgUrls unchanged.
        return getImgUrls() == null ? new String[0] : getImgUrls().toArray(new String[0]);
    }

    /** Label shown on a moment card, found by labelType. */
    public enum LabelType {
        /**
         * Three labels with codes 1 to 3; findByType(2) gives HOT, while 0, 4 or null give null,
         * so callers must check the result before reading typeName or color.
         */
        RECOMMEND(1, "推荐", "#FF8A00"), HOT(2, "热门", "#F0142D"), NEW(3, "最新", "#2E9E4F");

        /**
         * The fields are public and final and are read directly instead of through getters.
         */
        public final int type;
        /** The badge's word and its background colour (hex), white text on it. */
        public final String typeName;
        public final String color;

        LabelType(int type, String typeName, String color) {
            this.type = type;
            this.typeName = typeName;
            this.color = color;
        }

        public static LabelType findByType(Integer type) {
            // This check comes first because value.type == type would unbox a null and throw.
            if (type == null) return null;
            for (LabelType value : values()) {
                // Linear scan over the three entries; the codes are distinct, so at most one
                // matches.
                if (value.type == type) return value;
            }
            return null;
        }
    }

    /**
     * Adds a name and a page address to the inherited fields; unknown keys are dropped when
     * reading.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BrandActivity extends com.briralia.handshop.modle.activityplan.Activity {
        private String activityName;
        /** The activity's page (its address already carries a query). */
        private String activityUrl;

        public String getActivityName() {
            return activityName;
        }

        public String getActivityUrl() {
            return activityUrl;
        }

        public void setActivityUrl(String activityUrl) {
            this.activityUrl = activityUrl;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }
    }

    /**
     * Only the id and title of the marketing item are bound; any other key is dropped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MarketingInfo implements Serializable {
        private Long id;
        private String title;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /** A product the moment relates to. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RelativeProductInfo implements Serializable {
        private Long id;
        private Long orgId;
        private String productName;
        private String coverImage;
        /**
         * This price goes to the converted product as its selling price, unchanged.
         */
        private Long price;
        private Integer productType;
        private Integer enablePictureShow;
        private Integer enablePriceShow;
        /**
         * The three enable flags are Integer, so readers must handle null.
         */
        private Integer enableSeckill;
        /**
         * goodsSupply uses OnlineProductInfo's own nested type, so it can be handed straight to
         * the converted product.
         */
        private OnlineProductInfo.GoodsSupply goodsSupply;

        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public Long getOrgId() { return orgId; }
        public void setOrgId(Long orgId) { this.orgId = orgId; }
        public String getProductName() { return productName; }
        public void setProductName(String productName) { this.productName = productName; }
        public String getCoverImage() { return coverImage; }
        public void setCoverImage(String coverImage) { this.coverImage = coverImage; }
        public Long getPrice() { return price; }
        public void setPrice(Long price) { this.price = price; }
        public Integer getProductType() { return productType; }
        public void setProductType(Integer productType) { this.productType = productType; }
        public Integer getEnablePictureShow() { return enablePictureShow; }
        public void setEnablePictureShow(Integer enablePictureShow) { this.enablePictureShow = enablePictureShow; }
        public Integer getEnablePriceShow() { return enablePriceShow; }
        public void setEnablePriceShow(Integer enablePriceShow) { this.enablePriceShow = enablePriceShow; }
        public Integer getEnableSeckill() { return enableSeckill; }
        public void setEnableSeckill(Integer enableSeckill) { this.enableSeckill = enableSeckill; }
        public OnlineProductInfo.GoodsSupply getGoodsSupply() { return goodsSupply; }
        public void setGoodsSupply(OnlineProductInfo.GoodsSupply goodsSupply) { this.goodsSupply = goodsSupply; }

        /** The same product as the product lists show it. */
        public OnlineProductInfo covertToPoductInfo() {
            // Only id, orgId, name, cover image, price and goodsSupply are passed on; productType
            // and the three enable flags are not set by this method, so a caller that needs them
            // must read them from this object.
            OnlineProductInfo info = new OnlineProductInfo();
            info.setId(id);
            info.setOrgId(orgId);
            info.setName(productName);
            info.setCoverImage(coverImage);
            // The names differ between the two types: price becomes sellingPrice, just as
            // productName became name above.
            info.setSellingPrice(price);
            info.setGoodsSupply(goodsSupply);
            return info;
        }
    }

}

/*
 * Holds one product as the backend's JSON describes it, read by Jackson, which skips unknown keys.
 * The object is carried through product lists, multi-select choosers and Java serialization. Most
 * members are plain fields with fluent setters. A few methods turn those fields into display text
 * or yes/no answers, and every amount in cents goes through one shared formatter that the
 * commission and buying-price methods both call. Several answers depend on whether the caller is
 * showing a live: in a live the product's own fields decide (its seckill times and its deposit and
 * help flags), and elsewhere the seckill activity object or the shop's boolean flags decide.
 */
package com.briralia.handshop.modle.dynamic;

import com.briralia.handshop.AccountHelper;
import com.briralia.handshop.modle.SecKillActivityDetail;
import com.briralia.handshop.modle.group_purchasing.GroupPurchasingActivityInfo;
import com.briralia.handshop.utils.DataUtil;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * A product as product, live-goods and promotion lists show it. Prices are in cents, but for the
 * retail price: the amount in yuan as the backend gives it ("39.9"), which the lists show as given.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OnlineProductInfo implements Serializable, com.briralia.handshop.adapter.MultipleSelectAdapter.SelectItem {

    private Long activityId;
    private String avatarImg;
    private List<String> avatarUrlList;
    private Integer count;
    private String coverImage;
    private Integer distrCount;
    private Integer enableLivePrice;
    /**
     * Nested supply prices. Its retailPrice is a Long, while this class's own retailPrice is yuan
     * text, so the two cannot be compared directly.
     */
    private GoodsSupply goodsSupply;
    /**
     * Only whether this is null matters to the code here: isGroupProduct tests it for non-null and
     * reads nothing inside it.
     */
    private GroupPurchasingActivityInfo groupPurchaseInfo;
    private Integer hide;
    private Long id;
    /**
     * Primitive flag, so it is false when the JSON lacks the key. isGroupPurchaseProduct consults
     * it only for a live.
     */
    private boolean isGroupPurchase;
    /**
     * Answers isHelp() and isHelp(false). In a live, isHelpProduct decides instead.
     */
    private boolean isHelp;
    private Integer isMultiSku;
    private boolean isSeckillProduct;
    /**
     * The JSON property, setSelected and the chooser's setSelect all share this field. A tick made
     * in a list is therefore also what Jackson writes out and what Java serialization keeps.
     */
    private boolean isSelected;
    private boolean isSync;
    private String linePriceDesc;
    private Integer liveProductType;
    private Integer liveStatus;
    private String mainImageUrl;
    /** The main images (a single address is read as a list of one). */
    @com.fasterxml.jackson.annotation.JsonFormat(with = com.fasterxml.jackson.annotation.JsonFormat.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
    private List<String> mainImagesUrl;
    /**
     * Lower and upper ends, in cents, of the commission range that getCommission(boolean) formats.
     * Staff get only this lower end.
     */
    private Long maxCommission;
    private Long minCommission;
    private String name;
    private String nickName;
    private Long orgId;
    private String promoteProductPriceDesc;
    private List<DynamicInfo> relativeMoments;
    /**
     * Kept as the backend's text. haveRetailPrice hands it to DataUtil.isZero, and no code here
     * parses it into a number.
     */
    private String retailPrice;
    private Integer saleStatus;
    private Long salesNum;
    /**
     * One of two seckill activity objects of the same type. Only isSecKillProduct looks at this
     * one; every other seckill check here reads seckillActivityInfo.
     */
    private SecKillActivityDetail seckillActivity;
    /**
     * The seckill window of a live's own goods, compared against Config.serverTime(), so both ends
     * must be in that clock's unit. Outside a live, the code here does not consult them.
     */
    private Long seckillEndTime;
    private Long seckillPrice;
    private Long seckillStartTime;
    private Long sellingPrice;
    private String sellingPriceName;
    /**
     * A primitive, so a missing key leaves it 0 rather than null.
     */
    private int sort;
    private Integer transferShopNum;
    private Integer viewCount;
    private List<java.util.HashMap<String, Object>> carryMarketingActivities;
    private Integer isRed;
    private Integer helpSalesNum;
    private List<Object> productAttrs;
    private Long liveId;
    private Integer helpPeopleCount;
    private Long productHelpId;
    private Integer viewNum;
    private Integer oneOpenShopStatus;
    private Integer weixinAuditStatus;
    private String relateGroupName;
    private boolean isRecommendProduct;
    private boolean isTaskProduct;
    private boolean isHasSeckill;
    private Integer virtualSale;
    /**
     * Read by isSecKillProduct, isSeckillProductStrictModel, isDeposit(false) and
     * isSeckillNotStart(false). The last two answer false when it is null.
     */
    private SecKillActivityDetail seckillActivityInfo;
    private String linePriceStr;
    /**
     * Returned as is by isSeckillNow() and isSeckillNow(false). For a live, isSeckillNow(true)
     * computes the window from the seckill times instead.
     */
    private boolean isSeckillNow;
    private Integer currentLiveStatus;
    private Long publishTime;
    private Long maxPrice;
    private Long minPrice;
    /**
     * Display text shown as given. haveBuyingPrice tests this text, not the buyingPrice number
     * that getBuyingPrice(boolean) formats.
     */
    private String buyingPriceStr;
    private Long originalProductId;
    /**
     * haveProfit tests this text for being non-empty.
     */
    private String profitStr;
    /** The profit as a share of the selling price, as text (e.g. "20%"). */
    private String profitRateStr;
    /**
     * haveCommissionScale tests only the two max scales. The min scales play no part there.
     */
    private Integer maxCommissionScale;
    private Integer minCommissionScale;
    private Integer minSecondCommissionScale;
    private Integer maxSecondCommissionScale;
    private String goodsMessage;
    private Long linePrice;
    /**
     * A value of 1 marks a deposit goods in a live, through isDeposit(true). Any other value, or
     * null, does not.
     */
    private Integer enableDeposit;
    private Long deposit;
    /**
     * In cents. getBuyingPrice(false) falls back to sellingPrice when this is null.
     */
    private Long buyingPrice;
    private Long staffReward;
    /**
     * A single amount, separate from the min/max range. getCommission() returns it raw, while the
     * getCommission overloads that take arguments format the range instead.
     */
    private Long commission;
    /**
     * Only the value 1 makes enableDistr() true. Null and every other value give false.
     */
    private Integer enableDistr;
    private Integer productType;
    /**
     * A value of 1 makes isHelp(true) true. Outside a live this field is ignored.
     */
    private Integer isHelpProduct;
    /** 1: a new product (badge). */
    private Integer isNew;
    /**
     * isOnline reads only this field, not productStatus or saleStatus.
     */
    private Integer status;
    /** Review state of the product: 1 checking, 2 passed, 3 failed, 4 public. */
    private Integer productStatus;
    /** How many people must help before a help (助力) product can be bought. */
    private int helpPeople;

    public Long getActivityId() {
        return activityId;
    }

    /**
     * Setters return this so calls can be chained, for example new
     * OnlineProductInfo().setId(1L).setName(name).
     */
    public OnlineProductInfo setActivityId(Long activityId) {
        this.activityId = activityId;
        return this;
    }

    public String getAvatarImg() {
        return avatarImg;
    }

    public OnlineProductInfo setAvatarImg(String avatarImg) {
        this.avatarImg = avatarImg;
        return this;
    }

    public List<String> getAvatarUrlList() {
        return avatarUrlList;
    }

    public OnlineProductInfo setAvatarUrlList(List<String> avatarUrlList) {
        this.avatarUrlList = avatarUrlList;
        return this;
    }

    public Integer getCount() {
        return count;
    }

    public OnlineProductInfo setCount(Integer count) {
        this.count = count;
        return this;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public OnlineProductInfo setCoverImage(String coverImage) {
        this.coverImage = coverImage;
        return this;
    }

    public Integer getDistrCount() {
        return distrCount;
    }

    public OnlineProductInfo setDistrCount(Integer distrCount) {
        this.distrCount = distrCount;
        return this;
    }

    public Integer getEnableLivePrice() {
        return enableLivePrice;
    }

    public OnlineProductInfo setEnableLivePrice(Integer enableLivePrice) {
        this.enableLivePrice = enableLivePrice;
        return this;
    }

    public GoodsSupply getGoodsSupply() {
        return goodsSupply;
    }

    public OnlineProductInfo setGoodsSupply(GoodsSupply goodsSupply) {
        this.goodsSupply = goodsSupply;
        return this;
    }

    public GroupPurchasingActivityInfo getGroupPurchaseInfo() {
        return groupPurchaseInfo;
    }

    public OnlineProductInfo setGroupPurchaseInfo(GroupPurchasingActivityInfo groupPurchaseInfo) {
        this.groupPurchaseInfo = groupPurchaseInfo;
        return this;
    }

    public Integer getHide() {
        return hide;
    }

    public OnlineProductInfo setHide(Integer hide) {
        this.hide = hide;
        return this;
    }

    public Long getId() {
        return id;
    }

    public OnlineProductInfo setId(Long id) {
        this.id = id;
        return this;
    }

    /**
     * Jackson would name an is-getter's property "groupPurchase". The annotation keeps the JSON
     * key as "isGroupPurchase", and setGroupPurchase joins the same property, so reading and
     * writing use one key.
     */
    @JsonProperty("isGroupPurchase")
    public boolean isGroupPurchase() {
        return isGroupPurchase;
    }

    public OnlineProductInfo setGroupPurchase(boolean isGroupPurchase) {
        this.isGroupPurchase = isGroupPurchase;
        return this;
    }

    /**
     * The same renaming applies here. The isHelp(boolean) overload takes an argument, so Jackson
     * does not treat it as a property.
     */
    @JsonProperty("isHelp")
    public boolean isHelp() {
        return isHelp;
    }

    public OnlineProductInfo setHelp(boolean isHelp) {
        this.isHelp = isHelp;
        return this;
    }

    public Integer getIsMultiSku() {
        return isMultiSku;
    }

    public OnlineProductInfo setIsMultiSku(Integer isMultiSku) {
        this.isMultiSku = isMultiSku;
        return this;
    }

    @JsonProperty("isSeckillProduct")
    public boolean isSeckillProduct() {
        return isSeckillProduct;
    }

    public OnlineProductInfo setSeckillProduct(boolean isSeckillProduct) {
        this.isSeckillProduct = isSeckillProduct;
        return this;
    }

    @JsonProperty("isSelected")
    public boolean isSelected() {
        return isSelected;
    }

    public OnlineProductInfo setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        return this;
    }

    /** Ticks or unticks the product in a chooser's list. */
    @Override
    public void setSelect(boolean select) {
        // Writes the same field as setSelected but returns nothing, because the overridden
        // interface method is void.
        this.isSelected = select;
    }

    /** The product's id, by which a chooser knows it again on another page. */
    @Override
    public Long selectId() {
        // Returns the id as is, so a product without an id gives null.
        return id;
    }

    @JsonProperty("isSync")
    public boolean isSync() {
        return isSync;
    }

    public OnlineProductInfo setSync(boolean isSync) {
        this.isSync = isSync;
        return this;
    }

    public String getLinePriceDesc() {
        return linePriceDesc;
    }

    public OnlineProductInfo setLinePriceDesc(String linePriceDesc) {
        this.linePriceDesc = linePriceDesc;
        return this;
    }

    public Integer getLiveProductType() {
        return liveProductType;
    }

    public OnlineProductInfo setLiveProductType(Integer liveProductType) {
        this.liveProductType = liveProductType;
        return this;
    }

    public Integer getLiveStatus() {
        return liveStatus;
    }

    public OnlineProductInfo setLiveStatus(Integer liveStatus) {
        this.liveStatus = liveStatus;
        return this;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public OnlineProductInfo setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
        return this;
    }

    public List<String> getMainImagesUrl() {
        return mainImagesUrl;
    }

    public OnlineProductInfo setMainImagesUrl(List<String> mainImagesUrl) {
        this.mainImagesUrl = mainImagesUrl;
        return this;
    }

    public Long getMaxCommission() {
        return maxCommission;
    }

    public OnlineProductInfo setMaxCommission(Long maxCommission) {
        this.maxCommission = maxCommission;
        return this;
    }

    public Long getMinCommission() {
        return minCommission;
    }

    public OnlineProductInfo setMinCommission(Long minCommission) {
        this.minCommission = minCommission;
        return this;
    }

    public String getName() {
        return name;
    }

    public OnlineProductInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public OnlineProductInfo setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public OnlineProductInfo setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public String getPromoteProductPriceDesc() {
        return promoteProductPriceDesc;
    }

    public OnlineProductInfo setPromoteProductPriceDesc(String promoteProductPriceDesc) {
        this.promoteProductPriceDesc = promoteProductPriceDesc;
        return this;
    }

    public List<DynamicInfo> getRelativeMoments() {
        return relativeMoments;
    }

    public OnlineProductInfo setRelativeMoments(List<DynamicInfo> relativeMoments) {
        this.relativeMoments = relativeMoments;
        return this;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public OnlineProductInfo setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
        return this;
    }

    public Integer getSaleStatus() {
        return saleStatus;
    }

    public OnlineProductInfo setSaleStatus(Integer saleStatus) {
        this.saleStatus = saleStatus;
        return this;
    }

    public Long getSalesNum() {
        return salesNum;
    }

    public OnlineProductInfo setSalesNum(Long salesNum) {
        this.salesNum = salesNum;
        return this;
    }

    public SecKillActivityDetail getSeckillActivity() {
        return seckillActivity;
    }

    public OnlineProductInfo setSeckillActivity(SecKillActivityDetail seckillActivity) {
        this.seckillActivity = seckillActivity;
        return this;
    }

    public Long getSeckillEndTime() {
        return seckillEndTime;
    }

    public OnlineProductInfo setSeckillEndTime(Long seckillEndTime) {
        this.seckillEndTime = seckillEndTime;
        return this;
    }

    public Long getSeckillPrice() {
        return seckillPrice;
    }

    public OnlineProductInfo setSeckillPrice(Long seckillPrice) {
        this.seckillPrice = seckillPrice;
        return this;
    }

    public Long getSeckillStartTime() {
        return seckillStartTime;
    }

    public OnlineProductInfo setSeckillStartTime(Long seckillStartTime) {
        this.seckillStartTime = seckillStartTime;
        return this;
    }

    public Long getSellingPrice() {
        return sellingPrice;
    }

    public OnlineProductInfo setSellingPrice(Long sellingPrice) {
        this.sellingPrice = sellingPrice;
        return this;
    }

    public String getSellingPriceName() {
        return sellingPriceName;
    }

    public OnlineProductInfo setSellingPriceName(String sellingPriceName) {
        this.sellingPriceName = sellingPriceName;
        return this;
    }

    public int getSort() {
        return sort;
    }

    public OnlineProductInfo setSort(int sort) {
        this.sort = sort;
        return this;
    }

    public Integer getTransferShopNum() {
        return transferShopNum;
    }

    public OnlineProductInfo setTransferShopNum(Integer transferShopNum) {
        this.transferShopNum = transferShopNum;
        return this;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public OnlineProductInfo setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
        return this;
    }

    /** The marketing activities (coupons) the product carries, each a map with its "title". */
    public List<java.util.HashMap<String, Object>> getCarryMarketingActivities() {
        return carryMarketingActivities;
    }

    public OnlineProductInfo setCarryMarketingActivities(List<java.util.HashMap<String, Object>> carryMarketingActivities) {
        this.carryMarketingActivities = carryMarketingActivities;
        return this;
    }

    /** 1: the product has promotion materials the staff member has not seen yet. */
    public Integer getIsRed() {
        return isRed;
    }

    public OnlineProductInfo setIsRed(Integer isRed) {
        this.isRed = isRed;
        return this;
    }

    /** The product's specs. */
    public List<Object> getProductAttrs() {
        return productAttrs;
    }

    public OnlineProductInfo setProductAttrs(List<Object> productAttrs) {
        this.productAttrs = productAttrs;
        return this;
    }

    /** The live the product is sold in, if any. */
    public Long getLiveId() {
        return liveId;
    }

    public OnlineProductInfo setLiveId(Long liveId) {
        this.liveId = liveId;
        return this;
    }

    /** How many people joined the product's help activity. */
    public Integer getHelpPeopleCount() {
        return helpPeopleCount;
    }

    public OnlineProductInfo setHelpPeopleCount(Integer helpPeopleCount) {
        this.helpPeopleCount = helpPeopleCount;
        return this;
    }

    /** The product's help activity. */
    public Long getProductHelpId() {
        return productHelpId;
    }

    public OnlineProductInfo setProductHelpId(Long productHelpId) {
        this.productHelpId = productHelpId;
        return this;
    }

    /** How many times the product was viewed. */
    public Integer getViewNum() {
        return viewNum;
    }

    public OnlineProductInfo setViewNum(Integer viewNum) {
        this.viewNum = viewNum;
        return this;
    }

    /** 1: the product is synced to the video-channel shop. */
    public Integer getOneOpenShopStatus() {
        return oneOpenShopStatus;
    }

    public OnlineProductInfo setOneOpenShopStatus(Integer oneOpenShopStatus) {
        this.oneOpenShopStatus = oneOpenShopStatus;
        return this;
    }

    /** The video-channel shop's review state (4: passed). */
    public Integer getWeixinAuditStatus() {
        return weixinAuditStatus;
    }

    public OnlineProductInfo setWeixinAuditStatus(Integer weixinAuditStatus) {
        this.weixinAuditStatus = weixinAuditStatus;
        return this;
    }

    /** The member group the product is sold to only, if any. */
    public String getRelateGroupName() {
        return relateGroupName;
    }

    public OnlineProductInfo setRelateGroupName(String relateGroupName) {
        this.relateGroupName = relateGroupName;
        return this;
    }

    /** The shop recommends the product. */
    @JsonProperty("isRecommendProduct")
    public boolean isRecommendProduct() {
        return isRecommendProduct;
    }

    public OnlineProductInfo setRecommendProduct(boolean isRecommendProduct) {
        this.isRecommendProduct = isRecommendProduct;
        return this;
    }

    /** The product is promoted by a task. */
    @JsonProperty("isTaskProduct")
    public boolean isTaskProduct() {
        return isTaskProduct;
    }

    public OnlineProductInfo setTaskProduct(boolean isTaskProduct) {
        this.isTaskProduct = isTaskProduct;
        return this;
    }

    /** The product has a seckill activity. */
    @JsonProperty("isHasSeckill")
    public boolean isHasSeckill() {
        return isHasSeckill;
    }

    public OnlineProductInfo setHasSeckill(boolean isHasSeckill) {
        this.isHasSeckill = isHasSeckill;
        return this;
    }

    /** Whether the product has a retail price. */
    public boolean haveRetailPrice() {
        // True unless DataUtil.isZero judges the yuan text to be zero. The String field is passed
        // unchanged, so "39.9" is handed over as text.
        return !DataUtil.isZero(retailPrice);
    }

    /** How many times the product was sold through helpers. */
    public Integer getHelpSalesNum() {
        return helpSalesNum;
    }

    public OnlineProductInfo setHelpSalesNum(Integer helpSalesNum) {
        this.helpSalesNum = helpSalesNum;
        return this;
    }

    public Integer getVirtualSale() {
        return virtualSale;
    }

    public OnlineProductInfo setVirtualSale(Integer virtualSale) {
        this.virtualSale = virtualSale;
        return this;
    }

    public SecKillActivityDetail getSeckillActivityInfo() {
        return seckillActivityInfo;
    }

    public OnlineProductInfo setSeckillActivityInfo(SecKillActivityDetail seckillActivityInfo) {
        this.seckillActivityInfo = seckillActivityInfo;
        return this;
    }

    public String getLinePriceStr() {
        return linePriceStr;
    }

    public OnlineProductInfo setLinePriceStr(String linePriceStr) {
        this.linePriceStr = linePriceStr;
        return this;
    }

    @JsonProperty("isSeckillNow")
    public boolean isSeckillNow() {
        return isSeckillNow;
    }

    public OnlineProductInfo setSeckillNow(boolean isSeckillNow) {
        this.isSeckillNow = isSeckillNow;
        return this;
    }

    public Integer getCurrentLiveStatus() {
        return currentLiveStatus;
    }

    public OnlineProductInfo setCurrentLiveStatus(Integer currentLiveStatus) {
        this.currentLiveStatus = currentLiveStatus;
        return this;
    }

    public Long getPublishTime() {
        return publishTime;
    }

    public OnlineProductInfo setPublishTime(Long publishTime) {
        this.publishTime = publishTime;
        return this;
    }

    public Long getMaxPrice() {
        return maxPrice;
    }

    public OnlineProductInfo setMaxPrice(Long maxPrice) {
        this.maxPrice = maxPrice;
        return this;
    }

    public Long getMinPrice() {
        return minPrice;
    }

    public OnlineProductInfo setMinPrice(Long minPrice) {
        this.minPrice = minPrice;
        return this;
    }

    public String getBuyingPriceStr() {
        return buyingPriceStr;
    }

    public OnlineProductInfo setBuyingPriceStr(String buyingPriceStr) {
        this.buyingPriceStr = buyingPriceStr;
        return this;
    }

    public Long getOriginalProductId() {
        return originalProductId;
    }

    public OnlineProductInfo setOriginalProductId(Long originalProductId) {
        this.originalProductId = originalProductId;
        return this;
    }

    public String getProfitRateStr() {
        return profitRateStr;
    }

    public String getProfitStr() {
        return profitStr;
    }

    public OnlineProductInfo setProfitStr(String profitStr) {
        this.profitStr = profitStr;
        return this;
    }

    public Integer getMaxCommissionScale() {
        return maxCommissionScale;
    }

    public OnlineProductInfo setMaxCommissionScale(Integer maxCommissionScale) {
        this.maxCommissionScale = maxCommissionScale;
        return this;
    }

    public Integer getMinCommissionScale() {
        return minCommissionScale;
    }

    public OnlineProductInfo setMinCommissionScale(Integer minCommissionScale) {
        this.minCommissionScale = minCommissionScale;
        return this;
    }

    public Integer getMinSecondCommissionScale() {
        return minSecondCommissionScale;
    }

    public OnlineProductInfo setMinSecondCommissionScale(Integer minSecondCommissionScale) {
        this.minSecondCommissionScale = minSecondCommissionScale;
        return this;
    }

    public Integer getMaxSecondCommissionScale() {
        return maxSecondCommissionScale;
    }

    public OnlineProductInfo setMaxSecondCommissionScale(Integer maxSecondCommissionScale) {
        this.maxSecondCommissionScale = maxSecondCommissionScale;
        return this;
    }

    public String getGoodsMessage() {
        return goodsMessage;
    }

    public OnlineProductInfo setGoodsMessage(String goodsMessage) {
        this.goodsMessage = goodsMessage;
        return this;
    }

    public Long getLinePrice() {
        return linePrice;
    }

    public OnlineProductInfo setLinePrice(Long linePrice) {
        this.linePrice = linePrice;
        return this;
    }

    public Integer getEnableDeposit() {
        return enableDeposit;
    }

    public OnlineProductInfo setEnableDeposit(Integer enableDeposit) {
        this.enableDeposit = enableDeposit;
        return this;
    }

    public Long getDeposit() {
        return deposit;
    }

    public OnlineProductInfo setDeposit(Long deposit) {
        this.deposit = deposit;
        return this;
    }

    public Long getBuyingPrice() {
        return buyingPrice;
    }

    public OnlineProductInfo setBuyingPrice(Long buyingPrice) {
        this.buyingPrice = buyingPrice;
        return this;
    }

    public Long getStaffReward() {
        return staffReward;
    }

    public OnlineProductInfo setStaffReward(Long staffReward) {
        this.staffReward = staffReward;
        return this;
    }

    public Long getCommission() {
        return commission;
    }

    public OnlineProductInfo setCommission(Long commission) {
        this.commission = commission;
        return this;
    }

    public Integer getEnableDistr() {
        return enableDistr;
    }

    public OnlineProductInfo setEnableDistr(Integer enableDistr) {
        this.enableDistr = enableDistr;
        return this;
    }

    public Integer getProductType() {
        return productType;
    }

    public OnlineProductInfo setProductType(Integer productType) {
        this.productType = productType;
        return this;
    }

    public Integer getIsNew() {
        return isNew;
    }

    public OnlineProductInfo setIsNew(Integer isNew) {
        this.isNew = isNew;
        return this;
    }

    public Integer getIsHelpProduct() {
        return isHelpProduct;
    }

    public OnlineProductInfo setIsHelpProduct(Integer isHelpProduct) {
        this.isHelpProduct = isHelpProduct;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public OnlineProductInfo setStatus(Integer status) {
        this.status = status;
        return this;
    }

    /** "¥a" or, when max is above min, "¥a-¥b"; amounts in cents. */
    public static CharSequence getCommission(Long min, Number max) {
        // A null end counts as 0, so (500, null) gives "¥5" and (null, null) gives "¥0".
        long low = min == null ? 0 : min;
        long high = max == null ? 0 : max.longValue();
        // A range appears only when the upper end is strictly above the lower: (500, 1200) gives
        // "¥5-¥12", while (500, 500) and (1200, 500) give just the lower end.
        return high > low ? yuan(low) + "-" + yuan(high) : yuan(low);
    }

    private static String yuan(long cents) {
        // Locale.US fixes the decimal point as "." whatever the device locale is, so the trimming
        // below always sees the same text. For example, 3990 cents becomes "39.90".
        String text = String.format(Locale.US, "%.2f", cents / 100.0);
        // The ".00" test must come first, because "5.00" also ends in "0" and would otherwise
        // shrink only to "5.0". In this order 500 gives "¥5", 3990 gives "¥39.9" and 1234 stays
        // "¥12.34".
        if (text.endsWith(".00")) text = text.substring(0, text.length() - 3);
        else if (text.endsWith("0")) text = text.substring(0, text.length() - 1);
        return "¥" + text;
    }

    /** The commission range; staff see only the lowest. */
    public CharSequence getCommission(boolean isStaff) {
        // Staff pass 0 as the upper end, which is autoboxed to an Integer as the Number. For a
        // non-negative minimum the range check then fails and only the lowest amount is shown, for
        // example "¥5". Others get the full min-to-max range.
        return isStaff ? getCommission(minCommission, 0) : getCommission(minCommission, maxCommission);
    }

    /** The commission percents ("5" or "5-10"; kept as percent x 100): the callers add the "%". */
    public CharSequence getCommissionScale(boolean isStaff) {
        // Hands the whole object, the staff choice and "-" as the separator to the Kotlin
        // extension function, which does the formatting.
        return com.briralia.handshop.ext.MomentInfoExtKt.getCommissionScale(this, isStaff, "-");
    }

    public boolean haveCommissionScale() {
        // A null or non-positive max scale counts as absent. For example, maxCommissionScale null
        // with maxSecondCommissionScale 300 still gives true through the second-level check.
        return (maxCommissionScale != null && maxCommissionScale > 0) || haveSecondCommissionScale();
    }

    public boolean haveSecondCommissionScale() {
        return maxSecondCommissionScale != null && maxSecondCommissionScale > 0;
    }

    /**
     * The buying price as "¥yuan", or the selling price when none is set or when asked for the
     * selling one; "" when there is no price.
     */
    public String getBuyingPrice(boolean selling) {
        // When asking for the selling price, sellingPrice is used; otherwise buyingPrice is used
        // unless it is null. For example, buyingPrice 2990 gives "¥29.9"; buyingPrice null with
        // sellingPrice 3990 gives "¥39.9"; both null give "".
        Long price = selling || buyingPrice == null ? sellingPrice : buyingPrice;
        return price == null ? "" : yuan(price);
    }

    public boolean enableDistr() {
        // The null check must come first, because comparing a null Integer with 1 would unbox it
        // and throw.
        return enableDistr != null && enableDistr == 1;
    }

    /** On the shelf: the product's own status is not 2 (已下架). */
    public boolean isOnline() {
        // A null status counts as on the shelf. For example, status 1 or null gives true and 2
        // gives false. As a boolean is-getter without @JsonIgnore, Jackson writes it as an
        // "online" property when it serializes the object.
        return status == null || status != 2;
    }

    public boolean isSelf() {
        // Compares this product's orgId with the current user's orgId, taken from AccountHelper on
        // every call. A null product orgId gives false before the user is looked up.
        return orgId != null && orgId.equals(AccountHelper.getUser().getOrgId());
    }

    /** A live's own goods (seckill-shot goods): its live price in cents, live stock and purchase limit. */
    private Long livePrice;
    /**
     * Carried only; no method in this class reads livePrice, liveStock or buyLimit.
     */
    private Long liveStock;
    private Long buyLimit;

    public Long getLivePrice() {
        return livePrice;
    }

    public OnlineProductInfo setLivePrice(Long livePrice) {
        this.livePrice = livePrice;
        return this;
    }

    public Long getLiveStock() {
        return liveStock;
    }

    public OnlineProductInfo setLiveStock(Long liveStock) {
        this.liveStock = liveStock;
        return this;
    }

    public Long getBuyLimit() {
        return buyLimit;
    }

    public OnlineProductInfo setBuyLimit(Long buyLimit) {
        this.buyLimit = buyLimit;
        return this;
    }

    /** Retail and line price of the product's supply. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GoodsSupply implements Serializable {
        /**
         * In cents as a Long, unlike the outer class's retailPrice, which is yuan text.
         */
        private Long retailPrice;
        private Long minRetailPrice;
        private Long linePrice;
        private Integer enableDistrShow;
        /** 2: the shop shows the product's pictures to other shops. */
        private Integer enablePictureShow;

        /**
         * These setters return void, so unlike the outer class's setters they cannot be chained.
         */
        public Integer getEnablePictureShow() { return enablePictureShow; }
        public void setEnablePictureShow(Integer enablePictureShow) { this.enablePictureShow = enablePictureShow; }

        public Long getRetailPrice() { return retailPrice; }
        public void setRetailPrice(Long retailPrice) { this.retailPrice = retailPrice; }
        public Long getMinRetailPrice() { return minRetailPrice; }
        public void setMinRetailPrice(Long minRetailPrice) { this.minRetailPrice = minRetailPrice; }
        public Long getLinePrice() { return linePrice; }
        public void setLinePrice(Long linePrice) { this.linePrice = linePrice; }
        public Integer getEnableDistrShow() { return enableDistrShow; }
        public void setEnableDistrShow(Integer enableDistrShow) { this.enableDistrShow = enableDistrShow; }
    }


    /**
     * Carried only; no method here reads it. It is separate from sellingPrice, buyingPrice and the
     * min/max prices.
     */
    private Long price;

    public Long getPrice() {
        return price;
    }

    public OnlineProductInfo setPrice(Long price) {
        this.price = price;
        return this;
    }

    /** The product is in a group-buy activity. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public boolean isGroupProduct() {
        // Presence alone decides, so an empty activity object still counts. @JsonIgnore stops
        // Jackson from writing a derived "groupProduct" key.
        return groupPurchaseInfo != null;
    }

    /** The product is in a seckill activity. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public boolean isSecKillProduct() {
        // Either activity object is enough. This differs from isSeckillProduct(), which returns
        // the backend's flag; the two can disagree, for example when the flag is false but
        // seckillActivity is set.
        return seckillActivityInfo != null || seckillActivity != null;
    }

    public Integer getProductStatus() {
        return productStatus;
    }

    public OnlineProductInfo setProductStatus(Integer productStatus) {
        this.productStatus = productStatus;
        return this;
    }

    public int getHelpPeople() {
        return helpPeople;
    }

    public OnlineProductInfo setHelpPeople(int helpPeople) {
        this.helpPeople = helpPeople;
        return this;
    }

    /** A buying price is shown for the product. */
    public boolean haveBuyingPrice() {
        // Null and "" both give false, while blank text such as " " counts as present.
        return buyingPriceStr != null && !buyingPriceStr.isEmpty();
    }

    /** A profit is shown for the product. */
    public boolean haveProfit() {
        // Same test as haveBuyingPrice, applied to the profit text.
        return profitStr != null && !profitStr.isEmpty();
    }

    /** A seckill product whose seckill activity is still available. */
    @com.fasterxml.jackson.annotation.JsonIgnore
    public boolean isSeckillProductStrictModel() {
        // The && short-circuits, so the availability check runs only when the flag is true.
        // seckillActivityInfo is passed as is, and seckillActivity is not consulted.
        return isSeckillProduct && com.briralia.handshop.ext.ActivityExtKt.activityIsAvailable(seckillActivityInfo);
    }

    /** In a group-buy activity; a live product also by its group-buy flag. */
    public boolean isGroupPurchaseProduct(boolean isLive) {
        // Outside a live the flag is ignored. For example, with no group-buy object and
        // isGroupPurchase true, isLive true gives true but isLive false gives false.
        return isGroupProduct() || (isLive && isGroupPurchase);
    }

    /** A live's goods: its lowest price, stock, sales; a deposit goods' deposit; a help goods' sales and stock left. */
    private Long mixPrice;
    private Long depositPrice;
    private Long inventory;
    private Long saleTotal;
    private Long helpSalesTotal;
    private Long helpRemainderStock;

    /**
     * Plain fields with void setters; no method in this class derives anything from them.
     */
    public Long getMixPrice() { return mixPrice; }
    public void setMixPrice(Long mixPrice) { this.mixPrice = mixPrice; }
    public Long getDepositPrice() { return depositPrice; }
    public void setDepositPrice(Long depositPrice) { this.depositPrice = depositPrice; }
    public Long getInventory() { return inventory; }
    public void setInventory(Long inventory) { this.inventory = inventory; }
    public Long getSaleTotal() { return saleTotal; }
    public void setSaleTotal(Long saleTotal) { this.saleTotal = saleTotal; }
    public Long getHelpSalesTotal() { return helpSalesTotal; }
    public void setHelpSalesTotal(Long helpSalesTotal) { this.helpSalesTotal = helpSalesTotal; }
    public Long getHelpRemainderStock() { return helpRemainderStock; }
    public void setHelpRemainderStock(Long helpRemainderStock) { this.helpRemainderStock = helpRemainderStock; }

    /** A deposit goods: in a live by its own flag, else by its seckill activity's. */
    public boolean isDeposit(boolean isLive) {
        // In a live only enableDeposit == 1 counts. The null check avoids unboxing a null value.
        if (isLive) return enableDeposit != null && enableDeposit == 1;
        // Outside a live, enableDeposit is ignored and a missing seckill activity gives false.
        return seckillActivityInfo != null && seckillActivityInfo.isEnableDeposit();
    }

    /** A help goods: in a live by its help flag, else as the shop marks it. */
    public boolean isHelp(boolean isLive) {
        // In a live only isHelpProduct == 1 counts, and a null value gives false. Elsewhere the
        // boolean isHelp flag is returned as is.
        return isLive ? isHelpProduct != null && isHelpProduct == 1 : isHelp;
    }

    /** In a live, the seckill runs between its start and end; elsewhere, as the shop marks it. */
    public boolean isSeckillNow(boolean isLive) {
        // Outside a live the backend's flag is trusted as given, and the seckill times are not
        // read.
        if (!isLive) return isSeckillNow;
        long now = com.briralia.handshop.Config.serverTime();
        // The window is half-open: with start 1000 and end 2000, a server time of 1000 or 1999
        // gives true and 2000 gives false. Either time missing gives false.
        return seckillStartTime != null && seckillEndTime != null && now >= seckillStartTime && now < seckillEndTime;
    }

    /** The seckill (the live's own, else the seckill activity's) is still to start. */
    public boolean isSeckillNotStart(boolean isLive) {
        // In a live the live's own start time is used; otherwise the seckill activity's start time
        // is used, and a missing activity leaves no start.
        Long start = isLive ? seckillStartTime : seckillActivityInfo == null ? null : seckillActivityInfo.getSeckillStartTime();
        // The comparison is strict, so at exactly the start time this gives false, matching
        // isSeckillNow(true), which already counts that moment as running. A missing start gives
        // false.
        return start != null && com.briralia.handshop.Config.serverTime() < start;
    }
}

/*
 * Holds the merchant account profile that Jackson reads from and writes to JSON. It carries
 * contact and location details, payment-activation state, commission and withdrawal settings,
 * live-stream quotas, and the membership tier with its expiry. Most tier checks go through
 * getBaseVipType, which maps the raw vipType through VipHelper to a base tier and then compares it
 * with the constants and VIP_ARRAY. Time checks compare expire and createTime with
 * Config.serverTime(). getShowType combines these checks into one numeric display mode.
 */
package com.briralia.handshop.modle;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.briralia.handshop.Config;
import com.briralia.handshop.helper.TextSpanHelper;
import com.briralia.handshop.helper.VipHelper;
import com.briralia.handshop.utils.DataUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Unknown JSON keys are skipped instead of failing the parse, and NON_EMPTY leaves null and empty
 * values out when the object is serialized.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class OwnInfo implements Serializable {

    private String phone;
    private String orgName;
    private String orgLogo;
    private String productTip;
    /**
     * Starts as an empty string rather than null, so getCorpName returns a non-null value until
     * something sets it to null.
     */
    private String corpName = "";

    /**
     * Holds one of the PAY_STAUTS_* values below, which getPayStatus turns into display text.
     */
    private int openPayStatus;
    public static final int PAY_STAUTS_OFF = 0;  // 0: 未开通支付
    public static final int PAY_STAUTS_ON = 1;    // 1 : 已开通支付
    public static final int PAY_STAUTS_UNDERREVIEW = 2;// 2 : 开通审核中
    public static final int PAY_STAUTS_INVALID = 3;// 3 : 开通审核未通过
    private int isApply;  //0:未申请   1:已申请
    private int latestPayMethod;
    private int showVideoCondition;
    private int registerAloneXcxFlow;

    private long createTime;
    /**
     * Boxed so that a missing key stays null instead of becoming 0; isOpenWorkWeixin hands this
     * value to DataUtil.isYes.
     */
    private Integer isOpenCorpWeiXin; // 是否已经开启企业微信功能

    public int getEnableShowPromoCode() {
        return enableShowPromoCode;
    }

    private int enableShowPromoCode;//是否展示邀请好友有礼

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String address;// 客户详细地址

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    private String latitude;
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    private String longitude;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    private String provinceName; // 省份

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    private String cityName;// 城市


    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    private String areaName;// 区县

    public Integer getCommissionDistributionMethod() {
        return commissionDistributionMethod;
    }

    public void setCommissionDistributionMethod(Integer commissionDistributionMethod) {
        this.commissionDistributionMethod = commissionDistributionMethod;
    }

    /**
     * Boxed, so it is null when the server omits it; unboxing it into an int without a null check
     * would throw.
     */
    private Integer commissionDistributionMethod; // 分佣方式

    public Long getApplyWithdrawalAmount() {
        return applyWithdrawalAmount;
    }

    public void setApplyWithdrawalAmount(Long applyWithdrawalAmount) {
        this.applyWithdrawalAmount = applyWithdrawalAmount;
    }

    /**
     * Boxed Long, so callers must handle null before doing arithmetic on it.
     */
    private Long applyWithdrawalAmount; // 最小提现金额

    public Integer getCommissionSubAccountMode() {
        return commissionSubAccountMode;
    }

    public void setCommissionSubAccountMode(Integer commissionSubAccountMode) {
        this.commissionSubAccountMode = commissionSubAccountMode;
    }

    private Integer commissionSubAccountMode;   // 是否开通提现账户

    public String getMyQrCode() {
        return myQrCode;
    }

    public void setMyQrCode(String myQrCode) {
        this.myQrCode = myQrCode;
    }

    private String myQrCode;

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getShareVideoUrl() {
        return shareVideoUrl;
    }

    public void setShareVideoUrl(String shareVideoUrl) {
        this.shareVideoUrl = shareVideoUrl;
    }

    private String shareVideoUrl;

    public int getShowVideoCondition() {
        return showVideoCondition;
    }

    public void setShowVideoCondition(int showVideoCondition) {
        this.showVideoCondition = showVideoCondition;
    }

    public int getRegisterAloneXcxFlow() {
        return registerAloneXcxFlow;
    }

    public void setRegisterAloneXcxFlow(int registerAloneXcxFlow) {
        this.registerAloneXcxFlow = registerAloneXcxFlow;
    }

    private String dlXcxAppId;
    public int getIsApply() {
        return isApply;
    }

    public void setIsApply(int isApply) {
        this.isApply = isApply;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    private long balance;

    // 商家助手下载页
    private String bzAppDownloadPage;

    public int getDlXcxIsOnline() {
        return dlXcxIsOnline;
    }

    public void setDlXcxIsOnline(int dlXcxIsOnline) {
        this.dlXcxIsOnline = dlXcxIsOnline;
    }

    private int dlXcxIsOnline;

    public String getDlXcxAppId() {
        return dlXcxAppId;
    }

    public void setDlXcxAppId(String dlXcxAppId) {
        this.dlXcxAppId = dlXcxAppId;
    }

    public String getDlXcxPath() {
        return dlXcxPath;
    }

    public void setDlXcxPath(String dlXcxPath) {
        this.dlXcxPath = dlXcxPath;
    }

    private String dlXcxPath;

    /**
     * Unlike most setters here, this one returns this so calls can be chained; the same holds for
     * setBzAppDownloadPage, setUseLiveAllowance, setLiveAllowance and setCreateTime.
     */
    public OwnInfo setEnableShowPromoCode(int enableShowPromoCode) {
        this.enableShowPromoCode = enableShowPromoCode;
        return this;
    }

    public String getBzAppDownloadPage() {
        return bzAppDownloadPage;
    }

    public OwnInfo setBzAppDownloadPage(String bzAppDownloadPage) {
        this.bzAppDownloadPage = bzAppDownloadPage;
        return this;
    }

    /**
     * The explicit name keeps the JSON key as "isPartition"; by bean naming, the isPartition()
     * accessor alone would map to a "partition" property.
     */
    @JsonProperty("isPartition")
    private boolean isPartition;

    /**
     * Same reason as isPartition: without the annotation, isAppConfirm() would bind to
     * "appConfirm".
     */
    @JsonProperty("isAppConfirm")
    private boolean isAppConfirm;

    public boolean isPartition() {
        return isPartition;
    }

    public void setPartition(boolean partition) {
        isPartition = partition;
    }

    public boolean isAppConfirm() {
        return isAppConfirm;
    }

    public void setAppConfirm(boolean appConfirm) {
        isAppConfirm = appConfirm;
    }

    public int getOpenPayStatus() {
        return openPayStatus;
    }

    public void setOpenPayStatus(int openPayStatus) {
        this.openPayStatus = openPayStatus;
    }


    /**
     * Static and independent of any instance, so callers pass the status in. Values outside 0 to 3
     * fall through the switch and return the empty string. It returns CharSequence because the
     * rejected case is a styled span from TextSpanHelper with a foreground colour, not a plain
     * String.
     */
    public static CharSequence getPayStatus(int openPayStatus) {
        CharSequence status = "";
        switch (openPayStatus) {
            case PAY_STAUTS_OFF:
                status = "未开通";
                break;
            case PAY_STAUTS_ON:
                status = "已开通";
                break;
            case PAY_STAUTS_UNDERREVIEW: //2
                status = "审核中";
                break;
            case PAY_STAUTS_INVALID:
                status = TextSpanHelper.newInstance().append("审核未通过", TextSpanHelper.createForegroundColorSpan(0xFFF94448)).build();
                break;
        }
        return status;
    }

    /**
     * A separate status from openPayStatus; nothing in this class reads it.
     */
    private int unionPayStauts;

    public int getUnionPayStauts() {
        return unionPayStauts;
    }

    public void setUnionPayStauts(int unionPayStauts) {
        this.unionPayStauts = unionPayStauts;
    }

    /**
     * Deprecated and absent from VIP_ARRAY, so a base tier of 1 makes isVipType false.
     */
    @Deprecated
    public static final int VIP_TYPE_HALF_A_YEAR = 1;    //半年版
    @Deprecated
    public static final int VIP_TYPE_EXPERIENCE = 3;     //体验版
    public static final int VIP_FREE = 5;                // 免费版
    public static final int VIP_BASIS_YEAR = 6;          // 基础年费版
    public static final int VIP_PROFESSION_YEAR = 7;     // 专业版
    public static final int VIP_PROFESSION_MONTH = 8;    // 月度专业版
    /**
     * Deprecated but still listed in VIP_ARRAY, so a base tier of 9 still counts as a VIP in
     * isVipType.
     */
    @Deprecated
    public static final int VIP_PROFESSION_ADVANCED = 9; // 高级版
    public static final int VIP_WECHAT_APP = 11;         // 小程序
    /**
     * VIP_ARRAY below lists the tiers counted as paid: 2, 6, 7, 8, 9 and 11. VIP_FREE and tiers 1
     * and 3 are left out. Arrays.asList makes it fixed-size, so add() or remove() on it throws.
     */
    public static final int VIP_OLD_TYPE_YEAR = 2;       // 之前的老年费版

    //可用的VIP类型
    public static final List<Integer> VIP_ARRAY = Arrays.asList(VIP_OLD_TYPE_YEAR, VIP_BASIS_YEAR, VIP_PROFESSION_YEAR, VIP_PROFESSION_MONTH, VIP_PROFESSION_ADVANCED, VIP_WECHAT_APP);

    /**
     * 会员类型
     */
    private int vipType = VIP_FREE;

    /**
     * 过期时间
     */
    private long expire;

    /**
     * 首次登陆时间
     */
    private long firstLoginTime;

    /**
     * Quotas are kept as strings defaulting to "0", so callers parse them before comparing.
     */
    private String liveAllowance = "0";//现金直播名额
    private String useLiveAllowance = "0";//现金直播使用名额

    private String businessScope;//主营业务
    private long rebateTotalAmount;//累计引流返现
    private int onlineCollection;
    private int openFansCheck;

    private String wechatNumber;//微信号
    private int openWeixinVideoAccountStatus;


    private long liveFreeAt;
    private int liveFreeRestTimes;
    private long vipLimitDiscount;
    private long vipLimitAt;
    private long vipLowestPrice;

    public String getUseLiveAllowance() {
        return useLiveAllowance;
    }

    public OwnInfo setUseLiveAllowance(String useLiveAllowance) {
        this.useLiveAllowance = useLiveAllowance;
        return this;
    }

    public String getLiveAllowance() {
        return liveAllowance;
    }

    public OwnInfo setLiveAllowance(String liveAllowance) {
        this.liveAllowance = liveAllowance;
        return this;
    }


    public int getLatestPayMethod() {
        return latestPayMethod;
    }

    public void setLatestPayMethod(int latestPayMethod) {
        this.latestPayMethod = latestPayMethod;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public long getFirstLoginTime() {
        return firstLoginTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public OwnInfo setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public void setFirstLoginTime(long firstLoginTime) {
        this.firstLoginTime = firstLoginTime;
    }

    public int getLiveFreeRestTimes() {
        return liveFreeRestTimes;
    }

    public void setLiveFreeRestTimes(int liveFreeRestTimes) {
        this.liveFreeRestTimes = liveFreeRestTimes;
    }

    public long getLiveFreeAt() {
        return liveFreeAt;
    }

    public void setLiveFreeAt(long liveFreeAt) {
        this.liveFreeAt = liveFreeAt;
    }

    public long getVipLimitAt() {
        return vipLimitAt;
    }

    public void setVipLimitAt(long vipLimitAt) {
        this.vipLimitAt = vipLimitAt;
    }

    public long getVipLimitDiscount() {
        return vipLimitDiscount;
    }

    public void setVipLimitDiscount(long vipLimitDiscount) {
        this.vipLimitDiscount = vipLimitDiscount;
    }

    public long getVipLowestPrice() {
        return vipLowestPrice;
    }

    public void setVipLowestPrice(long vipLowestPrice) {
        this.vipLowestPrice = vipLowestPrice;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgLogo() {
        return orgLogo;
    }

    public void setOrgLogo(String orgLogo) {
        this.orgLogo = orgLogo;
    }


    public long getRebateTotalAmount() {
        return rebateTotalAmount;
    }

    public void setRebateTotalAmount(long rebateTotalAmount) {
        this.rebateTotalAmount = rebateTotalAmount;
    }

    public int getOnlineCollection() {
        return onlineCollection;
    }

    public void setOnlineCollection(int onlineCollection) {
        this.onlineCollection = onlineCollection;
    }

    public int getOpenFansCheck() {
        return openFansCheck;
    }

    public void setOpenFansCheck(int openFansCheck) {
        this.openFansCheck = openFansCheck;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    public String getWechatNumber() {
        return wechatNumber;
    }

    public void setWechatNumber(String wechatNumber) {
        this.wechatNumber = wechatNumber;
    }


    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public String getProductTip() {
        return productTip;
    }

    public void setProductTip(String productTip) {
        this.productTip = productTip;
    }

    public int getOpenWeixinVideoAccountStatus() {
        return openWeixinVideoAccountStatus;
    }

    public void setOpenWeixinVideoAccountStatus(int openWeixinVideoAccountStatus) {
        this.openWeixinVideoAccountStatus = openWeixinVideoAccountStatus;
    }


    /**
     * True only for a paid base tier whose expiry lies in the future. For example, base tier 7
     * with expire one hour past server time gives true, and base tier 5 gives false whatever the
     * expiry.
     */
    public boolean isOpenVip() {
        return isVipType() && !isOverTime();
    }


    /**
     * Unknown raw types, for which VipHelper returns no MemberTypeInfo, fall back to VIP_FREE, so
     * every free-tier check treats them as free.
     */
    public int getBaseVipType() {
        MemberTypeInfo foVipType = VipHelper.getVipTypeInfo(vipType);
        return foVipType != null ? foVipType.getBaseVipType() : VIP_FREE;
    }


    /**
     * upVersion is a comma-separated list of tiers. The result is false when there is no type info
     * or the list is empty, and also when the list is exactly the current raw vipType. With
     * vipType 6: "7,8" splits into two entries and gives true, "6" gives false, and "7" gives
     * true. The comparison uses the raw vipType, not the base tier.
     */
    public boolean canUpgrade() {
        MemberTypeInfo foVipType = VipHelper.getVipTypeInfo(vipType);
        if (foVipType == null || TextUtils.isEmpty(foVipType.getUpVersion()))
            return false;
        String[] str = foVipType.getUpVersion().split(",");
        return str.length != 1 || !str[0].equals(String.valueOf(vipType));
    }

    /**
     * Checks only the tier and ignores expiry; isOpenVip adds the expiry check.
     */
    public boolean isVipType() {
        return VIP_ARRAY.contains(getBaseVipType());
    }

    /**
     * Base tiers 6 and the old yearly tier 2 count as basic; getShowType uses this to tell basic
     * members from the rest.
     */
    public boolean isBasicVip() {
        return getBaseVipType() == VIP_BASIS_YEAR || getBaseVipType() == VIP_OLD_TYPE_YEAR;
    }

    /**
     * Live-capable tiers are base 7, 8 and 11; basic tiers 2 and 6 are excluded.
     */
    public boolean isCanLiveVip() {
        return getBaseVipType() == VIP_PROFESSION_YEAR || getBaseVipType() == VIP_PROFESSION_MONTH||getBaseVipType() == VIP_WECHAT_APP;
    }

    public boolean isWeChatAppVip(){
        return getBaseVipType() == VIP_WECHAT_APP;
    }

    public boolean isFreeMember() {
        return getBaseVipType() == VIP_FREE;
    }

    /**
     * expire must use the same unit as Config.serverTime(), which the week and four-hour constants
     * below treat as milliseconds. With the default expire of 0, any positive server time counts
     * as expired.
     */
    public boolean isOverTime() {
        return expire < Config.serverTime();
    }

    public boolean isAboutToExpire() {
        // 7 * 24 * 3600 * 1000 = 604,800,000 ms fits in an int before it is widened to long.
        // Because isOpenVip must hold, an already expired member is never "about to expire", and
        // the difference is always positive here.
        return isOpenVip() && getExpire() - Config.serverTime() < 7 * 24 * 3600 * 1000;
    }

    public boolean is4HourExperience() {
        // 4 * 60 * 60 * 1000 = 14,400,000 ms, and the bound is inclusive. With createTime at its
        // default of 0, this is false for any realistic server time.
        return Config.serverTime() - getCreateTime() <= 4 * 60 * 60 * 1000;
    }

    /**
     * Offered only to non-paid tiers during the first four hours after the account was created.
     */
    public boolean isShowDiscountPro() {
        return !isVipType() && is4HourExperience();
    }

    public Integer getIsOpenCorpWeiXin() {
        return isOpenCorpWeiXin;
    }

    public void setIsOpenCorpWeiXin(Integer isOpenCorpWeiXin) {
        this.isOpenCorpWeiXin = isOpenCorpWeiXin;
    }

    @JsonIgnore
    public boolean isOpenWorkWeixin() {
        return DataUtil.isYes(isOpenCorpWeiXin);
    }

    /**
     * The mapping is: basic VIP that is expired or within a week of expiry gives 3; basic VIP
     * otherwise gives 4; any other paid tier gives 2 whatever its expiry; non-paid within four
     * hours of creation gives 1; otherwise 2. For example, base tier 6 expiring in three days
     * gives 3, and base tier 7 gives 2.
     */
    public int getShowType() {
        if (isVipType()) {
            if (isOverTime() || isAboutToExpire()) {
                return isBasicVip() ? 3 : 2;
            } else {
                return isBasicVip() ? 4 : 2;
            }
        } else {
            return is4HourExperience() ? 1 : 2;
        }
    }
}

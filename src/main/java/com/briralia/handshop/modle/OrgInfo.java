/*
 * Holds one organisation's profile and feature switches as read from JSON: Jackson builds it
 * through the no-argument constructor and the bean setters, skipping keys it does not know, while
 * the three-argument constructor fills only id, name and logo. Many flags are ints where 0 means
 * off and 1 on, as the field notes say. The follow-relation helpers read isFollowRelation and
 * compare it with RELATION_FOLLOW and RELATION_FANS. Some setters return this for chaining, while
 * the rest return void.
 */
package com.briralia.handshop.modle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.briralia.handshop.utils.DataUtil;

import java.io.Serializable;

/**
 * Unknown JSON keys are skipped rather than failing the read, and on writing, null fields and
 * empty strings are left out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class OrgInfo implements Serializable {


    /**
     * Defaults to 0, so a JSON body without this key reads as off.
     */
    private int enableAppointment;// 是否开启直播回放预约 0-关闭 1-开启 (int)
    private int isShowEnableLiveShare;// 是否展示企业主页分享编辑功能 1-展示(int)
    private String shareVideoUrl;// 自定义企业主页分享视频链接字段(string)
    /**
     * The initializer runs under both constructors, so a JSON body without this key keeps 600
     * seconds, ten minutes, while an explicit 0 from JSON overwrites it.
     */
    private long cancelOrderTime = 600L;// 未付款陪跑订单自动取消时间 (单位秒)
    private int openRecordingWhite;// 是否开启直播间视频回放功能 0-未开启 1-已开启(int)

    /**
     * 是否关注
     */
    public final static int RELATION_FOLLOW = 2;
    /**
     * 是否粉丝
     */
    public final static int RELATION_FANS = 3;

    public int getEnableAppointment() {
        return enableAppointment;
    }

    /**
     * Returns this so calls can be chained, as setOpenRecordingWhite, setCityName and
     * setProvinceName also do.
     */
    public OrgInfo setEnableAppointment(int enableAppointment) {
        this.enableAppointment = enableAppointment;
        return this;
    }

    public int getIsShowEnableLiveShare() {
        return isShowEnableLiveShare;
    }

    public void setIsShowEnableLiveShare(int isShowEnableLiveShare) {
        this.isShowEnableLiveShare = isShowEnableLiveShare;
    }

    public String getShareVideoUrl() {
        return shareVideoUrl;
    }

    public void setShareVideoUrl(String shareVideoUrl) {
        this.shareVideoUrl = shareVideoUrl;
    }

    public long getCancelOrderTime() {
        return cancelOrderTime;
    }

    public void setCancelOrderTime(long cancelOrderTime) {
        this.cancelOrderTime = cancelOrderTime;
    }

    public int getOpenRecordingWhite() {
        return openRecordingWhite;
    }

    public OrgInfo setOpenRecordingWhite(int openRecordingWhite) {
        this.openRecordingWhite = openRecordingWhite;
        return this;
    }

    /**
     * True when isFollowRelation is neither zero nor 1 as DataUtil compares them; with the
     * documented codes that means 2 (follow) or 3 (fans), and 0 gives false. Value 1, which the
     * field notes do not list, also counts as no relation.
     */
    public boolean haveRelation(){
        return !DataUtil.isZero(getIsFollowRelation()) && !DataUtil.equals(1, getIsFollowRelation());
    }

    /**
     * Compares the stored relation with RELATION_FANS, 3; isFollow below does the same with
     * RELATION_FOLLOW, 2.
     */
    public boolean isFans(){
        return DataUtil.equals(getIsFollowRelation(), RELATION_FANS);
    }

    public boolean isFollow(){
        return DataUtil.equals(getIsFollowRelation(), RELATION_FOLLOW);
    }

    /**
     * 企业 后控设置
     * 跳转微信小程序首页顶部tab 默认为0  0聊天2直播
     */
    private int navigateTab;
    /**
     * 关注关系要取昵称 0:无关联关系 2=关注  3=粉丝
     */
    private int isFollowRelation;
    /**
     * 主营品牌
     */
    private String businessScope;
    /**
     * 直播状态 0 不显示 1直播中 2直播回放 3未播出
     */
    private int liveStatus;
    /**
     * 企业咨询电话
     */
    private String infoPhone;
    /**
     * Boxed, so it stays null after the no-argument constructor until a setter or JSON supplies
     * it; the three-argument constructor boxes its long argument, so that path never leaves it
     * null.
     */
    private Long orgId;
    private String orgName;
    private String logo;
    private boolean isOpenPay;//是否开启会员功能
    private boolean isPartition;
    private boolean enableCs;//是否开启售后功能
    /**
     * 是否是B2B企业：0 否， 1是
     */
    private int orgXcxType;
    private String address;//地址
    private String indexQrCode;// 分享商品吊牌码(url)
    private int goodsRecommendNum;//商品推荐数量
    private int goodsTopNum;//置顶推荐数量
    private int enableOffLinePay;//是否开启线下交易 0:否 1:是（WMS用到）
    /**
     * 企业主体类型(businessType=0线上,1线下, 2兼营 ，3 B2b)
     */
    private int orgBusinessType;
    private int enableShowAllCategory;//导购小程序商家是否开启全网走货：0 否 1是
    private int isSupportRefund;//是否支持退货、退款：0 否 1是
    /**
     * No value is kept for unset, so a missing key reads as 0, the first listed method.
     */
    private int payType;// 支付方式：0 对公转账、 1 微信或支付宝转账、 2 其它方式
    /**
     * An absent key, or a null for it, leaves the int at 0, which the note counts as off; the same
     * holds for enableAssistant.
     */
    private int enableCommunity;// 是否开启交流圈 0或空：关闭 1：开启
    private int enableAssistant;// 是否开启我的助手 0或空：关闭 1：开启
    private String wechatNumber;//微信号
    //门店地址
    private String cityName;
    private String provinceName;

    /**
     * Jackson creates instances through this constructor before applying setters, so any key the
     * JSON lacks leaves its field at the default: 0, false, null, or 600 for cancelOrderTime.
     */
    public OrgInfo() {
    }

    public String getIndexQrCode() {
        return indexQrCode;
    }

    public void setIndexQrCode(String indexQrCode) {
        this.indexQrCode = indexQrCode;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getOrgXcxType() {
        return orgXcxType;
    }

    public void setOrgXcxType(int orgXcxType) {
        this.orgXcxType = orgXcxType;
    }

    /**
     * Fills only id, name and logo; every other field keeps its default, including 600 for
     * cancelOrderTime.
     */
    public OrgInfo(long orgId, String orgName, String logo) {
        this.logo = logo;
        this.orgId = orgId;
        this.orgName = orgName;
    }

    public String getInfoPhone() {
        return infoPhone;
    }

    public void setInfoPhone(String infoPhone) {
        this.infoPhone = infoPhone;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * Bean naming strips one leading is, so Jackson maps this getter and setIsOpenPay to the JSON
     * key isOpenPay; isIsPartition below works the same way for isPartition.
     */
    public boolean isIsOpenPay() {
        return isOpenPay;
    }

    public void setIsOpenPay(boolean isOpenPay) {
        this.isOpenPay = isOpenPay;
    }

    public boolean isIsPartition() {
        return isPartition;
    }

    public void setIsPartition(boolean isPartition) {
        this.isPartition = isPartition;
    }

    public boolean isEnableCs() {
        return enableCs;
    }

    public void setEnableCs(boolean enableCs) {
        this.enableCs = enableCs;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getGoodsRecommendNum() {
        return goodsRecommendNum;
    }

    public void setGoodsRecommendNum(int goodsRecommendNum) {
        this.goodsRecommendNum = goodsRecommendNum;
    }

    public int getGoodsTopNum() {
        return goodsTopNum;
    }

    public void setGoodsTopNum(int goodsTopNum) {
        this.goodsTopNum = goodsTopNum;
    }

    public int getEnableOffLinePay() {
        return enableOffLinePay;
    }

    public void setEnableOffLinePay(int enableOffLinePay) {
        this.enableOffLinePay = enableOffLinePay;
    }

    public int getOrgBusinessType() {
        return orgBusinessType;
    }

    public void setOrgBusinessType(int orgBusinessType) {
        this.orgBusinessType = orgBusinessType;
    }

    public int getEnableShowAllCategory() {
        return enableShowAllCategory;
    }

    public void setEnableShowAllCategory(int enableShowAllCategory) {
        this.enableShowAllCategory = enableShowAllCategory;
    }

    public int getIsSupportRefund() {
        return isSupportRefund;
    }

    public void setIsSupportRefund(int isSupportRefund) {
        this.isSupportRefund = isSupportRefund;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getEnableCommunity() {
        return enableCommunity;
    }

    public void setEnableCommunity(int enableCommunity) {
        this.enableCommunity = enableCommunity;
    }

    public int getEnableAssistant() {
        return enableAssistant;
    }

    public void setEnableAssistant(int enableAssistant) {
        this.enableAssistant = enableAssistant;
    }

    public String getWechatNumber() {
        return wechatNumber;
    }

    public void setWechatNumber(String wechatNumber) {
        this.wechatNumber = wechatNumber;
    }

    public String getCityName() {
        return cityName;
    }

    public OrgInfo setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public OrgInfo setProvinceName(String provinceName) {
        this.provinceName = provinceName;
        return this;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public int getNavigateTab() {
        return navigateTab;
    }

    public void setNavigateTab(int navigateTab) {
        this.navigateTab = navigateTab;
    }

    public int getIsFollowRelation() {
        return isFollowRelation;
    }

    public void setIsFollowRelation(int isFollowRelation) {
        this.isFollowRelation = isFollowRelation;
    }

    /** Whether the shop's commissions wait for the user to authorise their payout to WeChat. */
    private boolean isNeedAuthCommissionOpenId;

    /**
     * Without the annotation, bean naming would drop the leading is and expose the key
     * needAuthCommissionOpenId; this keeps the JSON key identical to the field name.
     */
    @com.fasterxml.jackson.annotation.JsonProperty("isNeedAuthCommissionOpenId")
    public boolean isNeedAuthCommissionOpenId() {
        return isNeedAuthCommissionOpenId;
    }

    /**
     * Its bean name, needAuthCommissionOpenId, matches the getter's name before renaming, which
     * lets Jackson treat the two as one renamed property.
     */
    public void setNeedAuthCommissionOpenId(boolean needAuthCommissionOpenId) {
        this.isNeedAuthCommissionOpenId = needAuthCommissionOpenId;
    }
}

/*
 * Gathers everything about the share in progress into one static object: what is shared, where to,
 * texts, media, the linked models, the report data and extra arguments. Callers fill it through
 * chained setters and then ask it questions: most is... predicates test contentType against
 * ShareMoreHelper.ContentType values, a few also look at media, goods or flags, and isVideoShare
 * and isStaffShare ignore contentType. reset swaps in a fresh object, so every field, list, map
 * and report starts from its default for the next share.
 */
package com.briralia.handshop.modle;

import com.briralia.handshop.helper.ShareMoreHelper;
import com.briralia.handshop.modle.activityplan.ActivityPlanDto;
import com.briralia.handshop.modle.dynamic.DynamicInfo;
import com.briralia.handshop.modle.req.ReportData;

import com.briralia.handshop.modle.live.LiveShopInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The share being made: what is shared (contentType and the object behind it), where to (type),
 * its texts and media, and the report sent once it is shared. One instance, reset for each share.
 */
public class ShareInfo {

    /**
     * The one shared instance; it is replaced, not cleared, by reset, so a reference kept from an
     * earlier getInstance keeps pointing at the old share.
     */
    private static ShareInfo instance = new ShareInfo();

    public static ShareInfo getInstance() {
        return instance;
    }

    private ShareMoreHelper.ContentType contentType;
    private ShareMoreHelper.Type type;
    /**
     * Primitive id defaults to 0, while the org ids are boxed and stay null until set.
     */
    private long id;
    private Long orgId;
    private Long shareOrgId;
    private Long topOrgId;
    private Long bossOrgId;
    private LiveShopInfo liveShopInfo;
    private String shareId;
    private String topTitle;
    private String desc;
    private String jsonContent;
    private String imgRatio;
    private String xcxCover;
    private boolean needAddSunCode;
    private boolean thirdPartLink;
    /**
     * Lists, report data and map start empty per instance, so a share after reset never sees the
     * last one's items; setters store the given object itself, not a copy.
     */
    private List<MediaItem> imgMedia = new ArrayList<>();
    private List<MediaItem> otherImaMedia = new ArrayList<>();
    private MediaItem videoMedia;
    private OrgInfo orgInfo;
    private XcxInfo xcxInfo;
    private DynamicInfo dynamicInfo;
    private Goods goods;
    /**
     * Typed as Object, so readers must know which coupon model was stored.
     */
    private Object couponInfo;
    private ActivityPlanDto activityInfo;
    private DiyPageInfo diyPageInfo;
    private TaskCenterContentModel taskModel;
    private ReportData reportData = new ReportData();
    private Map<String, String> extraArgs = new HashMap<>();

    /** Starts a new share: everything of the last one is forgotten. */
    public ShareInfo reset() {
        // Works on the static field whatever object it is called on. After ShareInfo a =
        // getInstance(); a.reset(); a.setDesc("x"), the text lands in the old object while
        // getInstance returns the new empty one, so chain on the returned value instead.
        instance = new ShareInfo();
        return instance;
    }

    /** The helper that shares this share. */
    public ShareMoreHelper helper() {
        // Builds a new ShareMoreHelper on each call and passes it nothing from this object.
        return new ShareMoreHelper();
    }

    /**
     * Varargs test of contentType against each given value; with a null contentType or no values
     * it returns false. Enum constants are single objects, so == is enough.
     */
    private boolean contentIs(ShareMoreHelper.ContentType... types) {
        for (ShareMoreHelper.ContentType t : types) {
            if (contentType == t) return true;
        }
        return false;
    }

    public boolean isVideoShare() {
        // Does not look at contentType: a set videoMedia, or a dynamicInfo whose isVideo() is
        // true, makes any share a video share.
        return videoMedia != null || (dynamicInfo != null && dynamicInfo.isVideo());
    }

    public boolean isShareImageMoment() {
        // DYNAMIC with no video; with contentType DYNAMIC and videoMedia set, this is false.
        return contentIs(ShareMoreHelper.ContentType.DYNAMIC) && !isVideoShare();
    }

    public boolean isDynamicImageShare() {
        // Needs at least one image on top of isShareImageMoment; it calls isEmpty on imgMedia, so
        // setImgMedia must never be given null.
        return isShareImageMoment() && !imgMedia.isEmpty();
    }

    public boolean isArticleShare() {
        return contentIs(ShareMoreHelper.ContentType.DYNANIC_ARTICAL);
    }

    public boolean is3DShare() {
        return contentIs(ShareMoreHelper.ContentType.MOMENT_3D_XCX);
    }

    /** A staff member shares for a task. */
    public boolean isStaffShare() {
        // Looks only at taskModel, so it can be true for any contentType.
        return taskModel != null;
    }

    public boolean isShareGoods() {
        // Covers both plain and seckill goods.
        return contentIs(ShareMoreHelper.ContentType.GOODS, ShareMoreHelper.ContentType.SECKILL_GOODS);
    }

    public boolean isZhouXiaoShare() {
        return contentIs(ShareMoreHelper.ContentType.ZHUI_XIAO);
    }

    public boolean isLinkShare() {
        return contentIs(ShareMoreHelper.ContentType.LINK);
    }

    public boolean isThirdPartLinkShare() {
        // The thirdPartLink flag counts only for LINK; set on any other type it has no effect
        // here.
        return isLinkShare() && thirdPartLink;
    }

    public boolean isInviteStaff() {
        return contentIs(ShareMoreHelper.ContentType.INVITE_STAFF);
    }

    public boolean isInviteSuperior() {
        return contentIs(ShareMoreHelper.ContentType.INVITE_SUPERIOR);
    }

    public boolean isInviteSubordinate() {
        return contentIs(ShareMoreHelper.ContentType.INVITE_SUBORDINATE);
    }

    public boolean isShareVideoHome() {
        return contentIs(ShareMoreHelper.ContentType.VIDEO_HOME);
    }

    public boolean isShareCoupon() {
        return contentIs(ShareMoreHelper.ContentType.COUPON);
    }

    public boolean isShareActivity() {
        return contentIs(ShareMoreHelper.ContentType.ACTIVITY);
    }

    public boolean isShareActGoods() {
        // True when the activity share carries goods; an activity without goods is only
        // isShareActivity.
        return isShareActivity() && goods != null;
    }

    public boolean isRedPackeExpert() {
        return contentIs(ShareMoreHelper.ContentType.RED_PACKE_TALENT);
    }

    public boolean isMarketingActivity() {
        return contentIs(ShareMoreHelper.ContentType.MARKETING_ACTIVITY);
    }

    public boolean isLiveShare() {
        // Any of five live content types counts as a live share.
        return contentIs(ShareMoreHelper.ContentType.LIVE, ShareMoreHelper.ContentType.LIVE_ROOM,
                ShareMoreHelper.ContentType.LIVE_ROOM_HOME, ShareMoreHelper.ContentType.SHARE_LIVE_CODE,
                ShareMoreHelper.ContentType.LIVE_INVITE);
    }

    public boolean isReserveShare() {
        return contentIs(ShareMoreHelper.ContentType.RESERVE);
    }

    /** Adds server images (by path) to the images shared. */
    public ShareInfo addImgMediaOfStr(List<String> paths) {
        // A null list is ignored and null paths are skipped. Images are appended to imgMedia,
        // never replacing it, so call order decides their order; if setImgMedia was given a
        // caller's list, these adds go into that same list.
        if (paths != null) {
            for (String path : paths) {
                if (path != null) imgMedia.add(MediaItem.fromNetworkPath(MediaItem.Type.IMAGE, path));
            }
        }
        return this;
    }

    public ShareMoreHelper.ContentType getContentType() { return contentType; }
    public ShareInfo setContentType(ShareMoreHelper.ContentType contentType) { this.contentType = contentType; return this; }
    public ShareMoreHelper.Type getType() { return type; }
    public ShareInfo setType(ShareMoreHelper.Type type) { this.type = type; return this; }
    public long getId() { return id; }
    public ShareInfo setId(long id) { this.id = id; return this; }
    public Long getOrgId() { return orgId; }
    public ShareInfo setOrgId(Long orgId) { this.orgId = orgId; return this; }
    public Long getShareOrgId() { return shareOrgId; }
    public ShareInfo setShareOrgId(Long shareOrgId) { this.shareOrgId = shareOrgId; return this; }
    public Long getTopOrgId() { return topOrgId; }
    public ShareInfo setTopOrgId(Long topOrgId) { this.topOrgId = topOrgId; return this; }
    public Long getBossOrgId() { return bossOrgId; }
    public ShareInfo setBossOrgId(Long bossOrgId) { this.bossOrgId = bossOrgId; return this; }
    public LiveShopInfo getLiveShopInfo() { return liveShopInfo; }
    public ShareInfo setLiveShopInfo(LiveShopInfo liveShopInfo) { this.liveShopInfo = liveShopInfo; return this; }
    public String getShareId() { return shareId; }
    public ShareInfo setShareId(String shareId) { this.shareId = shareId; return this; }
    public String getTopTitle() { return topTitle; }
    public ShareInfo setTopTitle(String topTitle) { this.topTitle = topTitle; return this; }
    public String getDesc() { return desc; }
    public ShareInfo setDesc(String desc) { this.desc = desc; return this; }
    public String getJsonContent() { return jsonContent; }
    public ShareInfo setJsonContent(String jsonContent) { this.jsonContent = jsonContent; return this; }
    public String getImgRatio() { return imgRatio; }
    public ShareInfo setImgRatio(String imgRatio) { this.imgRatio = imgRatio; return this; }
    public String getXcxCover() { return xcxCover; }
    public ShareInfo setXcxCover(String xcxCover) { this.xcxCover = xcxCover; return this; }
    public boolean isNeedAddSunCode() { return needAddSunCode; }
    public ShareInfo setNeedAddSunCode(boolean needAddSunCode) { this.needAddSunCode = needAddSunCode; return this; }
    public boolean isThirdPartLink() { return thirdPartLink; }
    public ShareInfo setThirdPartLink(boolean thirdPartLink) { this.thirdPartLink = thirdPartLink; return this; }
    public List<MediaItem> getImgMedia() { return imgMedia; }
    public ShareInfo setImgMedia(List<MediaItem> imgMedia) { this.imgMedia = imgMedia; return this; }
    public List<MediaItem> getOtherImaMedia() { return otherImaMedia; }
    public ShareInfo setOtherImaMedia(List<MediaItem> otherImaMedia) { this.otherImaMedia = otherImaMedia; return this; }
    public MediaItem getVideoMedia() { return videoMedia; }
    public ShareInfo setVideoMedia(MediaItem videoMedia) { this.videoMedia = videoMedia; return this; }
    public OrgInfo getOrgInfo() { return orgInfo; }
    public ShareInfo setOrgInfo(OrgInfo orgInfo) { this.orgInfo = orgInfo; return this; }
    public XcxInfo getXcxInfo() { return xcxInfo; }
    public ShareInfo setXcxInfo(XcxInfo xcxInfo) { this.xcxInfo = xcxInfo; return this; }
    public DynamicInfo getDynamicInfo() { return dynamicInfo; }
    public ShareInfo setDynamicInfo(DynamicInfo dynamicInfo) { this.dynamicInfo = dynamicInfo; return this; }
    public Goods getGoods() { return goods; }
    public ShareInfo setGoods(Goods goods) { this.goods = goods; return this; }
    public Object getCouponInfo() { return couponInfo; }
    public ShareInfo setCouponInfo(Object couponInfo) { this.couponInfo = couponInfo; return this; }
    public ActivityPlanDto getActivityInfo() { return activityInfo; }
    public ShareInfo setActivityInfo(ActivityPlanDto activityInfo) { this.activityInfo = activityInfo; return this; }
    public DiyPageInfo getDiyPageInfo() { return diyPageInfo; }
    public ShareInfo setDiyPageInfo(DiyPageInfo diyPageInfo) { this.diyPageInfo = diyPageInfo; return this; }
    public TaskCenterContentModel getTaskModel() { return taskModel; }
    public ShareInfo setTaskModel(TaskCenterContentModel taskModel) { this.taskModel = taskModel; return this; }
    public ReportData getReportData() { return reportData; }
    public ShareInfo setReportData(ReportData reportData) { this.reportData = reportData; return this; }
    public Map<String, String> getExtraArgs() { return extraArgs; }
    public ShareInfo setExtraArgs(Map<String, String> extraArgs) { this.extraArgs = extraArgs; return this; }
}

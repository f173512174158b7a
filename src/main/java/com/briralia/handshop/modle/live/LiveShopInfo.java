/*
 * Models a live room as the server sends it and the app edits it, covering scheduling and loop
 * times, access and share flags, commission, background, push and OBS state. It adds derived
 * checks on the status and liveType codes. Parcelling is delegated to ParcelJson in both
 * directions. Four fields are also exposed as LiveDataProperty objects that are made lazily on
 * first call, and the setters of those objects write back into the plain fields. Nested enums map
 * watch thresholds, loop modes and media kinds to their integer codes.
 */
package com.briralia.handshop.modle.live;

import android.os.Parcel;
import android.os.Parcelable;
import com.briralia.handshop.modle.ParcelJson;
import com.briralia.handshop.utils.DataUtil;
import com.briralia.handshop.vm.liveData.LiveDataProperty;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * A live room. status: 1 to live, 2 living, 3 paused, 4 closed, 5 cancelled.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveShopInfo implements Serializable, Parcelable {

    /**
     * Codes for status; the helpers below unbox status only after a null check, so a missing
     * status is never living, paused, closed or upcoming.
     */
    public static final int STATUS_TO_LIVE = 1;
    public static final int STATUS_LIVING = 2;
    public static final int STATUS_PAUSE = 3;
    public static final int STATUS_CLOSE = 4;

    /**
     * Parcelable requires a public static CREATOR field; this one is the class's own Creator,
     * which also offers status checks on bare codes.
     */
    public static final Creator CREATOR = new Creator();

    private Long activityEndTime;
    private Long activityStartTime;
    private Integer commissionScale;
    private Integer enableIntroduce;
    private Integer enableLiveShare;
    private Integer enableNotice;
    private Integer enableVedio;
    private String extendText;
    private Long id;
    private String img;
    private String introduceBg;
    private String introduceFont;
    private boolean isAnchor;
    private String liveNow;
    private Integer isShare;
    private boolean isShareAnchor;
    private boolean isShareLive;
    private boolean isShowLiveWarmUp;
    private boolean isShowUploadCode;
    /**
     * Milliseconds, since getLiveDuration divides it by 1000; null counts as zero there.
     */
    private Long liveDurationMillis;
    /** 1 vertical (portrait) live, 2 horizontal (landscape). */
    private Integer liveStyle;
    /**
     * Transient caches behind the LiveData getters: each is null until its getter is first called,
     * and Java serialization skips all four.
     */
    private transient LiveDataProperty<Integer> liveStyleLD;
    private transient LiveDataProperty<Boolean> enableLiveShareLiveData;
    private transient LiveDataProperty<Boolean> isShareLiveData;
    private transient LiveDataProperty<Integer> liveTypeLiveData;
    private String livePwd;
    private Integer liveType;
    private String localPath;
    private String localXcxCardPath;
    private String name;
    private Long newStartTime;
    private String nickName;
    private Long norPlanTime;
    private String noticeFont;
    private Long openLiveTime;
    private Long orgId;
    private Long orgWatchedTime;
    private Long payAmount;
    private Integer pepoleNum;
    private Long planStartTime;
    private Long recordPlanTime;
    private Integer secondCommissionScale;
    /**
     * Primitive long, so an absent start time is 0, never null.
     */
    private long startTime;
    private Integer status;
    /**
     * Primitive longs: missing counts read as 0, never null.
     */
    private long liveCommentCount;
    private long liveOnlinePeopleCount;
    private String productsCommissionRangeStr;
    private Long tryTime;
    private Long videoTotalDuration;
    private Integer virtualAudience;
    /**
     * Holds a WatchThreshold value from 0 to 3.
     */
    private Integer watchThreshold;
    private String xcxCardUrl;
    /** The live's background (bgImage; bgVideoImage, the cover of a video one) and its kind, bgType. */
    private Integer bgType;
    private String bgImage;
    private String bgVideoImage;
    /**
     * Starts at 0 instead of null, so a JSON without this key still leaves a number; an explicit
     * null in the JSON still sets null through the setter.
     */
    private Long taskTotalCommission = 0L;
    private Long sourceLiveId;
    /** The liveType of the live a shared live relays. */
    private Integer sourceLiveType;
    /** Whether a lesson's replay may be watched (1), as enableVedio for other lives. */
    private Integer enableLessonVideo;
    private Integer currentLiveStatus;
    /**
     * Holds a LiveRecordReplayMode value; getMultiLoopRecordReplayStr maps 2, 3 and 4 to their
     * labels.
     */
    private Integer loopCycle;
    private Long loopStartDate;
    private Long loopEndDate;
    private Long recordedLiveId;
    /** The live was kept in the recording library (the first live recorded). */
    private boolean record;
    /** The course a lesson live belongs to. */
    private Long lessonId;
    private String vedioUrl;
    /** The video a live relays in a loop, when it relays one. */
    private String relaVideoUrl;
    /** The org whose live this one relays. */
    private String sourceOrgName;
    /** How the anchor pushes (LiveHelper.PushType ordinal), and whether an OBS signal arrives (1). */
    private Integer pushType;
    private Integer cbStatus;
    /** The modules of the live's warm-up page as LiveWarmUpFragment last kept them. */
    private java.util.List<com.briralia.handshop.live.entity.ForecastPageModuleItem> forecastPageModules;

    public Long getActivityEndTime() {
        return activityEndTime;
    }

    public LiveShopInfo setActivityEndTime(Long activityEndTime) {
        this.activityEndTime = activityEndTime;
        return this;
    }

    public Long getActivityStartTime() {
        return activityStartTime;
    }

    public LiveShopInfo setActivityStartTime(Long activityStartTime) {
        this.activityStartTime = activityStartTime;
        return this;
    }

    public Integer getCommissionScale() {
        return commissionScale;
    }

    public LiveShopInfo setCommissionScale(Integer commissionScale) {
        this.commissionScale = commissionScale;
        return this;
    }

    public Integer getEnableIntroduce() {
        return enableIntroduce;
    }

    public LiveShopInfo setEnableIntroduce(Integer enableIntroduce) {
        this.enableIntroduce = enableIntroduce;
        return this;
    }

    /** Named here: isEnableLiveShare's @JsonIgnore would otherwise drop the whole property from the JSON. */
    @JsonProperty("enableLiveShare")
    public Integer getEnableLiveShare() {
        return enableLiveShare;
    }

    public LiveShopInfo setEnableLiveShare(Integer enableLiveShare) {
        this.enableLiveShare = enableLiveShare;
        return this;
    }

    public Integer getEnableNotice() {
        return enableNotice;
    }

    public LiveShopInfo setEnableNotice(Integer enableNotice) {
        this.enableNotice = enableNotice;
        return this;
    }

    public Integer getEnableVedio() {
        return enableVedio;
    }

    public LiveShopInfo setEnableVedio(Integer enableVedio) {
        this.enableVedio = enableVedio;
        return this;
    }

    public String getExtendText() {
        return extendText;
    }

    public LiveShopInfo setExtendText(String extendText) {
        this.extendText = extendText;
        return this;
    }

    public Long getId() {
        return id;
    }

    public LiveShopInfo setId(Long id) {
        this.id = id;
        return this;
    }

    public String getImg() {
        return img;
    }

    public LiveShopInfo setImg(String img) {
        this.img = img;
        return this;
    }

    public String getIntroduceBg() {
        return introduceBg;
    }

    public LiveShopInfo setIntroduceBg(String introduceBg) {
        this.introduceBg = introduceBg;
        return this;
    }

    public String getIntroduceFont() {
        return introduceFont;
    }

    public LiveShopInfo setIntroduceFont(String introduceFont) {
        this.introduceFont = introduceFont;
        return this;
    }

    @JsonProperty("isAnchor")
    public boolean isAnchor() {
        return isAnchor;
    }

    public LiveShopInfo setAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
        return this;
    }

    public String getLiveNow() {
        return liveNow;
    }

    public LiveShopInfo setLiveNow(String liveNow) {
        this.liveNow = liveNow;
        return this;
    }

    /** 2: merchants may repost (relay) the live, 1 not (as ShareLiveAct sends it and DataUtil.isYes reads it). */
    @JsonProperty("isShare")
    public Integer isShare() {
        return isShare;
    }

    /**
     * Both accessors are annotated because isShare() returns Integer, and Jackson only treats
     * is-methods returning boolean as getters. Without the annotations, the getter would be missed
     * and the setter would map to a key named share.
     */
    @JsonProperty("isShare")
    public LiveShopInfo setShare(Integer isShare) {
        this.isShare = isShare;
        return this;
    }

    /** The account anchors this live, its own or a shared one it relays. */
    @JsonIgnore
    public boolean isAllAnchor() {
        // Kept out of the JSON output since it is derived. It is true when either flag is set,
        // e.g. isAnchor false and isShareAnchor true gives true.
        return isAnchor || isShareAnchor;
    }

    /**
     * Annotated for the same reason as isAnchor, as are isShareLive, isShowLiveWarmUp and
     * isShowUploadCode, so each JSON key keeps its is-prefix.
     */
    @JsonProperty("isShareAnchor")
    public boolean isShareAnchor() {
        return isShareAnchor;
    }

    public LiveShopInfo setShareAnchor(boolean isShareAnchor) {
        this.isShareAnchor = isShareAnchor;
        return this;
    }

    @JsonProperty("isShareLive")
    public boolean isShareLive() {
        return isShareLive;
    }

    public LiveShopInfo setShareLive(boolean isShareLive) {
        this.isShareLive = isShareLive;
        return this;
    }

    @JsonProperty("isShowLiveWarmUp")
    public boolean isShowLiveWarmUp() {
        return isShowLiveWarmUp;
    }

    public LiveShopInfo setShowLiveWarmUp(boolean isShowLiveWarmUp) {
        this.isShowLiveWarmUp = isShowLiveWarmUp;
        return this;
    }

    @JsonProperty("isShowUploadCode")
    public boolean isShowUploadCode() {
        return isShowUploadCode;
    }

    public LiveShopInfo setShowUploadCode(boolean isShowUploadCode) {
        this.isShowUploadCode = isShowUploadCode;
        return this;
    }

    public Long getLiveDurationMillis() {
        return liveDurationMillis;
    }

    public LiveShopInfo setLiveDurationMillis(Long liveDurationMillis) {
        this.liveDurationMillis = liveDurationMillis;
        return this;
    }

    public String getLivePwd() {
        return livePwd;
    }

    public LiveShopInfo setLivePwd(String livePwd) {
        this.livePwd = livePwd;
        return this;
    }

    /**
     * The liveType codes read by the checks below are 2, 4 and 7 for timed lives, 3 and 4 for
     * recorded ones, 5 and 9 for replays, and 7 and 8 for lessons. One code can satisfy several
     * checks.
     */
    public Integer getLiveType() {
        return liveType;
    }

    /**
     * Writes only the field; it does not touch a liveTypeLiveData property already built by
     * getLiveTypeLiveData.
     */
    public LiveShopInfo setLiveType(Integer liveType) {
        this.liveType = liveType;
        return this;
    }

    public String getLocalPath() {
        return localPath;
    }

    public LiveShopInfo setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public String getLocalXcxCardPath() {
        return localXcxCardPath;
    }

    public LiveShopInfo setLocalXcxCardPath(String localXcxCardPath) {
        this.localXcxCardPath = localXcxCardPath;
        return this;
    }

    public String getName() {
        return name;
    }

    public LiveShopInfo setName(String name) {
        this.name = name;
        return this;
    }

    public Long getNewStartTime() {
        return newStartTime;
    }

    public LiveShopInfo setNewStartTime(Long newStartTime) {
        this.newStartTime = newStartTime;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public LiveShopInfo setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public Long getNorPlanTime() {
        return norPlanTime;
    }

    public LiveShopInfo setNorPlanTime(Long norPlanTime) {
        this.norPlanTime = norPlanTime;
        return this;
    }

    public String getNoticeFont() {
        return noticeFont;
    }

    public LiveShopInfo setNoticeFont(String noticeFont) {
        this.noticeFont = noticeFont;
        return this;
    }

    public Long getOpenLiveTime() {
        return openLiveTime;
    }

    public LiveShopInfo setOpenLiveTime(Long openLiveTime) {
        this.openLiveTime = openLiveTime;
        return this;
    }

    public Long getOrgId() {
        return orgId;
    }

    public LiveShopInfo setOrgId(Long orgId) {
        this.orgId = orgId;
        return this;
    }

    public Long getOrgWatchedTime() {
        return orgWatchedTime;
    }

    public LiveShopInfo setOrgWatchedTime(Long orgWatchedTime) {
        this.orgWatchedTime = orgWatchedTime;
        return this;
    }

    public Long getPayAmount() {
        return payAmount;
    }

    public LiveShopInfo setPayAmount(Long payAmount) {
        this.payAmount = payAmount;
        return this;
    }

    public Integer getPepoleNum() {
        return pepoleNum;
    }

    public LiveShopInfo setPepoleNum(Integer pepoleNum) {
        this.pepoleNum = pepoleNum;
        return this;
    }

    public Long getPlanStartTime() {
        return planStartTime;
    }

    public LiveShopInfo setPlanStartTime(Long planStartTime) {
        this.planStartTime = planStartTime;
        return this;
    }

    public Long getRecordPlanTime() {
        return recordPlanTime;
    }

    public LiveShopInfo setRecordPlanTime(Long recordPlanTime) {
        this.recordPlanTime = recordPlanTime;
        return this;
    }

    public Integer getSecondCommissionScale() {
        return secondCommissionScale;
    }

    public LiveShopInfo setSecondCommissionScale(Integer secondCommissionScale) {
        this.secondCommissionScale = secondCommissionScale;
        return this;
    }

    /** The same flag as {@link #isShowLiveWarmUp()}, under the name some callers use. */
    @JsonIgnore
    public boolean getShowLiveWarmUp() {
        return isShowLiveWarmUp;
    }

    /** The same flag as {@link #isShowUploadCode()}, under the name some callers use. */
    @JsonIgnore
    public boolean getShowUploadCode() {
        return isShowUploadCode;
    }

    public long getStartTime() {
        return startTime;
    }

    public LiveShopInfo setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    /**
     * Nullable Integer; compare it through the helpers below rather than unboxing it, which throws
     * when the JSON had no status.
     */
    public Integer getStatus() {
        return status;
    }

    public LiveShopInfo setStatus(Integer status) {
        this.status = status;
        return this;
    }

    /** Comments received during the live. */
    public long getLiveCommentCount() {
        return liveCommentCount;
    }

    public LiveShopInfo setLiveCommentCount(long liveCommentCount) {
        this.liveCommentCount = liveCommentCount;
        return this;
    }

    /** Viewers in the room now. */
    public long getLiveOnlinePeopleCount() {
        return liveOnlinePeopleCount;
    }

    public LiveShopInfo setLiveOnlinePeopleCount(long liveOnlinePeopleCount) {
        this.liveOnlinePeopleCount = liveOnlinePeopleCount;
        return this;
    }

    /** The commission range of the live's goods, as the server words it. */
    public String getProductsCommissionRangeStr() {
        return productsCommissionRangeStr;
    }

    public LiveShopInfo setProductsCommissionRangeStr(String productsCommissionRangeStr) {
        this.productsCommissionRangeStr = productsCommissionRangeStr;
        return this;
    }

    public Long getTryTime() {
        return tryTime;
    }

    public LiveShopInfo setTryTime(Long tryTime) {
        this.tryTime = tryTime;
        return this;
    }

    public Long getVideoTotalDuration() {
        return videoTotalDuration;
    }

    public LiveShopInfo setVideoTotalDuration(Long videoTotalDuration) {
        this.videoTotalDuration = videoTotalDuration;
        return this;
    }

    public Integer getVirtualAudience() {
        return virtualAudience;
    }

    public LiveShopInfo setVirtualAudience(Integer virtualAudience) {
        this.virtualAudience = virtualAudience;
        return this;
    }

    public Integer getWatchThreshold() {
        return watchThreshold;
    }

    public LiveShopInfo setWatchThreshold(Integer watchThreshold) {
        this.watchThreshold = watchThreshold;
        return this;
    }

    public String getXcxCardUrl() {
        return xcxCardUrl;
    }

    public LiveShopInfo setXcxCardUrl(String xcxCardUrl) {
        this.xcxCardUrl = xcxCardUrl;
        return this;
    }

    public Integer getBgType() {
        return bgType;
    }

    public LiveShopInfo setBgType(Integer bgType) {
        this.bgType = bgType;
        return this;
    }

    public String getBgImage() {
        return bgImage;
    }

    public LiveShopInfo setBgImage(String bgImage) {
        this.bgImage = bgImage;
        return this;
    }

    public String getBgVideoImage() {
        return bgVideoImage;
    }

    public LiveShopInfo setBgVideoImage(String bgVideoImage) {
        this.bgVideoImage = bgVideoImage;
        return this;
    }

    public Long getTaskTotalCommission() {
        return taskTotalCommission;
    }

    public LiveShopInfo setTaskTotalCommission(Long taskTotalCommission) {
        this.taskTotalCommission = taskTotalCommission;
        return this;
    }

    public Long getSourceLiveId() {
        return sourceLiveId;
    }

    public LiveShopInfo setSourceLiveId(Long sourceLiveId) {
        this.sourceLiveId = sourceLiveId;
        return this;
    }

    public Integer getSourceLiveType() {
        return sourceLiveType;
    }

    public LiveShopInfo setSourceLiveType(Integer sourceLiveType) {
        this.sourceLiveType = sourceLiveType;
        return this;
    }

    /** The live a shared live relays is a replay of a recording (liveType 5, or 9 looping). */
    public boolean sourceIsRecordPlay() {
        // Uses the same codes as isAllRecordReplay but reads sourceLiveType; null gives false.
        return sourceLiveType != null && (sourceLiveType == 5 || sourceLiveType == 9);
    }

    public Integer getEnableLessonVideo() {
        return enableLessonVideo;
    }

    public LiveShopInfo setEnableLessonVideo(Integer enableLessonVideo) {
        this.enableLessonVideo = enableLessonVideo;
        return this;
    }

    public Integer getCurrentLiveStatus() {
        return currentLiveStatus;
    }

    public LiveShopInfo setCurrentLiveStatus(Integer currentLiveStatus) {
        this.currentLiveStatus = currentLiveStatus;
        return this;
    }

    public Integer getLoopCycle() {
        return loopCycle;
    }

    public LiveShopInfo setLoopCycle(Integer loopCycle) {
        this.loopCycle = loopCycle;
        return this;
    }

    public Long getLoopStartDate() {
        return loopStartDate;
    }

    public LiveShopInfo setLoopStartDate(Long loopStartDate) {
        this.loopStartDate = loopStartDate;
        return this;
    }

    public Long getLoopEndDate() {
        return loopEndDate;
    }

    public LiveShopInfo setLoopEndDate(Long loopEndDate) {
        this.loopEndDate = loopEndDate;
        return this;
    }

    public Long getRecordedLiveId() {
        return recordedLiveId;
    }

    public LiveShopInfo setRecordedLiveId(Long recordedLiveId) {
        this.recordedLiveId = recordedLiveId;
        return this;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public LiveShopInfo setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
        return this;
    }

    public String getRelaVideoUrl() {
        return relaVideoUrl;
    }

    public LiveShopInfo setRelaVideoUrl(String relaVideoUrl) {
        this.relaVideoUrl = relaVideoUrl;
        return this;
    }

    public String getSourceOrgName() {
        return sourceOrgName;
    }

    public LiveShopInfo setSourceOrgName(String sourceOrgName) {
        this.sourceOrgName = sourceOrgName;
        return this;
    }

    public Integer getPushType() {
        return pushType;
    }

    public LiveShopInfo setPushType(Integer pushType) {
        this.pushType = pushType;
        return this;
    }

    public Integer getCbStatus() {
        return cbStatus;
    }

    public LiveShopInfo setCbStatus(Integer cbStatus) {
        this.cbStatus = cbStatus;
        return this;
    }

    /**
     * Static so a bare status code can be tested without an instance; null is never living.
     */
    public static boolean isLiveNow(Integer status) {
        return status != null && status == STATUS_LIVING;
    }

    public static boolean isLiveClose(Integer status) {
        return status != null && status == STATUS_CLOSE;
    }

    /**
     * Instance forms that pass the own status to the static checks, so a null status reads as
     * neither living nor closed.
     */
    public boolean isLiveNow() {
        return isLiveNow(status);
    }

    public boolean isClose() {
        return isLiveClose(status);
    }

    /** The live is paused (status 3). */
    @JsonIgnore
    public boolean isPause() {
        return status != null && status == STATUS_PAUSE;
    }

    /** The live's notice was cancelled (status 5). */
    @JsonIgnore
    public boolean isCancel() {
        // 5 has no named constant, so the literal is compared here.
        return status != null && status == 5;
    }

    /** No live room made yet. */
    public boolean isUnCreate() {
        // An id of null, 0 or any negative value all count as not yet created; e.g. id 0 gives
        // true and id 12 gives false.
        return id == null || id <= 0;
    }

    /**
     * Only status 1 counts as upcoming; null and every other code give false.
     */
    public boolean liveWillStart() {
        return status != null && status == STATUS_TO_LIVE;
    }

    /**
     * Living or paused: e.g. status 3 gives true, while 1 or 4 gives false.
     */
    public boolean liveIsStart() {
        return status != null && (status == STATUS_LIVING || status == STATUS_PAUSE);
    }

    public boolean haveVideo() {
        // Only exactly 1 counts; null, 0 or any other code means no video.
        return enableVedio != null && enableVedio == 1;
    }

    public boolean isRecord() {
        return record;
    }

    public LiveShopInfo setRecord(boolean record) {
        this.record = record;
        return this;
    }

    public Long getLessonId() {
        return lessonId;
    }

    public LiveShopInfo setLessonId(Long lessonId) {
        this.lessonId = lessonId;
        return this;
    }

    /** Recorded live (liveType 3, or 4 timed). */
    public boolean isAllRecordType() {
        return liveType != null && (liveType == 3 || liveType == 4);
    }

    /** Replay of a recording (liveType 5, or 9 looping). */
    public boolean isAllRecordReplay() {
        return liveType != null && (liveType == 5 || liveType == 9);
    }

    /** A single replay of a recording (liveType 5). */
    @JsonIgnore
    public boolean isRecordReplay() {
        return liveType != null && liveType == 5;
    }

    /** A looping replay of a recording (liveType 9). */
    @JsonIgnore
    public boolean isLoopRecordReplay() {
        return liveType != null && liveType == 9;
    }

    /** Timed live of any kind (liveType 2, 4 recorded or 7 lesson). */
    public boolean isAllTimingType() {
        // Overlaps the other type checks: liveType 4 is both recorded and timed, and 7 is both a
        // lesson and timed.
        return liveType != null && (liveType == 2 || liveType == 4 || liveType == 7);
    }

    public java.util.List<com.briralia.handshop.live.entity.ForecastPageModuleItem> getForecastPageModules() {
        return forecastPageModules;
    }

    public LiveShopInfo setForecastPageModules(java.util.List<com.briralia.handshop.live.entity.ForecastPageModuleItem> forecastPageModules) {
        this.forecastPageModules = forecastPageModules;
        return this;
    }

    /** Lesson (liveType 8, or 7 timed). */
    public boolean isLessonType() {
        return liveType != null && (liveType == 7 || liveType == 8);
    }

    /** Live sharing is on (enableLiveShare 1). */
    @JsonIgnore
    public boolean isEnableLiveShare() {
        return enableLiveShare != null && enableLiveShare == 1;
    }

    /** 分享开播: merchants may repost the live (isShare 2). */
    @JsonIgnore
    public boolean isEnableShareLive() {
        // DataUtil.isYes decides which isShare codes count as yes, and how null is treated.
        return DataUtil.isYes(isShare);
    }

    public Integer getLiveStyle() {
        return liveStyle;
    }

    /**
     * Writes only the field; a liveStyleLD property already built by getLiveStyleLD is not updated
     * by this call.
     */
    public LiveShopInfo setLiveStyle(Integer liveStyle) {
        this.liveStyle = liveStyle;
        return this;
    }

    /** A portrait live (liveStyle unset or 1). */
    @JsonIgnore
    public boolean isVertical() {
        // Anything other than exactly 2 counts as vertical, so null, 1 and unknown codes all give
        // true.
        return liveStyle == null || liveStyle != 2;
    }

    /** liveStyle as live data: setting it writes the field. */
    @JsonIgnore
    public LiveDataProperty<Integer> getLiveStyleLD() {
        if (liveStyleLD == null) {
            // Built once and cached. Its first value is liveStyle as it stands at that first call,
            // or 1 when unset.
            liveStyleLD = new LiveDataProperty<>(liveStyle == null ? 1 : liveStyle, v -> {
                // The callback writes the new value back into the field, so getLiveStyle and
                // isVertical see it afterwards.
                liveStyle = v;
                return v;
            }, null);
        }
        return liveStyleLD;
    }

    /** enableLiveShare (1 on, 0 off) as live data of a flag. */
    @JsonIgnore
    public LiveDataProperty<Boolean> getEnableLiveShareLiveData() {
        if (enableLiveShareLiveData == null) {
            // The first value comes from isEnableLiveShare, so only code 1 starts as true.
            enableLiveShareLiveData = new LiveDataProperty<>(isEnableLiveShare(), v -> {
                // Maps true to 1, and false or null to 0; e.g. setting false stores 0.
                enableLiveShare = Boolean.TRUE.equals(v) ? 1 : 0;
                return v;
            }, null);
        }
        return enableLiveShareLiveData;
    }

    /** isShare (merchants may repost the live: 2 yes, 1 no) as live data. */
    @JsonIgnore
    public LiveDataProperty<Boolean> getIsShareLiveData() {
        if (isShareLiveData == null) {
            isShareLiveData = new LiveDataProperty<>(DataUtil.isYes(isShare), v -> {
                // DataUtil.getStatus chooses the stored code for the flag, while the read side
                // uses DataUtil.isYes, so those two helpers must agree on the codes.
                isShare = DataUtil.getStatus(Boolean.TRUE.equals(v));
                return v;
            }, null);
        }
        return isShareLiveData;
    }

    /** liveType as live data. */
    @JsonIgnore
    public LiveDataProperty<Integer> getLiveTypeLiveData() {
        if (liveTypeLiveData == null) {
            // Starts from liveType as it is at the first call, which may be null.
            liveTypeLiveData = new LiveDataProperty<>(liveType, v -> {
                liveType = v;
                return v;
            }, null);
        }
        return liveTypeLiveData;
    }

    /** The repeat of a looping replay after its first start time: "（每天循环）", "（每周循环）" or "（每月循环）"; "" for none. */
    @JsonIgnore
    public String getMultiLoopRecordReplayStr() {
        // loopCycle is unboxed before each comparison with the int values, so no reference
        // comparison happens; e.g. 3 gives （每周循环）, and 1 (single) gives "".
        if (loopCycle == null) return "";
        if (loopCycle == LiveRecordReplayMode.LIVE_MODE_LOOP_EVERY_DAY.value) return "（每天循环）";
        if (loopCycle == LiveRecordReplayMode.LIVE_MODE_LOOP_EVERY_WEEK.value) return "（每周循环）";
        if (loopCycle == LiveRecordReplayMode.LIVE_MODE_LOOP_EVERY_MONTH.value) return "（每月循环）";
        return "";
    }

    /** The time a live list shows for the live's state: the planned start before it starts, else when it opened. */
    @JsonIgnore
    public String getLiveTimeByLiveStatus() {
        // A null status, or status 1 and below, shows the planned start; status 2 and above,
        // including cancelled 5, shows openLiveTime.
        if (status == null || status <= 1) {
            return "预计开播：" + com.briralia.handshop.utils.TimeUtil.formatTime("yyyy-MM-dd HH:mm", planStartTime);
        }
        return "开播时间：" + com.briralia.handshop.utils.TimeUtil.formatTime("yyyy-MM-dd HH:mm", openLiveTime);
    }

    /** The live's running time as h:mm:ss. */
    public String getLiveDuration() {
        // Worked example: 3,725,000 ms gives 3725 s, which formats as 1:02:05; the US locale keeps
        // ASCII digits.
        long seconds = liveDurationMillis == null ? 0 : liveDurationMillis / 1000;
        // Hours do not wrap at 24: 90,000 s prints as 25:00:00.
        return String.format(java.util.Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    public int describeContents() {
        // 0, since no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes through ParcelJson.write, and flags is not passed on.
        ParcelJson.write(dest, this);
    }

    /** Parcelable creator, with the status checks callers reach through it. */
    public static class Creator implements Parcelable.Creator<LiveShopInfo> {
        @Override
        public LiveShopInfo createFromParcel(Parcel source) {
            // Reads back through ParcelJson what writeToParcel wrote, so the write and read sides
            // must change together.
            return ParcelJson.read(source, LiveShopInfo.class);
        }

        @Override
        public LiveShopInfo[] newArray(int size) {
            // Required by Parcelable.Creator; returns an array of nulls of the given size.
            return new LiveShopInfo[size];
        }

        /**
         * Instance wrappers over the status checks, so code holding CREATOR can test a bare code;
         * a null status gives false in each of them.
         */
        public boolean isLiveNow(Integer status) {
            return LiveShopInfo.isLiveNow(status);
        }

        public boolean isPause(Integer status) {
            return status != null && status == STATUS_PAUSE;
        }

        public boolean liveWillStart(Integer status) {
            return status != null && status == STATUS_TO_LIVE;
        }
    }

    /** Who may watch: no condition, phone, password or paid. */
    public enum WatchThreshold {
        /**
         * value, not the ordinal, is the code stored in watchThreshold; for these four constants
         * the two coincide.
         */
        NO_SELECT(0), AUTH_PHONE(1), AUTH_PWD(2), PAY_AMOUNT(3);

        public final int value;

        WatchThreshold(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How a recorded live repeats. */
    public enum LiveRecordReplayMode {
        /**
         * value starts at 1, so it is the ordinal plus one; loopCycle stores value.
         */
        LIVE_MODE_SINGLE(1), LIVE_MODE_LOOP_EVERY_DAY(2), LIVE_MODE_LOOP_EVERY_WEEK(3), LIVE_MODE_LOOP_EVERY_MONTH(4);

        public final int value;

        LiveRecordReplayMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** What a live room shows; mediaType is the ordinal. */
    public enum MediaType {
        /**
         * The order of the constants fixes the codes: LIVE 0, VIDEO 1, OBS 2, RECORD_REPLAY 3,
         * ANCHOR_CAMERA 4. Inserting or reordering a constant changes what every stored mediaType
         * means.
         */
        LIVE, VIDEO, OBS, RECORD_REPLAY, ANCHOR_CAMERA;

        public static MediaType getMediaType(Integer mediaType) {
            // Null, negative or too-large codes fall back to LIVE instead of throwing; e.g. 2
            // gives OBS, while 7 or -1 gives LIVE.
            if (mediaType == null || mediaType < 0 || mediaType >= values().length) return LIVE;
            return values()[mediaType];
        }
    }

}

package com.briralia.handshop.http;

import com.fasterxml.jackson.databind.JsonNode;
import com.briralia.handshop.blast_store.model.Shop;
import com.briralia.handshop.blast_store.model.StaffBlastStoreModel;
import com.briralia.handshop.business_school.course_details.CourseListData;
import com.briralia.handshop.douyin_followed.entity.CaptureListResp;
import com.briralia.handshop.fragment.tiktok_live.model.DyCommission;
import com.briralia.handshop.fragment.tiktok_live.model.LivePushInfo;
import com.briralia.handshop.fragment.tiktok_live.model.LiveTemplate;
import com.briralia.handshop.modle.AdminWorkbenchFunInfo;
import com.briralia.handshop.modle.AssetsDataResp;
import com.briralia.handshop.modle.AssetsListResp;
import com.briralia.handshop.modle.CouponCategoryItem;
import com.briralia.handshop.modle.CouponData;
import com.briralia.handshop.modle.ExtendCategoryData;
import com.briralia.handshop.modle.HelpProductInfoStatistics;
import com.briralia.handshop.modle.LiveNotifyInfo;
import com.briralia.handshop.modle.LiveStatisticsData;
import com.briralia.handshop.modle.LiveUserComment;
import com.briralia.handshop.modle.OwnInfo;
import com.briralia.handshop.modle.LoginShopInfo;
import com.briralia.handshop.modle.MemberTypeInfo;
import com.briralia.handshop.modle.MomentSettingInfo;
import com.briralia.handshop.modle.MomentTypeInfo;
import com.briralia.handshop.modle.OperatingCommissionListResp;
import com.briralia.handshop.modle.OperatingCommissionResp;
import com.briralia.handshop.modle.OrgExtConfigInfo;
import com.briralia.handshop.modle.OrgInfo;
import com.briralia.handshop.modle.PageInfo;
import com.briralia.handshop.modle.PlantFunModel;
import com.briralia.handshop.modle.Res.CategoryItem;
import com.briralia.handshop.modle.Res.GetTransactionRecordListResp;
import com.briralia.handshop.modle.Res.LoginResp;
import com.briralia.handshop.modle.Res.QuotaSetupInfo;
import com.briralia.handshop.modle.Res.ShopStatisticsData;
import com.briralia.handshop.modle.SecKillActivityDetail;
import com.briralia.handshop.modle.SignUpUserInfo;
import com.briralia.handshop.modle.SpreadShopInfo;
import com.briralia.handshop.modle.StaffPromoteResp;
import com.briralia.handshop.modle.TaskCenterContentModel;
import com.briralia.handshop.modle.TaskCountDto;
import com.briralia.handshop.modle.TaskMemberInfo;
import com.briralia.handshop.modle.VoiceStyleInfo;
import com.briralia.handshop.modle.WorkbenchFunInfo;
import com.briralia.handshop.modle.WorksMemberInfo;
import com.briralia.handshop.modle.XcxPackageInfo;
import com.briralia.handshop.modle.activityplan.ActivityPlanDto;
import com.briralia.handshop.modle.activityplan.PopularityRewardInfo;
import com.briralia.handshop.modle.dynamic.DynamicCheckInfo;
import com.briralia.handshop.modle.dynamic.DynamicInfo;
import com.briralia.handshop.modle.goods.XcxCategory;
import com.briralia.handshop.modle.group_purchasing.GroupPurchasingActivityInfo;
import com.briralia.handshop.modle.home.HomeStatisticsData;
import com.briralia.handshop.modle.home.StaffRanking;
import com.briralia.handshop.modle.live.LiveMaterialData;
import com.briralia.handshop.modle.live.LiveOBSData;
import com.briralia.handshop.modle.live.LiveRelayRecordInfo;
import com.briralia.handshop.modle.live.LiveRoomData;
import com.briralia.handshop.modle.live.LiveShopInfo;
import com.briralia.handshop.modle.live.LiveSwitchResult;
import com.briralia.handshop.fragment.SimulateLivingFragment;
import com.briralia.handshop.modle.market_activity.GroupItemInfo;
import com.briralia.handshop.modle.req.CouponModel;
import com.briralia.handshop.modle.withdraw.CommissionRecord;
import com.briralia.handshop.moment_center.model.FollowSyncData;
import com.briralia.handshop.moment_center.model.HeaderSyncData;
import com.briralia.handshop.moment_center.model.MomentBuyRecordData;
import com.briralia.handshop.release_moment.model.BossStoreData;
import com.briralia.handshop.reserve.impl.ReserveCountModel;
import com.briralia.handshop.stock_sales.StockSalesData;
import com.briralia.handshop.task.task_target.model.StaffTaskRewardRemain;
import com.briralia.handshop.task.task_target.model.TaskTarget;
import com.briralia.handshop.task.task_target.model.TaskTime;
import com.briralia.youshi.modle.PackageConfigInfo;
import com.briralia.youshi.modle.PlatformInfo;
import com.briralia.youshi.modle.VideoOrderInfo;
import com.briralia.youshi.modle.VideoStatisticsInfo;
import com.briralia.youshi.modle.VideoSubmitRecordModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import com.briralia.handshop.douyin_followed.entity.DistributionData;
import com.briralia.handshop.fragment.video.record.ReleaseTikTokVM;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The backend's HTTP interface, reached through {@link HttpApiService#api}. Every call answers the
 * {@link Data} envelope (result, msg, data); {@link HttpResult} is the same envelope for callers that
 * read isSuccess/msg themselves. Paths are "api/app/" + the call's name. Scalar arguments go as query
 * parameters, typed Object because callers hand in Long, Int, String or Boolean values alike (a null
 * one is left out); request objects and maps go as the JSON body of a POST.
 */
public interface ApiService {

    @POST("api/app/activityPlanList")
    Observable<Data<List<ActivityPlanDto>>> activityPlanList(@Query("type") Object type, @Query("pageIndex") Object pageIndex, @Query("orgId") Object orgId, @Query("isStaff") Object isStaff, @Query("keyWord") Object keyWord);

    @POST("api/app/activityStop")
    Observable<Data<JsonNode>> activityStop(@Query("id") Object id);

    @POST("api/app/addCoupon")
    Observable<Data<JsonNode>> addCoupon(@Body Object body);

    @POST("api/app/addDynamicMessagegShareCount")
    Observable<Data<JsonNode>> addDynamicMessagegShareCount(@Query("momentId") Object momentId, @Query("count") Object count, @Query("toWhere") Object toWhere);

    @POST("api/app/addGroupPurchase")
    Observable<Data<JsonNode>> addGroupPurchase(@Body Object body);

    /** Adds goods to a kept live: the body is a list of ReqLiveCreate.CreateLiveGood, each naming its live. */
    @POST("api/app/addLiveProducts")
    Observable<Data<JsonNode>> addLiveProducts(@Body Object body);

    @POST("api/app/addMoment")
    Observable<Data<JsonNode>> addMoment(@Body Object body);

    @POST("api/app/addMusic")
    Observable<Data<JsonNode>> addMusic(@Body Object body);

    @POST("api/app/addRecommend")
    Observable<Data<JsonNode>> addRecommend(@Query("id") Object id);

    @POST("api/app/addShopVideo")
    Observable<Data<JsonNode>> addShopVideo(@Body Object body);

    @POST("api/app/addStaffLastOrg")
    Observable<HttpResult<JsonNode>> addStaffLastOrg(@Query("orgId") Object orgId, @Query("lastOrgId") Object lastOrgId);

    @POST("api/app/appointmentOrderCount")
    Observable<HttpResult<ReserveCountModel>> appointmentOrderCount(@Query("type") Object type, @Query("startTime") Object startTime, @Query("endTime") Object endTime);

    @POST("api/app/appointmentProductIdList")
    Observable<Data<List<String>>> appointmentProductIdList(@Body Object body);

    @POST("api/app/authAccountCount")
    Observable<Data<JsonNode>> authAccountCount();

    @POST("api/app/authConfig")
    Observable<Data<JsonNode>> authConfig(@Query("code") Object code, @Query("isPayUsable") Object isPayUsable);

    @POST("api/app/availablePromoteCount")
    Observable<Data<JsonNode>> availablePromoteCount(@Query("bossOrgId") Object bossOrgId);

    @POST("api/app/batchDeleteMoment")
    Observable<HttpResult<Object>> batchDeleteMoment(@Body Object body);

    @POST("api/app/batchUpdateMomentCategory")
    Observable<HttpResult<Object>> batchUpdateMomentCategory(@Body Object body);

    @POST("api/app/brandTaskAdd")
    Observable<Data<JsonNode>> brandTaskAdd(@Body Object body);

    @POST("api/app/brandTaskList")
    Observable<Data<JsonNode>> brandTaskList(@Body Object body);

    @POST("api/app/brandTaskListByLive")
    Observable<Data<JsonNode>> brandTaskListByLive(@Body Object body);

    @POST("api/app/buyShareMoment")
    Observable<Data<JsonNode>> buyShareMoment(@Body Object body);

    @POST("api/app/cancelLiveRelateMoment")
    Observable<Data<JsonNode>> cancelLiveRelateMoment(@Body Object body);

    @POST("api/app/cancelProductRelateMoment")
    Observable<Data<JsonNode>> cancelProductRelateMoment(@Body Object body);

    @POST("api/app/carryMarketingActivity")
    Observable<Data<JsonNode>> carryMarketingActivity(@Query("pageFrom") Object pageFrom, @Query("id") Object id, @Query("contentType") Object contentType);

    @POST("api/app/categoryList")
    Observable<Data<JsonNode>> categoryList(@Query("orgId") Object orgId, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @POST("api/app/celarCommissionNotice")
    Observable<Data<JsonNode>> celarCommissionNotice();

    @POST("api/app/changeGroupPurchaseStatus")
    Observable<Data<JsonNode>> changeGroupPurchaseStatus(@Query("id") Object id, @Query("status") Object status);

    @GET("api/app/checkOpenActivity")
    Observable<Data<JsonNode>> checkOpenActivity(@Query("liveId") Object liveId);

    @GET("api/app/checkVideoUseStatus")
    Observable<Data<JsonNode>> checkVideoUseStatus(@Query("id") Object id);

    @POST("api/app/clearUnReadNotifyNum")
    Observable<Data<JsonNode>> clearUnReadNotifyNum();

    @POST("api/app/clientReserveMsgList")
    Observable<Data<JsonNode>> clientReserveMsgList(@Query("type") Object type, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @POST("api/app/closePush")
    Observable<Data<Boolean>> closePush(@Query("liveId") Object liveId);

    @POST("api/app/closeRedPacket")
    Observable<Data<JsonNode>> closeRedPacket(@Query("redId") Object redId);

    @POST("api/app/collectionWebUrl")
    Observable<Data<JsonNode>> collectionWebUrl(@Query("title") Object title, @Query("url") Object url);

    @POST("api/app/commissionRecordList")
    Observable<Data<List<CommissionRecord>>> commissionRecordList(@Query("orgId") Object orgId, @Query("commissionType") Object commissionType, @Query("status") Object status, @Query("startTime") Object startTime, @Query("endTime") Object endTime, @Query("type") Object type, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @POST("api/app/commissionStatistics")
    Observable<Data<JsonNode>> commissionStatistics();

    @POST("api/app/commissionStatistics")
    Observable<Data<JsonNode>> commissionStatistics(@Query("orgId") Object orgId);

    @POST("api/app/configCancelOrderTime")
    Observable<Data<JsonNode>> configCancelOrderTime(@Query("cancelOrderTime") Object cancelOrderTime);

    @POST("api/app/couponCategoryList")
    Observable<Data<List<String>>> couponCategoryList();

    @POST("api/app/couponStaffStatistics")
    Observable<Data<List<CouponCategoryItem>>> couponStaffStatistics(@Query("queryType") Object queryType, @Query("bossOrgId") Object bossOrgId);

    @POST("api/app/couponStatistics")
    Observable<Data<List<CouponCategoryItem>>> couponStatistics(@Query("queryType") Object queryType);

    @POST("api/app/createOrder")
    Observable<Data<JsonNode>> createOrder(@Query("packageId") Object packageId);

    @POST("api/app/createPopularityActivity")
    Observable<Data<JsonNode>> createPopularityActivity(@Query("prizeName") Object prizeName, @Query("popularityValue") Object popularityValue, @Query("img") Object img, @Query("showType") Object showType, @Query("category") Object category, @Query("isExcludeLive") Object isExcludeLive, @Query("isExcludeGood") Object isExcludeGood);

    @POST("api/app/delComment")
    Observable<Data<JsonNode>> delComment(@Query("liveId") Object liveId, @Query("id") Object id, @Query("msgId") Object msgId, @Query("fromUnionId") Object fromUnionId, @Query("liveUserId") Object liveUserId);

    @POST("api/app/deleteCategory")
    Observable<Data<JsonNode>> deleteCategory(@Query("id") Object id);

    @POST("api/app/deleteDynamicMessages")
    Observable<Data<JsonNode>> deleteDynamicMessages(@Query("momentId") Object momentId);

    @POST("api/app/distributionMaterialType")
    Observable<Data<ArrayList<MomentTypeInfo>>> distributionMaterialType();

    @POST("api/app/distributionProductCount")
    Observable<Data<Integer>> distributionProductCount();

    @POST("api/app/divSearchByParam")
    Observable<Data<JsonNode>> divSearchByParam(@Body Object body);

    @POST("api/app/diyIndexPage")
    Observable<Data<JsonNode>> diyIndexPage(@Body Object body);

    @POST("api/app/douyinShopCode")
    Observable<Data<JsonNode>> douyinShopCode(@Query("orgId") Object orgId);

    @POST("api/app/dyAccount")
    Observable<Data<ArrayList<ReleaseTikTokVM.DouYinAccount>>> dyAccount(@Query("videoId") Object videoId);

    @POST("api/app/dyImageTextCategoryOps")
    Observable<Data<JsonNode>> dyImageTextCategoryOps(@Body Object body);

    @POST("api/app/dyLiveClose")
    Observable<Data<JsonNode>> dyLiveClose(@Query("liveId") Object liveId);

    @POST("api/app/dyLiveCreate")
    Observable<Data<JsonNode>> dyLiveCreate(@Query("templateId") Object templateId, @Query("templateName") Object templateName, @Query("dyId") Object dyId, @Query("liveModeType") Object liveModeType, @Query("liveMode") Object liveMode);

    @POST("api/app/dyLiveModeSwitch")
    Observable<Data<JsonNode>> dyLiveModeSwitch(@Query("liveId") Object liveId, @Query("mode") Object mode);

    @POST("api/app/editCoupon")
    Observable<Data<JsonNode>> editCoupon(@Body Object body);

    @POST("api/app/editGroupPurchase")
    Observable<Data<JsonNode>> editGroupPurchase(@Query("id") Object id, @Body Object body);

    @POST("api/app/enableProductAutoSync")
    Observable<HttpResult<JsonNode>> enableProductAutoSync(@Query("orgId") Object orgId, @Query("enable") Object enable);

    @POST("api/app/endPlay")
    Observable<Data<JsonNode>> endPlay(@Body Object body);

    @POST("api/app/fastRecharge")
    Observable<Data<JsonNode>> fastRecharge(@Query("id") Object id, @Query("amount") Object amount, @Query("fee") Object fee);

    @POST("api/app/flushTask")
    Observable<Data<JsonNode>> flushTask(@Query("taskId") Object taskId);

    @POST("api/app/followInfoToSyncSwitch")
    Observable<Data<FollowSyncData>> followInfoToSyncSwitch(@Query("followId") Object followId);

    @GET("api/app/getAbbrSettingByLiveId")
    Observable<Data<JsonNode>> getAbbrSettingByLiveId(@Query("liveId") Object liveId);

    @GET("api/app/getAccountInfo")
    Observable<Data<List<LoginShopInfo>>> getAccountInfo();

    @GET("api/app/getActivityData")
    Observable<Data<JsonNode>> getActivityData(@Query("activityId") Object activityId, @Query("type") Object type);

    @POST("api/app/getAllCategoryList")
    Observable<Data<List<CategoryItem>>> getAllCategoryList(@Body Object body);

    @POST("api/app/getAllDynamicData")
    Observable<Data<JsonNode>> getAllDynamicData(@Body Object body);

    @GET("api/app/getAppAllowMenu")
    Observable<Data<List<AdminWorkbenchFunInfo>>> getAppAllowMenu();

    @GET("api/app/getAssetsData")
    Observable<Data<AssetsDataResp>> getAssetsData(@Query("orgId") Object orgId, @Query("bossOrgId") Object bossOrgId);

    @POST("api/app/getAssetsList")
    Observable<Data<List<AssetsListResp>>> getAssetsList(@Body Object body);

    @GET("api/app/getAttendZeroYuanBuyInfo")
    Observable<Data<JsonNode>> getAttendZeroYuanBuyInfo(@Query("id") Object id, @Query("status") Object status, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @POST("api/app/getBoosList")
    Observable<Data<List<SpreadShopInfo>>> getBoosList(@Body Object body);

    @POST("api/app/getCaptureList")
    Observable<Data<PageInfo<List<CaptureListResp>>>> getCaptureList(@Body Object body);

    @GET("api/app/getCategoryById")
    Observable<Data<CategoryItem>> getCategoryById(@Query("id") Object id, @Query("categoryType") Object categoryType, @Query("materialTypeId") Object materialTypeId);

    @GET("api/app/getConfigById")
    Observable<Data<LiveTemplate>> getConfigById(@Query("templateId") Object templateId);

    @GET("api/app/getDyLiveInfo")
    Observable<Data<LivePushInfo>> getDyLiveInfo(@Query("liveId") Object liveId);

    @GET("api/app/getDynamic")
    Observable<Data<DynamicInfo>> getDynamic(@Query("momentId") Object momentId, @Query("accStatisticsId") Object accStatisticsId, @Query("isOther") Object isOther);

    @GET("api/app/getDynamic")
    Observable<Data<DynamicInfo>> getDynamic(@Query("momentId") Object momentId, @Query("accStatisticsId") Object accStatisticsId);

    @GET("api/app/getEnableTwoDistrFlag")
    Observable<Data<Integer>> getEnableTwoDistrFlag(@Query("orgId") Object orgId, @Query("isStaff") Object isStaff);

    @GET("api/app/getFollowStatistics")
    Observable<Data<JsonNode>> getFollowStatistics();

    @GET("api/app/getGroupPurchaseList")
    Observable<Data<ArrayList<GroupPurchasingActivityInfo>>> getGroupPurchaseList(@Query("status") Object status, @Query("orgId") Object orgId, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @GET
    Observable<Data<HelpProductInfoStatistics>> getHelpProductInfoStatistics(@Url String url, @Query("productId") Object productId, @Query("productHelpId") Object productHelpId);

    @GET
    Observable<Data<JsonNode>> getHelpProductUserInfo(@Url String url, @Query("productId") Object productId, @Query("status") Object status, @Query("productHelpId") Object productHelpId, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @GET("api/app/getInvitePoster")
    Observable<Data<JsonNode>> getInvitePoster(@Query("posterType") Object posterType, @Query("qrCode") Object qrCode, @Query("logo") Object logo, @Query("orgId") Object orgId, @Query("orgName") Object orgName);

    @GET("api/app/getLiveInfo")
    Observable<HttpResult<JsonNode>> getLiveInfo(@Query("anchorOrgId") Object anchorOrgId, @Query("type") Object type);

    @GET("api/app/getLiveNotifyList")
    Observable<Data<List<LiveNotifyInfo>>> getLiveNotifyList(@Query("roleType") Object roleType, @Query("businessType") Object businessType, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @GET("api/app/getLiveShopInfo")
    Observable<HttpResult<LiveShopInfo>> getLiveShopInfo(@Query("liveId") Object liveId);

    @GET("api/app/getLiveStatisticsData")
    Observable<Data<LiveStatisticsData>> getLiveStatisticsData(@Query("liveId") Object liveId);

    @GET("api/app/getLiveUserList")
    Observable<Data<List<SimulateLivingFragment.UserInfo>>> getLiveUserList(@Query("liveId") Object liveId, @Query("type") Object type, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @GET("api/app/getLivingLiveId")
    Observable<HttpResult<Long>> getLivingLiveId(@Query("anchorOrgId") Object anchorOrgId);

    @GET("api/app/getMemberTypes")
    Observable<Data<List<MemberTypeInfo>>> getMemberTypes(@Query("source") Object source);

    @GET("api/app/getMomentCheckInfo")
    Observable<Data<DynamicCheckInfo>> getMomentCheckInfo(@Query("momentId") Object momentId);

    @POST("api/app/getMomentList")
    Observable<Data<PageInfo<List<DynamicInfo>>>> getMomentList(@Body Object body);

    @POST("api/app/getMomentTabList")
    Observable<Data<List<MomentTypeInfo>>> getMomentTabList(@Body Object body);

    @GET("api/app/getMyOftenWorkbench")
    Observable<Data<List<WorkbenchFunInfo>>> getMyOftenWorkbench();

    @POST("api/app/getNewBoosList")
    Observable<Data<List<SpreadShopInfo>>> getNewBoosList(@Body java.util.Map<String, Object> body);

    @GET("api/app/getNewTaskCount")
    Observable<Data<TaskCountDto>> getNewTaskCount(@Query("orgIdentity") Object orgIdentity, @Query("bossOrgId") Object bossOrgId, @Query("taskType") Object taskType);

    @GET("api/app/getNewTaskDetail")
    Observable<Data<TaskCenterContentModel>> getNewTaskDetail(@Query("id") Object id);

    @GET("api/app/getNewTaskTargetList")
    Observable<Data<List<TaskTarget>>> getNewTaskTargetList(@Query("targetType") Object targetType, @Query("type") Object type);

    @GET("api/app/getNewTaskTime")
    Observable<Data<List<TaskTime>>> getNewTaskTime(@Query("taskSourceId") Object taskSourceId, @Query("orgId") Object orgId, @Query("bossOrgId") Object bossOrgId);

    @GET("api/app/getNewVerificationList")
    Observable<Data<List<CouponData>>> getNewVerificationList(@Query("couponId") Object couponId, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @GET("api/app/getOperatingCommissionList")
    Observable<Data<PageInfo<List<OperatingCommissionListResp>>>> getOperatingCommissionList(@Query("status") Object status, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @GET("api/app/getOperationAutoSyncInfo")
    Observable<Data<JsonNode>> getOperationAutoSyncInfo(@Query("orgId") Object orgId);

    @GET("api/app/getPayResult")
    Observable<JsonNode> getPayResult(@Query("orderNo") Object orderNo);

    @GET("api/app/getPopularityRankList")
    Observable<Data<List<PopularityRewardInfo>>> getPopularityRankList(@Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize, @Query("activityId") Object activityId);

    @POST("api/app/getPromoteShopData")
    Observable<Data<ShopStatisticsData>> getPromoteShopData(@Body Object body);

    @GET
    Observable<Data<JsonNode>> getPromoteStatisticsData(@Url String url, @Query("liveId") Object liveId, @Query("pageSize") Object pageSize, @Query("pageIndex") Object pageIndex);

    @GET("api/app/getRawtextResult")
    Observable<Data<VoiceStyleInfo>> getRawtextResult(@Query("taskId") Object taskId);

    @GET("api/app/getRelativeDynamic")
    Observable<Data<JsonNode>> getRelativeDynamic(@Query("productId") Object productId, @Query("materialTypeId") Object materialTypeId, @Query("liveId") Object liveId, @Query("shopOrgId") Object shopOrgId, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize, @Query("buzType") Object buzType);

    @GET("api/app/getSecKillActivityDetail")
    Observable<Data<SecKillActivityDetail>> getSecKillActivityDetail(@Query("id") Object id);

    @GET("api/app/getSecKillActivityDetailByProductId")
    Observable<Data<SecKillActivityDetail>> getSecKillActivityDetailByProductId(@Query("productId") Object productId, @Query("liveId") Object liveId);

    @GET("api/app/getSelfLiveBySourceLiveId")
    Observable<Data<LiveShopInfo>> getSelfLiveBySourceLiveId(@Query("sourceLiveId") Object sourceLiveId);

    @GET("api/app/getSellingPlanPoster")
    Observable<Data<String>> getSellingPlanPoster(@Query("id") Object id, @Query("shareOrgId") Object shareOrgId, @Query("orgId") Object orgId, @Query("title") Object title, @Query("totalAmount") Object totalAmount, @Query("startTime") Object startTime, @Query("endTime") Object endTime);

    @GET("api/app/getShareLiveToStaffOrg")
    Observable<Data<List<SpreadShopInfo.OrgInfo>>> getShareLiveToStaffOrg(@Query("liveId") Object liveId);

    @POST("api/app/getShareMomentList")
    Observable<Data<PageInfo<List<DynamicInfo>>>> getShareMomentList(@Body Object body);

    @GET("api/app/getShareRecordList")
    Observable<Data<List<LiveRelayRecordInfo>>> getShareRecordList(@Query("liveId") Object liveId);

    @GET
    Observable<String> getSheQunMemberCount(@Url String url, @Query("activityId") Object activityId);

    @GET("api/app/getShopInfo")
    Observable<Data<JsonNode>> getShopInfo(@Query("code") Object code);

    @GET("api/app/getShortVideoRedPacketActStatus")
    Observable<Data<JsonNode>> getShortVideoRedPacketActStatus();

    @GET("api/app/getStaffAttendZeroYuanBuyInfo")
    Observable<Data<JsonNode>> getStaffAttendZeroYuanBuyInfo(@Query("id") Object id, @Query("status") Object status, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @GET("api/app/getStaffCourse")
    Observable<Data<List<CourseListData>>> getStaffCourse(@Query("keyWord") Object keyWord, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @POST("api/app/getStaffMoments")
    Observable<Data<JsonNode>> getStaffMoments(@Body Object body);

    @POST("api/app/getStaffMomentsTwo")
    Observable<Data<JsonNode>> getStaffMomentsTwo(@Body Object body);

    @GET("api/app/getStaffNotReadList")
    Observable<Data<List<TaskCenterContentModel>>> getStaffNotReadList();

    @GET("api/app/getStaffPromote")
    Observable<Data<StaffPromoteResp>> getStaffPromote(@Query("type") Object type);

    @POST("api/app/getStaffSignUpUsers")
    Observable<Data<List<SignUpUserInfo>>> getStaffSignUpUsers(@Body Object body);

    @GET("api/app/getStaffZeroYuanBuyActivityInfo")
    Observable<Data<JsonNode>> getStaffZeroYuanBuyActivityInfo(@Query("id") Object id, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @POST("api/app/getStatisticsDataList")
    Observable<Data<List<HomeStatisticsData>>> getStatisticsDataList(@Body Object body);

    @GET("api/app/getTaskCount")
    Observable<Data<TaskCountDto>> getTaskCount(@Query("orgIdentity") Object orgIdentity, @Query("bossOrgId") Object bossOrgId);

    @POST("api/app/getTaskMemberInfo")
    Observable<Data<TaskMemberInfo>> getTaskMemberInfo(@Body Object body);

    @GET("api/app/getTeamMsgList")
    Observable<Data<JsonNode>> getTeamMsgList(@Query("roleType") Object roleType);

    @GET("api/app/getTopOrgSyncMomentConfig")
    Observable<Data<HeaderSyncData>> getTopOrgSyncMomentConfig(@Query("topOrgId") Object topOrgId, @Query("orgId") Object orgId);

    @POST("api/app/getTransactionRecordList")
    Observable<Data<GetTransactionRecordListResp>> getTransactionRecordList(@Body Object body);

    @GET("api/app/getUserPhoneVerify")
    Observable<Data<JsonNode>> getUserPhoneVerify(@Query("token") Object token);

    @GET("api/app/getVerificationList")
    Observable<Data<List<CouponData>>> getVerificationList(@Query("couponId") Object couponId, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @GET("api/app/getVerificationListStaff")
    Observable<Data<List<CouponData>>> getVerificationListStaff(@Query("couponId") Object couponId, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @GET("api/app/getVideoOrderList")
    Observable<Data<List<VideoOrderInfo>>> getVideoOrderList(@Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @GET("api/app/getVideoOtherChannelStatistics")
    Observable<Data<List<PlatformInfo>>> getVideoOtherChannelStatistics(@Query("momentId") Object momentId);

    @GET("api/app/getVideoRemainingTimes")
    Observable<Data<JsonNode>> getVideoRemainingTimes();

    @GET("api/app/getVideoStatisticsInfo")
    Observable<Data<VideoStatisticsInfo>> getVideoStatisticsInfo(@Query("momentId") Object momentId, @Query("shopOrgId") Object shopOrgId);

    @GET("api/app/getWarnNum")
    Observable<Data<JsonNode>> getWarnNum(@Query("roleType") Object roleType);

    @GET("api/app/getXcxCategoryMenuByName")
    Observable<Data<ArrayList<XcxCategory>>> getXcxCategoryMenuByName(@Query("id") Object id, @Query("name") Object name);

    @GET("api/app/getYSPopupVideoGuide")
    Observable<Data<JsonNode>> getYSPopupVideoGuide();

    @GET("api/app/getZeroYuanBuyActivityInfo")
    Observable<Data<JsonNode>> getZeroYuanBuyActivityInfo(@Query("id") Object id, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @POST("api/app/goodsVideoInfo")
    Observable<Data<ReleaseTikTokVM.GoodsVideoInfo>> goodsVideoInfo(@Query("videoId") Object videoId);

    @POST("api/app/grantCommssion")
    Observable<Data<Object>> grantCommssion(@Query("id") Object id);

    @POST("api/app/groupPurchaseDetail")
    Observable<Data<GroupPurchasingActivityInfo>> groupPurchaseDetail(@Query("id") Object id);

    @GET("api/app/hasPhone")
    Observable<Data<Boolean>> hasPhone(@Query("phone") Object phone);

    @POST("api/app/imagetextCategoryOps")
    Observable<Data<JsonNode>> imagetextCategoryOps(@Body Object body);

    @POST("api/app/imageTxtCategoryList")
    Observable<Data<List<CategoryItem>>> imageTxtCategoryList(@Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @POST("api/app/latestLiveId")
    Observable<HttpResult<Long>> getLatestLiveId();

    @GET("api/app/listBrowseCoupon")
    Observable<Data<List<CouponData>>> listBrowseCoupon(@Query("couponId") Object couponId, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @GET("api/app/listBrowseCouponStaff")
    Observable<Data<List<CouponData>>> listBrowseCouponStaff(@Query("couponId") Object couponId, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @POST("api/app/listByRelateMaterialType")
    Observable<Data<List<ExtendCategoryData>>> listByRelateMaterialType(@Body Object body);

    @POST("api/app/listCarryMarketingActivity")
    Observable<Data<PageInfo<List<DynamicInfo>>>> listCarryMarketingActivity(@Body Object body);

    @GET("api/app/listParentMaterialType")
    Observable<Data<List<MomentTypeInfo>>> listParentMaterialType();

    @GET("api/app/listUserCoupon")
    Observable<Data<List<CouponData>>> listUserCoupon(@Query("couponId") Object couponId, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @GET("api/app/listUserCouponStaff")
    Observable<Data<List<CouponData>>> listUserCouponStaff(@Query("couponId") Object couponId, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @GET("api/app/listXcxResigsterType")
    Observable<Data<List<XcxPackageInfo>>> listXcxResigsterType();

    @POST("api/app/liveConfig")
    Observable<Data<JsonNode>> liveConfig();

    @POST("api/app/liveCreate")
    Observable<HttpResult<JsonNode>> liveCreate(@Body Object body);

    @POST("api/app/liveDataCountOrg")
    Observable<Data<LiveStatisticsData>> liveDataCountOrg();

    @POST("api/app/liveDelProducts")
    Observable<Data<JsonNode>> liveDelProducts(@Body Object body);

    @POST("api/app/liveGetObsPush")
    Observable<Data<LiveOBSData>> liveGetObsPush(@Query("liveId") Object liveId, @Query("type") Object type);

    @POST("api/app/liveGetSwitch")
    Observable<Data<JsonNode>> liveGetSwitch();

    @POST("api/app/liveModifyLivePrice")
    Observable<Data<JsonNode>> liveModifyLivePrice(@Body Object body);

    @POST("api/app/liveProducts")
    Observable<Data<JsonNode>> liveProducts(@Body Object body);

    @POST("api/app/livePromote")
    Observable<Data<JsonNode>> livePromote(@Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @POST("api/app/liveQueryFollowLiveList")
    Observable<Data<JsonNode>> liveQueryFollowLiveList(@Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @POST("api/app/liveRedEnvelopeReceiveList")
    Observable<Data<JsonNode>> liveRedEnvelopeReceiveList(@Query("redPacketId") Object redPacketId, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @POST("api/app/liveSwitch")
    Observable<Data<LiveSwitchResult>> liveSwitch(@Body Object body);

    @POST("api/app/liveUpdateProductLiveInfo")
    Observable<HttpResult<JsonNode>> liveUpdateProductLiveInfo(@Body Object body);

    @POST("api/app/liveUserCommentList")
    Observable<Data<List<LiveUserComment>>> liveUserCommentList(@Body Object body);

    @POST("api/app/markStatisticDataReadStatus")
    Observable<Data<JsonNode>> markStatisticDataReadStatus(@Body Object body);

    @POST("api/app/modifyLiveRecord")
    Observable<HttpResult<JsonNode>> modifyLiveRecord(@Body Object body);

    @POST("api/app/modifyNotifyRead")
    Observable<Data<JsonNode>> modifyNotifyRead(@Body Object body);

    @POST("api/app/momentSetting")
    Observable<Data<MomentSettingInfo>> momentSetting(@Query("orgId") Object orgId);

    @POST("api/app/myWorkbench")
    Observable<Data<List<WorkbenchFunInfo>>> getMyWorkbench();

    @POST("api/app/newBrandTaskAdd")
    Observable<Data<JsonNode>> newBrandTaskAdd(@Body Object body);

    @POST("api/app/newBrandTaskList")
    Observable<Data<JsonNode>> newBrandTaskList(@Body Object body);

    @POST("api/app/newBrandTaskUpdata")
    Observable<Data<JsonNode>> newBrandTaskUpdata(@Body Object body);

    @POST("api/app/newBrandTaskUpdate")
    Observable<Data<JsonNode>> newBrandTaskUpdate(@Body Object body);

    @POST("api/app/newConfig")
    Observable<HttpResult<JsonNode>> getNewConfig();

    @POST("api/app/newStaffTaskRank")
    Observable<Data<TaskCenterContentModel>> newStaffTaskRank(@Query("taskTimeId") Object taskTimeId, @Query("taskId") Object taskId);

    @POST("api/app/newStaffTaskStatisticsData")
    Observable<Data<StaffTaskRewardRemain>> newStaffTaskStatisticsData();

    @POST("api/app/operatingCommissionInfo")
    Observable<Data<OperatingCommissionResp>> getOperatingCommissionInfo();

    @POST("api/app/orgExtConfig")
    Observable<Data<OrgExtConfigInfo>> orgExtConfig(@Query("orgId") Object orgId);

    @POST("api/app/orgInfo")
    Observable<Data<OrgInfo>> orgInfo();

    @POST("api/app/orgInfo")
    Observable<Data<OrgInfo>> orgInfo(@Query("orgId") Object orgId);

    @POST("api/app/orgMomentListByRelateLive")
    Observable<Data<JsonNode>> orgMomentListByRelateLive(@Query("liveId") Object liveId, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @POST("api/app/originalAppid")
    Observable<Data<JsonNode>> originalAppid(@Query("orgId") Object orgId, @Query("isVideoShare") Object isVideoShare, @Query("isLiveShare") Object isLiveShare);

    @POST("api/app/platformAuth")
    Observable<Data<JsonNode>> platformAuth(@Query("orgId") Object orgId, @Query("bossOrgId") Object bossOrgId, @Query("permissionType") Object permissionType, @Query("planId") Object planId, @Query("phone") Object phone, @Query("code") Object code, @Query("type") Object type);

    @POST("api/app/productCategoryList")
    Observable<Data<List<CategoryItem>>> productCategoryList(@Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @POST("api/app/productManagerDistrList")
    Observable<Data<JsonNode>> productManagerDistrList(@Body Object body);

    @POST("api/app/promoteSetting")
    Observable<Data<JsonNode>> promoteSetting(@Query("copyDocumentsAddShortLink") Object copyDocumentsAddShortLink, @Query("wechatMomentsDocumentsPreventFold") Object wechatMomentsDocumentsPreventFold);

    @POST("api/app/promoteSettingInfo")
    Observable<Data<JsonNode>> promoteSettingInfo();

    @POST("api/app/publishRedPacket")
    Observable<Data<JsonNode>> publishRedPacket(@Body Object body);

    @POST("api/app/qrCode")
    Observable<HttpResult<JsonNode>> qrCode(@Query("scene") Object scene, @Query("page") Object page, @Query("isTask") Object isTask);

    @GET("api/app/queryDyPayOrder")
    Observable<Data<List<DyCommission>>> queryDyPayOrder(@Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @GET("api/app/queryLiveAndVideoList")
    Observable<Data<List<LiveMaterialData>>> queryLiveAndVideoList(@Query("liveId") Object liveId, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @GET("api/app/queryLiveShopInfo")
    Observable<Data<List<LiveRoomData>>> queryLiveShopInfo(@Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @GET("api/app/queryLivingRecord")
    Observable<HttpResult<Integer>> queryLivingRecord(@Query("liveId") Object liveId);

    @GET("api/app/queryOwnInfo")
    Observable<Data<OwnInfo>> queryOwnInfo();

    @POST("api/app/queryStaffCouponList")
    Observable<Data<List<CouponModel>>> queryStaffCouponList(@Body Object body);

    @GET("api/app/queryStaffExpirationInfo")
    Observable<Data<JsonNode>> queryStaffExpirationInfo(@Query("bossOrgId") Object bossOrgId);

    @GET("api/app/queryToBBehaviour")
    Observable<Data<JsonNode>> queryToBBehaviour(@Query("queryType") Object queryType, @Query("dataId") Object dataId, @Query("buzType") Object buzType, @Query("behaviourType") Object behaviourType, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @GET("api/app/queryWorksMemberInfo")
    Observable<Data<WorksMemberInfo>> queryWorksMemberInfo(@Query("type") Object type, @Query("orgId") Object orgId);

    @POST("api/app/quotaSetup")
    Observable<Data<QuotaSetupInfo>> getQuotaSetup();

    @POST("api/app/rankingOverView")
    Observable<Data<List<StaffRanking>>> rankingOverView(@Query("startTime") Object startTime, @Query("endTime") Object endTime);

    @POST("api/app/rawtextResult")
    Observable<Data<ArrayList<VoiceStyleInfo>>> getRawtextResult();

    @POST("api/app/recommendToalt")
    Observable<Data<JsonNode>> recommendToalt();

    @POST("api/app/releaseSecondShotGood")
    Observable<Data<JsonNode>> releaseSecondShotGood(@Query("liveId") Object liveId, @Query("price") Object price, @Query("stock") Object stock, @Query("buyLimit") Object buyLimit, @Query("type") Object type, @Query("name") Object name, @Query("mainImageUrl") Object mainImageUrl);

    @POST("api/app/removeRecommend")
    Observable<Data<JsonNode>> removeRecommend(@Query("id") Object id);

    @POST("api/app/reportProductShare")
    Observable<Data<JsonNode>> reportProductShare(@Query("productId") Object productId, @Query("count") Object count, @Query("toWhere") Object toWhere);

    @POST("api/app/salesSetting")
    Observable<Data<JsonNode>> salesSetting(@Body Object body);

    @POST("api/app/salesSettingInfo")
    Observable<Data<StockSalesData>> getSalesSettingInfo();

    @POST("api/app/salesStatusOperate")
    Observable<Data<JsonNode>> salesStatusOperate(@Query("id") Object id, @Query("status") Object status);

    @POST("api/app/saveRemark")
    Observable<Data<JsonNode>> saveRemark(@Query("id") Object id, @Query("remark") Object remark);

    @POST("api/app/sendTikTokSMS")
    Observable<Data<JsonNode>> sendTikTokSMS(@Query("phone") Object phone, @Query("permissionType") Object permissionType, @Query("planId") Object planId, @Query("type") Object type);

    @POST("api/app/setPwd")
    Observable<Data<Object>> setPwd(@Query("password") Object password);

    @POST("api/app/shareImg")
    Observable<HttpResult<JsonNode>> shareImg(@Body Object body);

    @POST("api/app/shareMomentBuyRecords")
    Observable<Data<List<MomentBuyRecordData>>> shareMomentBuyRecords();

    @POST("api/app/shopCodeChangeUsed")
    Observable<Data<JsonNode>> shopCodeChangeUsed(@Query("id") Object id);

    @POST("api/app/shopCodeShopInfo")
    Observable<Data<Shop>> shopCodeShopInfo(@Query("orgId") Object orgId, @Query("type") Object type);

    @POST("api/app/shopCodeStaffPublish")
    Observable<Data<StaffBlastStoreModel>> shopCodeStaffPublish(@Query("bossOrgId") Object bossOrgId);

    @POST("api/app/shopFansCheck")
    Observable<Data<JsonNode>> shopFansCheck(@Query("teamPlayersOrgId") Object teamPlayersOrgId, @Query("status") Object status);

    @POST("api/app/shopInfo")
    Observable<Data<JsonNode>> getShopInfo();

    @POST("api/app/staffGuery")
    Observable<Data<JsonNode>> staffGuery();

    @POST("api/app/staffInOrgList")
    Observable<Data<List<BossStoreData>>> staffInOrgList(@Query("orgId") Object orgId, @Query("queryType") Object queryType, @Query("type") Object type);

    @POST("api/app/statisticsStaffZeroYuanBuyActivity")
    Observable<Data<JsonNode>> statisticsStaffZeroYuanBuyActivity(@Query("id") Object id);

    @POST("api/app/statisticsZeroYuanBuyActivity")
    Observable<Data<JsonNode>> statisticsZeroYuanBuyActivity(@Query("id") Object id);

    @POST("api/app/syncLive")
    Observable<HttpResult<Long>> syncLive(@Body Object body);

    @POST("api/app/syncShareMoment")
    Observable<HttpResult<JsonNode>> syncShareMoment(@Body Object body);

    @POST("api/app/synGoodsDetail")
    Observable<Data<JsonNode>> synGoodsDetail(@Query("taskId") Object taskId, @Query("productId") Object productId, @Query("momentId") Object momentId, @Query("bossOrgId") Object bossOrgId);

    @POST("api/app/taskNewGiveRewardRechargeStatus")
    Observable<Data<Integer>> taskNewGiveRewardRechargeStatus();

    @POST("api/app/taskShopPeople")
    Observable<Data<JsonNode>> taskShopPeople(@Query("taskId") Object taskId, @Query("orgId") Object orgId);

    @POST("api/app/teamMsgSetting")
    Observable<Data<JsonNode>> teamMsgSetting(@Query("optType") Object optType, @Query("type") Object type, @Query("roleType") Object roleType);

    @POST("api/app/toShortUrl")
    Observable<Data<String>> toShortUrl(@Query("url") Object url, @Query("correctId") Object correctId);

    @POST("api/app/toShortUrl")
    Observable<Data<JsonNode>> toShortUrl(@Query("url") Object url);

    @POST("api/app/unBindPlatform")
    Observable<Data<String>> unBindPlatform(@Query("platform") Object platform);

    @POST("api/app/unReadNotifyNum")
    Observable<Data<JsonNode>> unReadNotifyNum();

    @POST("api/app/updateAccessStaffWorkbenchTime")
    Observable<Data<JsonNode>> updateAccessStaffWorkbenchTime(@Query("accessTime") Object accessTime, @Query("materialTypeId") Object materialTypeId, @Query("orgId") Object orgId, @Query("type") Object type);

    @POST("api/app/updateAutoSynDynamicSetting")
    Observable<HttpResult<JsonNode>> updateAutoSynDynamicSetting(@Body Object body);

    @POST("api/app/updateBindPhone")
    Observable<Data<JsonNode>> updateBindPhone(@Body Object body);

    @POST("api/app/updateCategorySort")
    Observable<Data<JsonNode>> updateCategorySort(@Body Object body);

    @POST("api/app/updateLiveUser")
    Observable<Data<Object>> updateLiveUser(@Body Object body);

    @POST("api/app/updateMoment")
    Observable<Data<JsonNode>> updateMoment(@Body Object body);

    @POST("api/app/updateRedPacket")
    Observable<Data<JsonNode>> updateRedPacket(@Body Object body);

    @POST("api/app/updateSecondShotGood")
    Observable<Data<JsonNode>> updateSecondShotGood(@Query("id") Object id, @Query("liveId") Object liveId, @Query("price") Object price, @Query("stock") Object stock, @Query("buyLimit") Object buyLimit, @Query("type") Object type, @Query("name") Object name, @Query("mainImageUrl") Object mainImageUrl);

    @POST("api/app/updateStaffWorkbench")
    Observable<Data<Object>> updateStaffWorkbench(@Body Object body);

    @POST("api/app/verificationOrgList")
    Observable<Data<ArrayList<GroupItemInfo>>> getVerificationOrgList();

    @POST("api/app/verifyBank")
    Observable<Data<JsonNode>> verifyBank(@Query("cardNo") Object cardNo, @Query("idCard") Object idCard, @Query("realName") Object realName, @Query("mobile") Object mobile);

    @POST("api/app/verifyCodeLogin")
    Observable<Data<LoginResp>> verifyCodeLogin(@Query("source") Object source, @Query("phone") Object phone, @Query("code") Object code, @Query("businessType") Object businessType);

    @POST("api/app/verifyOpus")
    Observable<Data<JsonNode>> verifyOpus(@Query("status") Object status, @Query("overruleContent") Object overruleContent, @Query("orderRecordId") Object orderRecordId);

    @POST("api/app/verifyPwd")
    Observable<Data<Integer>> verifyPwd(@Query("orgId") Object orgId, @Query("password") Object password);

    @POST("api/app/verifyStaffNumber")
    Observable<Data<Long>> getVerifyStaffNumber();

    @POST("api/app/videoAuthStatus")
    Observable<Data<List<PlantFunModel>>> videoAuthStatus();

    @POST("api/app/videoDemandCancel")
    Observable<Data<JsonNode>> videoDemandCancel(@Query("id") Object id);

    @POST("api/app/videoDemandList")
    Observable<Data<List<VideoSubmitRecordModel>>> videoDemandList(@Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @POST("api/app/videoPackageConfig")
    Observable<Data<List<PackageConfigInfo>>> getVideoPackageConfig();

    @POST("api/app/voiceToText")
    Observable<Data<JsonNode>> voiceToText(@Query("url") Object url);

    @POST("api/app/warnStaff")
    Observable<Data<JsonNode>> warnStaff(@Query("type") Object type, @Query("roleType") Object roleType, @Query("staffId") Object staffId);

    @POST("api/app/watched")
    Observable<Data<JsonNode>> watched(@Query("orgId") Object orgId, @Query("liveId") Object liveId);

    @POST("api/app/wholeNetworkPlantGrass")
    Observable<Data<ArrayList<PlantFunModel>>> wholeNetworkPlantGrass(@Query("momentId") Object momentId);

    @POST("api/app/ycCouponDelete")
    Observable<Data<JsonNode>> ycCouponDelete(@Query("id") Object id);

    @POST("api/app/ycCouponList")
    Observable<Data<List<CouponModel>>> ycCouponList(@Query("queryType") Object queryType, @Query("categoryId") Object categoryId, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @POST("api/app/sendVerificationCode")
    Observable<Data<JsonNode>> sendVerificationCode(@Query("phone") Object phone);

    @GET("api/app/checkVerificationCode")
    Observable<Data<JsonNode>> checkVerificationCode(@Query("phone") Object phone, @Query("code") Object code);

    @POST("api/app/accountPwdLogin")
    Observable<Data<LoginResp>> accountPwdLogin(@Query("source") Object source, @Query("account") Object account, @Query("pwd") Object pwd, @Query("businessType") Object businessType);

    @POST("api/app/qrCodeLogin")
    Observable<Data<LoginResp>> qrCodeLogin(@Query("id") Object id);

    /** The platform's background pictures of an image-text category (each with its url). */
    @GET("api/app/imageDepotListByCategoryId")
    Observable<Data<JsonNode>> imageDepotList(@Query("categoryId") Object categoryId);
    /** A page of the shops the account brought in, with their figures (body: GetPromoteShopListReq). */
    @POST("api/app/getPromoteShopList")
    Observable<Data<List<com.briralia.handshop.modle.Res.ClientInfo>>> getPromoteShopList(@Body Object body);

    /** An activity's promotion counts (viewed, signed up, joined the group, ordered) per source. */
    @GET("api/app/getActivityPromoteData")
    Observable<Data<com.briralia.handshop.modle.Res.ActivityDataResp>> getActivityPromoteData(@Query("orgId") Object orgId, @Query("roleType") Object roleType, @Query("activityId") Object activityId);

    /** The customers behind one of those counts, a page at a time. */
    @GET("api/app/getActivityDataList")
    Observable<Data<List<com.briralia.handshop.modle.ActivityDataReviewInfo>>> getActivityDataList(@Query("orgId") Object orgId, @Query("roleType") Object roleType, @Query("activityId") Object activityId, @Query("type") Object type, @Query("filterCondition") Object filterCondition, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);
    /** The address book's members of one role type (staff 1, distributor 0, downstream shop 2), a page with the counts per role. */
    @POST("api/app/staffList")
    Observable<Data<JsonNode>> staffList(@Query("roleType") Object roleType, @Query("sortType") Object sortType, @Query("sort") Object sort, @Query("liveStatus") Object liveStatus, @Query("keyWord") Object keyWord, @Query("loginRoleType") Object loginRoleType, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    /** The shop's WeChat mini program: authorisation and code versions (mini program management page). */
    @GET("api/app/xcxAuthorizeInfo")
    Observable<Data<com.briralia.handshop.modle.Res.XcxAuthorizeInfo>> xcxAuthorizeInfo();

    /** The latest WeChat review of the shop's mini program; empty when it was never submitted. */
    @GET("api/app/xcxAuditInfo")
    Observable<Data<com.briralia.handshop.modle.Res.AuditStatusData>> xcxAuditInfo();

    /** Submits the shop's mini program code to WeChat for review. */
    @POST("api/app/submitXcxAudit")
    Observable<Data<JsonNode>> submitXcxAudit();


    @POST("api/app/collectionWebUrlList")
    Observable<Data<List<JsonNode>>> collectionWebUrlList(@Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);


    /** A page of the shop's purchases of staff accounts (员工账号使用记录). */
    @GET("api/app/staffQuotaPayRecordList")
    Observable<Data<List<com.briralia.handshop.fragment.account_record.model.PayRecord>>> staffQuotaPayRecordList(@Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    /** The staff ranking (EmployeeManagerFragment) by rankType (1 promotions, 2 visitors, 3 orders) within startTime..endTime (none: all time). */
    @GET("api/app/employeeRankList")
    Observable<Data<List<com.briralia.handshop.modle.EmployeeRankInfo>>> employeeRankList(@Query("rankType") Object rankType, @Query("startTime") Object startTime, @Query("endTime") Object endTime, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    /** The shop's staff count and pending invitations: {staffNum, inviteNum}. */
    @GET("api/app/employeeStatisticInfo")
    Observable<Data<JsonNode>> employeeStatisticInfo();

    /** The staff's achievement totals within startTime..endTime: {promoteNum, orderNum, visitNum, saleAmount (cents)}. */
    @GET("api/app/employeeAchievementStatistics")
    Observable<Data<JsonNode>> employeeAchievementStatistics(@Query("startTime") Object startTime, @Query("endTime") Object endTime);

    /** Sets the login password of the account bound to [phone], proved by the code sent to it (UpdateLoginPasswordFragment). */
    @POST("api/app/resetPassword")
    Observable<Data<JsonNode>> resetPassword(@Query("phone") Object phone, @Query("pwd") Object pwd, @Query("code") Object code);

    /** The page (DIY) setup of the signed-in account's shop: its more menu (moreMenuConfig), banners and switches. */
    @GET("api/app/getPageSetupDetail")
    Observable<Data<com.briralia.handshop.modle.PageSetupDetail>> getPageSetupDetail();

    /** What a staff member still has to do in the tasks the request names (body as brandTaskList's): unfinished tasks and the rewards they can still bring. */
    @POST("api/app/staffTaskRewardRemain")
    Observable<Data<StaffTaskRewardRemain>> staffTaskRewardRemain(@Body Object body);


    /** Adds stock to the seckill activity of a live's good (LiveSeckillStockDialog: the code names no call for it). */
    @POST("api/app/addSecKillStock")
    Observable<HttpResult<JsonNode>> addSecKillStock(@Query("liveId") Object liveId, @Query("activityId") Object activityId, @Query("stock") Object stock);


    /** The Douyin video a shared link points to (ImportTemplateBySelfVM: a template of the shop's own). */
    @POST("api/app/douyinVideoInfoByLink")
    Observable<Data<com.briralia.handshop.douyin_followed.ui.template.DouyinVideoInfo>> douyinVideoInfoByLink(@Query("url") Object url);
    /** Makes a follow-shoot work from a template edit (TemplateDetailVM.synthetise); answers the work's id. */
    @POST("api/app/addOpus")
    Observable<Data<Long>> addOpus(@Body Object req);

    /** One page of a works preview list, from the list the opener names (url) with its search parameters. */
    @POST
    Observable<Data<JsonNode>> opusPreviewList(@Url String url, @Body Object body);
    /** A work made from a template, in full. */
    @POST("api/app/opusDetail")
    Observable<Data<com.briralia.handshop.douyin_followed.entity.OpusResp>> opusDetail(@Query("id") Object id);
    /** Another copywriting of the work's template. */
    @POST("api/app/randomCopywriting")
    Observable<Data<String>> randomCopywriting(@Query("templateId") Object templateId, @Query("recordId") Object recordId);
    /** Deletes a work record. */
    @POST("api/app/opusDelete")
    Observable<Data<JsonNode>> opusDelete(@Query("id") Object id);
    /** The Douyin video id of a work sent there; empty when it was deleted there. */
    @POST("api/app/opusDouyinVideoId")
    Observable<Data<String>> opusDouyinVideoId(@Query("id") Object id);
    /** The follow-shoot plans, a page at a time: body pageIndex, pageSize, orderType, usageOrder, likeOrder, playOrder, isFollowCapture, source. */
    @POST("api/app/followPlanList")
    Observable<Data<PageInfo<List<com.briralia.handshop.douyin_followed.entity.PlanEntity>>>> followPlanList(@Body Object body);

    /** One follow-shoot template (as the template list holds it). */
    @POST("api/app/captureDetail")
    Observable<Data<CaptureListResp>> captureDetail(@Query("id") Object id);

    /** The follow-shoot works records, a page at a time: body pageIndex, pageSize, staffIds, startTime, endTime, sendStatus, sortField, sortType. */
    @POST("api/app/followRecordList")
    Observable<Data<PageInfo<List<com.briralia.handshop.douyin_followed.entity.FollowedRecordResp>>>> followRecordList(@Body Object body);

    /** A follow-shoot plan. */
    @POST("api/app/followPlanDetail")
    Observable<Data<com.briralia.handshop.douyin_followed.entity.PlanEntity>> followPlanDetail(@Query("id") Object id);

    /** The templates of a follow-shoot plan, a page at a time. */
    @POST("api/app/followPlanTemplateList")
    Observable<Data<PageInfo<List<CaptureListResp>>>> followPlanTemplateList(@Query("planId") Object planId, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    /** Other shops' follow-shoot videos of a template. */
    @POST("api/app/templateFollowVideoList")
    Observable<Data<PageInfo<List<com.briralia.handshop.douyin_followed.ui.template.VideoTemplateData>>>> templateFollowVideoList(@Query("templateId") Object templateId, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    /** The template library's music, a page at a time: body pageIndex, pageSize, keyword, categoryName, templateId, usedOrder. */
    @POST("api/app/musicList")
    Observable<Data<PageInfo<List<com.briralia.handshop.douyin_followed.entity.TemplateMusic>>>> musicList(@Body Object body);

    /** The music categories (name). */
    @POST("api/app/musicCategoryList")
    Observable<Data<List<JsonNode>>> musicCategoryList();

    /** The follow-shoot page's template tabs. */
    @POST("api/app/dyMultiStageTemplateList")
    Observable<Data<List<com.briralia.handshop.douyin_followed.entity.MultiStageTemplate>>> dyMultiStageTemplateList();

    /** The follow-shoot works of a template tab, filtered (stage, staff, time range, categories). */
    @POST("api/app/queryMultiStageTemplateCapture")
    Observable<Data<PageInfo<List<CaptureListResp>>>> queryMultiStageTemplateCapture(@Body Object body);

    @POST("api/app/captureStaffList")
    Observable<Data<List<com.briralia.handshop.douyin_followed.entity.CaptureStaff>>> captureStaffList();

    @POST("api/app/captureCategoryList")
    Observable<Data<List<com.briralia.handshop.douyin_followed.entity.CaptureCategory>>> captureCategoryList();

    @POST("api/app/workDistributionDataList")
    Observable<Data<PageInfo<List<DistributionData>>>> workDistributionDataList(@Query("planId") Object planId, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    @POST("api/app/deleteGoodsVideo")
    Observable<Data<JsonNode>> deleteGoodsVideo(@Query("videoId") Object videoId);
    /** How many IP videos may still be made (VideoAffirmVM): the entrusted Douyin accounts less the videos made. */
    @GET("api/app/ipVideoRemainCount")
    Observable<Data<Integer>> ipVideoRemainCount();
    /** Asks for IP videos made from a recording (VideoAffirmVM.release): videoUrl, count, productId, videoId, promotionId, asideId, asideText. */
    @POST("api/app/addIpVideo")
    Observable<Data<JsonNode>> addIpVideo(@Body Object body);


    /** One page of an album's materials (photoId, materialType 1 video / 2 picture, the staff task's ids), newest first. */
    @POST("api/app/shopVideoList")
    Observable<Data<List<com.briralia.handshop.blast_store.model.VideoData>>> shopVideoList(@Body Object body);

    /** An album's counts: its videos and pictures, those of the staff task and their length, the other albums. */
    @POST("api/app/shopVideoStatistics")
    Observable<Data<com.briralia.handshop.blast_store.model.ParStatisticsData>> shopVideoStatistics(@Body Object body);

    /** Deletes materials of an album (ids, or all of one type with selectAll 1). */
    @POST("api/app/shopVideoDelete")
    Observable<Data<JsonNode>> shopVideoDelete(@Body Object body);

    /** Moves materials of an album (ids, or all of one type with selectAll 1) to the album parId. */
    @POST("api/app/shopVideoMove")
    Observable<Data<JsonNode>> shopVideoMove(@Body Object body);

    /** Imports the Douyin video at url into the album (photoId) as a video material. */
    @POST("api/app/importDouyinVideo")
    Observable<Data<JsonNode>> importDouyinVideo(@Body Object body);

    /** The albums of an org (the headquarters' for a store): id, name, num videos and picNum pictures. */
    @GET("api/app/photoList")
    Observable<Data<List<com.briralia.handshop.fragment.PhotoInfo>>> photoList(@Query("orgId") Object orgId);

    /** The org whose headquarters album the album can add from, 0 when it has no materials. */
    @GET("api/app/checkTopShopHasVideo")
    Observable<Data<Long>> checkTopShopHasVideo(@Query("photoId") Object photoId);

    /** The red bags set on the blast store code, newest first, paged. */
    @POST("api/app/shopCodeRedPacketList")
    Observable<Data<List<com.briralia.handshop.blast_store.model.RedBagData>>> shopCodeRedPacketList(@Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    /** Starts (1) or stops (2) handing out one red bag of the blast store code. */
    @POST("api/app/shopCodeRedPacketUpdate")
    Observable<Data<JsonNode>> shopCodeRedPacketUpdate(@Query("id") Object id, @Query("status") Object status);

    /** The blast store code's settings: status (1 generated), allCount and canUseCount works, hasShopCodeEnvelope. */
    @POST("api/app/shopCodeSettingInfo")
    Observable<Data<JsonNode>> shopCodeSettingInfo();

    /** Keeps the blast store code's settings (status 1: generate the code). */
    @POST("api/app/shopCodeSetting")
    Observable<Data<JsonNode>> shopCodeSetting(@Body Object body);

    /** Sets a paid red bag on the blast store code (closed until it is opened); the red bag kept. */
    @POST("api/app/addShopCodeRedPacket")
    Observable<Data<com.briralia.handshop.blast_store.model.RedBagData>> addShopCodeRedPacket(@Body Object body);

    /** Who received one red bag of the blast store code in the month from startTime, paged. */
    @POST("api/app/shopCodeRedPacketReceiveList")
    Observable<Data<List<com.briralia.handshop.blast_store.model.RedBagRecordData>>> shopCodeRedPacketReceiveList(@Query("redPacketId") Object redPacketId, @Query("startTime") Object startTime, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    /** The labels grouping the shop's works categories (the tabs of 添加作品); isFirst 1 is shown first. */
    @POST("api/app/shopCodeWorksLabelList")
    Observable<Data<List<com.briralia.handshop.blast_store.model.Category>>> shopCodeWorksLabelList();

    /** The shop's works categories under one label, with their script, works and unpublished counts. */
    @POST("api/app/shopCodeWorksCategoryListByLabelId")
    Observable<Data<List<com.briralia.handshop.blast_store.model.Category>>> shopCodeWorksCategoryListByLabelId(@Query("labelId") Object labelId);

    /** Deletes one works category of the shop. */
    @POST("api/app/shopCodeWorksCategoryDelete")
    Observable<Data<JsonNode>> shopCodeWorksCategoryDelete(@Query("id") Object id);

    /** The "use the headquarters' works" switch of the blast store code and the headquarters' unpublished works. */
    @POST("api/app/shopCodeUseTopWorksSettingInfo")
    Observable<Data<com.briralia.handshop.blast_store.model.HeaderWorksData>> shopCodeUseTopWorksSettingInfo();

    /** Keeps the "use the headquarters' works" switch (isUseTopWorks 1 on). */
    @POST("api/app/shopCodeUseTopWorksSetting")
    Observable<Data<JsonNode>> shopCodeUseTopWorksSetting(@Body Object body);


    /** The customer-service contact (nickName, phoneNum, qrCodeUrl, headIconUrl) for the page a user asks from. */
    @GET("api/app/getCustomerServiceInfo")
    Observable<Data<JsonNode>> getCustomerServiceInfo(@Query("from") Object from);

    /** Submits a video-making demand: the form's answers as data [{title, values}]. */
    @POST("api/app/submitVideoDemand")
    Observable<Data<JsonNode>> submitVideoDemand(@Body Object body);


    /** The shop's generated works not yet published on Douyin (the store release list), newest first. */
    @POST("api/app/shopCodeOpusList")
    Observable<Data<List<com.briralia.handshop.blast_store.model.VideoData>>> shopCodeOpusList(@Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    /** The counts of the shop's works: worksNum, unCompletedNum (to generate), unPublishNum, publishWorksNum. */
    @POST("api/app/shopCodeOpusStatistics")
    Observable<Data<JsonNode>> shopCodeOpusStatistics();

    /** 加价卖: takes another shop's product into the account's shop at sellingPrice (fen). */
    @POST("api/app/resellProduct")
    Observable<Data<JsonNode>> resellProduct(@Query("productId") Object productId, @Query("sellingPrice") Object sellingPrice);
    /** The red packets of one state (1 taking orders, 2 ended), paged. */
    @GET("api/app/redPacketList")
    Observable<Data<java.util.List<com.briralia.handshop.module.red_envelope_inviter.model.RedPacketResp>>> redPacketList(@Query("status") Object status, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);
    /** A WeChat public-account article by its link: its title, coverUrl and content, as the server fetched them. */
    @GET("api/app/getWxArticle")
    Observable<Data<JsonNode>> getWxArticle(@Query("url") Object url);


    /** A poster made from the images (their addresses) under the title, for a share (PuzzleShareVM.loadPosterData). */
    @POST("api/app/createPuzzlePoster")
    Observable<Data<com.briralia.handshop.modle.poster.PosterResult>> createPuzzlePoster(@Body Object body);
    /** The shop's running popularity activity (播放积攒人气); no id when none runs. */
    @GET("api/app/getPopularityActivity")
    Observable<Data<com.briralia.handshop.modle.drainage.PopularityActivity>> getPopularityActivity();
    /** The shop's popularity activities, newest first, paged. */
    @GET("api/app/popularityActivityList")
    Observable<Data<java.util.List<com.briralia.handshop.modle.drainage.PopularityActivity>>> popularityActivityList(@Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);
    /** The seckill activities of one status (0 upcoming, 1 ongoing, 2 ended, 3 closed; null: all) whose name has the key word, paged. */
    @GET("api/app/secKillActivityList")
    Observable<Data<java.util.List<SecKillActivityDetail>>> secKillActivityList(@Query("status") Object status, @Query("keyWord") Object keyWord, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

    /** Sets a seckill activity's status (3: closed) or whether its price shows (enablePrice 1 shows, 0 hides); a null value stays. */
    @POST("api/app/updateSecKillActivity")
    Observable<Data<JsonNode>> updateSecKillActivity(@Query("id") Object id, @Query("status") Object status, @Query("enablePrice") Object enablePrice);

    @GET("api/app/isSetPwd")
    Observable<Data<Boolean>> isSetPwd();

    @POST("api/app/recharge")
    Observable<Data<JsonNode>> recharge(@Query("amount") Object amount, @Query("fee") Object fee);

    @GET("api/app/getRechargeFee")
    Observable<Data<Long>> getRechargeFee(@Query("amount") Object amount);


    /** Turns an account's posting for a proxy plan on (enabled 1) or off (ProxyPlanVM.switchAccount). */
    @POST("api/app/proxyPlanSwitchAccount")
    Observable<Data<JsonNode>> proxyPlanSwitchAccount(@Query("planId") Object planId, @Query("accountId") Object accountId, @Query("userId") Object userId, @Query("enabled") Object enabled);
    /** One product of the shop, with its distribution and price settings. */
    @GET("api/app/productDetail")
    Observable<Data<com.briralia.handshop.modle.dynamic.OnlineProductInfo>> productDetail(@Query("id") Object id);

    /** Sets a product's distribution (enableDistr, goodsSupply.enableDistrShow, min/maxCommissionScale, percent x 100). */
    @POST("api/app/updateDistrProduct")
    Observable<Data<JsonNode>> updateDistrProduct(@Body Object body);

    /** Relates moments (momentIds) to a product (productId); getRelativeDynamic lists them. */
    @POST("api/app/productRelateMoment")
    Observable<Data<JsonNode>> productRelateMoment(@Body Object body);

    /** Relates moments (momentIds) to a live (liveId); orgMomentListByRelateLive lists them. */
    @POST("api/app/liveRelateMoment")
    Observable<Data<JsonNode>> liveRelateMoment(@Body Object body);

    /** Sets a product's buying price (buyingPrice, in fen). */
    @POST("api/app/updateBuyingPriceProduct")
    Observable<Data<JsonNode>> updateBuyingPriceProduct(@Body Object body);

    /** Saves a product category of the shop (name, categoryType 1; with an id, a new name for it). */
    @POST("api/app/saveCategory")
    Observable<Data<JsonNode>> saveCategory(@Body Object body);

    /** Releases a product of the shop (name, retailPrice in yuan, status, specifications). */
    @POST("api/app/saveProduct")
    Observable<Data<JsonNode>> saveProduct(@Body Object body);

    /** The shops the account follows, one page; those whose name holds the keyword when one is given. */
    @GET("api/app/getFollowShopList")
    Observable<Data<List<com.briralia.handshop.modle.Res.ClientInfo>>> getFollowShopList(@Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize, @Query("keyword") Object keyword);
    /** The new team members (staff and merchants) waiting for review, one page. */
    @GET("api/app/getNewTeamMemberList")
    Observable<Data<List<com.briralia.handshop.modle.NewTeamMemberInfo>>> getNewTeamMemberList(@Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);
    /** Approves (1) or rejects (2) staff member id, in group groupId if given. */
    @POST("api/app/updateStaffStatus")
    Observable<Data<JsonNode>> updateStaffStatus(@Query("id") Object id, @Query("groupId") Object groupId, @Query("status") Object status);
    /** The categories of one moment type and material type, with their children, of the shop bossOrgId (null: the own shop). */
    @GET("api/app/categoryListNew")
    Observable<Data<java.util.ArrayList<CategoryItem>>> categoryListNew(@Query("momentType") Object momentType, @Query("materialTypeId") Object materialTypeId, @Query("bossOrgId") Object bossOrgId);
    /** The shop's mini program: its app ids and the page of one kind (XcxHelper.XcxType's name). */
    @GET("api/app/getXcxInfo")
    Observable<Data<com.briralia.handshop.modle.XcxInfo>> getXcxInfo(@Query("orgId") Object orgId, @Query("type") Object type);
    /** The shop's products a chooser offers, one page: {allRecord, data: [product]}, filtered by MomentProductReqData. */
    @POST("api/app/momentProductList")
    Observable<Data<JsonNode>> momentProductList(@Body Object body);

    /** A report (ComlaintContentFragment): what the user wrote. */
    @POST("api/app/addComplaint")
    Observable<Data<JsonNode>> addComplaint(@Query("content") Object content);

    /** A proxy plan (ProxyPlanVM.fetchPlanDetail). */
    @GET("api/app/proxyPlanDetail")
    Observable<Data<com.briralia.handshop.proxy_plan.model.ProxyPlanModel>> proxyPlanDetail(@Query("planId") Object planId);
    /** The Douyin accounts that may post for a plan (all the shop's hosted accounts for a new one), by keyword, paged. */
    @GET("api/app/proxyPlanAccountList")
    Observable<Data<java.util.List<com.briralia.handshop.proxy_plan.model.ProxyPlanAccountModel>>> proxyPlanAccountList(@Query("planId") Object planId, @Query("keyword") Object keyword, @Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);
    /** Creates a proxy plan (body ProxyPlanModel). */
    @POST("api/app/addProxyPlan")
    Observable<Data<JsonNode>> addProxyPlan(@Body Object body);
    /** Saves an edited proxy plan (body ProxyPlanModel with its id). */
    @POST("api/app/updateProxyPlan")
    Observable<Data<JsonNode>> updateProxyPlan(@Body Object body);
    /** How many works of a kind (ProxyPlanVM.Type) not yet posted a plan can post. */
    @GET("api/app/proxyPlanWorksCount")
    Observable<Data<Integer>> proxyPlanWorksCount(@Query("type") Object type);

    /** The red envelope inviter's home totals, over the account's red packets. */
    @GET("api/app/redPacketHomeData")
    Observable<Data<com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterMainResp>> redPacketHomeData();
    /** The platform's red packet templates, paged. */
    @GET("api/app/redPacketTemplateList")
    Observable<Data<java.util.List<com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeTemplateInfo>>> redPacketTemplateList(@Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);
    /** The service charge per finished order (cents) for AI works and for filming. */
    @GET("api/app/redPacketServiceChargeConfig")
    Observable<Data<com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeServiceChargeInfo>> redPacketServiceChargeConfig();
    /** How many generated works an inviter gets for each finished order ({"num": n}). */
    @GET("api/app/shopCodeWorksLimitConfig")
    Observable<Data<JsonNode>> shopCodeWorksLimitConfig();
    /** Creates an inviter's red packet (unpaid until its pay order is paid); answers its task. */
    @POST("api/app/addRedPacket")
    Observable<Data<com.briralia.handshop.module.red_envelope_inviter.model.AddRedPacketResp>> addRedPacket(@Body Object body);
    /** One red packet of the inviter, to edit. */
    @GET("api/app/redPacketDetail")
    Observable<Data<com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo>> redPacketDetail(@Query("redId") Object redId);
    /** One template with its red packet settings. */
    @GET("api/app/redPacketTemplateDetail")
    Observable<Data<com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeTemplateInfo>> redPacketTemplateDetail(@Query("id") Object id);
    /** The goods behind a pasted goods link ({"goodsName", "goodsUrl"}). */
    @GET("api/app/analyzeGoodsLink")
    Observable<Data<JsonNode>> analyzeGoodsLink(@Query("link") Object link);
    /** The experts' works awaiting the inviter's review (verifyOpus reviews one), paged. */
    @GET("api/app/clerkReviewList")
    Observable<Data<java.util.List<com.briralia.handshop.module.red_envelope_inviter.model.ClerkReviewResp>>> clerkReviewList(@Query("pageIndex") Object pageIndex, @Query("pageSize") Object pageSize);

}

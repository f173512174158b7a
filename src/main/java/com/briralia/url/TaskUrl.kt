package com.briralia.url

import android.app.Activity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.SpreadShopInfo

/**
 * Addresses of the task centre's H5 pages (mission centre module under Config.h5RootUrl).
 */
object TaskUrl {

    private const val MISSION = "missionCenter/mission.html#/missionCenter/"

    /** The task data board; [orgId] null: the signed-in shop's own. */
    @JvmStatic
    fun getTaskDataCenterUrl(orgId: Long?, taskId: Long?): String =
        WebUrlHelper.obtainUrl(MISSION + "dataCenter", mapOf("orgId" to orgId, "taskId" to taskId))

    /** The page where the boss recharges and grants task rewards. */
    @JvmStatic
    fun taskRewardRechargeV2(): String = WebUrlHelper.obtainUrl(MISSION + "rewardRechargeV2", null)

    /** The staff ranking of a task in one period ([taskTimeId]). */
    @JvmStatic
    fun getStaffMissionRankingUrlV2(taskId: Long?, bossOrgId: Long?, taskTimeId: Long?): String =
        WebUrlHelper.obtainUrl(
            MISSION + "staffRankingV2",
            mapOf("taskId" to taskId, "taskBossOrgId" to bossOrgId, "taskTimeId" to taskTimeId)
        )

    /** The staff's points at the boss [orgInfo]: integral (积分) or gold coins (金币). */
    @JvmStatic
    fun toMyPoints(activity: Activity, isIntegral: Boolean, orgInfo: SpreadShopInfo.OrgInfo?) {
        toMyPoints(activity, orgInfo?.id, if (isIntegral) 1 else 2)
    }

    /** The staff's points at the boss [bossOrgId]; [type] 1: integral, 2: gold coins. */
    @JvmStatic
    fun toMyPoints(activity: Activity, bossOrgId: Long?, type: Int) {
        WebActivity.start(
            activity,
            WebUrlHelper.obtainUrl(MISSION + "myPoints", mapOf("taskBossOrgId" to bossOrgId, "type" to type)),
            true
        )
    }
}

package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.activityplan.ActivityPlanDto
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.ViewUtils

/** Shares made for activities and the tasks that carry them. */
object ShareActivityHelper {

    /**
     * Before a share to the moments: copies the share's text (a task's text when a task is
     * shared), since the moments take no text from an app; the user pastes it.
     */
    @JvmStatic
    fun copyTaskContent(activity: FragmentActivity) {
        val desc = ShareInfo.getInstance().desc
        if (!desc.isNullOrEmpty()) {
            StringUtil.copy(desc, activity)
            ViewUtils.showToast("文案已复制，发布时长按粘贴")
        }
    }

    /**
     * Shares the activity plan's page (its poster, with the page the plan leads to as QR code)
     * so customers are locked in before the activity starts; the page learns whether a staff
     * member shared it.
     */
    @JvmStatic
    fun shareActivityPlan(activity: FragmentActivity, activityPlanDto: ActivityPlanDto?, isFromStaff: Boolean) {
        val plan = activityPlanDto ?: return
        ShareMoreHelper.shareActPoster(
            activity,
            plan.activity.activityPagePosterImg,
            "2:3",
            plan.jump.url + (if (plan.jump.url.contains("?")) "&" else "?") + "isFromStaff=$isFromStaff",
            plan,
            plan.activity.orgId,
            "activity"
        )
    }

    /**
     * Shares a task's activity page (its brand activity) to the platform chosen: the page's poster,
     * the page's link (telling it whether a staff member shared it) as the text, with toWhere as
     * the destination the share is reported under; an activity plan, where given, goes with it.
     */
    @JvmStatic
    fun startShareActivityPlan(
        activity: FragmentActivity,
        taskModel: TaskCenterContentModel?,
        activityPlanDto: ActivityPlanDto?,
        toWhere: Int,
        isFromStaff: Boolean,
        type: ShareMoreHelper.Type
    ) {
        val brandActivity = taskModel?.brandActivity ?: return
        val url = brandActivity.activityUrl ?: ""
        val info = ShareInfo.getInstance().setTaskModel(taskModel)
            .setActivityInfo(activityPlanDto)
            .setOrgId(brandActivity.orgId)
            .setDesc(url + (if (url.contains("?")) "&" else "?") + "isFromStaff=$isFromStaff")
            .setImgMedia(listOf(MediaItem.from(brandActivity.activityPagePosterImg)))
        info.reportData.setTitle(brandActivity.name).setShare_where(toWhere.toString())
        info.helper().share2Platform(activity, type)
    }
}

package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.modle.ShareInfo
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
            plan.jump.url + "&isFromStaff=$isFromStaff",
            plan,
            plan.activity.orgId,
            "activity"
        )
    }
}

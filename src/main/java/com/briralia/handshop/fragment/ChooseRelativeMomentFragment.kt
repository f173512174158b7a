package com.briralia.handshop.fragment

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.modle.SelectRelationActivityInfo
import com.briralia.handshop.modle.activityplan.ActivityPlanDto
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import io.reactivex.Observable
import java.io.Serializable
import com.briralia.handshop.modle.activityplan.Activity as PlanActivity

/**
 * Choosing the content a moment is related to, for NewReleaseDynamicActivity: the choice is made on
 * the related-content page (SelectRelationContentFragment.selectRelationContentSingle) and comes back
 * as a result whose "RESULT_TYPE" is the chosen kind's [TabItem.type] and "RESULT_DATA" the content
 * (an activity as an ActivityPlanDto). Articles show no activity or live link, so they choose a
 * product or a custom page only.
 */
object ChooseRelativeMomentFragment {

    enum class TabItem(val type: String, val contentType: Int) {
        TYPE_PRODUCT("product", SelectRelationContentFragment.CONTENT_TYPE_GOODS),
        TYPE_ACTIVITY("activity", SelectRelationContentFragment.CONTENT_TYPE_ACTIVITY),
        TYPE_CUSTOM_PAGE("customPage", SelectRelationContentFragment.CONTENT_TYPE_CUSTOM_PAGE),
        TYPE_LIVE("live", SelectRelationContentFragment.CONTENT_TYPE_LIVE)
    }

    fun start(activity: FragmentActivity, momentType: Int): Observable<ActivityResultInfo> {
        val tabs = if (momentType == 8) listOf(TabItem.TYPE_PRODUCT, TabItem.TYPE_CUSTOM_PAGE) else TabItem.values().toList()
        return SelectRelationContentFragment.selectRelationContentSingle(
            activity, tabs.map { it.contentType }.toIntArray(), "选择关联内容",
            alreadySelect = null,
            pageFrom = SelectRelationContentFragment.PAGE_FROM_MOMENT_RELATIVE_CONTENT
        ).map { info ->
            val tab = tabs.first { it.contentType == info.contentType }
            val content = info.selectContent.let {
                if (it is SelectRelationActivityInfo) {
                    ActivityPlanDto().setActivity(
                        PlanActivity().setId(it.id).setName(it.title).setActivityPagePosterImg(it.coverImage)
                    )
                } else it
            }
            ActivityResultInfo(
                Activity.RESULT_OK,
                Intent().putExtra("RESULT_TYPE", tab.type).putExtra("RESULT_DATA", content as Serializable)
            )
        }
    }
}

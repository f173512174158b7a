package com.briralia.handshop.view.release

import android.content.Context
import android.util.AttributeSet
import com.briralia.handshop.modle.activityplan.Activity

/**
 * The activity a moment being released is related to (NewReleaseDynamicActivity): its poster and
 * name; [brandActivityId] is what the moment is sent with. Hidden while none is related.
 */
class RelatedActivityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelatedRowView(context, attrs) {

    private var activity: Activity? = null

    val brandActivityId: Long?
        get() = activity?.id

    fun relatedActivityPlan(activity: Activity?) {
        this.activity = activity
        show(activity?.activityPagePosterImg, activity?.let { "活动 ${it.name ?: ""}" })
    }
}

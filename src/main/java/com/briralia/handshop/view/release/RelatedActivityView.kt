package com.briralia.handshop.view.release

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.briralia.handshop.modle.activityplan.Activity
import com.briralia.handshop.utils.ImageProxy

/**
 * The activity a moment being released is related to (NewReleaseDynamicActivity): its poster and
 * name; [brandActivityId] is what the moment is sent with. Hidden while none is related.
 */
class RelatedActivityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val imgPoster = ImageView(context)
    private val tvName = TextView(context)
    private var activity: Activity? = null

    val brandActivityId: Long?
        get() = activity?.id

    init {
        val size = (56 * resources.displayMetrics.density).toInt()
        addView(imgPoster, LayoutParams(size, size))
        addView(tvName, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        visibility = View.GONE
    }

    fun relatedActivityPlan(activity: Activity?) {
        this.activity = activity
        visibility = if (activity == null) View.GONE else View.VISIBLE
        activity ?: return
        ImageProxy.loadOssTumbnail(activity.activityPagePosterImg, imgPoster, 56)
        tvName.text = "活动 ${activity.name ?: ""}"
    }
}

/*
 * Lists the store's activity plans as tappable text rows inside an inflated layout. The view
 * starts hidden. loadData requests the plans, tied to the hosting lifecycle, and show rebuilds the
 * rows and sets visibility from the result. Setting visibility then fires the listener through the
 * overridden setVisibility.
 */
package com.briralia.handshop.view.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.activityplan.ActivityPlanDto
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.utils.lifecycleRequest

/**
 * The store's promotion activities ("门店宣传活动") above the moment list: loadData() fetches the
 * store's activity plans and lists them; a tap opens the activity's page. It shows only while there
 * is at least one, and tells its listener each time its visibility changes.
 */
class ShopMarketingActivityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var onVisibilityChanged: ((Int) -> Unit)? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_shop_marketing_activity, this, true)
        // The listener is still null at this point, so hiding the view at construction notifies no
        // one.
        visibility = View.GONE
    }

    fun setOnVisibilityChangedListener(listener: (Int) -> Unit) {
        onVisibilityChanged = listener
    }

    override fun setVisibility(visibility: Int) {
        // The comparison is made before super changes the value, so the listener runs only on a
        // real change and not on repeated calls with the same value.
        val changed = visibility != this.visibility
        super.setVisibility(visibility)
        if (changed) onVisibilityChanged?.invoke(visibility)
    }

    fun loadData() {
        // When the context is not a LifecycleOwner, nothing is requested and the view keeps its
        // state.
        val owner = context as? LifecycleOwner ?: return
        HttpApiService.api.activityPlanList(
            3,
            1,
            AccountHelper.getUser().orgId.toLong(),
            AccountHelper.isFromStaff().getIntValue(),
            null
        )
            .lifecycleRequest(owner.lifecycle)
            .subscribe(object : RequestObserver<List<ActivityPlanDto>>() {
                // Only success is handled; on failure the rows and the visibility stay as they
                // were. Null data counts as no plans and hides the view.
                override fun onSucceed(data: List<ActivityPlanDto>?) {
                    show(data ?: emptyList())
                }
            })
    }

    private fun show(list: List<ActivityPlanDto>) {
        val container = findViewById<LinearLayout>(R.id.layoutMarketingActivities)
        // Clearing first keeps a repeated loadData from stacking duplicate rows.
        container.removeAllViews()
        list.forEach { plan ->
            val row = LayoutInflater.from(context)
                .inflate(R.layout.item_moments_pick_row, container, false) as TextView
            row.text = plan.name ?: ""
            row.setOnClickListener {
                val url = plan.jump?.url
                // A plan without a jump URL gives a row that does nothing when tapped.
                if (!url.isNullOrEmpty()) {
                    WebActivity.start(context, url, plan.name)
                }
            }
            container.addView(row)
        }
        visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    }
}

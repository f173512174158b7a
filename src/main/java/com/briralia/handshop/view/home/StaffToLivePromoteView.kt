/*
 * A promo card for a staff member's upcoming live session. setLiveInfo keeps only the entries that
 * carry liveInfo and hides the card when there are none. Otherwise it fills the cover, title,
 * audience count and start time from the first such entry, and attaches handlers that open the
 * live, list all lives, or share. Every step runs inside one try/catch.
 */
package com.briralia.handshop.view.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.briralia.handshop.R
import com.briralia.handshop.fragment.BossLiveTabFragment
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.modle.live.StaffHomeLiveResp
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.getActivity
import com.briralia.handshop.utils.getIfNullValue
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.handshop.utils.timeFormat
import com.briralia.handshop.view.RoundButton
import com.briralia.handshop.http.BaseObserver

class StaffToLivePromoteView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_staff_to_live_promote, this, true)
    }

    /**
     * Can be called again with new data: the fields and click handlers are overwritten each time.
     */
    fun setLiveInfo(staffHomeLiveResp: StaffHomeLiveResp?) {
        try {
            val filter = staffHomeLiveResp?.data?.filter { it.dynamicInfo?.liveInfo != null }
            // filter is null when the response is null. The card hides when the response is null
            // or when DataUtil.listIsNull reports the filtered list.
            if (null == staffHomeLiveResp || DataUtil.listIsNull(filter)) {
                visibility = View.GONE
                return
            }
            visibility = View.VISIBLE
            // The total count is shown only above 1; for example, allRecord 3 gives (共3场), while 1
            // or 0 gives an empty string.
            findViewById<TextView>(R.id.tvLivePlanCount).text = if (staffHomeLiveResp.allRecord > 1) "(共${staffHomeLiveResp.allRecord}场)" else ""
            // Fields and click listeners are set from the first entry that has liveInfo.
            filter!![0].dynamicInfo.liveInfo?.let { liveInfo ->
                ImageProxy.loadOssTumbnail(liveInfo.img, findViewById<QMUIRadiusImageView>(R.id.ivLivePlanProductIcon), intArrayOf(75, 75), R.drawable.ic_default_color)
                findViewById<TextView>(R.id.tvLivePlanTitle).text = liveInfo.name
                findViewById<TextView>(R.id.tvAudienceNum).text = "观众总数：${getIfNullValue(filter[0].dynamicInfo.livePeopleCount)}"
                // The start time is formatted with the pattern yyyy-MM-dd HH:mm.
                findViewById<TextView>(R.id.tvLivePlanStartTime).text = "开播时间：${liveInfo.planStartTime.timeFormat("yyyy-MM-dd HH:mm")}"
                // Opens the live for this liveInfo id and orgId. The result is observed with
                // BaseObserver, whose fire override only delegates to super. Nothing happens when
                // getActivity is null.
                findViewById<ConstraintLayout>(R.id.layoutLivePlanContainer).setOnClickListener {
                    getActivity?.let {
                        LiveHelper.toLive(it, liveInfo.id, liveInfo.orgId)
                            .lifecycleNor(it.lifecycle)
                            .subscribe(object : BaseObserver<FragmentActivity>(it, true, true) {
                                override fun fire(data: FragmentActivity) {
                                    super.fire(data)
                                }

                            })
                    }
                }

                // Opens the full live list by launching BossLiveTabFragment in a host activity.
                findViewById<TextView>(R.id.tvAllLivePlan).setOnClickListener {
                    getActivity?.let {
                        BossLiveTabFragment::class.java.startWithSampleAct(it)
                    }
                }

                // Shows the share dialog for the same live id and orgId that the card displays.
                findViewById<RoundButton>(R.id.btnSharePlan).setOnClickListener {
                    getActivity?.let {
                        LiveHelper.platformShareDialogShow(it, liveInfo.id, liveInfo.orgId)
                    }
                }
            }
        } catch (e: Exception) {
            // An exception while binding is only printed, so the card can stay partly filled with
            // its previous visibility.
            e.printStackTrace()
        }


    }
}

/*
 * Shows a home-screen card for a staff member's current or upcoming live broadcast. refresh()
 * calls loadData(), which requests a single page of size one of live dynamics, and passes the
 * parsed StaffHomeLiveResp to setLiveInfo. setLiveInfo fills views inflated from the card layout
 * and chooses between a "live now" and an "about to start" presentation. It also wires clicks that
 * open the live, open the full live list, or run LiveHelper actions after a staff expiration
 * check. The card hides itself when there is no usable entry, when the live is neither running nor
 * upcoming, or when binding throws; onRefreshFinish tells the owner each response has been
 * handled.
 */
package com.briralia.handshop.view.home

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.briralia.handshop.R
import com.briralia.handshop.activity.RelativeDynamicFra
import com.briralia.handshop.ext.createSpanText
import com.briralia.handshop.ext.getCommission
import com.briralia.handshop.fragment.BossLiveTabFragment
import com.briralia.handshop.helper.ColorHelper
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.modle.live.StaffHomeLiveResp
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.dip2px
import com.briralia.handshop.utils.getGetActivity
import com.briralia.handshop.utils.getIfNullValue
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.request
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.handshop.utils.timeFormat
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.RoundButton

import io.reactivex.Observable

class StaffLivingPromoteView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    init {
        // Attaching to this view puts the layout's children straight inside the LinearLayout, so
        // every later findViewById call depends on this running first.
        LayoutInflater.from(context).inflate(R.layout.view_staff_living_promote, this, true)
    }

    /**
     * Lazy, so LiveHelper is built on first use inside a click handler rather than during
     * construction.
     */
    private val liveHelper by lazy {
        LiveHelper(getGetActivity())
    }

    @SuppressLint("SetTextI18n")
    fun setLiveInfo(staffHomeLiveResp: StaffHomeLiveResp?) {
        // Any exception while binding is printed and the card is hidden, so no half-filled card
        // stays on screen.
        try {

            // Only entries whose dynamicInfo carries a liveInfo are kept, so datas[0] below is the
            // first such entry, which is not necessarily data[0].
            val datas =
                staffHomeLiveResp?.data?.filter { it.dynamicInfo?.liveInfo != null }

            // A null response or an empty filtered list hides the whole card instead of showing
            // empty fields.
            if (staffHomeLiveResp == null || DataUtil.listIsNull(datas)) {

                visibility = View.GONE
                return
            }
            visibility = View.VISIBLE
            datas!![0].let { info ->
                val detail = info.dynamicInfo
                // allRecord is the total count reported by the server, while only one entry is
                // shown; for example 3 gives "(共3场)" and 1 gives an empty label.
                findViewById<TextView>(R.id.tvLivingCount).text =
                    if (staffHomeLiveResp.allRecord > 1) "(共${staffHomeLiveResp.allRecord}场)" else ""
                val liveModle = info.dynamicInfo.liveInfo
                ImageProxy.loadOssTumbnail(
                    liveModle.img,
                    findViewById<QMUIRadiusImageView>(R.id.ivProductIcon),
                    intArrayOf(75, 75),
                    R.drawable.ic_default_color
                )
                findViewById<TextView>(R.id.tvLiveTitle).text = liveModle.name
                // The top label is shown only when the live enables sharing.
                findViewById<CustomBgButton>(R.id.view_top_label).visibility =
                    info.dynamicInfo.liveInfo.enableLiveShare.isTrue().getVisible()
                findViewById<TextView>(R.id.tvDesc).run {
                    // The description view is hidden when the commission text comes back null or
                    // empty.
                    text = liveModle.getCommission(15)
                    visible(this, !text.isNullOrEmpty())
                }
                // There are three states: a running live shows audience and order stats with the
                // animated icon, an upcoming live shows the planned start, and anything else hides
                // the card.
                if (liveModle.isLiveNow) {
                    ViewUtils.setVisible(findViewById<TextView>(R.id.tvAudienceNum))
                    visible(findViewById(R.id.imgLiving), true)
                    findViewById<TextView>(R.id.tvLivingStr).text = "正在直播"
                    ImageProxy.loadImage(
                        findViewById(R.id.imgLiving),
                        R.drawable.img_living_red1
                    )
                    // A running live shows its actual startTime; the upcoming branch uses
                    // planStartTime instead.
                    findViewById<TextView>(R.id.tvLiveStartTime).text =
                        "开播时间：${liveModle.startTime.timeFormat("yyyy-MM-dd HH:mm")}"
                    findViewById<TextView>(R.id.tvAudienceNum).text =
                        "观众总数：${detail.livePeopleCount.getIfNullValue()}"
                    findViewById<TextView>(R.id.tvNewAudience).text =
                        "新拉观众: ${detail.livePeopleCount}  |  "
                    findViewById<TextView>(R.id.tvOldAudience).text =
                        "老客复看: ${detail.livePeopleCount}  |  "
                    findViewById<TextView>(R.id.tvOrderCustomer).text =
                        "下单客户: ${detail.liveOrderCount}  |  "
                    findViewById<TextView>(R.id.tvSpreadOrder).text =
                        "推广订单: ${detail.liveOrderCount}"
                } else if (liveModle.liveWillStart()) {
                    ViewUtils.setVisible(findViewById<TextView>(R.id.tvAudienceNum))

                    findViewById<TextView>(R.id.tvAudienceNum).text =
                        "观众总数：${detail.livePeopleCount.getIfNullValue()}"
                    findViewById<TextView>(R.id.tvLivingStr).text = "即将开播"
                    // With the live icon hidden, the status text gets a 15dp left margin of its
                    // own.
                    findViewById<TextView>(R.id.tvLivingStr).run {
                        val lp = layoutParams as ConstraintLayout.LayoutParams
                        lp.leftMargin = 15f.dip2px()
                        layoutParams = lp
                    }
                    visible(findViewById(R.id.imgLiving), false)
                    findViewById<TextView>(R.id.tvLiveStartTime).text =
                        "开播时间：${liveModle.planStartTime.timeFormat("yyyy-MM-dd HH:mm")}"

                } else {
                    // Only the card is hidden here; the listeners below are still attached to its
                    // views.
                    visibility = View.GONE
                }

                // The button text is the fixed label followed by the related-moment count drawn in
                // the primary colour, e.g. "选素材推广(4)" with "(4)" coloured. A click starts the
                // promote flow for this live, with no observer attached.
                findViewById<CustomBgButton>(R.id.btnRelativeMoment).run {
                    val tvText = TextSpanHelper.newInstance().run {
                        append("选素材推广")
                        append("(${detail.liveRelationMonmentCount})".createSpanText(color = ColorHelper.primaryColor))
                        build()
                    }
                    text = tvText
                    onClick {
                        RelativeDynamicFra.staffStartPromoteHeader(
                            this@StaffLivingPromoteView.context as FragmentActivity,
                            liveModle
                        ).subscribe()
                    }

                }

                // The comment and viewer badges reuse setMessageCount, so zero counts hide them
                // and large counts show "99+".
                findViewById<CustomBgButton>(R.id.tvMessageCount).run {
                    setMessageCount(
                        this,
                        liveModle.liveCommentCount
                    )
                }
                findViewById<CustomBgButton>(R.id.tvViewerCount).run {
                    setMessageCount(
                        this,
                        liveModle.liveOnlinePeopleCount
                    )
                }

                // Opens the live room; the request is tied to the activity lifecycle and handled
                // by BaseObserver, whose fire override adds nothing beyond super.
                findViewById<ConstraintLayout>(R.id.layoutLivingContainer).setOnClickListener {
                    liveModle?.let {
                        getGetActivity()?.let { activity ->
                            LiveHelper.toLive(activity, liveModle.id, liveModle.orgId).lifecycleNor(
                                activity.lifecycle
                            ).subscribe(object : BaseObserver<FragmentActivity>(activity, true, true) {
                                override fun fire(value: FragmentActivity?) {
                                    super.fire(value)
                                }
                            })
                        }

                    }

                }

                // Opens the full live list (BossLiveTabFragment) inside the sample activity host.
                findViewById<TextView>(R.id.tvAllLive).setOnClickListener {
                    getGetActivity()?.let {
                        startWithSampleAct(
                            BossLiveTabFragment::class.java,
                            it
                        )
                    }

                }

                // Each of the eight stat and action views below first runs the staff expiration
                // check for the live's org. Only when that emits does it hand the clicked view and
                // this entry to liveHelper.onLiveListViewClick, so a single handler serves every
                // button.
                findViewById<TextView>(R.id.tvNewAudience).setOnClickListener { view ->
                    val act = getGetActivity()!!
                    ShareMoreHelper.checkStaffExpiration(act, liveModle.orgId).subscribe {
                        liveHelper.onLiveListViewClick(view, info)
                    }
                }

                findViewById<TextView>(R.id.tvOldAudience).setOnClickListener { view ->
                    val act = getGetActivity()!!
                    ShareMoreHelper.checkStaffExpiration(act, liveModle.orgId).subscribe {
                        liveHelper.onLiveListViewClick(view, info)
                    }
                }

                findViewById<TextView>(R.id.tvOrderCustomer).setOnClickListener { view ->
                    val act = getGetActivity()!!
                    ShareMoreHelper.checkStaffExpiration(act, liveModle.orgId).subscribe {
                        liveHelper.onLiveListViewClick(view, info)
                    }
                }
                findViewById<TextView>(R.id.tvSpreadOrder).setOnClickListener { view ->
                    val act = getGetActivity()!!
                    ShareMoreHelper.checkStaffExpiration(act, liveModle.orgId).subscribe {
                        liveHelper.onLiveListViewClick(view, info)
                    }
                }
                findViewById<RoundButton>(R.id.btnSeeTask).setOnClickListener { view ->
                    val act = getGetActivity()!!
                    ShareMoreHelper.checkStaffExpiration(act, liveModle.orgId).subscribe {
                        liveHelper.onLiveListViewClick(view, info)
                    }
                }
                findViewById<FrameLayout>(R.id.btnComment).setOnClickListener { view ->
                    val act = getGetActivity()!!
                    ShareMoreHelper.checkStaffExpiration(act, liveModle.orgId).subscribe {
                        liveHelper.onLiveListViewClick(view, info)
                    }
                }
                findViewById<FrameLayout>(R.id.btnViewer).setOnClickListener { view ->
                    val act = getGetActivity()!!
                    ShareMoreHelper.checkStaffExpiration(act, liveModle.orgId).subscribe {
                        liveHelper.onLiveListViewClick(view, info)
                    }
                }
                findViewById<RoundButton>(R.id.btnShare).setOnClickListener { view ->
                    val act = getGetActivity()!!
                    ShareMoreHelper.checkStaffExpiration(act, liveModle.orgId).subscribe {
                        liveHelper.onLiveListViewClick(view, info)
                    }
                }


            }


        } catch (e: Exception) {
            // Binding failures are printed and the card is hidden, so a half-filled card never
            // stays visible.
            e.printStackTrace()
            visibility = View.GONE
        }
    }

    /**
     * Shows count as a badge on textView. Counts of zero or less hide it. Below 99 the exact
     * number is shown with a -5dp right margin. From 99 up the text is "99+" with a -12dp margin,
     * letting the wider text overhang further; for example 42 gives "42" and 150 gives "99+". The
     * view's layout params must be FrameLayout.LayoutParams.
     */
    fun setMessageCount(textView: TextView, count: Long) {
        visible(textView, count > 0) {
            // Starts at the "99+" margin and is narrowed only in the under-99 branch.
            var mergin = (-12f).dip2px()
            textView.text =
                if (count < 99) {
                    mergin = (-5f).dip2px()
                    "$count"
                } else {
                    "99+"
                }
            textView.run {
                val lp = layoutParams as FrameLayout.LayoutParams
                lp.rightMargin = mergin
                layoutParams = lp
            }

        }
    }

    /**
     * Builds the request for the card's data. liveStatus is sent as enum ordinals, so reordering
     * LiveHelper.LiveStatus would change the values sent. The page size is one because the card
     * displays only the first entry.
     */
    fun loadData(): Observable<StaffHomeLiveResp> {
        return HttpApiService.api.getAllDynamicData(AllMomentReqData().also {
            it.informationSource = 4
            it.informationType = 7
            it.liveStatus = arrayListOf(
                LiveHelper.LiveStatus.LIVING.ordinal,
                LiveHelper.LiveStatus.LIVE_PAUSE.ordinal,
                LiveHelper.LiveStatus.TO_LIVE.ordinal
            )
            it.pageIndex = 1
            it.pageSize = 1
        }).request().map {
            // The raw result is re-read through Jackson from its string form; a null parse becomes
            // StaffHomeLiveResp(0, null), which refresh treats as empty and hides.
            JacksonUtil.readValue(it.toString(), StaffHomeLiveResp::class.java)
                ?: StaffHomeLiveResp(0, null)
        }
    }

    /**
     * Set by the owner, for example to stop a pull-to-refresh indicator. It is invoked after every
     * response, whether the card ends up shown or hidden.
     */
    var onRefreshFinish: (() -> Unit)? = null
    fun refresh() {
        // The request is bound to the activity's lifecycle, so the view's context must be a
        // FragmentActivity.
        loadData().lifecycleNor((context as FragmentActivity).lifecycle).subscribe {
            // A zero total or an empty list hides the card without calling setLiveInfo; otherwise
            // setLiveInfo still filters out entries that lack live info.
            if (it.allRecord > 0 && !it.data.isNullOrEmpty()) {
                setLiveInfo(it)
            } else {
                visibility = View.GONE
            }
            onRefreshFinish?.invoke()
        }
    }

}

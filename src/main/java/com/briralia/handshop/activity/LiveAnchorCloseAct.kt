/*
 * Loads a live by the LIVE_ID in its intent and fills the shared end-of-live layout from the
 * server's LiveShopInfo. initView starts the request; the answer goes to show on the main thread.
 * Subclasses reuse this load and override show to change individual text views after calling
 * super.
 */
package com.briralia.handshop.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.lifecycleNor
import io.reactivex.Observable

/**
 * The anchor's page of a live that has ended: the live's title, running time and audience.
 */
open class LiveAnchorCloseAct : BasicAct<IPresenter<*>>() {

    /**
     * This is lazy, so the intent is only read when initView first uses it. A missing extra gives
     * 0L, and the request is still sent with that id.
     */
    protected val liveId: Long by lazy { intent.getLongExtra(LiveHelper.Constants.LIVE_ID, 0L) }

    override fun layoutId(): Int = R.layout.act_live_end

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }
        // observeOn moves the result to the main thread, because show writes views. lifecycleNor
        // binds the request to the activity's lifecycle.
        LiveHelper.obtainLiveShopInfo(liveId)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<HttpResult<LiveShopInfo>>(this) {
                override fun fire(value: HttpResult<LiveShopInfo>) {
                    super.fire(value)
                    // A response with null data leaves the layout as inflated.
                    value.data?.let { show(it) }
                }
            })
    }

    /** Shows the ended live. */
    protected open fun show(info: LiveShopInfo) {
        ImageProxy.load(info.img, findViewById<ImageView>(R.id.imgCover), R.drawable.ic_default_color)
        findViewById<TextView>(R.id.tvLiveName).text = info.name
        findViewById<TextView>(R.id.tvLiveStatus).text = "直播已结束"
        // A null audience count prints 0, for example "直播时长 01:20  观看人数 0". liveDuration is
        // printed exactly as the server sends it.
        findViewById<TextView>(R.id.tvInfo).text = "直播时长 ${info.liveDuration}  观看人数 ${info.pepoleNum ?: 0}"
    }

    companion object {
        @JvmStatic
        fun start(activity: FragmentActivity, anchorOrgId: Long, liveId: Long): Observable<FragmentActivity> =
            ActivityResultUtil.startAct(
                activity, LiveAnchorCloseAct::class.java,
                Intent(activity, LiveAnchorCloseAct::class.java)
                    .putExtra("anchorOrgId", anchorOrgId)
                    .putExtra(LiveHelper.Constants.LIVE_ID, liveId)
            )
    }
}

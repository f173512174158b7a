package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.fragment.LiveAddGoodsFragment
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.lifecycleNor
import io.reactivex.Observable

/**
 * The goods of a live: those picked for it ([getLocalInfos]), and adding more through the live's
 * [liveHelper].
 */
open class LiveGoodsDialog(val liveHelper: LiveHelper) : BaseDialogFragment<Boolean>() {

    @set:JvmName("setLiveIdValue")
    var liveId: Long = 0L

    var type: LiveHelper.Type = LiveHelper.Type.ANCHOR
        private set

    var anchorOrgId: Long = 0L
        private set

    var isLiving: Boolean = false
        private set

    private var titleGravity: Int = Gravity.CENTER
    private var rightTxtColor: Int? = null
    private val localInfos = ArrayList<OnlineProductInfo>()

    lateinit var layoutContainer: View

    /** The goods picked for the live; for a live with an id, the goods its list shows. */
    @Suppress("UNCHECKED_CAST")
    fun getLocalInfos(): ArrayList<OnlineProductInfo> =
        goodsFragment?.takeIf { liveId > 0L && it.isAdded }?.let { ArrayList(it.adapter.data as List<OnlineProductInfo>) } ?: localInfos

    fun setAnchorOrgId(anchorOrgId: Long) = also { this.anchorOrgId = anchorOrgId }

    fun setType(type: LiveHelper.Type?) = also { if (type != null) this.type = type }

    fun setLiving(living: Boolean) = also { isLiving = living }

    fun setLiveId(liveId: Long) = also { this.liveId = liveId }

    fun setTitleGravity(gravity: Int) = also { titleGravity = gravity }

    fun setRightTxtColor(color: Int) = also { rightTxtColor = color }

    override fun getLayoutId(): Int = R.layout.dialog_live_goods

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        layoutContainer = findViewById(R.id.layoutContainer)
        (findViewById(R.id.tvTitle) as? TextView)?.gravity = titleGravity
        (findViewById(R.id.tvAddGoods) as? TextView)?.let { add ->
            rightTxtColor?.let { add.setTextColor(it) }
            add.setOnClickListener {
                liveHelper.startAddGoodsOB().lifecycleNor(lifecycle)
                    .subscribe(object : BaseObserver<Boolean>(activity) {
                        override fun fire(value: Boolean) {
                            super.fire(value)
                            showGoods()
                        }
                    })
            }
        }
        showGoods()
    }

    /** The live's goods list hosted in layoutContent: the goods with their live settings. */
    open fun newGoodsFragment(): LiveAddGoodsFragment =
        LiveAddGoodsFragment.newInstance(activity, liveHelper, liveId, type)

    private var goodsFragment: LiveAddGoodsFragment? = null

    /** Loads the live's goods into the hosted list again; false while no list is shown. */
    fun loadOB(): Observable<Boolean> =
        goodsFragment?.takeIf { it.isAdded }?.loadOB(1) ?: Observable.just(false)

    /** Shows the goods: the hosted list, fed the goods picked so far while the live has no id. */
    protected fun showGoods() {
        val shown = goodsFragment?.takeIf { it.isAdded }
        if (shown == null) {
            // A new list shows the goods picked so far and loads the live's own once its view is made.
            goodsFragment = newGoodsFragment().setLiving(isLiving).setLocalOnlineInfo(localInfos).also {
                childFragmentManager.beginTransaction().replace(R.id.layoutContent, it).commitNow()
            }
            return
        }
        shown.setLocalOnlineInfo(localInfos).refreshLocal()
        shown.refresh()
    }
}

package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.lifecycleNor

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

    /** The goods picked for the live. */
    fun getLocalInfos(): ArrayList<OnlineProductInfo> = localInfos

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

    /** Lists the goods picked for the live. */
    protected fun showGoods() {
        val content = findViewById(R.id.layoutContent) as? LinearLayout ?: return
        content.removeAllViews()
        liveHelper.getLocalProductInfos().forEach { goods ->
            content.addView(TextView(requireContext()).apply {
                text = goods.name
                textSize = 14f
                setTextColor(0xFF222222.toInt())
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DesityUtil.dip2px(40f)))
        }
    }
}

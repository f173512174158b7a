package com.briralia.handshop.share_component

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.dialog.BaseDialogFragment
import com.briralia.handshop.helper.PosterShareHelper
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.helper.XcxSunCodeHelper
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.sharecomponents.ShareComponentsHelper
import com.briralia.handshop.sharecomponents.ShareType
import com.briralia.handshop.sharecomponents.ShareWay
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.lifecycleNor

/**
 * The share sheet of [com.briralia.handshop.helper.ShareMoreHelper.startShare]: the user picks
 * what to share (the link, or a poster drawn here from the share) and where to (a WeChat chat,
 * the moments, the WeChat outer link, Weibo); dataShow emits the way picked, its fromType set to what.
 */
class ShareComponentsDialog : BaseDialogFragment<ShareWay>() {

    private var shareType = ShareType.LINK

    private val posterHelper = PosterShareHelper(posterView = { view?.findViewById<View>(R.id.layoutPoster) })

    /** Draws the poster of this sheet. */
    fun getPosterHelper(): PosterShareHelper = posterHelper

    override fun getLayoutId(): Int = R.layout.dialog_share_components

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        val types = ShareComponentsHelper.getInstance().shareTypes
        val tvLink = findViewById<TextView>(R.id.tvShareLink)
        val tvPoster = findViewById<TextView>(R.id.tvSharePoster)
        tvPoster.visibility = if (types.contains(ShareType.POSTER)) View.VISIBLE else View.GONE
        tvLink.setOnClickListener { selectType(ShareType.LINK) }
        tvPoster.setOnClickListener {
            val info = ShareInfo.getInstance()
            if (info.isInviteStaff || info.isInviteSuperior || info.isInviteSubordinate) openInvitePoster() else selectType(ShareType.POSTER)
        }
        findViewById<View>(R.id.btnWayWechat).setOnClickListener { pick(ShareWay.WECHAT) }
        findViewById<View>(R.id.btnWayMoments).setOnClickListener { pick(ShareWay.WECHAT_MOMENTS) }
        findViewById<View>(R.id.btnWayAllNet).setOnClickListener { pick(ShareWay.MINI_PROGRAM) }
        findViewById<View>(R.id.btnWayWeibo).setOnClickListener { pick(ShareWay.MICRO_BLOG) }
        findViewById<View>(R.id.btnShareCancel).setOnClickListener { dismiss() }
        selectType(ShareType.LINK)
    }

    private fun selectType(type: ShareType) {
        shareType = type
        val poster = type == ShareType.POSTER
        findViewById<TextView>(R.id.tvShareLink).setTextColor(ColorUtil.getColor(if (poster) R.color.base_text_hint else R.color.base_text_main))
        findViewById<TextView>(R.id.tvSharePoster).setTextColor(ColorUtil.getColor(if (poster) R.color.base_text_main else R.color.base_text_hint))
        findViewById<View>(R.id.layoutPoster).visibility = if (poster) View.VISIBLE else View.GONE
        // The outer link is a link only.
        findViewById<View>(R.id.btnWayAllNet).visibility = if (poster) View.GONE else View.VISIBLE
        if (poster) drawPoster()
    }

    /** An invitation's poster is the one the backend makes, shown on the poster screen (PosterShellFragment). */
    private fun openInvitePoster() {
        val activity = requireActivity()
        dismiss()
        ShareMoreHelper.share2PlatformOB(activity, ShareMoreHelper.Type.SMALL_PROGRAM_POSTER)
            .lifecycleNor(activity.lifecycle)
            .subscribe({ }, { })
    }

    private var posterDrawn = false

    /** The poster: the share's first image, its text and its mini program code. */
    private fun drawPoster() {
        if (posterDrawn) return
        posterDrawn = true
        val info = ShareInfo.getInstance()
        val image = info.imgMedia.firstOrNull()?.path ?: info.xcxCover ?: info.videoMedia?.coverImage
        ImageProxy.load(image, findViewById<ImageView>(R.id.imgPoster), 0)
        findViewById<TextView>(R.id.tvPosterTitle).text = info.topTitle ?: info.desc
        XcxSunCodeHelper.shareSunCode(requireContext())
            .lifecycleNor(viewLifecycleOwner.lifecycle)
            .subscribe({ findViewById<ImageView>(R.id.imgPosterCode)?.setImageBitmap(it) }, { })
    }

    private fun pick(way: ShareWay) {
        way.fromType = shareType
        onObserverDataChange(way)
        dismiss()
    }
}

package com.briralia.handshop.fragment

import com.briralia.handshop.R
import com.briralia.handshop.dialog.ShareMoreDialog
import com.briralia.handshop.helper.ShareMomentHelper
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.modle.ShareItem
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.utils.lifecycleNor

/** The video player's parts that other players use: its "more" sheet ([MoreDialog]). */
class VideoPlayerFragment {

    /** The "more" sheet of a playing video: shares the video's moment to WeChat (a chat or moments). */
    class MoreDialog(private val dynamicInfo: DynamicInfo?) : ShareMoreDialog() {

        override var norShareTitle: String = "分享至"

        init {
            setCustomItemClickListener { item ->
                val act = curAct
                val type = item.platform as? ShareMoreHelper.Type ?: return@setCustomItemClickListener
                ShareMomentHelper.shareMoment(dynamicInfo?.momentId ?: 0L)
                    .lifecycleNor(act.lifecycle)
                    .subscribe({ ShareMoreHelper().startShare(act, type) }, { it.printStackTrace() })
            }
        }

        override fun obtainItemData(): List<ShareItem> = listOf(
            ShareItem(ShareMoreHelper.Type.APPLETS, "微信", R.drawable.share_wechat),
            ShareItem(ShareMoreHelper.Type.CIRCLE_FRIENDS, "朋友圈", R.drawable.share_moment),
        )
    }
}

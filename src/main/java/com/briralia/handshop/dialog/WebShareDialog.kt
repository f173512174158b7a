/*
 * Share sheet for web content. It extends the base share dialog with a header showing the
 * ShareInfo post's text and main image, and it hides the share hint. The item list is fixed:
 * WeChat H5, two web moments entries with and without folding, and copy link. needCheckTime
 * returns false, and the title is empty.
 */
package com.briralia.handshop.dialog

import android.widget.ImageView
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.databinding.DialogWebShareBinding
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.modle.ShareItem
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.glideLoadOss

class WebShareDialog : ShareMoreDialog() {

    override fun initView() {
        // The base setup runs first, so contentView exists before it is bound below.
        super.initView()

        DialogWebShareBinding.bind(contentView).apply {
            // Gives data binding this dialog's lifecycle for any observable expressions in the
            // layout.
            lifecycleOwner = this@WebShareDialog
            // 设置图文内容
            val dynamicInfo = ShareInfo.getInstance().dynamicInfo
            contentView.findViewById<TextView>(R.id.tvTop).text = dynamicInfo.contentOfType
            contentView.findViewById<ImageView>(R.id.imgTop).glideLoadOss(dynamicInfo.mainImageUrl)
            // The hint view is nullable in the binding; the safe call skips hiding when it is
            // absent.
            tvShareHint?.visibility = false.getVisible()
        }
    }

    /**
     * Overrides the parent's title with an empty string.
     */
    override var norShareTitle: String = ""
    override fun obtainItemData(): List<ShareItem> {
        return arrayListOf(
                ShareItem(ShareMoreHelper.Type.WECHAT_H5, "微信", R.drawable.share_wechat),
                ShareItem(ShareMoreHelper.Type.CIRCLE_FRIENDS.web(), "朋友圈", R.drawable.share_moment),
                ShareItem(ShareMoreHelper.Type.CIRCLE_FRIENDS_NO_FOLD.web(), "朋友圈", R.drawable.share_moment, "内容不折叠"),
                ShareItem(ShareMoreHelper.Type.COPY, "复制链接", R.drawable.share_copy_link)
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_web_share
    }

    override fun needCheckTime(): Boolean {
        return false
    }

}

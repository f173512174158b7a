/*
 * Reduces ShareMoreDialog to a WeChat-only sheet on the dialog_web_share layout, offering WeChat
 * and a copied site-wide external link, with the top flow and the share hint hidden. needCheckTime
 * returns false to turn off the parent's time check.
 */
package com.briralia.handshop.dialog

import android.view.View
import androidx.constraintlayout.helper.widget.Flow
import com.briralia.handshop.R
import com.briralia.handshop.databinding.DialogWebShareBinding
import com.briralia.handshop.helper.ShareMoreHelper.Type
import com.briralia.handshop.modle.ShareItem
import com.briralia.handshop.utils.getVisible

class ShareWechatDialog:ShareMoreDialog() {
    override var norShareTitle: String = ""
    override fun initView() {
        super.initView()
        // Makes this dialog the binding's lifecycle owner, so any LiveData-backed bindings in the
        // layout update only while the dialog is alive.
        DialogWebShareBinding.bind(contentView).apply {
            lifecycleOwner = this@ShareWechatDialog
        }
        contentView.findViewById<Flow>(R.id.FlowTopData).visibility = View.GONE
        tvShareHint?.visibility = false.getVisible()
    }

    override fun obtainItemData(): MutableList<ShareItem> {
        return arrayListOf(
            ShareItem(Type.APPLETS, "微信", R.drawable.share_wechat),
            ShareItem(Type.ALL_NET_URL, "复制全站外链", R.drawable.fxck_qzwl, "小程序链接"),
        )
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_web_share
    }

    override fun needCheckTime(): Boolean {
        return false
    }

}

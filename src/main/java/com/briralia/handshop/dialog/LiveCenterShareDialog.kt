/*
 * A share sheet with two entries, WeChat and poster, in the order they are added. Picking WeChat
 * loads the current user's organisation info, then starts a mini-program share whose title adds an
 * invitation line to the organisation name.
 */
package com.briralia.handshop.dialog

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.helper.ShareShopHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.OrgInfo
import com.briralia.handshop.modle.ShareItem
import com.briralia.handshop.utils.lifecycleNor

class LiveCenterShareDialog : ShareMoreDialog() {
    /**
     * Empty default title; the WeChat share sets its own title from the organisation name.
     */
    override var norShareTitle: String = ""

    override fun initView() {
        super.initView()
        // Items are matched by drawable id, so only the WeChat entry triggers work in this
        // listener.
        setCustomItemClickListener {
            if (it.drawableId == R.drawable.share_wechat) {
                // The organisation is looked up by the current user's orgId. The share is chained
                // with flatMap and bound to curAct's lifecycle.
                AccountHelper.getOrgInfo(AccountHelper.getUser().orgId)
                    .flatMap { item: OrgInfo ->
                        ShareShopHelper.sharePersonalShopXcx(
                            item,
                            item.orgName + "邀请你关注主播，精彩直播不错过！",
                            item.orgName
                        )
                    }
                    .lifecycleNor(curAct.lifecycle)
                    .subscribe(object : BaseObserver<Any?>(curAct, true, true) {})
            }
        }
    }

    /**
     * The drawable ids set here are what the click listener compares against; changing them breaks
     * that match.
     */
    override fun obtainItemData(): MutableList<ShareItem> {
        val result = mutableListOf<ShareItem>()
        result.add(ShareItem(null, "微信", R.drawable.share_wechat))
        result.add(ShareItem(null, "海报", R.drawable.share_poster))
        return result
    }
}

/*
 * A ShareMoreDialog variant that shows the share hint and supplies its own list of share items.
 * Content that is not an activity gets applets, poster and whole-site link items, plus multi-image
 * under a further condition. Activity content gets an empty main list.
 */
package com.briralia.handshop.dialog

import com.briralia.handshop.R
import com.briralia.handshop.helper.ShareMoreHelper.ContentType
import com.briralia.handshop.helper.ShareMoreHelper.Type
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.modle.ShareItem
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.judge

class StaffTaskShareDialog:ShareMoreDialog() {
    override var norShareTitle: String = "分享到"
    /**
     * Read from the ShareInfo singleton once, when the dialog is constructed, so a later change of
     * content type does not update it.
     */
    override var webShareTitle: String = (ShareInfo.getInstance().contentType == ContentType.ACTIVITY).judge("分享海报图", "")
    override fun initView() {
        super.initView()
        ViewUtils.setVisible(tvShareHint, true)
    }
    override fun obtainItemData(): MutableList<ShareItem> {
        val result = mutableListOf<ShareItem>()
        if(ShareInfo.getInstance().contentType!=ContentType.ACTIVITY){
            result.add(ShareItem(Type.APPLETS,"分享小程序",R.drawable.share_xcx,""))
            result.add(ShareItem(Type.PUZZLE,"海报图",R.drawable.share_poster,""))
            result.add(ShareItem(Type.ALL_NET_URL,"复制全站外链",R.drawable.fxck_qzwl,"小程序链接"))
            // Multi-image is offered only when the share is not a video and no task model is set.
            if(!ShareInfo.getInstance().isVideoShare&&ShareInfo.getInstance().taskModel==null){
                result.add(ShareItem(Type.MULTI_PIC,"多图",R.drawable.share_layout,""))
            }
        }
        return result
    }

}

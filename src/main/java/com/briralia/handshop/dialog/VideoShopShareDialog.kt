/*
 * Builds the share sheet for a short-video shop post. The sheet's content depends on a global
 * ShareInfo flag: image-based moments types when isShareImageMoment is set, otherwise their web()
 * variants. A final all-net promotion entry has no share type. The custom item listener opens
 * AllNetPromoteFragment for this post.
 */
package com.briralia.handshop.dialog

import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.fragment.AllNetPromoteFragment
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.modle.ShareItem
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.utils.lifecycleNor

/**
 * 短视频店铺分享弹窗
 */
class VideoShopShareDialog(var dynamicInfo: DynamicInfo) : ShareMoreDialog() {


    init {
        // Registered in init so it is in place before the dialog is shown; requireActivity throws
        // if the dialog is not attached when the click arrives.
        setCustomItemClickListener {
            // The promotion dialog's subscription is tied to the lifecycle of the application's
            // current top activity, not to this dialog.
            AllNetPromoteFragment.showDialog(requireActivity(), dynamicInfo.momentId, dynamicInfo.orgId).lifecycleNor(MApplication.getInstance().topAct.lifecycle).subscribe()
        }
    }

    override var norShareTitle: String = "分享至"

    override fun obtainItemData(): List<ShareItem> {
        val list = arrayListOf<ShareItem>()
        list.add(ShareItem(ShareMoreHelper.Type.APPLETS, "微信", R.drawable.share_wechat)) //小程序
        // Read on every call, so the list follows the flag's current value.
        if (ShareInfo.getInstance().isShareImageMoment){
            list.add(ShareItem(ShareMoreHelper.Type.CIRCLE_FRIENDS, "朋友圈", R.drawable.share_moment))
            list.add(ShareItem(ShareMoreHelper.Type.CIRCLE_FRIENDS_NO_FOLD, "朋友圈", R.drawable.share_moment, "内容不折叠"))
        }else{
            list.add(ShareItem(ShareMoreHelper.Type.CIRCLE_FRIENDS.web(), "朋友圈", R.drawable.share_moment))
            list.add(ShareItem(ShareMoreHelper.Type.CIRCLE_FRIENDS_NO_FOLD.web(), "朋友圈", R.drawable.share_moment, "内容不折叠"))
        }
        // The only entry built with a null share type.
        list.add(ShareItem(null, "全网推广", R.drawable.share_allnet)) //全网推广
        return list
    }
}

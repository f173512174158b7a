/*
 * Keeps the base sheet's binding from super.initView, then sends every tap to a ShareMoreHelper
 * share built from activityPlanDto instead of emitting the tapped type. Both rows come from
 * obtainItemData, and the web row stays hidden.
 */
package com.briralia.handshop.dialog

import com.briralia.handshop.R
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.modle.ShareItem
import com.briralia.handshop.modle.activityplan.ActivityPlanDto

/**
 * Share sheet for selling an activity plan's goods, cards and coupons: the activity's poster
 * and page go to WeChat or the moments.
 */
class SellCardDialog(val activityPlanDto: ActivityPlanDto) : ShareMoreDialog() {

    override fun initView() {
        super.initView()
        // The adapter reads customItemClickListener only when a target is tapped, so setting it
        // after super.initView has bound the rows still takes effect.
        setCustomItemClickListener { item ->
            dismiss()
            // Combines the poster image, the jump url as the description, and the activity's id
            // and org id with the plan itself. A platform that is not a ShareMoreHelper.Type
            // reaches share2Platform as null.
            ShareMoreHelper.shareInfo()
                .setImgMedia(listOf(MediaItem.from(activityPlanDto.activity.activityPagePosterImg)))
                .setDesc(activityPlanDto.jump.url)
                .setId(activityPlanDto.activity.id)
                .setOrgId(activityPlanDto.activity.orgId)
                .setActivityInfo(activityPlanDto)
                .setContentType(ShareMoreHelper.ContentType.ACTIVITY)
                .helper()
                .share2Platform(curAct, item.platform as? ShareMoreHelper.Type)
        }
    }

    /**
     * Only these two targets exist, and obtainWebItemData stays empty, so the second row is
     * hidden.
     */
    override fun obtainItemData(): List<ShareItem> = arrayListOf(
        ShareItem(ShareMoreHelper.Type.APPLETS, "微信", R.drawable.share_wechat),
        ShareItem(ShareMoreHelper.Type.CIRCLE_FRIENDS, "朋友圈", R.drawable.share_moment)
    )
}

/*
 * A share sheet for task-center H5 activity pages. Its main row offers WeChat and two Moments
 * items, and activity content also gets an activity poster in the web row. rxShowActShare shows
 * the sheet through rxShowType, maps the chosen type to a target code, stores the type in
 * ShareInfo and starts the share plan with the task model. That subscription ends with the
 * activity's lifecycle. report sends a share statistics event built from shareType and shareTo,
 * which callers set beforehand.
 */
package com.briralia.handshop.dialog

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.helper.ActionStatisticsHelper
import com.briralia.handshop.helper.ShareActivityHelper
import com.briralia.handshop.helper.ShareMoreHelper.ContentType
import com.briralia.handshop.helper.ShareMoreHelper.Type
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.modle.ShareItem
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor

class TaskCenterActShareDialog:ShareMoreDialog() {
    /**
     * report does nothing while this is null or empty.
     */
    var shareType:String?=null
    var shareTo:String?=null
    override var norShareTitle: String = "分享H5活动页"
    override fun initView() {
        super.initView()
        ViewUtils.setVisible(tvShareHint, true)
    }

    override var webShareTitle: String = (ShareInfo.getInstance().contentType == ContentType.ACTIVITY).judge("分享海报图", "")

    override fun obtainWebItemData(): MutableList<ShareItem> {
        val result = mutableListOf<ShareItem>()
        if(ShareInfo.getInstance().contentType==ContentType.ACTIVITY){
            result.add(ShareItem(Type.POSTER,"活动海报图",R.drawable.share_poster))
        }
        return result
    }

    fun rxShowActShare(activity: FragmentActivity?){
        // The task model is captured when the sheet opens, not when an item is chosen.
        val taskModel = ShareInfo.getInstance().taskModel
        // A null activity returns without showing the sheet.
        val lifecycle = activity?.lifecycle ?:return
        kotlin.run {
            super.rxShowType(activity)
                .map {
                    // APPLETS maps to MULTI_PIC's code rather than its own. Both Moments types map
                    // to their own codes, and any other type gives -1.
                    val toWhere=when(it){
                         Type.APPLETS->Type.MULTI_PIC.toWhere
                         Type.CIRCLE_FRIENDS->Type.CIRCLE_FRIENDS.toWhere
                         Type.CIRCLE_FRIENDS_NO_FOLD->Type.CIRCLE_FRIENDS_NO_FOLD.toWhere
                        else->-1
                    }
                    ShareInfo.getInstance().setType(it)
                    ShareActivityHelper.startShareActivityPlan(activity,taskModel,null,toWhere,true,it)
                }.lifecycleNor(lifecycle).subscribe()
        }
    }

    override fun obtainItemData(): MutableList<ShareItem> {
       return mutableListOf<ShareItem>().apply {
            add(ShareItem(Type.APPLETS,"微信",R.drawable.share_wechat))
            add(ShareItem(Type.CIRCLE_FRIENDS,"朋友圈",R.drawable.share_moment))
            add(ShareItem(Type.CIRCLE_FRIENDS_NO_FOLD,"朋友圈",R.drawable.share_moment
                ,"内容不折叠"))
        }
    }

    fun report(){
        if(!TextUtils.isEmpty(shareType)){
            // An event is sent only when the task has a brand activity; the activity's name
            // becomes the event title.
            val brandActivity = ShareInfo.getInstance().taskModel.brandActivity ?: return

            ActionStatisticsHelper.reportShareEvent(true,
            ShareInfo.getInstance().reportData.obtainShareData(ShareInfo.getInstance()).setTitle(brandActivity.name)
                    .setShare_type(shareType).setShare_where(shareTo))
        }

    }



}

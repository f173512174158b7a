/*
 * Shows a share sheet built on ShareMoreDialog, with its main targets in a horizontal row and a
 * second row of web actions, each chosen from flags on the ShareInfo singleton. For image-moment
 * shares, initView shows a switch whose state is saved in preferences and restored on the next
 * open (on by default). rxShowType passes through the parent's selected types, and on each
 * emission reads that switch and, if it is on, marks ShareInfo as needing the sun code. initView
 * must have run before this, because the switch is looked up in the dialog's view.
 */
package com.briralia.handshop.dialog

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.kyleduo.switchbutton.SwitchButton
import com.briralia.handshop.R
import com.briralia.handshop.helper.ShareMoreHelper.Type
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.modle.ShareItem
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.view.RoundLinearLayout
import io.reactivex.Observable

class SharePolymericDialog:ShareMoreDialog() {

    override var norShareTitle: String = ""
    /**
     * Built from the runtime class's simple name, so the key is
     * "SharePolymericDialog_SP_CHECK_BOX" here, and a subclass would store its switch state under
     * its own key.
     */
    private val SP_CHECK_BOX = this::class.java.simpleName + "_SP_CHECK_BOX"


    override fun initView() {
        super.initView()
        recyContent?.layoutManager = LinearLayoutManager(requireContext()).apply { orientation = LinearLayoutManager.HORIZONTAL }
        tvShareHint?.visibility = false.getVisible()
        // The switch row is only made visible for image-moment shares; otherwise the layout's own
        // visibility for it is left unchanged.
        if(ShareInfo.getInstance().isShareImageMoment()) {
            requireView().findViewById<RoundLinearLayout?>(R.id.layoutCheckBox)?.visibility = true.getVisible()
            // With no saved value yet, the switch starts checked.
            requireView().findViewById<SwitchButton>(R.id.switchShow).isChecked = PreferUtil.getInstance().getAppBooleanSetting(SP_CHECK_BOX, true)
            requireView().findViewById<SwitchButton>(R.id.switchShow).setOnCheckedChangeListener { view, isChecked ->
                view.isChecked = isChecked
                // Each toggle is saved at once, so reopening the dialog restores the last choice.
                PreferUtil.getInstance().setAppBooleanSetting(SP_CHECK_BOX, isChecked)
            }
        }
    }

    override fun getLayoutId(): Int {
        return super.getLayoutId()
    }

    /**
     * Item order is WeChat first, then up to two moment entries, the external-link entry, and
     * finally Weibo, Kuaishou and Douyin unless the exclusion test below matches.
     */
    override fun obtainItemData(): MutableList<ShareItem> {
        val shareInfo = ShareInfo.getInstance()
        val listType = mutableListOf<ShareItem>()
        listType.add(ShareItem(Type.APPLETS, "微信", R.drawable.share_wechat))
        if (shareInfo.isShareImageMoment()) {
            listType.add(ShareItem(Type.CIRCLE_FRIENDS, "朋友圈", R.drawable.share_moment))
            listType.add(ShareItem(Type.CIRCLE_FRIENDS_NO_FOLD, "朋友圈", R.drawable.share_moment, "内容不折叠"))
        } else if (!ShareInfo.getInstance().isShareGoods()) {
            listType.add(ShareItem(Type.CIRCLE_FRIENDS.web(), "朋友圈", R.drawable.share_moment))
            listType.add(ShareItem(Type.CIRCLE_FRIENDS_NO_FOLD.web(), "朋友圈", R.drawable.share_moment, "内容不折叠"))
        }
        listType.add(ShareItem(Type.ALL_NET_URL, "微信外链", R.drawable.ic_full_stack_outer_chain, "一键跳转微信"))
        // Parsed as (video && staff) || 3D, so any 3D share drops the three platforms even when it
        // is not a video share.
        if (shareInfo.isVideoShare() && shareInfo.isStaffShare() || shareInfo.is3DShare()) {
            // 微博/快手/抖音不显示
        } else {
            listType.add(ShareItem(Type.WEIBO, "微博", R.drawable.share_weibo))
            listType.add(ShareItem(Type.KUAISHOU, "快手", R.drawable.share_kuaishou))
            listType.add(ShareItem(Type.DOUYIN, "抖音", R.drawable.share_tiktok))
        }
        return listType
    }

    /**
     * For a 3D goods share this returns only the poster entry; a 3D non-goods share also gets the
     * copy-link entry.
     */
    override fun obtainWebItemData(): MutableList<ShareItem> {
        val shareInfo = ShareInfo.getInstance()
        val rows = mutableListOf<ShareItem>()
        rows.add(ShareItem(Type.PUZZLE, "分享海报", R.drawable.share_dynamic_poster_gray))
        if (!shareInfo.isArticleShare() && !shareInfo.is3DShare()) {
            rows.add(ShareItem(Type.DOWN_LOAD, "保存到相册", R.drawable.icon_btn_download_gray))
        }
        if (!ShareInfo.getInstance().isShareGoods()) {
            rows.add(ShareItem(Type.COPY, "复制链接", R.drawable.gray_glsc, "H5链接"))
        }
        if (!shareInfo.is3DShare()) {
            rows.add(ShareItem(Type.MORE, "更多", R.drawable.share_more_gray))
        }
        return rows
    }


    /**
     * This only ever sets the flag to true; a switch that is off leaves the current ShareInfo
     * value as it is.
     */
    override fun rxShowType(activity: FragmentActivity): Observable<Type> {
        return super.rxShowType(activity).doOnNext {
            //开关打开时需要添加太阳码
            if(requireView().findViewById<SwitchButton>(R.id.switchShow).isChecked) {
                ShareInfo.getInstance().setNeedAddSunCode(true)
            }
        }
    }
}

/*
 * Shows a share sheet for a seckill activity with four items. The WeChat and external-link items
 * share straight away through a ShareGoodsHelper. The poster and moment items first load a poster
 * image in the background, add its URL to the ShareInfo singleton, and then share. initView seeds
 * puzzleShareVM with the activity's main images and name before any poster load, because the
 * poster is built from that data. Every branch dismisses the dialog itself, since click2Dismiss
 * returns false.
 */
package com.briralia.handshop.dialog

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.ext.ob
import com.briralia.handshop.helper.ActionStatisticsHelper
import com.briralia.handshop.helper.ShareGoodsHelper
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.SecKillActivityDetail
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.modle.ShareItem
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.poster.PosterResult
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.vm.PuzzleShareVM
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class GoodsSeckillShareDialog(
    val secKillActivityDetail: SecKillActivityDetail,
    val taskCenterContentModel: TaskCenterContentModel?
) : ShareMoreDialog() {

    /**
     * Holds the images and title that loadPosterData uses to build the poster.
     */
    val puzzleShareVM = PuzzleShareVM()

    override fun initView() {
        super.initView()
        ViewUtils.setVisible(tvShareHint, AccountHelper.isFromStaff())
        // Must run before any createPosterFromHttp call, because the poster request reads these
        // values.
        puzzleShareVM.netShareList.add(secKillActivityDetail.mainImages)
        puzzleShareVM.title = secKillActivityDetail.name
        // A new helper with a fresh share id from createShareId is built on every tap, so each
        // share gets its own id.
        setCustomItemClickListener { shareItem ->
            val helper = ShareGoodsHelper.shareGoods(
                secKillActivityDetail.productId,
                secKillActivityDetail.orgId
            ).setShareId(ActionStatisticsHelper.createShareId())
                .setTaskModel(taskCenterContentModel)
                .setDesc("为您推荐超值秒杀活动，点击链接立即抢！")
                .helper()
            // The item is identified by its drawable id, so these cases must match the ids in
            // obtainItemData.
            when (shareItem.drawableId) {
                R.drawable.share_wechat -> {
                    dismiss()
                    helper.share2Platform(curAct, ShareMoreHelper.Type.APPLETS)
                }
                R.drawable.fxck_qzwl -> {
                    dismiss()
                    helper.share2Platform(curAct, ShareMoreHelper.Type.ALL_NET_URL)
                }
                // Dismisses and shares as several images only after the poster image has loaded
                // and been added to ShareInfo.
                R.drawable.share_poster -> createPosterFromHttp().lifecycleNor(lifecycle).subscribe(
                    object : BaseObserver<Boolean>(curAct, true) {
                        override fun fire(value: Boolean?) {
                            this@GoodsSeckillShareDialog.dismiss()
                            helper.share2Platform(this@GoodsSeckillShareDialog.curAct, ShareMoreHelper.Type.MULTI_PIC)
                        }
                    })
                else ->createPosterFromHttp().lifecycleNor(lifecycle)
                    .subscribe(
                        object : BaseObserver<Boolean>(curAct, true) {
                            override fun fire(value: Boolean?) {
                                this@GoodsSeckillShareDialog.dismiss()
                                helper.share2Platform(
                                    this@GoodsSeckillShareDialog.curAct, if (shareItem.drawableId == R.drawable.share_moment) {
                                        ShareMoreHelper.Type.CIRCLE_FRIENDS
                                    } else {
                                        ShareMoreHelper.Type.CIRCLE_FRIENDS_NO_FOLD
                                    }
                                )
                            }
                        })
            }
        }
    }

    /**
     * Changing an icon here also needs the matching case in the click listener in initView, which
     * switches on these drawable ids.
     */
    override fun obtainItemData(): List<ShareItem> {
        return arrayListOf(
            ShareItem(null, "微信", R.drawable.share_wechat),
            ShareItem(null, "朋友圈", R.drawable.share_moment),
            ShareItem(
                null,
                "分享海报",
                R.drawable.share_poster,
                ""
            ),
            ShareItem(
                null,
                "复制全站外链",
                R.drawable.fxck_qzwl,
                "小程序链接"
            ))
    }
    /**
     * Moves to the io scheduler, loads the poster data, and adds its imageUrl to ShareInfo as
     * image media before emitting true. If the data is not a PosterResult, the cast throws and the
     * stream ends with an error.
     */
    private fun createPosterFromHttp(): Observable<Boolean> {
        return true.ob
            .observeOn(Schedulers.io())
            .flatMap { puzzleShareVM.loadPosterData().composeData() }
            .flatMap {
                ShareInfo.getInstance()
                    .addImgMediaOfStr(listOf((it.data as PosterResult).imageUrl))
                Observable.just(true)
            }
    }
    /**
     * Returns false because each click branch calls dismiss itself: direct shares before sharing,
     * and poster shares after the poster loads.
     */
    override fun click2Dismiss()=false

}

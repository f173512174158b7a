/*
 * Click handler for one list entry, invoked as a no-argument function. If the plan is paid, it
 * does nothing. Otherwise the entry's status picks one of two slide players, opened at the entry's
 * position with a copy of the list. Each player's result is bound to the detail's lifecycle on the
 * main thread. When the player returns a result carrying data, the list is fetched again.
 */
package com.briralia.handshop.douyin_followed.ui.plan

import android.content.Context

import com.rxjava.rxlife.lifeOnMain
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.douyin_followed.entity.PlanEntity
import com.briralia.handshop.douyin_followed.ui.opus.OpusSlidePlayFragment
import com.briralia.handshop.ext.requireActivity
import com.briralia.handshop.fragment.video.SlidePlayFragment
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.requireActivity

/**
 *
 * 已开通服务则不能点击
 */
class PlanDetailTemplateItemAction(
    private val data: PlanEntity?,
    private val item: CaptureListResp,
    private val context: Context,
    private val defPos: Int,
    private val vm: PlanDetailVM,
    private val detail: PlanDetail,
) : Function0<Unit> {

    override fun invoke() {
        if (isTrue(data?.isPay)) return
        // Status 1 opens SlidePlayFragment. Every other status value opens OpusSlidePlayFragment.
        if (item.status == 1) {
            // toCollection(ArrayList()) hands the player a new list, so later changes to
            // vm.listData do not alter what it shows.
            SlidePlayFragment.start(
                context.requireActivity,
                defPos,
                null,
                vm.listData.toCollection(ArrayList())
            )
                .lifeOnMain(detail)
                .subscribe {
                    refreshAfterSlidePlay(vm, it)
                }
        } else {
            OpusSlidePlayFragment
                .start(
                    detail.content.requireActivity,
                    defPos,
                    vm.listData.toCollection(ArrayList())
                )
                .lifeOnMain(detail)
                .subscribe {
                    refreshAfterOpusPlay(vm, it)
                }
        }
    }

    //SlidePlayFragment结果 刷新
    private fun refreshAfterSlidePlay(vm: PlanDetailVM, it: ActivityResultInfo) {
        // Only a result with non-null data triggers getListData with its default argument. A null
        // data leaves the list unchanged.
        if (it.data != null) vm.getListData()
    }

    //OpusSlidePlayFragment结果 刷新
    private fun refreshAfterOpusPlay(vm: PlanDetailVM, it: ActivityResultInfo) {
        if (it.data != null) vm.getListData()
    }
}

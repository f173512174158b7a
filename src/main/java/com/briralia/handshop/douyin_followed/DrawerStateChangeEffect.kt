/*
 * When the drawer opens, prepares filter data for the pager tab currently showing. The tab is
 * identified by its title in page at the pager's current index.
 */
package com.briralia.handshop.douyin_followed

import android.content.Context
import android.util.Log
import androidx.compose.material.DrawerState
import androidx.compose.material.DrawerValue
import androidx.compose.runtime.State
import com.google.accompanist.pager.PagerState
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.douyin_followed.ui.DouyinFollowedVM

fun drawerStateChangeEffect(
        drawerState: DrawerState,
        pagerState: PagerState,
        viewModel: DouyinFollowedVM,
        context: Context,
        page: State<List<String>?>
) {
    //监听状态
    Log.e("MyComponse", "====drawerState change: ${drawerState.currentValue}")
    // Only the open state does any work. A null page list, an index past its end or an unlisted
    // title falls through the when and loads nothing.
    if (drawerState.currentValue == DrawerValue.Open) {
        //选择状态
        when (page.value?.getOrNull(pagerState.currentPage)) {
            "作品记录" -> {
                // Non-staff accounts load the staff list for filtering; staff accounts only reset
                // the template selection.
                if (!AccountHelper.isFromStaff()) {
                    viewModel.getStaffList(context)
                } else {
                    viewModel.initSelectTemp()
                }
            }

            "模板广场", "跟拍计划" -> {
                viewModel.initSelectTemp()
            }
        }

    }
}

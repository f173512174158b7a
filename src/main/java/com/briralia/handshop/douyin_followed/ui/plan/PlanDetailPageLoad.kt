/*
 * Suspending wrapper that passes true to the view model's list loader.
 */
package com.briralia.handshop.douyin_followed.ui.plan

/** 页面加载时拉一次列表 */
suspend fun loadListOnce(vm: PlanDetailVM) {
    vm.getListData(true)
}

/*
 * Wraps vm.loadData(true), the refresh load, as a no-argument callback.
 */
package com.briralia.handshop.douyin_followed.ui.record

class RecordListRefreshAction(
    private val vm: RecordListVM
) : () -> Unit {

    override fun invoke() {
        vm.loadData(true)
    }
}

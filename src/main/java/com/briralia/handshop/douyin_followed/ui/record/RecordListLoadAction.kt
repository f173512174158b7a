/*
 * Wraps vm.loadData(false), the non-refresh load, as a no-argument callback.
 */
package com.briralia.handshop.douyin_followed.ui.record

class RecordListLoadAction(
    private val vm: RecordListVM
) : () -> Unit {

    override fun invoke() {
        vm.loadData(false)
    }
}

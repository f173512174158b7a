package com.briralia.handshop.douyin_followed.ui.record

class RecordListSortChangedAction(
    private val vm: RecordListVM
) : (Int, SortItem) -> Unit {

    /**
     * Index and item are ignored; every sort change calls loadData(true) (the first page again).
     */
    override fun invoke(index: Int, item: SortItem) {
        vm.loadData(true)
    }
}

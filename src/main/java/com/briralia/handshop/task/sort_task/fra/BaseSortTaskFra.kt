package com.briralia.handshop.task.sort_task.fra

import com.briralia.handshop.fragment.NoPresenterFragment
import com.briralia.handshop.task.sort_task.vm.CreateSortTaskVM

/** A page of the ranking task form; [checkData] says whether what it holds may be kept (it shows why not). */
abstract class BaseSortTaskFra : NoPresenterFragment() {

    abstract fun checkData(vm: CreateSortTaskVM): Boolean
}

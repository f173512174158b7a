/*
 * A no-argument callback that runs statisData on the activity's AddStoreVideoPartVM, then hides
 * the import dialog.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM

/**
 * 统计数据并关闭导入弹窗
 */
class StatisAndCloseImportDialogAction(
    private val act: FragmentActivity,
    private val showImportDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // An activity-scoped ViewModelProvider returns the instance held in the activity's
        // ViewModelStore, creating it if none exists yet.
        ViewModelProvider(act).get(AddStoreVideoPartVM::class.java).statisData()
        showImportDialog.value = false
    }
}

package com.briralia.handshop.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.briralia.handshop.mvp.IPresenter

/**
 * A view-based activity with a ViewModel: [mViewModel] is made from [getViewModelClass] before
 * [initView] runs.
 */
abstract class BasiVmActivity<VM : ViewModel> : BasicAct<IPresenter<*>>() {

    lateinit var mViewModel: VM

    abstract fun getViewModelClass(): Class<out VM>

    /** Whether the page lets the user pick items. */
    open fun enableSelected(): Boolean = false

    override fun beforeInitView() {
        super.beforeInitView()
        mViewModel = ViewModelProvider(this)[getViewModelClass()]
    }
}

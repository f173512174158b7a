package com.briralia.handshop.dialog

import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.FragmentTransaction
import com.briralia.beautiful.R
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.mvp.IPresenter

class CommonFragmentDialog(
    var fragmentClass: Class<out BaseFragment<IPresenter<Any>>>? = null,
    var args: Bundle? = null
) : SimpleDialog() {
    var showAni = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a turn of the phone, a restored process) without what it was
        // shown with: it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun isShowAnimation(): Boolean {
        return showAni
    }

    override fun initView() {
        super.initView()
        // The fragment is added only when its class is set and has a class loader. Otherwise the
        // content area stays empty.
        if (fragmentClass?.classLoader != null) {
            // The child fragment manager ties the fragment to this dialog's lifecycle, and args
            // become the fragment's arguments.
            val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.contentLayout, fragmentClass!!, args)
            transaction.commit()
        }

    }


    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getLayoutId(): Int {
        return com.briralia.handshop.R.layout.dialog_common_fragment
    }

}

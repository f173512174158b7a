package com.briralia.handshop.dialog

import android.view.Gravity
import com.briralia.handshop.R

/** What the 企业介绍 entry of a live room does, shown from the live forms. */
class LiveIntroduceDemonstrationDialog : BaseDialogFragment<Boolean>() {

    override fun getLayoutId(): Int = R.layout.dialog_live_introduce_demonstration

    override fun getGravity(): Int = Gravity.CENTER

    override fun initView() {
        findViewById(R.id.btnOk).setOnClickListener { dismiss() }
    }
}

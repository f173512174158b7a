package com.briralia.handshop.douyin_followed.ui.record

import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentActivity
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.utils.startCommon

/** The follow-shoot work records (RecordListScreen): sorted, filtered, a page at a time. */
class RecordListFra : BaseComposeFragment() {

    companion object {
        fun start(context: FragmentActivity) = RecordListFra::class.java.startCommon(context)
    }

    @Composable
    override fun setContentView() {
        RecordListScreen()
    }
}

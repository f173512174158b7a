package com.briralia.handshop.fragment.account_record

import androidx.compose.runtime.Composable
import com.briralia.fdtx.base.BaseComposeFragment

/** 员工账号使用记录: the shop's purchases of staff accounts (PayRecordScreen). */
class AccountRecordFragment : BaseComposeFragment() {

    @Composable
    override fun setContentView() {
        PayRecordScreen()
    }
}

package com.briralia.handshop.dialog

import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.modle.live.LiveShopInfo

/**
 * Asks before a live (or a recording's replay) is ended; reports true on confirm, false on cancel.
 */
class ConfirmCloseLiveDialog(private val liveShopInfo: LiveShopInfo?) : BaseDialogFragment<Boolean>() {

    override fun getLayoutId(): Int = R.layout.dialog_confirm_close_live

    override fun initView() {
        (findViewById(R.id.tvContent) as TextView).text =
            if (liveShopInfo?.isAllRecordReplay() == true) "确定终止重播吗？" else "确定结束直播吗？结束后观众将无法继续观看"
        findViewById(R.id.tvCancel).setOnClickListener {
            onObserverDataChange(false)
            dismiss()
        }
        findViewById(R.id.tvSure).setOnClickListener {
            onObserverDataChange(true)
            dismiss()
        }
    }
}

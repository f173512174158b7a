package com.briralia.handshop.dialog

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.modle.KeyValue
import io.reactivex.Observable

/**
 * Picks how long an unpaid seckill order waits before it is cancelled: lists the descriptions of
 * [timeMap] (the shown one marked) and emits the tapped description.
 */
class AutoCancelSeckillTimeDialog : BottomFunctionListDialog() {

    fun rxShow(curAct: FragmentActivity, currentDesc: String): Observable<String> {
        val descs = timeMap.keys.toList()
        return rxShow(curAct, descs.map { KeyValue(it, it, it == currentDesc) })
            .map { descs[it] }
            .doAfterNext { dismiss() }
    }

    companion object {
        /** Description -> seconds, as the shop's cancelOrderTime keeps it. */
        val timeMap: Map<String, Long> = linkedMapOf(
            "5分钟" to 300L,
            "10分钟" to 600L,
            "15分钟" to 900L,
            "30分钟" to 1800L,
            "1小时" to 3600L,
        )
    }
}

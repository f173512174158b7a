package com.briralia.handshop.dialog

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.vm.LiveStatisticsVM

/** Explains the figures of a statistics panel: each figure's title with what it counts. */
object LiveStatisticsDesDialog {

    fun toShow(activity: FragmentActivity, list: List<LiveStatisticsVM.Data>) {
        val content = list.joinToString("\n") { it.title + it.des }
        SimpleDialog.buildConfirmDialog("数据说明", content, "我知道了", null, activity).show(activity)
    }
}

package com.briralia.handshop.vm

import androidx.lifecycle.ViewModel
import java.io.Serializable

/**
 * Shared by a live's statistics pages: the live whose data they show, and the title/explanation
 * pairs the statistics help dialog lists.
 */
class LiveStatisticsVM : ViewModel() {
    var liveId: Long? = null

    data class Data(val title: String, val des: String) : Serializable {
        companion object {
            @JvmStatic
            fun dataTo(title: String, des: String): Data = Data(title, des)
        }
    }
}

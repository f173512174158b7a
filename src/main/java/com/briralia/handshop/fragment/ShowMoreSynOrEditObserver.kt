package com.briralia.handshop.fragment

import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.others.activityutil.ActivityResultInfo

/** After the good's edit page: reloads the goods list so the saved good shows. */
class ShowMoreSynOrEditObserver(private val fragment: LiveAddGoodsFragment) : BaseObserver<ActivityResultInfo>() {
    override fun fire(result: ActivityResultInfo) {
        super.fire(result)
        fragment.refresh()
    }
}

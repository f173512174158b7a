package com.briralia.handshop.fragment

import com.briralia.handshop.http.BaseObserver

/** After the second-shot good's edit dialog: reloads the goods list once the edit was saved. */
class ShowMoreSecondShotObserver(private val fragment: LiveAddGoodsFragment) : BaseObserver<Boolean>() {
    override fun fire(saved: Boolean) {
        super.fire(saved)
        if (saved) fragment.refresh()
    }
}

package com.briralia.handshop.fragment.select_reaition_content

import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

/** Asked by the related-content picker before an item is checked; the item is added only when it answers true. */
interface OnIsSelectableListener {
    fun onSelect(activity: FragmentActivity, contentType: Int, pageFrom: Int, selectItem: Any): Observable<Boolean>
}

/*
 * When a request delivers header sync data, this runs the base observer's handling first. It then
 * shows a new HeaderSyncDialog on the given activity, passing the response payload in its
 * arguments under the key "syncData".
 */
package com.briralia.handshop.moment_center.view

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.moment_center.model.HeaderSyncData

/**
 * desc : 头部同步数据 回调
 */
class HeaderSyncDataObserver(private val act: FragmentActivity) : BaseObserver<Data<HeaderSyncData>>(act, true, true) {
    override fun fire(value: Data<HeaderSyncData>) {
        super.fire(value)
        val dialog = HeaderSyncDialog()
        dialog.arguments = bundleOf("syncData" to value.data)
        dialog.show(act)
    }
}

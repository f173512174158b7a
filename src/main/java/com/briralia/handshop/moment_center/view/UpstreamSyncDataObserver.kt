/*
 * Observer for the sync data request: when fire is called, it runs BaseObserver's handling first
 * and then opens an UpstreamSyncDialog with the response's data.
 */
package com.briralia.handshop.moment_center.view

import androidx.fragment.app.FragmentActivity
import androidx.core.os.bundleOf
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.moment_center.model.FollowSyncData

class UpstreamSyncDataObserver(private val act: FragmentActivity): BaseObserver<Data<FollowSyncData>>(act, true, true) {
    override fun fire(value: Data<FollowSyncData>) {
        super.fire(value)
        UpstreamSyncDialog().also {
            // Arguments are attached before show, so the dialog finds the payload under the
            // "syncData" key once it is created.
            it.arguments = bundleOf("syncData" to value.data)
        }.show(act)
    }
}

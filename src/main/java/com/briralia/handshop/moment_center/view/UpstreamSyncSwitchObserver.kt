/*
 * Observer for the switch request: when fire is called, it runs BaseObserver's handling first,
 * then flips the switch by passing the negation of isCheckProvider's current value to
 * onCheckChange.
 */
package com.briralia.handshop.moment_center.view

import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data

internal class UpstreamSyncSwitchObserver(
    act: FragmentActivity,
    private val onCheckChange: (Boolean) -> Unit,
    private val isCheckProvider: () -> Boolean
) :
    BaseObserver<Data<JsonNode>>(act, true, true) {
    override fun fire(t: Data<JsonNode>?) {
        super.fire(t)
        onCheckChange(!isCheckProvider())
    }
}

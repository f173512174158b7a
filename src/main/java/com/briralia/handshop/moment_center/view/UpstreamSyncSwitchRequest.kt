/*
 * Click action that sends the switch request. Each invoke subscribes to the same api Observable,
 * bound to the activity lifecycle through lifecycleRequest. It uses an UpstreamSyncSwitchObserver,
 * which flips the check state through onCheckChange when it fires. The getter and setter are
 * passed on unchanged.
 */
package com.briralia.handshop.moment_center.view

import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.utils.lifecycleRequest
import io.reactivex.Observable
import kotlin.jvm.functions.Function0

internal class UpstreamSyncSwitchRequest(
    private val api: Observable<HttpResult<JsonNode>>,
    private val act: FragmentActivity,
    private val onCheckChange: (Boolean) -> Unit,
    private val isCheckProvider: () -> Boolean,
) :
    Function0<Unit> {
    override fun invoke() {
        api
            .lifecycleRequest(act.lifecycle)
            .baseSub(
                UpstreamSyncSwitchObserver(
                    act,
                    onCheckChange,
                    isCheckProvider,
                ),
            )

    }
}

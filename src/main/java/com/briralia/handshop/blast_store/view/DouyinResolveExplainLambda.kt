/*
 * When invoked, opens WebActivity on the explanation page under Config.h5RootUrl, with true as the
 * third start argument.
 */
package com.briralia.handshop.blast_store.view

import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.Config
import com.briralia.handshop.activity.WebActivity

import kotlin.Unit
import kotlin.jvm.functions.Function0

internal class DouyinResolveExplainLambda(
    private val act: FragmentActivity
) : Function0<Unit> {

    override fun invoke() {
        WebActivity.start(act, Config.h5RootUrl + "hotShop/code.html#/resolveExplain", true)
    }
}

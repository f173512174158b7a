/*
 * Pairs each red-packet tab title with the composable screen it shows, both built from the given
 * activity.
 */
package com.briralia.handshop.module.red_envelope_inviter.view

import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentActivity

sealed class RedPacketTab(var title: String, var screen: @Composable () -> Unit, ) {
    /**
     * The screen composable is created once for each tab object.
     */
    class GoingRedScreen(act: FragmentActivity) :
        RedPacketTab("进行中", GoingRedTabScreen(act))

    class EndRedScreen(act: FragmentActivity) : RedPacketTab("已结束",EndRedTabScreen(act))
}

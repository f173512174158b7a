package com.briralia.handshop.fragment

/** The first tab's pages of the live centre: all the shop's lives, and the lives with a replay. */
fun createLiveAllFra(): LiveHistoryFragment = LiveHistoryFragment.newInstance(LiveCenterFragment.DATA_TYPE_LIVE_ALL)

fun createLiveReplayFra(): LiveHistoryFragment = LiveHistoryFragment.newInstance(LiveCenterFragment.DATA_TYPE_LIVE_REPLAY)

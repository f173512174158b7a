package com.briralia.handshop.view.home

import androidx.fragment.app.Fragment
import com.briralia.handshop.activity.LiveCenterActivity
import com.briralia.handshop.modle.home.DiyModule

/** The shop's lives module (appDiyLive) of a DIY home: opens the live centre. */
class DiyLiveListView(fragment: Fragment, diyModule: DiyModule) :
    HomeDiyCardView(fragment.requireContext(), diyModule.title.ifEmpty { "直播" }, {
        LiveCenterActivity.start(fragment.requireActivity(), diyModule.title.ifEmpty { "直播" })
    })

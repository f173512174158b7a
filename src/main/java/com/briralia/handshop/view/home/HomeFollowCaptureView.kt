package com.briralia.handshop.view.home

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.douyin_followed.DouyinFollowedFra
import com.briralia.handshop.modle.home.DiyModule

/** The follow-shoot module (跟拍) of a DIY home: opens the follow-shoot plans. */
class HomeFollowCaptureView(activity: FragmentActivity, diyModule: DiyModule) :
    HomeDiyCardView(activity, diyModule.title.ifEmpty { "跟拍" }, { DouyinFollowedFra.start(activity, diyModule.title.ifEmpty { "跟拍" }) })

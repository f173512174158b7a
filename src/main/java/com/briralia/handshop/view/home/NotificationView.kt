package com.briralia.handshop.view.home

import androidx.fragment.app.Fragment
import com.briralia.handshop.activity.NotificationActivity

/** The notice module (notice) of a DIY home: opens the notices. */
class NotificationView(fragment: Fragment) :
    HomeDiyCardView(fragment.requireContext(), "通知", { NotificationActivity.start(fragment.requireActivity()) })

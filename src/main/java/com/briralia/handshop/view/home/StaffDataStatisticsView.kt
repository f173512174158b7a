package com.briralia.handshop.view.home

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.modle.home.DiyModule

/** The staff member's data board module (staffDataInfo): the owner's board with the staff's figures. */
class StaffDataStatisticsView(activity: FragmentActivity, diyModule: DiyModule) :
    ShopDataStatisticsView(activity, diyModule, 1)

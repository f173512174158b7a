package com.briralia.handshop.view.home

import androidx.fragment.app.Fragment
import com.briralia.handshop.helper.CheckFunctionAuthorityHelper
import com.briralia.handshop.modle.home.DiyModule
import com.briralia.handshop.modle.home.JumpMenuItem

/** The online form module (diyForm) of a DIY home: the form's title; opens the form. */
class HomeDiyFrom(fragment: Fragment, diyModule: DiyModule) :
    HomeDiyCardView(fragment.requireContext(), (diyModule.data as? JumpMenuItem)?.title ?: diyModule.title, {
        (diyModule.data as? JumpMenuItem)?.let { CheckFunctionAuthorityHelper.jump(it, fragment.requireActivity()) }
    }) {
    init {
        setContent((diyModule.data as? JumpMenuItem)?.subTitle)
    }
}

package com.briralia.handshop.view.home

import androidx.fragment.app.Fragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.helper.CheckFunctionAuthorityHelper
import com.briralia.handshop.modle.home.DiyModule

/** The shop's card module (orgCard) of a DIY home: the shop's name; opens its business card. */
class HomeDiyBSCard(fragment: Fragment, diyModule: DiyModule) :
    HomeDiyCardView(fragment.requireContext(), diyModule.title.ifEmpty { "企业名片" }, {
        CheckFunctionAuthorityHelper.jump2BusinessCard(fragment.requireActivity())
    }) {
    init {
        setContent(AccountHelper.getUser().orgName)
    }
}

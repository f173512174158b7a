package com.briralia.handshop.fragment

import android.widget.TextView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.mvp.IPresenter

/**
 * The home tab of the main screen: the signed-in shop. Its child lists filter by [orgId].
 */
open class HomeFragment : BaseFragment<IPresenter<*>>() {

    /** The shop whose content the home page shows. */
    var orgId: Long = 0L

    override fun layoutId(): Int = R.layout.fragment_home

    override fun initView() {
        orgId = arguments?.getLong("orgId", 0L)?.takeIf { it > 0 } ?: AccountHelper.getOrgId()
        val user = AccountHelper.getUser()
        content.findViewById<TextView>(R.id.tvHomeShopName)?.text =
            user.orgName?.takeIf { it.isNotEmpty() } ?: user.account ?: ""
    }
}

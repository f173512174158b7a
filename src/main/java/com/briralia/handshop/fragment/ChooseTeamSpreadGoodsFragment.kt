package com.briralia.handshop.fragment

/** The products to pick for a team's spread (团队拓圈), with its search page. */
class ChooseTeamSpreadGoodsFragment : ChooseProductFragment() {

    /** Searches the products by name; the pick is handed back as the list's is. */
    class MSearchFragment : SearchFragment() {
        override fun getfragment(): ListViewFragment<*, *> = ChooseTeamSpreadGoodsFragment().apply {
            arguments = this@MSearchFragment.arguments
        }

        override fun getSearchTag() = "ChooseTeamSpreadGoodsFragment"
    }
}

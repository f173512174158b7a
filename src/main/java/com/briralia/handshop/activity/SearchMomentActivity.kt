package com.briralia.handshop.activity

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.fragment.ContentListFragment
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.fragment.SearchFragment
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.utils.ViewUtils

/**
 * The search of a moment list: the moments of a copy of the list's request whose text holds the
 * keyword, in the list's rows.
 */
class SearchMomentActivity : CommonAct() {

    /** The search bar over a [ContentListFragment], which gets this page's arguments. */
    class SearchMomentFragment : SearchFragment() {
        override fun getfragment(): ListViewFragment<*, *> =
            ContentListFragment().apply { arguments = this@SearchMomentFragment.arguments }
    }

    companion object {
        fun start(activity: FragmentActivity?, reqData: AllMomentReqData?, isStaff: Boolean) {
            val intent = Intent(activity, SearchMomentActivity::class.java)
            val args = bundleOf("reqData" to (reqData?.clone() ?: AllMomentReqData()), "isStaff" to isStaff)
            obtainIntent(intent, SearchMomentFragment::class.java, args, null)
            ViewUtils.startActivity(intent, activity)
        }
    }
}

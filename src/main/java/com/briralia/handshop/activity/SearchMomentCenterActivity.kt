package com.briralia.handshop.activity

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.fragment.MomentListFragment
import com.briralia.handshop.fragment.ProductCenterFragment
import com.briralia.handshop.fragment.SearchFragment
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.utils.ViewUtils

/**
 * The search of the product centre: the moments of the request it is given (its type, source and
 * label) whose name holds the keyword, in the product centre's rows.
 */
class SearchMomentCenterActivity : CommonAct() {

    /** The search bar over [ResultFragment], which gets this page's arguments. */
    class SearchMomentFragment : SearchFragment() {
        override fun getfragment(): ListViewFragment<*, *> =
            ResultFragment().apply { arguments = this@SearchMomentFragment.arguments }
    }

    /** The found moments; each search asks page 1 of the request with the keyword. */
    class ResultFragment : MomentListFragment() {
        override fun getAdapter(): BaseQuickAdapter<*, *> = ProductCenterFragment.ProductListAdapter(null)

        override fun startSearch(keyWord: String?, imgFingerprints: String?) {
            getReqData().keyword = keyWord
            loadData(1)
        }
    }

    companion object {
        fun start(activity: FragmentActivity?, reqData: AllMomentReqData) {
            val intent = Intent(activity, SearchMomentCenterActivity::class.java)
            obtainIntent(intent, SearchMomentFragment::class.java, bundleOf("reqData" to reqData), null)
            ViewUtils.startActivity(intent, activity)
        }
    }
}

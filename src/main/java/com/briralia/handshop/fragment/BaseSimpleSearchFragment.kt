/*
 * Serves as the base for list fragments used with SimpleSearchActivity. search, refresh and filter
 * are empty hooks for subclasses to override. When the host is a SimpleSearchActivity, initView
 * marks the fragment as initialized. Loading on resume is turned off, and an empty list shows a
 * centered default view with the empty_data drawable.
 */
package com.briralia.handshop.fragment

import android.view.Gravity
import android.view.View
import com.briralia.handshop.R
import com.briralia.handshop.activity.SimpleSearchActivity
import com.briralia.handshop.mvp.contract.ListViewContract
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.simplefilter.SimpleFilterGroup

abstract class BaseSimpleSearchFragment<D, P : ListViewContract.Presenter> :
    ListViewFragment<D, P>() {

    open fun search(searchKey: String){}

    open fun refresh(){}

    open fun filter(dateFilterGroup: SimpleFilterGroup?, sortFilterList: MutableList<SimpleFilterGroup>?){
    }

    override fun initView() {
        super.initView()
        if (activity is SimpleSearchActivity) {
            isInit = true
        }
    }

    override fun loadDataOnResume(): Boolean {
        return false
    }

    override fun getEmptyView(): View {
        return ViewUtils.getDefaultView(R.drawable.empty_data, "暂无数据", Gravity.CENTER, 0)
    }
}

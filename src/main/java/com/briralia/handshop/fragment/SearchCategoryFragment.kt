/*
 * A search screen whose results are a plain list of category names, where tapping one returns it
 * to the caller and closes the screen. The outer class hides the back button, uses its own class
 * name as the search tag, and supplies CategoryFragment as the list. CategoryFragment sends a name
 * query on each startSearch and fills the list. It sets state 0 on success and 2 on error. Refresh
 * and load-more are off, so new data arrives only through searches.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.goods.XcxCategory
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.lifecycleRequest

class SearchCategoryFragment : SearchFragment() {

    override fun initView() {
        super.initView()
        view!!.findViewById<ImageView>(R.id.btn_back).visibility = View.GONE
    }

    override fun getSearchTag(): String {
        // The tag is the simple class name, "SearchCategoryFragment".
        return this.javaClass.simpleName
    }

    override fun getfragment(): ListViewFragment<*, *> {
        return CategoryFragment()
    }

    class CategoryFragment : ListViewFragment<XcxCategory, IPresenter<*>>() {

        override fun getAdapter(): BaseQuickAdapter<XcxCategory, BaseViewHolder> {
            return mAdapter
        }

        /**
         * Lazy initialisation means every getAdapter call returns this one adapter. Each row uses
         * the platform's single-line layout and shows only the name.
         */
        private val mAdapter by lazy {
            object : BaseQuickAdapter<XcxCategory, BaseViewHolder>(android.R.layout.simple_list_item_1) {
                override fun convert(helper: BaseViewHolder, item: XcxCategory) {
                    helper.setText(android.R.id.text1, item.name)
                }
            }
        }

        override fun initView() {
            super.initView()
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setEnableLoadMore(false)
            // The chosen category goes into the result under "data". putExtra accepts it only
            // because XcxCategory is Serializable or Parcelable.
            adapter.setOnItemClickListener { adapter, _, position ->
                val category: XcxCategory = adapter.getData().get(position) as XcxCategory
                setResult(Activity.RESULT_OK,Intent().putExtra("data",category))
                finish();
            }

        }

        override fun startSearch(keyWord: String?, imgFingerprints: String?) {
            super.startSearch(keyWord, imgFingerprints)
            // The first query argument is passed as null. On success the state becomes 0 even when
            // data is null, and in that case the list keeps its previous rows.
            HttpApiService.api.getXcxCategoryMenuByName(null, keyWord).lifecycleRequest(lifecycle).subscribe(object : RequestObserver<ArrayList<XcxCategory>?>() {
                override fun onSucceed(data: ArrayList<XcxCategory>?) {
                    setState(0);
                    if (data != null) {
                        refreshing(data);
                    }
                }
                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    setState(2);
                }

            })
        }
    }
}

/*
 * A paged list fragment for a live audience, created with a "TYPE" argument. Each loadData call
 * pushes a list of 21 strings, "0" to "20", through an Observable tied to the fragment's lifecycle
 * into refreshing. A search stores the keyword and reloads from page 1. The nested MSearchFragment
 * gives the shared search screen a new instance of this list.
 */
package com.briralia.handshop.fragment

import androidx.core.os.bundleOf
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.SpaceItemDecoration
import io.reactivex.Observable

class LiveAudienceListFragment : ListViewFragment<Any, IPresenter<*>>() {

    companion object {
        /**
         * The type is kept in the arguments bundle under "TYPE", so it survives the fragment being
         * recreated.
         */
        fun newInstance(type:Int):LiveAudienceListFragment{
            val fragment = LiveAudienceListFragment()
            fragment.arguments = bundleOf("TYPE" to type)
            return  fragment
        }
    }

    /**
     * Set on each search; null until the first search.
     */
    private var searchKey: String? = null


    override fun initView() {
        super.initView()
        val spaceBottom = resources.getDimensionPixelOffset(R.dimen.dp_01)
        recycleView.addItemDecoration(SpaceItemDecoration(0, 0, 0, spaceBottom))
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // Emits one list synchronously on subscribe and then completes, so refreshing runs once
        // per load.
        Observable.create<List<String>> {
            val list = mutableListOf<String>()
            repeat(21){
                list.add(it.toString())
            }
            it.onNext(list)
            it.onComplete()
        }
            .lifecycleNor(lifecycle)
            .subscribe {
                refreshing(it)
            }
    }

    override fun startSearch(keyWord: String?, imgFingerprints: String?) {
        super.startSearch(keyWord, imgFingerprints)
        searchKey = keyWord
        // A new keyword always restarts paging at page 1.
        loadData(1)
    }

    override fun getAdapter(): BaseQuickAdapter<Any, BaseViewHolder> {
        return LiveAudienceListAdapter()
    }

    /**
     * Supplies a fresh list fragment, without a TYPE argument, to the search screen under the tag
     * "LiveAudienceListFragment".
     */
    class MSearchFragment : SearchFragment() {

        override fun getfragment(): LiveAudienceListFragment {
            return LiveAudienceListFragment()
        }

        override fun getSearchTag(): String = "LiveAudienceListFragment"

    }
}

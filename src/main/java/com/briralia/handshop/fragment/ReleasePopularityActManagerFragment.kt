package com.briralia.handshop.fragment

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.adapter.ActAwardStepAdapter
import com.briralia.handshop.helper.doAsObservable
import com.briralia.handshop.modle.ActAwardStep
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.vm.ReleasePopularityActManagerVM
import com.briralia.handshop.vm.SettingActAwardVM
import io.reactivex.Observable

/**
 * The release page of a popularity activity (获取人气): its award steps by rank, each step's ranks
 * winning its bonus; the rows keep the people they reach and their total on [releaseVM]. A step's
 * 删除 removes it.
 */
class ReleasePopularityActManagerFragment : BaseFragment<IPresenter<*>>() {

    private val releaseVM by viewModels<ReleasePopularityActManagerVM>()
    private val awardVM by viewModels<SettingActAwardVM>()

    override fun layoutId() = R.layout.layout_recyclerview

    override fun initView() {
        if (awardVM.data.isEmpty()) awardVM.data.add(ActAwardStep())
        val adapter = ActAwardStepAdapter(awardVM, releaseVM, viewLifecycleOwner)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.bindToRecyclerView(recyclerView)
        adapter.setNewData(awardVM.data)
        adapter.setOnItemChildClickListener { _, _, position ->
            adapter.remove(position)
            adapter.calculateAll()
        }
    }

    companion object {
        /** Opens the release page, then runs [onOpened]; the stream emits [activity] once it is open. */
        fun toRelease(activity: FragmentActivity, onOpened: () -> Unit): Observable<FragmentActivity> =
            doAsObservable(activity) {
                ReleasePopularityActManagerFragment::class.java.startCommon(activity, title = "获取人气")
                onOpened()
            }
    }
}

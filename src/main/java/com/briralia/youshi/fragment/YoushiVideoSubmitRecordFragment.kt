/*
 * Shows the signed-in user's video submission records as a paged list bound by
 * VideoSubmitRecordAdapter, loading 20 per page and deciding whether the floating add button is
 * visible from the adapter's data. Child clicks in a row open a web detail page, switch the main
 * activity to a tab, or cancel the request. Cancelling first shows a confirmation dialog, then
 * calls the cancel API, and on success updates the cached item and redraws just that row. The
 * empty view and the add button both open the demand collection screen.
 */
package com.briralia.youshi.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.fragment.UserDemandCollectFragment
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.inflate
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.CustomBgButton
import com.briralia.youshi.modle.VideoSubmitRecordModel
import io.reactivex.Observable

class YoushiVideoSubmitRecordFragment : ListViewFragment<VideoSubmitRecordModel, IPresenter<Any>>() {

    /**
     * Created lazily and held once, so getAdapter and the callbacks below all work on the same
     * instance.
     */
    private val mAdapter by lazy { VideoSubmitRecordAdapter() }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return mAdapter
    }

    /**
     * super.loadData runs before the request is issued. pageIndex is passed through unchanged,
     * with a fixed page size of 20.
     */
    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        HttpApiService.api
            .videoDemandList(pageIndex, 20)
            .lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<List<VideoSubmitRecordModel>>() {
                override fun onSucceed(data: List<VideoSubmitRecordModel>?) {
                    refreshing(data)
                    // This is read after refreshing(data), so an empty result hides the add button
                    // and the empty view's own button is used instead.
                    content.findViewById<ImageView>(R.id.imgAdd).visibility = (!mAdapter.data.isNullOrEmpty()).visible
                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    // super.onError runs before the list is told the refresh failed.
                    refreshingFail()
                }
            })
    }

    override fun getEmptyView(): View =
        R.layout.empty_youshi_video_submit_record.inflate(content, false).apply {
            findViewById<CustomBgButton>(R.id.btn_go).setOnClickListener {
                UserDemandCollectFragment::class.java.startWithSampleAct(
                    requireActivity(),
                    "提交视频制作"
                )
            }
        }

    override fun initView() {
        super.initView()
        content.findViewById<TextView>(R.id.txt_title).text = "提交记录"
        // The toolbar's right icon opens customer service, passing 5 under the "from" key.
        content.findViewById<ImageView>(R.id.btn_image_right).apply {
            visibility = true.visible
            setImageResource(R.drawable.img_submit_record_service)
            setOnClickListener {
                CustomerAfterSaleFragment::class.java.startWithSampleAct(
                    requireActivity(), "咨询客服",
                    bundleOf("from" to 5)
                )
            }
        }
        content.findViewById<ImageView>(R.id.imgAdd).setOnClickListener {
            UserDemandCollectFragment::class.java.startWithSampleAct(
                requireActivity(),
                "提交视频制作"
            )
        }
        // position indexes adapter.data, and the cast holds because this adapter only holds
        // VideoSubmitRecordModel items.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as VideoSubmitRecordModel
            when (view.id) {
                R.id.btnLook -> {
                    YCMainActivity.start2Tab(requireActivity(), "YOUSHI_VIDEO_SHOP")
                }
                // A declined dialog maps to Observable.empty(), so no request is made and nothing
                // changes.
                R.id.btnCancel -> SimpleDialog
                    .buildConfirmDialog("是否确定取消当前申请？", "确定", "取消", requireContext())
                    .setCanceledOnTouchOutside(true)
                    .rxShow(requireActivity())
                    .flatMap { confirm ->
                        if (confirm) {
                            HttpApiService.api.videoDemandCancel(item.id).composeData()
                                .doOnNext {
                                    // The item is mutated in place and only its row is redrawn, so
                                    // convert runs again and shows the cancelled label with both
                                    // buttons hidden, without reloading the page.
                                    item.status = VideoSubmitRecordModel.Status.CANCEL.value
                                    mAdapter.notifyItemChanged(position)
                                }
                        } else {
                            Observable.empty()
                        }
                    }
                    .lifecycleNor(lifecycle)
                    .subscribe()
                // The detail button and a tap anywhere on the row open the same web page, built
                // from the item id.
                R.id.btnDetail, R.id.layoutAll -> {
                    WebActivity.start(requireActivity(), WebUrlHelper.getSubmitRecordsInfo(item.id), true)
                }
            }
        }
    }

    override fun layoutId(): Int = R.layout.fragment_youshi_video_submib_record
}

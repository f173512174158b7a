/*
 * Shows the categories of promotion material as a list and opens the material list for the tapped
 * category. initView attaches the adapter, empty view and click handler to the RecyclerView, then
 * calls initData. initData loads the categories from the server. onSucceed keeps only those with a
 * positive count and turns each into a MenuItem: desc carries the icon URL and jumpUrl carries the
 * id as text. The click handler parses jumpUrl back to a Long and passes it, with the name, to
 * StaffPromoteMomentFragment.
 */
package com.y

import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rxjava.rxlife.lifeOnMain
import com.briralia.fdtx.base.BaseDBFragment
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ItemPromoteInfoBinding
import com.briralia.handshop.databinding.LayoutRecyclerviewBinding
import com.briralia.handshop.ext.loadOssImage
import com.briralia.handshop.fragment.StaffPromoteMomentFragment
import com.briralia.handshop.helper.AdapterHelper
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.modle.MomentTypeInfo
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.visible

class PromoteMomentCategoryFragment : BaseDBFragment<LayoutRecyclerviewBinding>() {
    companion object {
        fun start(fragmentActivity: FragmentActivity) {
            PromoteMomentCategoryFragment::class.java.startWithSampleAct(fragmentActivity, "推广素材中心")
        }
    }

    val adapter: BaseQuickAdapter<MenuItem, MViewHoder> by lazy {
        AdapterHelper.createAdapter(R.layout.item_promote_info, arrayListOf<MenuItem>()) { vh: MViewHoder, item: MenuItem ->
            vh.getBinding<ItemPromoteInfoBinding>()?.run {
                // The top divider line is shown only on the first row.
                viewTopLine.visible(vh.adapterPosition == 0)
                tvTitle.text = item.typeName
                // desc holds the icon URL set in onSucceed. A null value becomes an empty string,
                // so the placeholder drawable is shown.
                ivCoverImage.loadOssImage(
                    item.desc?.toString() ?: "",
                    placeHolderRes = R.drawable.ic_promote_moment
                )
                tvDesc.visible(false)
            }
        }
    }

    val emptyView: View
        /**
         * The getter builds a new view on every read instead of caching one.
         */
        @JvmName("newEmptyView") get() = ViewUtils.getDefaultView(R.drawable.empty_data, "暂无数据", Gravity.CENTER, 0)

    override fun layoutId() = R.layout.layout_recyclerview

    override fun initView() {
        super.initView()
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(requireContext())
            this@PromoteMomentCategoryFragment.adapter.run {
                // Inside adapter.run an unqualified emptyView means the adapter's own property, so
                // the fragment's view must be named explicitly.
                emptyView = this@PromoteMomentCategoryFragment.emptyView
                setOnItemClickListener { _, _, position ->
                    // 打开素材列表
                    getItem(position)?.run {
                        // Rows whose jumpUrl is missing or not numeric do nothing when tapped.
                        jumpUrl?.toLongOrNull()
                            ?.run {
                                StaffPromoteMomentFragment.start(requireActivity(), this, typeName?:"推广素材")
                            }
                    }
                }
            }
            // Inside recyclerView.run an unqualified adapter is the RecyclerView's property, hence
            // the qualified fragment reference.
            adapter = this@PromoteMomentCategoryFragment.adapter
        }
        initData()
    }

    fun initData() {
        // lifeOnMain binds the subscription to this fragment's lifecycle and delivers results on
        // the main thread.
        HttpApiService.createRequest(HttpApiService.api.distributionMaterialType())
            .lifeOnMain(this)
            .subscribe(object : RequestObserver<ArrayList<MomentTypeInfo>>(requireContext(), true, true) {
                override fun onSucceed(data: ArrayList<MomentTypeInfo>?) {
                    adapter.setNewData(
                        data?.filter { it.count > 0 }?.map {
                            MenuItem().apply {
                                // For example, name "A" with count 12 is shown as "A(12)".
                                typeName = it.typeName + if (it.count > 0) "(${it.count})" else ""
                                desc = it.iconUrl
                                jumpUrl = it.id.toString()
                            }
                        } ?: arrayListOf()
                    )

                }

                // A failed request leaves the current list unchanged.
                override fun onError(code: Int, msg: String?) {
                }
            })
    }

    /**
     * Builds four fixed categories that carry only an id and a name, so their count stays at its
     * default.
     */
    fun createDefaultTypes(): ArrayList<MomentTypeInfo> {
        return arrayListOf<MomentTypeInfo>().apply {
            add(MomentTypeInfo().apply {
                id = 3
                typeName = "视频"
            })

            add(MomentTypeInfo().apply {
                id = 4
                typeName = "图片"
            })

            add(MomentTypeInfo().apply {
                id = 5
                typeName = "文章"
            })

            add(MomentTypeInfo().apply {
                id = -1
                typeName = "网盘文件"
            })
        }
    }
}

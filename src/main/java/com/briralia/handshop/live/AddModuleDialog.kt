/*
 * A bottom dialog listing the entries of MODULES in insertion order, with each row showing the
 * display name. Tapping a row emits that entry's type key through onObserverDataChange and then
 * dismisses the dialog. The back icon dismisses it without emitting anything. LiveWarmUpFragment
 * subscribes to the emitted key and adds a module of that type.
 */
package com.briralia.handshop.live

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.briralia.handshop.R
import com.briralia.handshop.dialog.BaseDialogFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** Lists the module types a warm-up page can hold; a tap reports the type and closes it. */
class AddModuleDialog : BaseDialogFragment<String>() {

    @BindView(R.id.rvModules)
    lateinit var rvModules: RecyclerView

    override fun initView() {
        rvModules.layoutManager = LinearLayoutManager(context)
        // MODULES.toList() turns the map into key/name pairs in insertion order, so an adapter
        // position maps straight back to its type key.
        rvModules.adapter = object : BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(
            R.layout.item_txt, MODULES.toList()
        ) {
            override fun convert(helper: BaseViewHolder, item: Pair<String, String>) {
                helper.setText(R.id.it_tv, item.second)
            }
        }.apply {
            setOnItemClickListener { _, _, position ->
                onObserverDataChange(data[position].first)
                dismiss()
            }
        }
    }

    @OnClick(R.id.ivBack)
    fun onClick(v: View) {
        dismiss()
    }

    override fun getLayoutId(): Int = R.layout.dialog_add_module

    override fun getGravity(): Int = Gravity.BOTTOM

    /**
     * linkedMapOf keeps the row order. LiveWarmUpFragment also reads names from this map when
     * labelling a new module, and falls back to the raw key for a type not listed here.
     */
    companion object {
        /** Each module type the page's list shows, with its name. */
        val MODULES = linkedMapOf(
            "backgroundPicture" to "背景标题",
            "LiveSubscription" to "直播订阅",
            "liveActivityData" to "活动数据",
            "liveProduct" to "直播间商品",
            "product" to "普通商品",
            "secondKillProduct" to "秒杀商品",
            "groupProduct" to "拼团商品",
            "helpProduct" to "助力商品",
            "bicycleProduct" to "定金商品",
            "pictureInfoDto" to "图片",
            "video" to "视频",
            "diyForm" to "表单"
        )
    }
}

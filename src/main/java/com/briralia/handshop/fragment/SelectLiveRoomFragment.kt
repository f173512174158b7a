package com.briralia.handshop.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckedTextView
import com.briralia.handshop.R
import com.briralia.handshop.adapter.MultipleSelectAdapter
import com.briralia.handshop.databinding.LayoutMultiselectChooseBinding
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.showToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode

/**
 * The live-room picker (a task target's 选择内容): the shop's lives that are to come, on or paused,
 * ticked across the pages; the bar under the list hands the ticked ones back as "EXTRA_DATA"
 * (AllMomentInfo rows). Arguments: "IS_MULTISELECT", "EXTRA_DATA" the rows chosen before.
 *
 * Its companion is the choosing of several items (live rooms, products) across the pages of a
 * list: the items kept as chosen, the ticks of the rows loaded, and the bar under the list with
 * the count and the button that hands the choice back (as "EXTRA_DATA").
 */
class SelectLiveRoomFragment : ListViewFragment<AllMomentInfo, IPresenter<Any>>() {

    private val selectedItems = arrayListOf<AllMomentInfo>()
    private var layoutChoose: LayoutMultiselectChooseBinding? = null

    override fun layoutId() = R.layout.fragment_select_live_room

    override fun initView() {
        val isMultiselect = requireArguments().getBoolean("IS_MULTISELECT")
        (requireArguments().getSerializable("EXTRA_DATA") as? ArrayList<AllMomentInfo>)?.let { selectedItems.addAll(it) }
        super.initView()
        layoutChoose = LayoutMultiselectChooseBinding.bind(content.findViewById(R.id.layoutChoose)).also {
            initMultiselect(it, adapter as MultipleSelectAdapter<AllMomentInfo>, selectedItems, isMultiselect, true)
        }
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> =
        object : MultipleSelectAdapter<AllMomentInfo>(android.R.layout.simple_list_item_multiple_choice, null) {
            override fun onConvert(helper: BaseViewHolder, item: AllMomentInfo) {
                helper.getView<CheckedTextView>(android.R.id.text1).apply {
                    text = item.dynamicInfo?.liveInfo?.name
                    isChecked = item.isSelected()
                }
            }

            override fun canSelect(t: AllMomentInfo) = canSelect(t, ArrayList(getSelectedItems(selectedItems, this)))
        }.apply {
            setItemClickListener { _, _, position ->
                val item = getItem(position) ?: return@setItemClickListener
                if (!item.isSelected()) selectedItems.removeAll { it === item || it.selectId() == item.selectId() }
                else if (!selectedItems.contains(item)) selectedItems.add(item)
                layoutChoose?.let { updateSelectCount(it, getSelectedItems(selectedItems, this).size) }
            }
        }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        val req = AllMomentReqData().apply {
            informationSource = 3
            informationType = 7
            liveStatus = arrayListOf(
                LiveHelper.LiveStatus.TO_LIVE.ordinal,
                LiveHelper.LiveStatus.LIVING.ordinal,
                LiveHelper.LiveStatus.LIVE_PAUSE.ordinal
            )
            this.pageIndex = pageIndex
            pageSize = 30
        }
        HttpApiService.createLifecycleRequest(HttpApiService.api.getAllDynamicData(req), lifecycle)
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    val list = data?.get("data")?.let {
                        JacksonUtil.readCollectionValue(it.toString(), ArrayList::class.java, AllMomentInfo::class.java)
                            as List<AllMomentInfo>
                    } ?: emptyList()
                    takeSelectedItem(selectedItems, list)
                    refreshing(list)
                    layoutChoose?.let {
                        updateSelectCount(it, getSelectedItems(selectedItems, adapter as MultipleSelectAdapter<AllMomentInfo>).size)
                    }
                }

                override fun onError(e: Throwable) {
                    refreshingFail()
                }
            })
    }

    companion object {
        /** How many items may be chosen at most. */
        var MAX_COUNT = 10

        /** Shows the bar under the list; its button hands [selectedItems] with the ticked rows back. */
        fun <T : MultipleSelectAdapter.SelectItem> initMultiselect(
            layoutChoose: LayoutMultiselectChooseBinding,
            adapter: MultipleSelectAdapter<T>,
            selectedItems: ArrayList<T>,
            isMultiselect: Boolean,
            closeOnSure: Boolean
        ) {
            layoutChoose.root.visibility = if (isMultiselect) View.VISIBLE else View.GONE
            updateSelectCount(layoutChoose, getSelectedItems(selectedItems, adapter).size)
            layoutChoose.btnSure.setOnClickListener {
                val chosen = getSelectedItems(selectedItems, adapter)
                val activity = it.context as? Activity ?: return@setOnClickListener
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_DATA", chosen))
                if (closeOnSure) activity.finish()
            }
        }

        /** Ticks the rows of [loaded] that are among [selectedItems] and keeps those rows in their place. */
        fun <T : MultipleSelectAdapter.SelectItem> takeSelectedItem(selectedItems: ArrayList<T>, loaded: List<T>) {
            loaded.forEach { row ->
                val index = selectedItems.indexOfFirst { it === row || (row.selectId() != null && it.selectId() == row.selectId()) }
                if (index >= 0) {
                    row.setSelect(true)
                    selectedItems[index] = row
                }
            }
        }

        /** The kept items and the ticked rows of [adapter], each once. */
        fun <T : MultipleSelectAdapter.SelectItem> getSelectedItems(
            selectedItems: ArrayList<T>,
            adapter: MultipleSelectAdapter<T>
        ): ArrayList<T> {
            val all = ArrayList<T>()
            (selectedItems.filter { it.isSelected() || !adapter.data.contains(it) } + adapter.selectedList).forEach { item ->
                if (all.none { it === item || (item.selectId() != null && it.selectId() == item.selectId()) }) all.add(item)
            }
            return all
        }

        /** Keeps [select] as the chosen items and redraws the rows. */
        fun <T : MultipleSelectAdapter.SelectItem> updateSelectedItem(
            select: List<T>,
            selectedItems: ArrayList<T>,
            adapter: MultipleSelectAdapter<T>
        ) {
            val chosen = ArrayList(select)
            selectedItems.clear()
            selectedItems.addAll(chosen)
            adapter.notifyDataSetChanged()
        }

        /** Shows how many of [MAX_COUNT] are chosen; the button works once one is. */
        fun updateSelectCount(layoutChoose: LayoutMultiselectChooseBinding, count: Int) {
            layoutChoose.tvSelectCount.text = "已选 $count/$MAX_COUNT"
            layoutChoose.btnSure.isEnabled = count > 0
            layoutChoose.btnSure.alpha = if (count > 0) 1f else 0.4f
        }

        /** Whether [t] may be ticked besides [selectedList]: not once [MAX_COUNT] are. */
        fun <T : MultipleSelectAdapter.SelectItem> canSelect(t: T, selectedList: ArrayList<T>): Boolean {
            if (t.isSelected() || selectedList.size < MAX_COUNT) return true
            showToast("最多选择${MAX_COUNT}个")
            return false
        }
    }
}

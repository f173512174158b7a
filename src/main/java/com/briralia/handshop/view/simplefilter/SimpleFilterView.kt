/*
 * A filter panel with an optional date section and a list of option groups, where each group's
 * items are shown as a three-column grid of tappable cells. Taps only change each group's
 * tempSelectSortItem. Reset puts the temporary picks back to defaultValue. OK promotes them with
 * refreshRealSelectSortItem and passes both the date group and the group list to
 * onSelectedListener. Hiding the view calls resetTempSelectSortItem, which drops picks that were
 * never confirmed. setDateSortItem and setSortGroupList build the adapters, so nothing is listed
 * until they are called.
 */
package com.briralia.handshop.view.simplefilter

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.helper.DrawableHelper
import com.briralia.handshop.helper.TimeRangeSettingHelper
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.MGridDividerItemDecoration
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.SpaceItemDecoration
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SimpleFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewFilter: RecyclerView
    private lateinit var layoutFilterDate: FrameLayout
    private lateinit var tvStartTime: TextView
    private lateinit var tvEndTime: TextView

    /**
     * Built eagerly from the view's context; its currentStartTime and currentEndTime are read
     * after each picker emission to fill the half of the range that was not being edited.
     */
    private val timeRangeSettingHelper: TimeRangeSettingHelper = TimeRangeSettingHelper(context)

    /**
     * Null means the date section is hidden; when set, its items and its default are treated as
     * DateFilterItem instances.
     */
    private var dateSortGroup: SimpleFilterGroup? = null
    private var sortGroupList: List<SimpleFilterGroup>? = null
    /**
     * Called only when OK is pressed, never on individual taps or on Reset.
     */
    var onSelectedListener: OnSelectedListener? = null

    init {
        // Inflating with attachToRoot = true makes the layout's views children of this
        // FrameLayout, which is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_simple_filter_view, this, true)
        val btnReset: CustomBgButton = findViewById(R.id.btnReset)
        val btnOk: CustomBgButton = findViewById(R.id.btnOk)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerViewFilter = findViewById(R.id.recyclerViewFilter)
        layoutFilterDate = findViewById(R.id.layoutFilterDate)
        tvStartTime = findViewById(R.id.tvStartTime)
        tvEndTime = findViewById(R.id.tvEndTime)
        btnReset.setOnClickListener(this)
        btnOk.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val vId = v.id
        when (vId) {
            R.id.btnReset -> {
                if (dateSortGroup != null) {
                    // Reset changes only the temporary pick and does not call the listener, so the
                    // caller sees nothing until OK is pressed; the cast below requires
                    // defaultValue to be a DateFilterItem.
                    dateSortGroup!!.tempSelectSortItem = dateSortGroup!!.defaultValue

                    updateDateTv(dateSortGroup!!.tempSelectSortItem as DateFilterItem)
                    if (recyclerView != null && recyclerView.adapter != null) {
                        recyclerView.adapter!!.notifyDataSetChanged()
                    }
                }

                if (sortGroupList != null) {
                    sortGroupList?.forEach {
                        // Each group falls back to its own defaultValue, and the whole inner list
                        // is then redrawn so every nested grid refreshes its highlight.
                        it.tempSelectSortItem = it.defaultValue
                    }
                    if (recyclerViewFilter != null && recyclerViewFilter.adapter != null) {
                        recyclerViewFilter.adapter!!.notifyDataSetChanged()
                    }
                }
            }

            R.id.btnOk -> {
                // Promotion happens before the callback so the listener receives groups whose real
                // selections already match what the user sees.
                dateSortGroup?.refreshRealSelectSortItem()
                sortGroupList?.forEach {
                    it.refreshRealSelectSortItem()
                }
                onSelectedListener?.onSelected(dateSortGroup, sortGroupList)
            }
        }
    }

    fun setDateSortItem(dateFilterGroup: SimpleFilterGroup?) {
        this.dateSortGroup = dateFilterGroup
        if (dateFilterGroup == null) {
            layoutFilterDate.visibility = View.GONE
        } else {
            layoutFilterDate.visibility = View.VISIBLE

            // The preset date ranges are laid out three per row with a 10dp divider, the same
            // layout each filter group uses.
            recyclerView.layoutManager = GridLayoutManager(context, 3)
            val decoration = MGridDividerItemDecoration(
                DesityUtil.getDpValue(10f).toInt(), 0
            )
            recyclerView.addItemDecoration(decoration)
            val adapter = MAdapter(dateFilterGroup, object : MAdapter.OnSelectedChangedListener {
                override fun onSelectedChanged(
                    adapter: BaseQuickAdapter<SimpleFilterItem, BaseViewHolder>,
                    group: SimpleFilterGroup,
                    item: SimpleFilterItem,
                    position: Int
                ) {
                    // A tapped preset immediately fills the start and end fields with that range's
                    // dates.
                    updateDateTv(item as DateFilterItem)
                }
            })
            recyclerView.adapter = adapter

            // Both date fields share this listener; comparing the clicked view with tvStartTime
            // decides the dialog title and whether the start or the end is being edited.
            val onClickListener = View.OnClickListener { v ->
                val isStartMode = v == tvStartTime

                // Each slot takes the helper's stored value and falls back to the emitted time
                // when that value is null; for example, with a stored start S, no stored end, and
                // an emitted T, the array becomes [S, T].
                timeRangeSettingHelper
                    .showTimePickerDialog(if (isStartMode) "请选择开始时间" else "请选择结束时间", isStartMode)
                    .map { arrayOf(timeRangeSettingHelper.currentStartTime ?: it, timeRangeSettingHelper.currentEndTime ?: it) }
                    .subscribe(DateObserver(this, dateFilterGroup, adapter, context))
            }
            tvStartTime.setOnClickListener(onClickListener)
            tvEndTime.setOnClickListener(onClickListener)
        }
    }

    /**
     * 处理时间选择弹窗的结果
     */
    private class DateObserver(
        private val context: SimpleFilterView,
        private val group: SimpleFilterGroup,
        private val adapter: BaseQuickAdapter<SimpleFilterItem, BaseViewHolder>,
        private val ctx: Context
    ) : Observer<Array<Long>?> {
        override fun onSubscribe(d: Disposable) {
        }

        /**
         * Each emission creates a fresh DateFilterItem named "自定义", shows its dates, and stores it
         * only as the temporary pick, so it takes effect only after OK.
         */
        override fun onNext(times: Array<Long>) {
            val item = DateFilterItem()
            item.startTime = times[0]
            item.endTime = times[1]
            item.itemName = "自定义"
            context.updateDateTv(item)
            group.tempSelectSortItem = item
            adapter.notifyDataSetChanged()
        }

        /**
         * Errors and completion are ignored, so the date section simply keeps its current state.
         */
        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }
    }

    /**
     * Runs when this view or one of its ancestors changes visibility; when it becomes hidden,
     * unconfirmed picks are discarded so reopening the panel shows the last confirmed choices.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            if (dateSortGroup != null) {
                dateSortGroup?.resetTempSelectSortItem()
            }
            recyclerView.adapter?.notifyDataSetChanged()

            if (sortGroupList != null) {
                sortGroupList?.forEach {
                    it.resetTempSelectSortItem()
                }
            }
            recyclerViewFilter.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * A null time shows as an empty string; otherwise the time is formatted as yyyy-MM-dd in the
     * default locale, for example 2024-03-05.
     */
    fun updateDateTv(dateFilterGroup: DateFilterItem) {
        val formatDate = { time: Long? ->
            if (time == null) "" else SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(time))
        }
        tvStartTime.text = formatDate(dateFilterGroup.startTime)
        tvEndTime.text = formatDate(dateFilterGroup.endTime)
    }

    /**
     * A null list is stored and nothing is built, so Reset, OK and the visibility handler simply
     * skip the groups.
     */
    fun setSortGroupList(sortGroupList: List<SimpleFilterGroup>?) {
        this.sortGroupList = sortGroupList
        if (sortGroupList == null) {
            return
        }
        recyclerViewFilter.layoutManager = LinearLayoutManager(context)
        recyclerViewFilter.addItemDecoration(
            SpaceItemDecoration(
                0,
                0,
                resources.getDimensionPixelOffset(R.dimen.dp_23),
                resources.getDimensionPixelOffset(R.dimen.dp_23)
            )
        )
        recyclerViewFilter.adapter = MGroupAdapter(sortGroupList, object : MAdapter.OnSelectedChangedListener {
            override fun onSelectedChanged(
                adapter: BaseQuickAdapter<SimpleFilterItem, BaseViewHolder>,
                group: SimpleFilterGroup,
                item: SimpleFilterItem,
                position: Int
            ) {
                // 选中项只记在分组的临时选项里，点确定时才生效
            }
        })
    }

    /**
     * Shows one row per group, with the group title above a nested grid of that group's items.
     */
    class MGroupAdapter(
        var groupList: List<SimpleFilterGroup>,
        private val onSelectedChangedListener: MAdapter.OnSelectedChangedListener
    ) : BaseQuickAdapter<SimpleFilterGroup, BaseViewHolder>(R.layout.layout_filter_items, groupList) {

        override fun convert(helper: BaseViewHolder, item: SimpleFilterGroup?) {
            if (item != null) {
                helper.setText(R.id.tvTitle, item.title)
                val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)

                // The inner grid is built only on the first bind of this view; later binds point
                // it at the bound group and redraw it, so the divider decoration is not added again.
                if (recyclerView.adapter == null) {
                    recyclerView.layoutManager = GridLayoutManager(mContext, 3)
                    val decoration = MGridDividerItemDecoration(
                        DesityUtil.getDpValue(10f).toInt(), 0
                    )
                    recyclerView.addItemDecoration(decoration)
                    val adapter = MAdapter(
                        item, onSelectedChangedListener
                    )
                    recyclerView.adapter = adapter
                } else {
                    // On reuse, the inner adapter is pointed at the newly bound group before its
                    // data is swapped, so the selection check in MAdapter.convert compares against
                    // the right group.
                    val adapter = recyclerView.adapter as MAdapter
                    adapter.group = item
                    adapter.setNewData(item.sortItemList)
                }
            }
        }
    }

    /**
     * group is mutable so a recycled row can switch to another group without creating a new
     * adapter.
     */
    class MAdapter(
        var group: SimpleFilterGroup,
        private val onSelectedChangedListener: OnSelectedChangedListener
    ) : BaseQuickAdapter<SimpleFilterItem, BaseViewHolder>(
        R.layout.item_simple_filter, group.sortItemList
    ) {

        override fun convert(helper: BaseViewHolder, item: SimpleFilterItem?) {
            if (item != null) {
                val tvName: TextView = helper.getView(R.id.tvName)
                tvName.text = item.itemName
                // A cell is highlighted when its item equals the group's temporary pick, so
                // exactly what has been tapped but not yet confirmed is shown.
                val selected = item == group.tempSelectSortItem
                tvName.isSelected = selected
                // Selected cells get a white background, red text and a red 0.5 border; unselected
                // cells get a light grey background, dark text and a transparent border.
                val backgroundColor: Int = Color.parseColor(if (selected) "#ffffff" else "#f4f6f9")
                val textSelected = MApplication.getAppColor(
                    if (selected) R.color.red_f0142d else R.color.black_222222
                )
                val borderColor = MApplication.getAppColor(
                    if (selected) R.color.red_f0142d else R.color.transparent
                )
                DrawableHelper.updateTextView(
                    tvName,
                    textSelected,
                    backgroundColor,
                    borderColor,
                    0.5f
                )
                // The click handler is reassigned on every bind and captures this row's item;
                // redrawing the whole list clears the highlight on the previously picked cell
                // before the listener is told.
                helper.itemView.setOnClickListener {
                    this.group.tempSelectSortItem = item
                    notifyDataSetChanged()

                    onSelectedChangedListener.onSelectedChanged(
                        this, this.group, item, helper.layoutPosition
                    )
                }
            }
        }

        interface OnSelectedChangedListener {
            fun onSelectedChanged(
                adapter: BaseQuickAdapter<SimpleFilterItem, BaseViewHolder>,
                group: SimpleFilterGroup,
                item: SimpleFilterItem,
                position: Int
            )
        }
    }

    interface OnSelectedListener {
        fun onSelected(dateSortGroup: SimpleFilterGroup?, sortGroupList: List<SimpleFilterGroup>?)
    }

    companion object {

        //全部 今天、最近3天、最近7天
        fun createDefaultItems(): List<DateFilterItem> {
            val itemList: MutableList<DateFilterItem> = ArrayList()

            val beforeDaysArray = intArrayOf(-1, 0, 3, 7)
            for (i in beforeDaysArray.indices) {
                val item = DateFilterItem()
                val times = TimeUtil.getBeforeTime(beforeDaysArray[i])
                if (times != null) {
                    item.startTime = times[0]
                    item.endTime = times[1]
                }
                when (beforeDaysArray[i]) {
                    -1 -> item.itemName = "全部"
                    0 -> item.itemName = "今天"
                    3 -> item.itemName = "近三天"
                    7 -> item.itemName = "近7天"
                }
                itemList.add(item)
            }
            return itemList
        }
    }
}

/*
 * Shows and edits the list of TaskTarget quota items for a sort task kept in CreateSortTaskVM, and
 * checks that list before the task moves on. initView binds the layout, wires the row clicks
 * (remove, pick related content, rename) and gives the adapter vm.resp.proxy.quotaList. A footer
 * button opens TaskTargetManagerFragment and appends the target it returns. The footer only calls
 * notifyItemInserted after adding to proxy.quotaList, so it relies on the adapter showing that
 * same list. checkData is the check run on the filled-in list; it returns true only when every
 * item passes checkItemUnqualified.
 */
package com.briralia.handshop.task.sort_task.fra

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.R
import com.briralia.handshop.adapter.BaseAdapter
import com.briralia.handshop.databinding.DialogEditTaskTargetBinding
import com.briralia.handshop.databinding.FraSortTaskSettingBinding
import com.briralia.handshop.databinding.ItemSortTaskSettingBinding
import com.briralia.handshop.ext.actViewModels
import com.briralia.handshop.ext.buildSimpleDialog
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.fragment.ChooseTaskTargetContent
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.task.sort_task.model.CreateContentTaskImpl
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.task.sort_task.vm.CreateSortTaskVM
import com.briralia.handshop.task.task_target.fra.TaskTargetManagerFragment
import com.briralia.handshop.task.task_target.model.TargetType
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.task.task_target.model.warningTips
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.KeyBoardUtils
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.StringFilter
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.dip2px
import com.briralia.handshop.utils.dp
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.view.CenterRoundButton
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

class SortTaskSettingFra : BaseSortTaskFra() {
    /**
     * Every use of resp below is cast to CreateContentTaskImpl, so this screen only works when
     * resp is that type.
     */
    private val vm: CreateSortTaskVM by actViewModels()

    /**
     * An empty list shows a toast and returns false. Otherwise none stops at the first failing
     * item, so the toasts shown come from that one item only.
     */
    override fun checkData(vm: CreateSortTaskVM): Boolean {
        when {
            (vm.resp as CreateContentTaskImpl).quotaList.isEmpty() -> {
                "请添加指标项".showToast()
            }
            (vm.resp as CreateContentTaskImpl).quotaList.none { checkItemUnqualified(vm, it) } -> {
                return true
            }
        }
        return false
    }


    /**
     * Returns true when the item is incomplete or wrong, and shows its own toast for each failure
     * it finds.
     */
    private fun checkItemUnqualified(vm: CreateSortTaskVM, target: TaskTarget): Boolean {
        // Shows a toast only when the flag is true, then returns the flag unchanged so it can be
        // used inside the boolean expression.
        fun hint(boolean: Boolean): Boolean {
            if (boolean) {
                "请完善页面内容填写".showToast()
            }
            return boolean
        }

        // With reward type NONE only quotaTarget is required. Otherwise all four fields must be
        // non-null. If one is null, the || stops early and vm.showHint is not called. For example,
        // with all fields set and showHint returning true, the reward-rule toast is shown and the
        // item fails.
        return if (vm.resp.rewardType == CreateTaskIFace.RewardType.NONE.type) {
            hint(target.quotaTarget == null)
        } else hint(
                target.quotaTarget == null || target.quotaAvgCount == null
                        || target.rewardAmount == null || target.rewardMax == null
        ) || vm.showHint(
                target.proxy.rewardAmountTextLD.value,
                target.proxy.rewardMaxTextLD.value
        ).apply {
            if (this)
                "激励规则设置有误".showToast()
        }
    }


    override fun layoutId(): Int {
        return R.layout.fra_sort_task_setting
    }

    override fun initView() {
        configFoot()
        // Binding gives the layout access to the shared vm and attaches the adapter to the
        // RecyclerView.
        getBinder<FraSortTaskSettingBinding>(content, this)?.apply {
            this.vm = this@SortTaskSettingFra.vm
            recyContent.adapter = mAdapter

        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val target = adapter.getItem(position) as TaskTarget
            when (view.id) {
                R.id.img_close -> {
                    // Removing an item shifts the positions of the rows after it, so the whole
                    // list is refreshed instead of a single row.
                    adapter.data.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
                R.id.layoutRelativeContent -> {
                    // When the chosen content comes back, it is written into the same TaskTarget
                    // object. buzType is derived again from targetType, and enum valueOf throws if
                    // targetType is not a TargetType constant name.
                    ChooseTaskTargetContent.start(requireActivity(), target).lifecycleNor(lifecycle)
                            .subscribe {
                                target.buzIdList = it.buzIdList
                                target.buzType =
                                        TargetType.valueOf(target.targetType).buzType
                                target.proxy.quotaStyleLiveData.value = it.quotaStyle
                            }
                }
                R.id.tv_title -> {
                    // Only system targets can be renamed, which matches the edit icon that convert
                    // shows only for them.
                    if (!target.isSystemTarget) return@setOnItemChildClickListener

                    // Input passes through StringFilter and is capped at 8 characters.
                    buildSimpleDialog<DialogEditTaskTargetBinding>(R.layout.dialog_edit_task_target, requireContext()) { binding, dialog ->
                        binding.etTargetName.filters = arrayOf(
                                StringFilter(),
                                InputFilter.LengthFilter(8)
                        )

                        ViewUtils.setEditText(binding.etTargetName, target.quotaShowName)
                        KeyBoardUtils.openKeybordDelay(requireActivity(), binding.etTargetName)

                        binding.btnPositive.onClick {
                            // A blank or whitespace-only name is rejected and the dialog stays
                            // open. The stored name is the trimmed text.
                            if (binding.etTargetName.text.trim().isEmpty()) {
                                "请输入指标名称".showToast();
                                return@onClick
                            }
                            // The clicked title view is updated directly, because the row is not
                            // rebound after a rename.
                            target.quotaShowName = binding.etTargetName.text.trim().toString()
                            (view as TextView).text = target.quotaShowName
                            dialog.dismiss()
                        }

                        binding.btnNegative.onClick {
                            dialog.dismiss()
                        }

                    }.show(activity);
                }
            }
        }
        // The adapter gets the proxy's quota list, the same list that the footer callback appends
        // to.
        mAdapter.setNewData(vm.resp.proxy.quotaList)

    }


    private val mAdapter = MAdapter()

    /**
     * Stops a second add button from being attached if initView runs again on the same instance.
     */
    private var isAddFoot = false

    private fun configFoot() {
        if (!isAddFoot) {
            CenterRoundButton(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 55.dp.toInt())
                text = "添加指标项"
                setBackgroundColor(ColorUtil.getColor(R.color.white))
                ViewUtils.setTextDrawableLeft(context, this, R.drawable.icon_task_add)
                setTextColor(ColorUtil.getColor(R.color.black_222222))
                gravity = Gravity.CENTER
                compoundDrawablePadding = 4.5f.dp.toInt()

                setPadding(0, 0, 0, 0)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                onClick {
                    // The current quota list is passed to the manager screen. Each target it
                    // returns is appended to the list.
                    TaskTargetManagerFragment.start(
                            requireActivity(),
                            (vm.resp as CreateContentTaskImpl).quotaList
                    ).lifecycleNor(lifecycle)
                            .subscribe {
                                it.buzType =
                                        TargetType.valueOf(it.targetType).buzType
                                // The old size is the new item's position. With 3 items, the new
                                // one goes in at index 3.
                                val last = (vm.resp as CreateContentTaskImpl).proxy.quotaList.size
                                (vm.resp as CreateContentTaskImpl).proxy.quotaList.add(it)
                                mAdapter.notifyItemInserted(last)

                                // Warning tips are computed again from the updated list after each
                                // addition.
                                vm.targetHintLD.value =
                                        (vm.resp as CreateContentTaskImpl).proxy.quotaList.warningTips()

                            }


                }
            }.also {
                mAdapter.setFooterView(it)
                // Sets the adapter's empty-view flags: false for the header, true for the footer.
                mAdapter.setHeaderFooterEmpty(false, true)
                isAddFoot = true
            }
        }
    }


    inner class MAdapter(layoutResId: Int = R.layout.item_sort_task_setting) : BaseAdapter<TaskTarget>(layoutResId) {
        override fun convert(helper: MViewHoder, item: TaskTarget) {
            // Each row keeps its own holder, so a data binding that has a lifecycle owner and a
            // bound proxy is not reused for a different TaskTarget.
            helper.setIsRecyclable(false)

            helper.addOnClickListener(
                    R.id.img_close,
                    R.id.layoutRelativeContent,
                    R.id.tv_title
            )


            // Adds the edit icon only for system targets. Passing 0 leaves that side without a
            // drawable.
            ViewUtils.setCompoundDrawables(
                    helper.getView(R.id.tv_title),
                    4.5f, 0, 0,
                    if (item.isSystemTarget) R.drawable.icon_target_name_edit else 0, 0
            )

            helper.getBinding<ItemSortTaskSettingBinding>()?.apply {
                if (item.relativeContentInfo?.isNotEmpty() == true) {
                    // Posting waits until the row is laid out, so the popup has a placed anchor.
                    // The preference tag limits the tip to the first time, across all rows and
                    // sessions.
                    layoutRelativeContent.post {
                        if (PreferUtil.haveTag("show_target_tip_pop")) {
                            return@post
                        }
                        PreferUtil.setTag("show_target_tip_pop")
                        QuickPopupBuilder.with(this@SortTaskSettingFra.activity)
                                .contentView(R.layout.layout_task_target_pop_tip)
                                .config(
                                        QuickPopupConfig()
                                                .gravity(Gravity.TOP)
                                                .withClick(R.id.layoutContent, {}, true)
                                                .background(ColorDrawable(Color.TRANSPARENT))
                                )
                                .show(layoutRelativeContent)
                                .apply {
                                    contentView.layoutParams =
                                            (contentView.layoutParams as FrameLayout.LayoutParams).apply {
                                                // A negative right margin of 10 dp moves the tip's
                                                // edge past its anchor.
                                                rightMargin = (-10f).dip2px()
                                            }
                                }
                    }
                }

                // The fragment is the lifecycle owner so LiveData in the binding updates the row.
                // bindProxy is called only when the item has a proxy.
                lifecycleOwner = this@SortTaskSettingFra
                data = item
                item.proxy?.apply {
                    bindProxy(this@SortTaskSettingFra)
                }
                vm = this@SortTaskSettingFra.vm
            }
        }
    }
}

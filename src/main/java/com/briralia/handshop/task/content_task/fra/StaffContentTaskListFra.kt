/*
 * Shows the content task list for a staff member and defers loading until the shop owner's org
 * info is known: each value from bossOrgInfoLD is handed to the StaffContentTaskListVM and then
 * page 1 is loaded. Rows are bound through a per-holder TaskCenterContentItemVM whose holder
 * follows the fragment's lifecycle. The copy button puts the task text on the clipboard, the
 * promote button starts the staff share flow, and a tap elsewhere on the row opens the task detail
 * through the list VM.
 */
package com.briralia.handshop.task.content_task.fra

import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.handshop.R
import com.briralia.handshop.adapter.viewholder.BaseItemAdapter
import com.briralia.handshop.databinding.ItemStaffContentTaskListBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.holder.viewholder.LifecycleCountdownVH
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.task.content_task.vm.StaffContentTaskListVM
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.vm.ContentTaskListVM
import com.briralia.handshop.vm.TaskCenterContentItemVM

//员工内容任务列表
class StaffContentTaskListFra : ContentTaskListFragment() {

    override fun initView() {
        super.initView()

        // Loading starts here rather than when the view is set up, so nothing is fetched without
        // the owner's org info, and every new value reloads from page 1.
        taskVM.bossOrgInfoLD.stickyObserve(this) {
            //将店老板的org信息传给vm后再载入数据
            (vm as? StaffContentTaskListVM)?.bossOrgInfo = it
            // This still runs when the safe cast fails, in which case the VM loads without the org
            // info.
            loadData(1)
        }
    }

    override fun obtainVM(): ContentTaskListVM {
        // The staff flag is set once, as the VM is created, before any data is loaded.
        return viewModel(StaffContentTaskListVM::class.java, this).apply {
            isFromStaff.value = true
        }
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        val adapter = object : BaseItemAdapter<TaskCenterContentModel, MViewHolder>(R.layout.item_staff_content_task_list) {

            override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): MViewHolder {
                // Passing the fragment's lifecycle lets the countdown holder follow the screen
                // rather than the row.
                return MViewHolder(getItemView(R.layout.item_staff_content_task_list, parent), this@StaffContentTaskListFra.lifecycle)
            }

            override fun convert(helper: MViewHolder, item: TaskCenterContentModel) {

                // These registrations are what route taps on the two buttons to the child-click
                // listener below.
                helper.addOnClickListener(R.id.tv_copy)
                helper.addOnClickListener(com.briralia.beautiful.R.id.btnPromote)

                // Each recycled holder keeps one itemVM, so rebinding only swaps the data value it
                // exposes.
                helper.itemView.getBinder<ItemStaffContentTaskListBinding>(helper.lifecycle)?.let {
                    it.itemVM = helper.itemVM
                    it.itemVM?.data?.value = item
                }

            }
        }

        adapter.setOnItemChildClickListener { adapter1, view, position ->
            adapter1.getItem(position).let {
                if (it is TaskCenterContentModel) {
                    if (view.id == R.id.tv_copy) {
                                ViewUtils.copyData(it.task.content, requireContext())
                                showToast("复制成功，可粘贴到朋友圈")

                    } else if (view.id == com.briralia.beautiful.R.id.btnPromote) {
                                ContentTaskListVM.Companion.staffSharePromote(it,requireActivity())
                    }
                }
            }
        }

        // Taps on the registered child views go to the child listener; taps elsewhere on the row
        // land here.
        adapter.setOnItemClickListener { adapter1, view, position ->

            adapter1.data.get(position).let {
                if (it is TaskCenterContentModel) {

                                vm.openTaskDetail(requireActivity(),it)

                }
            }
        }


        return adapter
    }

    class MViewHolder(view: View, parentLifecycle: Lifecycle) : LifecycleCountdownVH(view, parentLifecycle) {
        /**
         * The item VM is created lazily on first bind and lives as long as the holder.
         */
        val itemVM by lazy { TaskCenterContentItemVM() }
    }

}

/*
 * Builds the horizontal row of task types once the quota setup and page setup arrive together as a
 * pair. Promotion and customer follow-up are always listed. The other types are added only when
 * the matching flag of one of the setups passes isTrue. List order follows the order of the add
 * calls, and tapping an entry asks the fragment to create a sub-task of that entry's type, with
 * null as the second argument.
 */
package com.briralia.handshop.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.databinding.LayoutCreateTaskBinding
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.modle.PageSetupDetail
import com.briralia.handshop.modle.Res.QuotaSetupInfo
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.task.task_target.model.TaskTarget

class TaskTypeObserver(
    private val binding: LayoutCreateTaskBinding,
    private val fragment: ReleaseTaskFragment
) : BaseObserver<Pair<QuotaSetupInfo, PageSetupDetail>>() {

    override fun fire(value: Pair<QuotaSetupInfo, PageSetupDetail>) {
        super.fire(value)
        val quotaSetupInfo = value.first
        val pageSetupDetail = value.second

        // The layout manager is set on every response, replacing any earlier one.
        binding.rvTaskTypes.layoutManager =
            LinearLayoutManager(fragment.requireContext(), RecyclerView.HORIZONTAL, false)

        val list = ArrayList<MenuItem>()
        list.add(MenuItem().apply {
            this.type = TaskTarget.TARGETTYPE_PROMOTE
            this.icon = R.drawable.ic_promote_task1
            this.desc = "营销推广"
        })
        // With every flag true the row holds seven entries; with none, only promotion and customer
        // follow-up remain.
        val followCaptureTaskDto = quotaSetupInfo.followCaptureTemplateInfoDto
        if (followCaptureTaskDto.isTrue()) {
            list.add(MenuItem().apply {
                this.type = TaskTarget.TARGETTYPE_TICTOK_VIDEO
                this.icon = R.drawable.task_type_dy
                this.desc = "抖音跟拍"
            })
        }
        if (quotaSetupInfo.shopCodePoiDto.isTrue()) {
            list.add(MenuItem().apply {
                this.type = TaskTarget.TARGETTYPE_BDYL
                this.icon = R.drawable.task_type_bd
                this.desc = "爆店引流"
            })
        }
        if (quotaSetupInfo.taskQuotaStatus.isTrue()) {
            list.add(MenuItem().apply {
                this.type = TaskTarget.TARGETTYPE_PUBLIC_MATERIAL
                this.icon = R.drawable.ic_gongyu_material
                this.desc = "公域素材上传"
            })
        }
        if (pageSetupDetail.staffMeMaterialShow.isTrue()) {
            list.add(MenuItem().apply {
                this.type = TaskTarget.TARGETTYPE_RELEASE_MOMENT
                this.icon = R.drawable.ic_siyu_material
                this.desc = "私域素材上传"
            })
        }
        list.add(MenuItem().apply {
            this.type = TaskTarget.TARGETTYPE_CUSTOMER_FOLLOW
            this.icon = R.drawable.ic_client_follow_task
            this.desc = "客户跟进"
        })
        if (quotaSetupInfo.inviteSalesSwitch.isTrue()) {
            list.add(MenuItem().apply {
                this.type = TaskTarget.TARGETTYPE_INVITE
                this.icon = R.drawable.ic_invite_task
                this.desc = "邀请帮卖"
            })
        }
        // Each response builds a new adapter, attaches its click listener and then replaces the
        // previous adapter.
        TaskTypeAdapter(list).apply {
            // position indexes the adapter's own data, so the type read here belongs to the tapped
            // entry.
            setOnItemClickListener { adapter, view, position ->
                fragment.createOrEditSubTask((adapter.data[position] as MenuItem).type, null)
            }
        }.also { binding.rvTaskTypes.adapter = it }
    }
}

package com.briralia.handshop.fragment

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.adapter.WorkbenchFunAdapter
import com.briralia.handshop.helper.StaffWorkbenchHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.WorkbenchFunInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.lifecycleNor
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * The home tab of the main screen: the signed-in shop. Its child lists filter by [orgId].
 */
open class HomeFragment : BaseFragment<IPresenter<*>>() {

    /** The shop whose content the home page shows. */
    var orgId: Long = 0L

    override fun layoutId(): Int = R.layout.fragment_home

    override fun initView() {
        orgId = arguments?.getLong("orgId", 0L)?.takeIf { it > 0 } ?: AccountHelper.getOrgId()
        val user = AccountHelper.getUser()
        content.findViewById<TextView>(R.id.tvHomeShopName)?.text =
            user.orgName?.takeIf { it.isNotEmpty() } ?: user.account ?: ""
        if (AccountHelper.isFromStaff()) showStaffWorkbench()
    }

    /**
     * A staff member's home holds the staff workbench: the often-used functions and 更多, which
     * opens the function manager; the list is loaded again when the manager says it was edited.
     */
    private fun showStaffWorkbench() {
        val workbench = WorkbenchFunAdapter(null, false, false)
        content.findViewById<RecyclerView>(R.id.rvStaffWorkbench).apply {
            visibility = View.VISIBLE
            layoutManager = GridLayoutManager(requireContext(), 4)
            adapter = workbench
        }
        workbench.setOnItemClickListener { _, _, position ->
            val item = workbench.getItem(position) as? WorkbenchFunInfo ?: return@setOnItemClickListener
            StaffWorkbenchHelper.start(requireActivity(), item).lifecycleNor(lifecycle).subscribe {
                if (it.resultCode == Activity.RESULT_FIRST_USER) loadStaffWorkbench(workbench)
            }
        }
        loadStaffWorkbench(workbench)
    }

    private fun loadStaffWorkbench(workbench: WorkbenchFunAdapter) {
        StaffWorkbenchHelper.loadStaffWorkbenchList().lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<List<MultiItemEntity>>() {
                override fun fire(value: List<MultiItemEntity>) {
                    super.fire(value)
                    workbench.setNewData(value.toMutableList())
                }
            })
    }
}

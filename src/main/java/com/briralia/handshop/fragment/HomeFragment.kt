package com.briralia.handshop.fragment

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.R
import com.briralia.handshop.adapter.WorkbenchFunAdapter
import com.briralia.handshop.diy.IntegratedNavigationBarFra
import com.briralia.handshop.helper.StaffWorkbenchHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.DiyPageType
import com.briralia.handshop.modle.Res.HomeDiyData
import com.briralia.handshop.modle.WorkbenchFunInfo
import com.briralia.handshop.modle.home.DiyModule
import com.briralia.handshop.modle.req.GetDiyPageReq
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.task.helper.TaskHelper
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.view.home.DiyViewControl
import com.briralia.handshop.view.home.IDiyView
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * The home tab of the main screen: the shop's home page (the DIY page of type INDEX), its modules
 * built by DiyViewControl into their own container. Its child lists filter by [orgId].
 */
open class HomeFragment : BaseFragment<IPresenter<*>>() {

    /** The shop whose content the home page shows. */
    var orgId: Long = 0L

    val diyViewControl by lazy { DiyViewControl(this) }

    override fun layoutId(): Int = R.layout.fragment_home

    override fun initView() {
        orgId = arguments?.getLong("orgId", 0L)?.takeIf { it > 0 } ?: AccountHelper.getOrgId()
        val user = AccountHelper.getUser()
        content.findViewById<TextView>(R.id.tvHomeShopName)?.text =
            user.loginOrgName?.takeIf { it.isNotEmpty() } ?: user.account ?: ""
        if (AccountHelper.isFromStaff()) showStaffWorkbench()
        loadHomePage()
        // The running task's bar, pinned to the bottom of the home's content.
        TaskHelper.showView(requireActivity(), content.findViewById(R.id.layoutHomeContent)).lifecycleNor(lifecycle).subscribe({}, {})
    }

    /** Asks the backend for the shop's home page and shows its modules. */
    fun loadHomePage() {
        HttpApiService.api.diyIndexPage(
            GetDiyPageReq(orgId, DiyPageType.INDEX.type, AccountHelper.getOwnInfo().vipType, AppChannelConfig.getSource())
        )
            .compose(HttpApiService.schedulersParseDataTransformer(HomeDiyData()))
            .lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<HomeDiyData>() {
                override fun onSucceed(data: HomeDiyData?) {
                    showModules(data?.moduleList.orEmpty())
                }
            })
    }

    private fun showModules(modules: List<DiyModule>) {
        val diy = content?.findViewById<LinearLayout>(R.id.layoutHomeDiy) ?: return
        val bottom = content.findViewById<LinearLayout>(R.id.layoutHomeBottom)
        val float = content.findViewById<LinearLayout>(R.id.layoutHomeFloat)
        listOf<ViewGroup>(diy, bottom, float).forEach { it.removeAllViews() }
        childFragmentManager.fragments.filterIsInstance<IntegratedNavigationBarFra>().forEach { childFragmentManager.beginTransaction().remove(it).commit() }
        diyViewControl.clearRequest()
        modules.forEach { module ->
            // The integrated navigation bar (综合导航) is a fragment, placed in a box of its own.
            val bar = diyViewControl.createNavigationBar(module)
            if (bar == null) diyViewControl.createUI(diy, bottom, float, listOf(module))
            else diy.addView(FrameLayout(requireContext()).apply { id = View.generateViewId() }
                .also { childFragmentManager.beginTransaction().add(it.id, bar).commit() })
        }
        // The shop header module shows the shop's name itself.
        content.findViewById<View>(R.id.tvHomeShopName).visibility =
            if (modules.any { it.name == DiyModule.SHOP_INFO }) View.GONE else View.VISIBLE
        diy.children.filterIsInstance<IDiyView>().forEach { it.loadData() }
        diyViewControl.loadData().invoke()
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

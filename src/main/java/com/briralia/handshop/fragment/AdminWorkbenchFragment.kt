/*
 * Shows an admin workbench: a header with the organisation logo, organisation name and a line
 * joining the boss organisation name and role name, above a list of function groups, each drawn as
 * a four-column grid. loadData fetches the admin permission config, groups it by groupType, sorts
 * each group by orderBy and the groups by groupSort, then passes the result to refreshing; null
 * data or an error goes to refreshingFail. The header is reloaded on the first page load and on
 * every onResume through two separate account refresh calls. The role line is rewritten only after
 * its width has been measured once into tvWidth.
 */
package com.briralia.handshop.fragment

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AccountHelperKt
import com.briralia.handshop.R
import com.briralia.handshop.adapter.BaseAdapter
import com.briralia.handshop.helper.StaffWorkbenchHelper
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.AdminWorkbenchFunGroupInfo
import com.briralia.handshop.modle.AdminWorkbenchFunInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.isMainActivity
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.SpaceItemDecoration

class AdminWorkbenchFragment : ListViewFragment<AdminWorkbenchFunGroupInfo, IPresenter<*>>(), BaseQuickAdapter.OnItemClickListener {

    /**
     * Measured pixel width of the role TextView; 0 means it has not been measured yet, and
     * refreshOrgNameWidth does nothing until it is set.
     */
    private var tvWidth = 0

    private val mAdapter by lazy { object : BaseAdapter<AdminWorkbenchFunGroupInfo>(R.layout.item_admin_workbench) {
        override fun convert(helper: MViewHoder, item: AdminWorkbenchFunGroupInfo?) {
            item?:return

            helper.setText(R.id.tvGroupName, item.groupName)

            val rv = helper.getView<RecyclerView>(R.id.recyclerViewMenu)
            val adapter = rv.adapter
            // A recycled row already holds an MFunAdapter, so only its data is swapped; a new row
            // gets its grid layout, adapter and click listener once.
            if (adapter is MFunAdapter) {
                adapter.setNewData(item.list)
            }else {
                rv.layoutManager = GridLayoutManager(mContext, 4)
                rv.adapter = MFunAdapter(item.list).apply {
                    setOnItemClickListener(this@AdminWorkbenchFragment)
                }
            }
        }

    } }

    override fun getAdapter(): BaseAdapter<AdminWorkbenchFunGroupInfo> {
        return mAdapter
    }

    override fun layoutId(): Int {
        return R.layout.fragment_admin_workbench
    }

    override fun initView() {
        super.initView()
        // Load more is turned off because the whole config arrives in one request.
        refreshLayout.setEnableLoadMore(false)

        recycleView.addItemDecoration(SpaceItemDecoration(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.dp_10)))
        // The status bar placeholder is sized to the real status bar height only when the host is
        // the main activity.
        if (isMainActivity(requireActivity())) {
            view!!.findViewById<View>(R.id.statusBar).layoutParams.height = StatusBarUtil.getStatusBarHeight(requireContext().applicationContext)
        }

        setAdminInfo()
        setAdminRoleInfo()
    }

    private fun setAdminInfo() {
        ImageProxy.loadAsCircleCrop(AccountHelper.getUser().loginOrgLogo, view!!.findViewById(R.id.imgUserHead), R.drawable.def_head_icon_round)
        view!!.findViewById<TextView>(R.id.tvName).text = AccountHelper.getUser().loginOrgName
    }

    private fun setAdminRoleInfo() {
        // The full-width spaces around the bar keep the separator evenly spaced; wrapping is
        // handled later by refreshOrgNameWidth.
        view!!.findViewById<TextView>(R.id.tvTaskProgressAndCommission).text = AccountHelper.getUser().loginShopInfo.bossOrgName + "　|　" + AccountHelper.getUser().roleInfo.roleName
        if (tvWidth <= 0) {
            // On the first call the width is unknown, so a one-shot layout listener removes
            // itself, stores the measured width and then rewrites the text.
            view!!.findViewById<TextView>(R.id.tvTaskProgressAndCommission).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view!!.findViewById<TextView>(R.id.tvTaskProgressAndCommission).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    tvWidth = view!!.findViewById<TextView>(R.id.tvTaskProgressAndCommission).measuredWidth
                    refreshOrgNameWidth()
                }
            })
        }else {
            refreshOrgNameWidth()
        }
    }

    //组织名超出一行时换行显示角色名，过长时截断并加省略号
    private fun refreshOrgNameWidth() {
        if (tvWidth <= 0) {
            return
        }

        try {
            // Text is rewritten only when the joined line wraps; the role name then goes on its
            // own line.
            if (view!!.findViewById<TextView>(R.id.tvTaskProgressAndCommission).lineCount > 1) {
                val orgName = AccountHelper.getUser().loginShopInfo.bossOrgName
                if (view!!.findViewById<TextView>(R.id.tvTaskProgressAndCommission).paint.measureText(orgName) > tvWidth) {
                    val oneTextWidth = view!!.findViewById<TextView>(R.id.tvTaskProgressAndCommission).paint.measureText("一")
                    // Assumes every character is as wide as "一". With tvWidth 300 and a character
                    // width of 20, 15 characters fit, so a 20-character name is cut. If "..."
                    // measures 30, textCount is (270 / 20).toInt() = 13, giving 13 characters,
                    // "...", a newline and the role.
                    if (tvWidth / oneTextWidth < orgName.length) {
                        val splitWidth = view!!.findViewById<TextView>(R.id.tvTaskProgressAndCommission).paint.measureText("...")
                        val textCount = ((tvWidth - splitWidth) / oneTextWidth).toInt()
                        view!!.findViewById<TextView>(R.id.tvTaskProgressAndCommission).text = orgName.substring(0, textCount) + "..." + "\n" + AccountHelper.getUser().roleInfo.roleName
                    }else {
                        view!!.findViewById<TextView>(R.id.tvTaskProgressAndCommission).text = orgName + "\n" + AccountHelper.getUser().roleInfo.roleName
                    }
                }else {
                    view!!.findViewById<TextView>(R.id.tvTaskProgressAndCommission).text = orgName + "\n" + AccountHelper.getUser().roleInfo.roleName
                }
            }
        }catch (e:Exception) {
            e.printStackTrace()
        }
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // The header is refreshed only on the first page, not on later page loads.
        if (pageIndex == 1) {
            refreshAdminInfo()
        }

        lifecycleNor(StaffWorkbenchHelper.loadAdminPermissionConfig(), lifecycle)
                .subscribe(object : BaseObserver<List<AdminWorkbenchFunInfo>?>() {
                    override fun fire(data: List<AdminWorkbenchFunInfo>?) {
                        super.fire(data)
                        data?.let {
                            //将返回的功能分组
                            val groups = it.groupBy { fun_ ->
                                fun_.groupType
                            }.mapValues { entry ->
                               entry.value.sortedWith(Comparator { comparison, go ->
                                    when {
                                        comparison.orderBy < go.orderBy -> -1
                                        comparison.orderBy > go.orderBy -> 1
                                        else -> 0
                                    }
                                })
                            }.map { groupData ->
                                AdminWorkbenchFunGroupInfo(groupData.key, groupData.value, groupData.value.firstOrNull()?.groupSort?:0)
                            }

                            // Groups are shown in ascending groupSort; a null list falls through
                            // to refreshingFail.
                            refreshing(groups.sortedWith(Comparator { comparison, go ->
                                when {
                                    comparison.groupSort < go.groupSort -> -1
                                    comparison.groupSort > go.groupSort -> 1
                                    else -> 0
                                }
                            }))
                        }?: refreshingFail()
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        refreshingFail()
                    }

                })
    }

    override fun onResume() {
        super.onResume()
        // The header is reloaded each time the fragment resumes, so it also picks up changes made
        // on other screens.
        refreshAdminInfo()
    }

    private fun refreshAdminInfo() {
        // The two requests are independent, and each one updates only its own part of the header
        // when it emits.
        lifecycleNor(AccountHelperKt.refreshOrgInfo(), lifecycle).subscribe {
            setAdminInfo()
        }
        lifecycleNor(AccountHelperKt.refreshLoginShopInfo(), lifecycle).subscribe {
            setAdminRoleInfo()
        }
    }

    /**
     * Only AdminWorkbenchFunInfo items open a function, so clicks that deliver group items are
     * ignored.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        adapter?.getItem(position)?.let {
            if (it is AdminWorkbenchFunInfo) {
                StaffWorkbenchHelper.adminStart(requireActivity(), it)
            }
        }
    }

    /**
     * Adapter for the inner grid of one group; it shows each function's logo and permissionName.
     */
    private class MFunAdapter(data: MutableList<AdminWorkbenchFunInfo>?) : BaseAdapter<AdminWorkbenchFunInfo>(R.layout.item_workbench_fun, data) {
        override fun convert(helper: MViewHoder, item: AdminWorkbenchFunInfo?) {
            item?:return

            ImageProxy.loadOssTumbnail(item.logo, helper.getView(R.id.img), 21)
            helper.setText(R.id.tv, item.permissionName)
        }

    }
}

/*
 * Lists new team members waiting for review, lets the user approve or reject each one, and keeps
 * the list in step with the server. The view model loads pages and publishes them through
 * newTeamMemberList and refreshState, which this fragment observes to fill the adapter and end the
 * pull-to-refresh or load-more animation. A click on an item's agree or cancel button sends a
 * status update and then refreshes the list from the first page. A failed update opens a
 * confirmation dialog whose positive answer starts VipHelper.
 */
package com.briralia.handshop.fragment.distributor

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rxjava.rxlife.lifeOnMain
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.R
import com.briralia.handshop.activity.MyStaffActivity
import com.briralia.handshop.databinding.FraDistributorVerifyBinding
import com.briralia.handshop.dialog.CommonConfirmDialog
import com.briralia.handshop.helper.VipHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.NewTeamMemberInfo
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.vm.NavVM

class DistributorVerifyFra : BaseVMDBFragment<DistributorVM, FraDistributorVerifyBinding>(),
    BaseQuickAdapter.OnItemChildClickListener {

    val navVM: NavVM by activityViewModels()

    val adapter by lazy {
        DistributorVerifyAdapter()
    }

    override fun layoutId(): Int {
        return R.layout.fra_distributor_verify
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are attached before autoRefresh so the first page's results and refresh state
        // reach the adapter and the refresh layout.
        initObserver()
        binding.refreshLayout.autoRefresh()
    }

    override fun initView() {
        binding.run {
            // When activityTitle is empty, the built-in default title is shown instead.
            titleLayout.txtTitle.text =
                if (TextUtils.isEmpty(activityTitle)) {
                    "待审核的新员工"
                } else {
                    activityTitle
                }
            titleLayout.btnBack.setOnClickListener {
                requireActivity().onBackPressed()
            }
            fdvRvEmp.layoutManager = LinearLayoutManager(requireContext())
            fdvRvEmp.adapter = adapter

            adapter.setOnItemChildClickListener(this@DistributorVerifyFra)

            refreshLayout.setOnRefreshListener {
                // A fresh pull clears the no-more-data flag set by an earlier last page, so
                // loading more works again.
                refreshLayout.setNoMoreData(false)
                viewModel.getNewTeamMemberList()
            }
            refreshLayout.setOnLoadMoreListener {
                // Passing true asks the view model for the next page rather than the first.
                viewModel.getNewTeamMemberList(true)
            }
        }
    }

    private fun initObserver() {
        viewModel.run {
            // The state values map as follows: 2 ends a refresh, 3 ends a load-more, and 4 ends a
            // load-more and marks the list exhausted. Any other value is ignored.
            refreshState.observe(viewLifecycleOwner) {
                when (it) {
                    2 -> {
                        binding.refreshLayout.finishRefresh()
                    }
                    3 -> {
                        binding.refreshLayout.finishLoadMore()
                    }
                    4 -> {
                        binding.refreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    else -> {

                    }
                }
            }
            newTeamMemberList.observe(viewLifecycleOwner) {
                // Each emission replaces the adapter's whole data set.
                adapter.setNewData(it)
            }
        }
    }

    override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The item is cast as nullable, but the bean!! below throws if no item exists at this
        // position.
        val bean = baseQuickAdapter?.getItem(position) as NewTeamMemberInfo?

        when(view?.id) {
            R.id.idv_btn_agree,
            R.id.idv_btn_cancel -> {
                // Merchants and staff use different status codes for reject / approve
                (if (bean!!.isMerchant)
                    HttpApiService.createRequest(HttpApiService.api.shopFansCheck(bean.teamPlayersOrgId,if (view.id == R.id.idv_btn_cancel) 3 else 2)).map { true }
                else MyStaffActivity.MyStaffFragment.updateStaffStatus(bean.id,null,if (view.id == R.id.idv_btn_cancel) 2 else 1))
                    .lifeOnMain(this).subscribe(object :BaseObserver<Boolean>(requireContext(),true,false){
                        override fun fire(t: Boolean?) {
                            // After a successful update, the list reloads from the first page so
                            // it shows each member's current status.
                            binding.refreshLayout.autoRefresh()
                        }

                        override fun onError(code: Int, msg: String?) {
                            // The server message is shown, or a fixed fallback text if the message
                            // is null.
                            CommonConfirmDialog.build(activity,false)
                                .setRemark(msg?:"操作失败，请重试")
                                .setAlertStr("提示")
                                .setRightBtnText("去购买")
                                .rxShow().lifecycleNor(this@DistributorVerifyFra.lifecycle).subscribe {
                                    // Only a true result from the dialog opens the VipHelper flow.
                                    // Any other result just closes the dialog.
                                    if (it) {
                                        VipHelper.toStart(requireActivity())
                                    }
                                }
                        }
                    })
            }
            else -> {

            }
        }
    }
}

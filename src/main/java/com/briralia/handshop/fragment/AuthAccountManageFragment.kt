/*
 * Lists the user's platform accounts that are authorized or whose authorization has expired,
 * fetched with one video-auth-status request in loadData and filtered before reaching the
 * inherited list through refreshing, or refreshingFail on error. Each row shows the platform icon,
 * the platform name and the account nickname. Tapping a row opens AuthAccountUnBindFragment with
 * that PlantFunModel under the "data" key. The screen is set to state 4 when a load starts, and to
 * 0 or 2 depending on the outcome.
 */
package com.briralia.handshop.fragment

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.AuthStatus
import com.briralia.handshop.modle.PlantFunModel
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startWithSampleAct

class AuthAccountManageFragment : ListViewFragment<PlantFunModel, IPresenter<*>>(),
    BaseQuickAdapter.OnItemClickListener {

    override fun getEmptyView(): View {
        return ViewUtils.getDefaultView(
            R.drawable.empty_data,
            "没有已授权账号",
            Gravity.CENTER,
            0
        )
    }

    override fun getAdapter(): BaseQuickAdapter<PlantFunModel, BaseViewHolder> {
        return object : BaseQuickAdapter<PlantFunModel, BaseViewHolder>(
            R.layout.item_auth_account_manage,
            null
        ) {
            /**
             * The item is nullable; for a null item run is skipped, so a recycled row keeps
             * whatever it showed before.
             */
            override fun convert(helper: BaseViewHolder, item: PlantFunModel?) {
                item?.run {
                    // Rows use the platform icon, not the account avatar that
                    // AuthAccountUnBindFragment shows for bound accounts.
                    ImageProxy.loadOssTumbnail(
                        icon,
                        helper.itemView.findViewById<ImageView>(R.id.imgPlatform),
                        36,
                        10f
                    )
                    helper.setText(R.id.tvPlatformName, platformName)
                        .setText(R.id.tvPlatformAccount, nickName)
                }
            }
        }.apply {
            // The fragment itself receives the taps, which land in onItemClick below.
            onItemClickListener = this@AuthAccountManageFragment
        }
    }

    override fun initView() {
        super.initView()
        // Only the top edge is padded, by dp_10.
        recycleView.setPadding(0, resources.getDimensionPixelOffset(R.dimen.dp_10), 0, 0)
        refreshLayout.setEnableLoadMore(false)
        setState(4)
    }

    override fun onClickRetryLoad() {
        super.onClickRetryLoad()
        // Retry reloads page 1 and returns to state 4, the same state initView sets.
        loadData(1)
        setState(4)
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // pageIndex only reaches super and the request itself is unpaged, which matches load-more
        // being switched off in initView.
        HttpApiService.api.videoAuthStatus()
            .compose(HttpApiService.schedulersDataTransformer())
            .map {
                // only accounts that are or were authorized
                it.data.filter {
                    it.authStatus == AuthStatus.ALREADY_AUTH.authStatus ||
                            it.authStatus == AuthStatus.EXPIRE_AUTH.authStatus
                }
            }
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<List<PlantFunModel>>() {
                override fun fire(data: List<PlantFunModel>) {
                    super.fire(data)
                    // An empty filter result still goes through refreshing and state 0, not the
                    // error path.
                    refreshing(data)
                    setState(0)
                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    refreshingFail()
                    setState(2)
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = adapter?.getItem(position)
        if (item is PlantFunModel) {
            // The model travels as the "data" argument, which AuthAccountUnBindFragment reads back
            // with getParcelable.
            AuthAccountUnBindFragment::class.java.startWithSampleAct(
                requireActivity(),
                null,
                bundleOf("data" to item)
            )
        }
    }

    override fun setActivityTitle(): String= "已授权账号管理"
}

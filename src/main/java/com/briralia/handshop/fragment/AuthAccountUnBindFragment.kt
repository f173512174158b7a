/*
 * Shows a single platform account and lets the user either unbind it or authorize it. The
 * PlantFunModel arrives as the "data" argument and is kept in plantFunModel. refreshAuthInfo
 * redraws the title, the image, the name and which of the two buttons is visible, based on
 * authStatus. Unbinding asks for confirmation, calls unBindPlatform and finishes the host activity
 * on success. Authorizing goes through PlatformAuthHelper, whose callback marks the model
 * authorized, waits five seconds, refetches all statuses, swaps in the entry with the same enName
 * and redraws.
 */
package com.briralia.handshop.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.OnClick
import com.briralia.handshop.activity.SampleFragmentContainerActivity
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.helper.PlatformAuthHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.AuthStatus
import com.briralia.handshop.modle.PlantFunModel
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class AuthAccountUnBindFragment : BaseFragment<IPresenter<*>>() {

    /**
     * This is replaced after authorization by the matching entry from a fresh status fetch.
     */
    private var plantFunModel: PlantFunModel? = null

    override fun layoutId(): Int {
        return R.layout.fragment_auth_account_unbind
    }

    override fun initView() {
        // refreshAuthInfo calls requireView, which throws if the fragment has no view, so this
        // must run once the view exists.
        plantFunModel = arguments?.getParcelable("data")
        refreshAuthInfo()
    }

    @OnClick(R.id.btnGoAuth, R.id.btnUnBind)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnGoAuth -> plantFunModel?.run {
                // Without enName the auth button does nothing; enName is also the key used for
                // unbinding and for matching refetched entries.
                enName?.let {
                    // The callback starts the delayed refetch of the auth status.
                    PlatformAuthHelper.toUstuiAuth(requireActivity(), it, true) {
                        refreshBindPlatformInfo()
                    }
                }
            }

            R.id.btnUnBind -> {
                SimpleDialog.buildConfirmDialog(
                    null,
                    "解除绑定后，不能再同步分享至${plantFunModel?.platformName ?: ""}平台",
                    "解除",
                    "取消",
                    requireContext()
                ).rxShow(requireActivity())
                    .lifecycleNor(lifecycle)
                    .subscribe(object : BaseObserver<Boolean>() {
                        override fun fire(data: Boolean?) {
                            super.fire(data)
                            // Only an explicit true from the confirm dialog unbinds; false or null
                            // leaves the binding alone.
                            if (data == true) {
                                unBind()
                            }
                        }
                    })
            }
        }
    }

    private fun unBind() {
        // The activity is captured now because requireActivity would throw if the fragment were
        // detached by the time the response arrives.
        val activity = requireActivity()
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.unBindPlatform(
                plantFunModel?.enName ?: ""
            ), lifecycle
        ).subscribe(object : BaseObserver<Data<String>?>() {
            override fun fire(data: Data<String>?) {
                super.fire(data)
                ViewUtils.showToast("解除成功")
                //MANAGE 关闭对应activity即可
                activity.finish()
            }
        })
    }

    private fun refreshBindPlatformInfo() {
        plantFunModel?.run {
            // This is set before the delay. If the refetch finds no entry with the same enName,
            // refreshAuthInfo still draws the authorized layout from this modified model.
            authStatus = AuthStatus.ALREADY_AUTH.authStatus
            // give the platform time to report the new authorization before reloading
            Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    // Observable.timer ticks on RxJava's computation scheduler and observeOn moves
                    // the tick to the main thread. The status request then replaces the tick.
                    HttpApiService.api.videoAuthStatus()
                        .compose(HttpApiService.schedulersDataTransformer())
                }
                .lifecycleNor(lifecycle)
                .subscribe(object : BaseObserver<Data<List<PlantFunModel>>?>() {
                    override fun fire(data: Data<List<PlantFunModel>>?) {
                        super.fire(data)
                        // With null data or no match, the current model is kept, still carrying
                        // the authStatus set above.
                        data?.data?.firstOrNull { it.enName == enName }?.let {
                            plantFunModel = it
                        }
                        // The view is redrawn whether or not a match was found.
                        refreshAuthInfo()
                    }
                })
        }
    }

    private fun refreshAuthInfo() {
        plantFunModel?.also {
            val activity = requireActivity()
            // The title is changed only when the host is a SampleFragmentContainerActivity; any
            // other host keeps its own title.
            if (activity is SampleFragmentContainerActivity) {
                (activity as SampleFragmentContainerActivity).setTitle(it.platformName)
            }
            // Expired accounts are drawn as bound: avatar, nickname and unbind button, with the
            // auth button hidden.
            if (it.authStatus == AuthStatus.ALREADY_AUTH.authStatus ||
                it.authStatus == AuthStatus.EXPIRE_AUTH.authStatus
            ) {
                //已授权
                ImageProxy.loadOssTumbnailAsCircleCrop(
                    it.avatar,
                    requireView().findViewById<ImageView>(R.id.imgPlatform),
                    80
                )
                requireView().findViewById<TextView>(R.id.tvPlatformName).text = it.nickName
                requireView().findViewById<CustomBgButton>(R.id.btnUnBind).visibility = View.VISIBLE
                requireView().findViewById<CustomBgButton>(R.id.btnGoAuth).visibility = View.GONE
            } else {
                // For an unbound account the platform icon and platform name replace the avatar
                // and nickname, and the auth button label includes the platform name.
                ImageProxy.loadOssTumbnailAsCircleCrop(
                    it.icon,
                    requireView().findViewById<ImageView>(R.id.imgPlatform),
                    80
                )
                requireView().findViewById<TextView>(R.id.tvPlatformName).text = it.platformName
                requireView().findViewById<CustomBgButton>(R.id.btnGoAuth).text = "前往${it.platformName}授权"
                requireView().findViewById<CustomBgButton>(R.id.btnUnBind).visibility = View.GONE
                requireView().findViewById<CustomBgButton>(R.id.btnGoAuth).visibility = View.VISIBLE
            }
        }
    }
}

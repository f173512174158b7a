/*
 * Shows a backend-configured page as a plain list of tappable titles. startWithActivity packs a
 * GetDiyPageReq under "reqData". initView reads it back and requests the page. On success,
 * showFunctions rebuilds the list with one TextView per martrixFunctionList entry.
 */
package com.briralia.handshop.fragment

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.helper.CheckFunctionAuthorityHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.HomeDiyData
import com.briralia.handshop.modle.req.GetDiyPageReq
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.startCommon

/**
 * A page set up on the backend (DIY), such as the member centre: its function entries, each
 * opened through CheckFunctionAuthorityHelper.
 */
open class HomeFragmentV2 : BaseFragment<IPresenter<*>>() {

    companion object {
        @JvmStatic
        fun startWithActivity(activity: FragmentActivity, title: String, req: GetDiyPageReq) {
            // The request travels as a Parcelable argument under "reqData", the same key initView
            // reads it back with.
            HomeFragmentV2::class.java.startCommon(activity, bundleOf("reqData" to req), title)
        }
    }

    override fun layoutId(): Int = R.layout.fragment_home_v2

    override fun initView() {
        // Without the argument no request is made, and the container keeps whatever the layout
        // defines.
        val req = arguments?.getParcelable<GetDiyPageReq>("reqData") ?: return
        HttpApiService.api.diyIndexPage(req)
            .compose(HttpApiService.schedulersParseDataTransformer(HomeDiyData()))
            .subscribe(object : RequestObserver<HomeDiyData>(requireActivity(), true, true) {
                override fun onSucceed(data: HomeDiyData?) {
                    showFunctions(data)
                }
            })
    }

    private fun showFunctions(data: HomeDiyData?) {
        // content is nullable here, so an answer that arrives after the view is gone returns
        // without touching anything.
        val list = content?.findViewById<LinearLayout>(R.id.layoutDiyFunctions) ?: return
        // The list is cleared first so a repeated load replaces the rows instead of duplicating
        // them.
        list.removeAllViews()
        // Null data or a null list leaves the container empty; each entry gets its own row in list
        // order.
        data?.martrixFunctionList?.forEach { item ->
            list.addView(TextView(requireContext()).apply {
                text = item.title
                textSize = 15f
                gravity = Gravity.CENTER_VERTICAL
                // setPadding takes pixels, so these values do not scale with screen density.
                setPadding(40, 36, 40, 36)
                // Each listener captures its own item, so a tap opens exactly the entry that row
                // shows.
                setOnClickListener { CheckFunctionAuthorityHelper.jump(item, requireActivity()) }
            })
        }
    }
}

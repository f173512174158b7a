/*
 * Dialog for managing shop templates. Each of the three template rows opens the shop's mini
 * program with templateIndex 0, 1 or 2, and the furnish row opens ShopDecorationActivity. preview
 * fetches shop info first, then either shows this dialog or opens the mini program directly with
 * no index. openSmallProgram loads the org's XcxInfo, builds the page path and chooses which app
 * id to open it with.
 */
package com.briralia.handshop.dialog

import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.ShopDecorationActivity
import com.briralia.handshop.helper.XcxHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.XcxInfo
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.ViewUtils

/**
 * <pre>
 *     desc   : 店铺模板管理
 * </pre>
 */
class ShopManagerDialog : BaseDialogFragment<Int>() {
    override fun initView() {
        // Template rows leave the dialog open after starting the mini program, while the furnish
        // row dismisses it.
        requireView().findViewById<LinearLayout>(R.id.layoutMallTemplate).setOnClickListener {
            openSmallProgram(0, requireActivity())
        }
        requireView().findViewById<LinearLayout>(R.id.layoutShopTemplate).setOnClickListener {
            openSmallProgram(1, requireActivity())
        }
        requireView().findViewById<LinearLayout>(R.id.layoutOfficiaTemplate).setOnClickListener {
            openSmallProgram(2, requireActivity())
        }
        requireView().findViewById<LinearLayout>(R.id.layoutShopFurnish).setOnClickListener {
            ShopDecorationActivity.start(requireActivity())
            dismiss()
        }
        requireView().findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }
    }

    companion object {
        fun preview(act: FragmentActivity) {
            HttpApiService.api.shopInfo.lifecycleRequest(act.lifecycle)
                .subscribe(object : RequestObserver<JsonNode?>() {
                    override fun onSucceed(data: JsonNode?) {
                        if (data == null) return
                        // A missing field falls back to 1 before isTrue is applied; a null
                        // response shows nothing.
                        if ((if (data.has("showPreviewTemplateEntry")) data["showPreviewTemplateEntry"].asInt() else 1).isTrue()) {
                            ShopManagerDialog().show(act)
                            return
                        }
                        // Uses the default index -1, so no templateIndex is added to the path.
                        openSmallProgram(act = act)

                    }
                })
        }

        fun openSmallProgram(templateIndex: Int = -1, act: FragmentActivity) {

            // The request is disposed with the activity's lifecycle, so the callback does not fire
            // after that lifecycle has ended.
            XcxHelper.getPackAckrgsXcxInfo(AccountHelper.getUser().orgId)
                .`as`(HttpApiService.autoDisposable(act.lifecycle))
                .subscribe(object : BaseObserver<XcxInfo>(act, true) {
                    override fun fire(value: XcxInfo?) {
                        val xcxInfo = value ?: return
                        var path = xcxInfo.pagePath.toString()
                        // Example: a pagePath of "pages/home?id=5" with index 2 becomes
                        // "pages/home?id=5&templateIndex=2".
                        if (templateIndex > -1) path += "&templateIndex=${templateIndex}"
                        // An available WeChat app is opened with the account's dlXcxAppId;
                        // otherwise the app id carried in XcxInfo is used.
                        if (xcxInfo.isAvailableWeChatApp())
                            ViewUtils.openMiniptogram(
                                act,
                                AccountHelper.getOwnInfo().dlXcxAppId,
                                path,
                                xcxInfo.xcxType
                            )
                        else
                            ViewUtils.openMiniptogram(act, xcxInfo.appId, path, xcxInfo.xcxType)
                    }

                })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_shop_manager
    }
}

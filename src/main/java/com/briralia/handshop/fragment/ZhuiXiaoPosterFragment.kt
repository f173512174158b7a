/*
 * Builds and shows a sales-plan share poster. On an io thread, it reads poster parameters from the
 * shared ShareInfo JSON plus the current user's org id and requests the poster. The returned URL
 * is stored in posterUrl, then loaded as a Drawable and shown at the image's own aspect ratio
 * through a dialog-backed observer. getPosterNetPath returns posterUrl, so it is empty until the
 * poster request has succeeded.
 */
package com.briralia.handshop.fragment

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.briralia.beautiful.R
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.ext.constraintDimensionRatio
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.utils.DialogFraObserver
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.ImageProxy

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * 追销海报分享（预览图）
 */
class ZhuiXiaoPosterFragment : ShareFragment() {

    /**
     * Bound at the start of initView, before the subscription can deliver an image.
     */
    lateinit var icPosterImg: ImageView

    var posterUrl = ""

    override fun layoutId(): Int {
        return com.briralia.handshop.R.layout.fragment_invite_poster
    }

    override fun initView() {
        icPosterImg = findViewById(R.id.icPosterImg) as ImageView

        // Starting from just(true) and switching to io keeps the ShareInfo JSON parsing and the
        // request setup off the main thread. Missing numeric keys read as 0 through optLong.
        val ob = Observable.just(true).observeOn(Schedulers.io()).flatMap {
            val jsonContent = ShareInfo.getInstance().jsonContent
            val jsonObject = JSONObject(jsonContent)
            val shareOrgId = jsonObject.optLong("shareOrgId")
            val orgId = AccountHelper.getUser().orgId
            val totalAmount = jsonObject.optLong("totalAmount")
            val startTime = jsonObject.optLong("startTime")
            val endTime = jsonObject.optLong("endTime")
            val title = jsonObject.optString("title")
            HttpApiService.api.getSellingPlanPoster(
                ShareInfo.getInstance().id,
                shareOrgId, orgId, title, totalAmount, startTime, endTime
            )
        }

        // The unwrapped response's data is taken as the poster URL. It is saved before the image
        // load, so the share path exists even if the drawable fails.
        ob.composeData().flatMap {
            posterUrl = it.data
            val drawableOb: Observable<Drawable> = ImageProxy.loadDrawableOb(context, posterUrl)
            drawableOb
        }.lifecycleNor(lifecycle)
            .baseSub(object : DialogFraObserver<Drawable>(null, requireActivity().supportFragmentManager, requireContext(), true) {
                override fun fire(value: Drawable) {
                    super.fire(value)
                    icPosterImg.visibility = getVisible(true)
                    // The ratio uses intrinsic pixel sizes; a 750×1334 drawable gives "750:1334",
                    // so the view's height follows its constrained width.
                    icPosterImg.constraintDimensionRatio("${value.intrinsicWidth}:${value.intrinsicHeight}")
                    icPosterImg.setImageDrawable(value)
                }
            })
    }

    override fun getPosterNetPath(): String {
        return posterUrl
    }
}

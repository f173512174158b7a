/*
 * Lays out a staff invite poster and exposes the poster layout as the view captured for sharing.
 * Two independent requests run in initView. One shortens the shared org's staff invite link and
 * draws it as a QR code. The other looks up the org's configured background, downloads it as a
 * file and reshapes the poster to that image's aspect ratio. contentWidth and contentHeight start
 * at 720×1295, and the size getters report the background's pixel size only after it has loaded.
 */
package com.briralia.handshop.fragment

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fasterxml.jackson.databind.JsonNode
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.utils.BitmapUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ZXingUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class InviteStaffPosterShareFragment : ShareFragment() {


    override fun layoutId(): Int {
        return R.layout.layout_invite_staff_poster
    }

    /**
     * This is the default capture size used when no custom background loads; the background
     * image's pixel size overwrites it.
     */
    private var contentWidth = 720

    private var contentHeight = 1295

    override fun getContentWidth(): Int {
        return contentWidth
    }

    override fun getContentHeight(): Int {
        return contentHeight
    }

    override fun initView() {
        HttpApiService.api.toShortUrl(WebUrlHelper.getInviteStaffUrl(ShareInfo.getInstance().orgInfo.orgId)).lifecycleRequest(lifecycle).subscribe(object : RequestObserver<JsonNode>() {
            override fun onSucceed(data: JsonNode?) {
                val width = DesityUtil.dip2px(103f)
                // Jackson's toString renders a text node with surrounding quotes, so the quotes
                // are stripped to get the bare short URL; the QR code is a square of width pixels.
                val bitmap = ZXingUtils.createQRCode(data.toString().replace("\"", ""), width, width)
                requireView().findViewById<QMUIRadiusImageView>(R.id.ivSunCode).setImageBitmap(bitmap)
            }
        })

        HttpApiService.api.orgExtConfig(ShareInfo.getInstance().orgInfo.orgId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map {
                    // no custom poster configured: end the chain without loading a background
                    if (it.data!!.inviteSalesPoster.isNullOrEmpty()) throw AppException("")
                    ImageProxy.loadImageAsFile(context, ImageProxy.makeHttpUrl(it.data!!.inviteSalesPoster))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .lifecycleNor(lifecycle)
                .subscribe({ file ->
                    BitmapUtil.getBitmapSizes(file.absolutePath)?.let {
                        val param = requireView().findViewById<ConstraintLayout>(R.id.layoutPoster).layoutParams
                        val params = param as ConstraintLayout.LayoutParams
                        contentWidth = it[0]
                        contentHeight = it[1]
                        // For example, a 1080×1920 background gives the ratio "1080:1920", so the
                        // captured poster keeps the image's shape.
                        params.dimensionRatio ="$contentWidth:$contentHeight"
                        ImageProxy.loadRawImage(file.absolutePath,requireView().findViewById<ImageView>(R.id.ivPosterBg),R.drawable.ic_default_color)
                    }

                }, {
                    // no custom background: the default poster layout stays
                })

    }


    override fun obtainSunCode(bitmap: Bitmap?) {

    }

    override fun getContent(): View = requireView().findViewById(R.id.layoutPoster)


    /**
     * No preparation is needed before capture, so sharing proceeds at once with true.
     */
    override fun startShare(): Observable<Boolean> {
        return Observable.just(true)
    }

    override fun endShare() {

    }

    override fun getMoneyTextView(): TextView? {
        return null
    }

    override fun getTitleTextView(): TextView? {
        return null
    }

    /**
     * Returns a fixed size of 25 even though getMoneyTextView supplies no text view.
     */
    override fun getMoneySize(): Int {
        return 25
    }

    companion object {

        fun newInstance(): ShareFragment {
            return InviteStaffPosterShareFragment()
        }
    }


}

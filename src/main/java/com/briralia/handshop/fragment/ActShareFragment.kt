/*
 * Builds a share card from three strings passed as arguments: an image path, a width-to-height
 * ratio and text encoded into a QR code. initView(args) loads the image into imgContent, applies
 * the ratio and renders the QR bitmap into imgQrCode. The ShareFragment hooks report no title or
 * money views, and sharing starts at once with true. The saved file name extends the parent's name
 * with the share type and a hash of the share id from ShareInfo.
 */
package com.briralia.handshop.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.briralia.handshop.R
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.MD5Util
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.ZXingUtils
import io.reactivex.Observable

class ActShareFragment : ShareFragment() {
    companion object {
        /**
         * Stores imgPath, ratio and qrcode under keys of the same names; initView(args) reads them
         * back from arguments.
         */
        fun newInstance(imgPath: String, ratio: String, qrcode: String): ActShareFragment {
            val bundle = Bundle().apply {
                putString("imgPath", imgPath)
                putString("ratio", ratio)
                putString("qrcode", qrcode)
            }
            val fragment = ActShareFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContent(): View {
        // Returns the layout holding the image and the QR code as the content view for
        // ShareFragment; requireView throws if the view does not exist yet.
        return this.requireView().findViewById<ConstraintLayout>(R.id.imgLayoutContent)
    }

    /**
     * This card reports no title or money text: both views are null and the money size is 0.
     */
    override fun getTitleTextView(): TextView? = null
    override fun getMoneyTextView(): TextView? = null
    override fun getMoneySize(): Int = 0

    override fun layoutId(): Int {
        return R.layout.fragment_act_share
    }

    override fun initView() {

    }

    override fun initView(args: Bundle) {
        // Values are read from the fragment's arguments; a missing imgPath skips loading and
        // leaves the image view unchanged.
        val imgPath = arguments?.getString("imgPath")
        imgPath?.let {
            ImageProxy.load(it, requireView().findViewById<ImageView>(R.id.imgContent), R.drawable.ic_default_color)
        }
        val ratio = arguments?.getString("ratio")
        // The ratio is applied only when imgContent's layout params are ConstraintLayout params; a
        // missing ratio falls back to "1:1", a square.
        if (requireView().findViewById<ImageView>(R.id.imgContent).layoutParams is ConstraintLayout.LayoutParams) {
            val layoutParams =
                requireView().findViewById<ImageView>(R.id.imgContent).layoutParams as ConstraintLayout.LayoutParams
            layoutParams.dimensionRatio = ratio ?: "1:1"
        }

        val qrcode = arguments?.getString("qrcode")
        // The QR view is made visible and gets a bitmap that is dip2px(80f) pixels on each side.
        ViewUtils.setVisible(requireView().findViewById<ImageView>(R.id.imgQrCode))
        requireView().findViewById<ImageView>(R.id.imgQrCode).setImageBitmap(
            ZXingUtils.createQRCode(
                qrcode, DesityUtil.dip2px(80f), DesityUtil.dip2px(80f)
            )
        )

        // Runs the argument-free initView after the arguments are applied.
        initView()
    }

    override fun startShare(): Observable<Boolean> {
        // Emits a single true at once, so sharing proceeds without any preparation step.
        return Observable.just(true)
    }

    /**
     * With activityInfo present, requests a short URL for qrcode and the activity's correctId,
     * then emits the response data. Without activityInfo, emits qrcode unchanged.
     */
    private fun getShortUrl(qrcode: String): Observable<String> {
        val activityInfo = ShareInfo.getInstance().activityInfo
        return activityInfo?.let {
            HttpApiService.api
                .toShortUrl(qrcode, activityInfo.activity.correctId)
                .flatMap {  Observable.just(it.data) }

        } ?: Observable.just(qrcode)
    }

    override fun obtainSunCode(bitmap: Bitmap) {

    }

    override fun getFileName(): String {
        // Produces base + "_" + type + "_" + hash, where the hash comes from the id's string, so
        // the name varies with both type and id.
        return super.getFileName() + "_" + ShareInfo.getInstance().type + "_" + MD5Util.GetMD5Code(ShareInfo.getInstance().id.toString())
    }

    override fun endShare() {

    }
}

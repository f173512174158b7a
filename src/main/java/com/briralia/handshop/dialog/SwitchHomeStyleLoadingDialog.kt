/*
 * A centered loading dialog that cannot be cancelled and plays an animated GIF with Glide. The
 * constructor's loadingType picks the animation. The web variant also resizes the container and
 * image and replaces the label; any other value keeps the layout's sizes and the home-style GIF.
 * All setup happens in onViewCreated, since initView is empty.
 */
package com.briralia.handshop.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.briralia.handshop.R
import com.briralia.handshop.utils.DesityUtil

class SwitchHomeStyleLoadingDialog(private val loadingType : Int = TYPE_SWITCH_HOME_STYLE) : BaseDialogFragment<Int>() {

    override fun initView() {

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Back presses and outside taps cannot close it, so whoever shows it must dismiss it.
        cancelable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var loadingRes = R.drawable.gif_switch_home_style_loading
        // The web variant sets the container to 180×200 dp and the image to 153×106 dp, converted
        // to pixels by DesityUtil. This happens before Glide loads, so the GIF fills the new image
        // size.
        if (loadingType == TYPE_WEB_PATURE) {
            requireView().findViewById<LinearLayout>(R.id.layoutContainer).layoutParams.width = DesityUtil.dip2px(180f)
            requireView().findViewById<LinearLayout>(R.id.layoutContainer).layoutParams.height = DesityUtil.dip2px(200f)
            requireView().findViewById<ImageView>(R.id.imgLoading).layoutParams.width = DesityUtil.dip2px(153f)
            requireView().findViewById<ImageView>(R.id.imgLoading).layoutParams.height = DesityUtil.dip2px(106f)
            loadingRes = R.drawable.gif_web_capture_loading
            requireView().findViewById<TextView>(R.id.tvLoadingStr).text = "商品信息搬运中..."
        }
        // asGif makes Glide decode the resource as an animated GIF instead of a still image.
        Glide.with(requireView().findViewById<ImageView>(R.id.imgLoading)).asGif().load(loadingRes).into(requireView().findViewById<ImageView>(R.id.imgLoading))
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_switch_home_style_loading
    }


    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    companion object {
        const val TYPE_SWITCH_HOME_STYLE = 1
        const val TYPE_WEB_PATURE = 2
    }
}

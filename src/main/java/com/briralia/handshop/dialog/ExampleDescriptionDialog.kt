/*
 * Shows an example dialog whose title, two images and HTML description depend on the ExampleType
 * given to the constructor. The acknowledge button only dismisses it.
 */
package com.briralia.handshop.dialog

import android.view.View
import com.briralia.handshop.R
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import kotlinx.android.synthetic.main.dialog_example_description.*

class ExampleDescriptionDialog(private val exampleType: ExampleType) : SimpleDialog() {


    override fun initView() {
        super.initView()
        // If exampleType matches neither branch, desc stays empty and the layout's own title and
        // images remain.
        var desc = ""
        when (exampleType) {
            // This branch keeps the layout's default title; only ZERO_BUY overrides tvTitle.
            ExampleType.GATHER_POPULARITY -> {
                ImageProxy.load(
                    "https://cdn.example/app/banner/example1.png",
                    ivExample1,
                    R.drawable.ic_default_color
                )
                ImageProxy.load(
                    "https://cdn.example/app/banner/example2.png",
                    ivExample2,
                    R.drawable.ic_default_color
                )
                // The text holds <br> markup, which is why it goes through ViewUtils.setHtmlText
                // below rather than being set as plain text.
                desc =
                    "1.视频播放过程中，显示活动浮窗，引起顾客产生互动 <br> 2.以奖品吸引顾客报名，并分享转发，引流更多顾客"
            }
            ExampleType.ZERO_BUY -> {
                tvTitle.text = "0元购，视频裂变引流神器"
                ImageProxy.load(
                    "https://cdn.example/app/banner/0yg1.png",
                    ivExample1,
                    R.drawable.ic_default_color
                )
                ImageProxy.load(
                    "https://cdn.example/app/banner/0yg2.png",
                    ivExample2,
                    R.drawable.ic_default_color
                )
                desc =
                    "开启“0元购”，用户通过转发邀请好友观看视频，邀请好友数达到一定条件后，即有资格以0元价格购买当前视频所关联的商品"
            }

        }
        // Runs after the when, so both branches share one place to set the description.
        ViewUtils.setHtmlText(tvDesc, desc)
        btnKnow.setOnClickListener { this.dismiss() }
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_example_description
    }
}

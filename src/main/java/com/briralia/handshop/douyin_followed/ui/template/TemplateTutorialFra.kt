/*
 * Shows a template's shooting tutorial: start puts a CaptureListResp into the arguments under
 * "data", and initView reads it back to fill the word course and shows the video-course button
 * only when a video URL exists.
 */
package com.briralia.handshop.douyin_followed.ui.template

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.R
import com.briralia.handshop.activity.LandscapeVideoPlayerAct
import com.briralia.handshop.databinding.FraTemplateTutorialBinding
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.visible

/** How to shoot a template (TemplateEditFra's "教程"): its text course, and its video course played full screen. */
class TemplateTutorialFra : BaseVMDBFragment<BaseVM, FraTemplateTutorialBinding>() {

    companion object {
        fun start(activity: FragmentActivity, data: CaptureListResp) =
            TemplateTutorialFra::class.java.startCommon(activity, bundleOf("data" to data), "拍摄教程")
    }

    override fun layoutId(): Int = R.layout.fra_template_tutorial

    override fun initView() {
        super.initView()
        // The as? cast leaves data null when the argument is missing or of another type; the text
        // then stays empty and the video button hides.
        val data = requireArguments().getSerializable("data") as? CaptureListResp
        binding.tvWordCourse.text = data?.operationWordCourse
        val videoUrl = data?.operationVideoCourseUrl
        binding.tvVideoCourse.visible(!videoUrl.isNullOrEmpty())
        binding.tvVideoCourse.onClick {
            // Both handlers are empty, so the player's result and any error are dropped.
            LandscapeVideoPlayerAct.start(requireActivity(), videoUrl, 0f).subscribe({ }, { })
        }
    }
}

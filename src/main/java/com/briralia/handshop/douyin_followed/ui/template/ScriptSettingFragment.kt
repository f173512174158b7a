package com.briralia.handshop.douyin_followed.ui.template

import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.R
import com.briralia.handshop.databinding.LayoutTemplateScriptSettingBinding
import com.briralia.handshop.modle.VideoScriptInfo
import com.briralia.handshop.utils.ViewUtils

/**
 * The "作品旁白" tab of TemplateEditFra: the narration text read over the work. Saving it makes
 * it the work's narration; an empty text takes the narration away.
 */
class ScriptSettingFragment : BaseVMDBFragment<BaseVM, LayoutTemplateScriptSettingBinding>() {

    override fun layoutId(): Int = R.layout.layout_template_script_setting

    override fun initView() {
        super.initView()
        val viewModel = (parentFragment as TemplateEditFra).viewModel
        viewModel.asideInfo.observe(this) {
            if (binding.etAside.text.isNullOrEmpty()) binding.etAside.setText(it?.asideText)
        }
        binding.tvAsideSave.onClick {
            val text = binding.etAside.text.toString().trim()
            viewModel.asideInfo.value = if (text.isEmpty()) null else VideoScriptInfo().setAsideText(text)
            ViewUtils.showToast("旁白已保存")
        }
    }
}

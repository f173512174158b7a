package com.briralia.handshop.douyin_followed.ui.template

import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.R
import com.briralia.handshop.databinding.LayoutTemplateMusicSettingBinding

/**
 * The "音乐" tab of TemplateEditFra: the work's background music, "换一首" for another of the
 * template's music library, "选择音乐" for the whole library.
 */
class MusicSettingFragment : BaseVMDBFragment<BaseVM, LayoutTemplateMusicSettingBinding>() {

    override fun layoutId(): Int = R.layout.layout_template_music_setting

    override fun initView() {
        super.initView()
        val fra = parentFragment as TemplateEditFra
        fra.viewModel.musicValue.observe(this) {
            binding.tvMusicName.text = if (it == null) "未选择音乐" else listOfNotNull(it.title, it.author).joinToString(" - ")
        }
        binding.tvMusicChange.onClick { fra.viewModel.randomMusic(requireContext(), null) }
        binding.tvMusicSelect.onClick { fra.selectMusic() }
    }
}

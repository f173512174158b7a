/*
 * Shows the parent TemplateEditFra's video list as a horizontal strip that can be reordered by
 * dragging, with a hint about the allowed material duration. Tapping a row that is not playing
 * makes it the view model's currentPlayItem and pushes its cover and video url. Tapping the
 * playing row opens a popup to change or delete it. This fragment and VideoDragAdapter both use
 * currentPlayItem on the parent's view model, so each change to it is followed by
 * notifyDataSetChanged to move the edit label.
 */
package com.briralia.handshop.douyin_followed.ui.template

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.R
import com.briralia.handshop.databinding.LayoutVideoTemplateVideoBinding
import com.briralia.handshop.douyin_followed.entity.VideoInfo
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.judge
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

class VideoSettingFragment : BaseVMDBFragment<BaseVM, LayoutVideoTemplateVideoBinding>() {

    override fun layoutId(): Int {
        return R.layout.layout_video_template_video
    }

    override fun initView() {
        super.initView()
        val viewModel = (parentFragment as TemplateEditFra).viewModel
        // Without aside text only the picture note is shown. Otherwise the note also states the
        // cap: the suggested duration clamped to maxDuration times 1000. For example, with a max
        // of 60, a suggestion of 75000 shows the 60000 limit.
        viewModel.suggestedDuration.observe(this) {
            val maxDuration = TemplateEditFra.maxDuration * 1000
            binding.tvVideoDurationDesc.text =
                if (viewModel.asideInfo.value?.asideText.isNullOrEmpty()) "${"图片为2秒镜头"}" else
                    "素材总时长不能超过${TemplateEditFra.getTime((it > maxDuration).judge(maxDuration, it).toLong())}，图片为2秒镜头"
        }
        (parentFragment as TemplateEditFra).viewModel.videoList.observe(this) {
            (parentFragment as TemplateEditFra).viewModel.req?.value?.videoList?.let { list ->
                (binding.recycleView.adapter as BaseItemDraggableAdapter<VideoInfo, BaseViewHolder>).let {
                    if (it.data.isNullOrEmpty()) {
                        it.setNewData(list)
                    } else {
                        it.notifyDataSetChanged()
                    }
                }

            }
            setUploadBtnShatus()
        }
        (parentFragment as TemplateEditFra).let { fra ->
            fra.viewModel.videoList.observe(this) {
                (binding.recycleView.adapter as BaseItemDraggableAdapter<VideoInfo, BaseViewHolder>).let {
                    if (it.data.isNullOrEmpty()) {
                        it.setNewData(fra.viewModel.req.value!!.videoList)
                    } else {
                        it.notifyDataSetChanged()
                    }
                }
                setUploadBtnShatus()
            }
        }
        binding.recycleView.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = VideoDragAdapter(this@VideoSettingFragment).apply {
                // The callback is built on the custom controller so drag moves go through
                // VideoDragController. Drag is enabled on both the adapter and the controller,
                // with the same helper and handle view.
                ItemDragAndSwipeCallback(mDraggableController).apply {
                    ItemTouchHelper(this).apply {
                        enableDragItem(this, R.id.viewDraggableSpace, true)
                        attachToRecyclerView(binding.recycleView)
                        mDraggableController?.enableDragItem(this, R.id.viewDraggableSpace, true)
                    }
                }
                //长按拖动视频

                setOnItemChildClickListener { adapter, view, position ->
                    (adapter.getItem(position) as VideoInfo).let { item ->
                        (parentFragment as TemplateEditFra).let { fra ->
                            if (fra.viewModel.currentPlayItem === item) {
                                // The popup opens above the tapped row, shifted up 10dp, on a
                                // transparent background.
                                QuickPopupBuilder.with(fra.activity).contentView(R.layout.layout_video_template_video_edit_pop)
                                    .config(
                                        QuickPopupConfig()
                                            .gravity(Gravity.TOP)
                                            .offsetY(-DesityUtil.dip2px(10f))
                                            .withClick(
                                                R.id.btnChange,
                                                { fra.selectVideo(fra.requireContext(), position) },
                                                true
                                            )
                                            .withClick(R.id.btnDelete, {
                                                // Only the playing row reaches this popup, so after
                                                // it is deleted the first remaining row becomes
                                                // current. If no row is left, both urls are cleared.
                                                adapter.remove(position)
                                                if (adapter.data.isNullOrEmpty().not()) {
                                                    (adapter.getItem(0) as VideoInfo).let {
                                                        fra.viewModel.currentPlayItem = it
                                                        fra.viewModel.updateVideoUrl(
                                                            it.uploadVideoCover,
                                                            it.uploadVideoUrl
                                                        )
                                                    }
                                                } else {
                                                    fra.viewModel.updateVideoUrl("", "")
                                                }
                                                adapter.notifyDataSetChanged()
                                                setUploadBtnShatus()
                                            }, true)
                                            .background(ColorDrawable(Color.TRANSPARENT))
                                    ).show(view)
                            } else {
                                fra.viewModel.currentPlayItem = item
                                fra.viewModel.updateVideoUrl(
                                    item.uploadVideoCover,
                                    item.uploadVideoUrl
                                )
                                // A full redraw lets every row recompute whether it is playing,
                                // swapping the duration for the edit label.
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }

                }
            }
        }
        // Passes a null position, unlike Change, which passes the tapped index.
        binding.btnUpload.onClick {
            (parentFragment as TemplateEditFra).selectVideo(requireContext(), null)
        }
    }

    fun setUploadBtnShatus() {
    }
}

/*
 * Click handler for a task list item that refreshes the item's content views from `item.content`.
 * A `SelectContentInfo` is passed to `updateTaskMomentContent` along with all content views. A
 * `PhotoInfo` hides the activity block and fills only the cover and title. Any other content
 * leaves the views unchanged.
 */
package com.briralia.handshop.fragment

import android.view.View
import com.briralia.handshop.databinding.ItemTaskInfoBinding
import com.briralia.handshop.modle.SelectContentInfo
import com.briralia.handshop.task.SubTaskInfo
import com.briralia.handshop.utils.visible

internal class TaskItemClickHandler(
    private val item: SubTaskInfo,
    private val binding: ItemTaskInfoBinding
) : Function1<View, Unit> {
    override fun invoke(it: View) = with(binding) {
        (item.content as? SelectContentInfo)?.apply {
            ReleaseTaskFragment.updateTaskMomentContent(
                this,
                layoutTaskContent,
                ivCoverImage,
                tvContentTitle,
                ivVideoTag,
                tvActivityLabel,
                layoutActivityInfo,
                ivLiving,
                tvPrice
            )
        }

        (item.content as? PhotoInfo)?.apply {
            // The activity block is hidden before the photo fills the cover and title.
            visible(layoutActivityInfo, false)
            ReleaseTaskFragment.updateTaskPhotoInfo(this, ivCoverImage, tvContentTitle)
        }
        Unit
    }
}

/*
 * Handles a chosen photo. Once its id passes isValid, the photo becomes the sub-task's content and
 * business id, with the public-material type. The assign-photo button is then restyled to show the
 * photo's name followed by a change link.
 */
package com.briralia.handshop.fragment

import com.briralia.handshop.R
import com.briralia.handshop.databinding.DialogTaskTargetSettingsBinding
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.SelectContentInfo
import com.briralia.handshop.modle.isValid
import com.briralia.handshop.task.SubTaskInfo
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.ViewUtils

class PhotoSelectObserver(
    private val result: SubTaskInfo,
    private val binding: DialogTaskTargetSettingsBinding,
    private val fragment: ReleaseTaskFragment
) : BaseObserver<PhotoInfo>() {
    override fun fire(value: PhotoInfo) {
        super.fire(value)
        // An id that fails isValid leaves both the sub-task and the button untouched, so the
        // earlier selection stays.
        if (isValid(value.id)) {
            result.content = SelectContentInfo().apply {
                this.selectContent = value
                this.photoInfoDto = value
            }
            result.buzIdList = value.id.toString()
            result.buzType = TaskTarget.BUZ_TYPE_PUBLIC_MATERIAL

            binding.btnAssignPhoto.setTextColor(fragment.resources.getColor(R.color.title_text_color))
            ViewUtils.setHtmlText(binding.btnAssignPhoto, "<font color='#222222'>${value.name}</font>  <font color ='#435FA1'>更换</font>")
            fragment.setAssignPhoto(binding.btnAssignPhoto, value)
        }
    }
}

package com.briralia.handshop.douyin_followed

import com.briralia.handshop.douyin_followed.entity.CaptureStaff
import com.briralia.handshop.douyin_followed.entity.StageEntity
import com.briralia.handshop.douyin_followed.ui.DouyinFollowedVM
import com.briralia.handshop.modle.SelectItem

/** A category of the drawer is ticked or unticked; the pick lives in the item until confirm. */
object CategoryCheckAction : (SelectItem, Boolean) -> Unit {
    override fun invoke(item: SelectItem, checked: Boolean) {
        item.isSelected = checked
    }
}

/** A staff member is picked (the records are queried again at once) or dropped (no staff filter). */
class StaffCheckAction(private val viewModel: DouyinFollowedVM) : (SelectItem, Boolean) -> Unit {
    override fun invoke(item: SelectItem, checked: Boolean) {
        item.isSelected = checked
        viewModel.captureStaffIdUser.value = if (checked) (item as CaptureStaff).userId.toInt() else 0
        if (checked) viewModel.refreshModeStage()
    }
}

/** A follow stage is picked or dropped (0); either way the works are queried again. */
class StageCheckAction(private val viewModel: DouyinFollowedVM) : (SelectItem, Boolean) -> Unit {
    override fun invoke(item: SelectItem, checked: Boolean) {
        item.isSelected = checked
        viewModel.multiStage.value = if (checked) (item as StageEntity).value else 0
        viewModel.refreshModeStage()
    }
}

/** A follow status is picked or dropped (0); it applies with the drawer's confirm. */
class StatusCheckAction(private val viewModel: DouyinFollowedVM) : (SelectItem, Boolean) -> Unit {
    override fun invoke(item: SelectItem, checked: Boolean) {
        item.isSelected = checked
        viewModel.followId.value = if (checked) (item as StageEntity).value else 0
    }
}

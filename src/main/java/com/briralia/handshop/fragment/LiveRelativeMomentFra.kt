package com.briralia.handshop.fragment

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import com.briralia.handshop.activity.RelativeDynamicContentFra
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.commonIntent

/**
 * The materials of a live that a staff member picks to promote it (the promote list's live card,
 * "选素材推广"): the related-content page, RelativeDynamicContentFra, on the live.
 */
object LiveRelativeMomentFra {
    fun createIntent(context: Context, dynamicInfo: DynamicInfo, title: String?): Intent =
        RelativeDynamicContentFra::class.java.commonIntent(
            context,
            bundleOf(
                "LIVE_ID" to dynamicInfo.liveInfo?.id,
                "title" to title,
                "buzType" to TaskTarget.BUZ_TYPE_LIVE
            ),
            title
        )
}

/*
 * A centred dialog that explains Douyin follow-shooting and is meant to appear once per user. The
 * companion's start reads a per-user setting and checks the activity's fragment manager before
 * showing anything. The button stores that setting and then completes the dialog with true. After
 * that tap, every later start call returns at its first check, so the dialog is not shown again
 * for that user.
 */
package com.briralia.handshop.template_plaza.dialog

import android.view.Gravity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.dialog.ComposeDialog
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.composeColor

/**
 * How Douyin follow-shooting goes, shown the first time the signed-in user opens the template
 * plaza; "我知道了" closes it for good.
 */
class DouYinShootDialog : ComposeDialog<Boolean>() {

    companion object {
        /**
         * The per-user setting flag. In this code it is written only by the button and read only
         * by start, so together they decide whether the dialog can show again.
         */
        private const val KEY_SHOWN = "DOUYIN_SHOOT_TIPS_SHOWN"
        /**
         * Used both to show the dialog and to look up an instance that is already added, so a
         * second start call cannot stack a duplicate.
         */
        private const val TAG = "DouYinShootDialog"

        /** Shows the dialog unless this user has closed it before or it is already showing. */
        fun start(activity: FragmentActivity) {
            if (PreferUtil.getInstance().getUserAppSetting(KEY_SHOWN, false)) return
            val manager = activity.supportFragmentManager
            // Once state is saved, the commit inside show would throw. The call is skipped
            // instead, so the dialog can still appear on a later start.
            if (manager.isStateSaved || manager.findFragmentByTag(TAG) != null) return
            DouYinShootDialog().show(manager, TAG)
        }
    }

    override fun getGravity(): Int = Gravity.CENTER

    @Composable
    override fun ComposableContent() {
        Column(
            modifier = Modifier
                .width(280.dp)
                .background(Color.White, RoundedCornerShape(8.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("抖音跟拍", modifier = Modifier.padding(top = 25.dp), color = R.color.black_222222.composeColor(), fontSize = 15.sp)
            Text(
                "选一个模板，照着示例视频拍摄并上传素材，生成作品后即可发布到抖音",
                modifier = Modifier.padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 20.dp),
                color = R.color.grey_888888.composeColor(),
                fontSize = 14.sp,
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .noRippleClick {
                        // The flag is stored before complete(true) hands the result back. The
                        // setting is therefore in place by the time the dialog closes.
                        PreferUtil.getInstance().putUserAppSetting(KEY_SHOWN, true)
                        complete(true)
                    },
                contentAlignment = Alignment.Center
            ) {
                Text("我知道了", color = R.color.red_f0142d.composeColor(), fontSize = 15.sp)
            }
        }
    }
}

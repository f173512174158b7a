/*
 * Shows a bottom-anchored invitation dialog with three tap targets: a share image, a text link and
 * a close icon. Tapping the image starts a WeChat web-page share through WechatTools and then
 * dismisses the dialog. Tapping the text reports true through onNext. Tapping the icon only
 * dismisses. The share call returns an observable that is bound to the activity's lifecycle and
 * handled by a BaseObserver, so its outcome is dealt with outside this dialog.
 */
package com.briralia.handshop.dialog.share

import android.view.Gravity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.dialog.ComposeDialog
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.share.tool.WechatTools
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ShareUtils
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.lifecycleNor

/**
 * The dialog's result type is Boolean, and the only value this code emits is true, from the text
 * link.
 */
class ShareInviteUrlDialog : ComposeDialog<Boolean>() {


    /**
     * Gravity.BOTTOM pins the window to the screen's bottom edge, and the BottomCenter alignment
     * below keeps the card there as well.
     */
    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    @Composable
    override fun ComposableContent() {
        Box(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            contentAlignment = Alignment.BottomCenter
        ) {
            // The card fills the width and wraps its height, so the whole sheet is only as tall as
            // its column.
            Card(
                modifier = Modifier
                    .fillMaxWidth().wrapContentHeight()

            ) {
                Column(
                    modifier = Modifier.padding(start = 15.dp, end = 15.dp, bottom = 45.dp, top = 30.dp)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Image(
                        painter = composePaint(R.drawable.weichat_share_bg),
                        contentDescription = "",
                        modifier = Modifier.noRippleClick {
                            val activity = requireActivity()
                            // Passes two fixed texts (the second includes
                            // AccountHelper.getUserName()), an image that ShareUtils.shareBMOB
                            // builds from an OSS thumbnail URL, and the link from
                            // WebUrlHelper.getDouyinAuth(). The stream is then tied to the
                            // activity lifecycle and subscribed with an empty BaseObserver.
                            WechatTools.shareH5Session(
                                activity,
                                "自动发布抖音视频，帮助提升团队业绩",
                                "邀请您加入${AccountHelper.getUserName()}的托管团队",
                                ShareUtils.shareBMOB(
                                    context,
                                    ImageProxy.getOssTumbnailUrl(
                                        "https://assets.example/app/configs/images/app_image/douyin.png",
                                        80
                                    )
                                ),
                                WebUrlHelper.getDouyinAuth()
                            ).lifecycleNor(requireActivity().lifecycle)
                                .subscribe(object : BaseObserver<Boolean>(requireActivity(), true) {})
                            // This runs straight after subscribe without waiting for the share,
                            // which is why the subscription hangs on the activity's lifecycle
                            // rather than on this dialog.
                            dismiss()
                        }
                    )
                    Spacer(modifier = Modifier.height(15.dp))
                    Text(
                        "面对面添加 (暂不支持授权合集)",
                        modifier = Modifier.noRippleClick {
                            // Unlike the other two actions, this one does not call dismiss() here.
                            onNext(true)
                        },
                        color = Color(0xFF5D77B6),
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.height(40.dp))
                    Image(
                        painter = composePaint(R.drawable.ic_close_45_45),
                        contentDescription = "",
                        modifier = Modifier.noRippleClick {
                            // Closes the dialog without emitting any result.
                            dismiss()
                        }
                    )
                }
            }
        }

    }
}

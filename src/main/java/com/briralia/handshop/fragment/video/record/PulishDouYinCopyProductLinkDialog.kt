/*
 * Shows a prompt reminding the user to attach a product link when publishing a video, after that
 * link has been copied to the clipboard. The companion show copies goodsUrl first, then displays
 * the dialog and subscribes to its result, bound to the activity lifecycle. Inside the dialog the
 * user can copy the same URL again, open a help page, cancel or confirm. Confirming passes true to
 * onNext, which the subscription in show turns into a call to the caller's onOK; cancelling only
 * calls onComplete.
 */
package com.briralia.handshop.fragment.video.record

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.CommonBtn
import com.briralia.handshop.compose_component.GradientBtn
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.dialog.ComposeDialog
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.MApplication
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.helper.WebUrlHelper
import android.app.Activity

/**
 * goodsVideoInfo supplies both the product name shown in the link row and the goodsUrl copied to
 * the clipboard; Boolean is the type of result the dialog emits.
 */
class PulishDouYinCopyProductLinkDialog(val goodsVideoInfo: ReleaseTikTokVM.GoodsVideoInfo) :
    ComposeDialog<Boolean>() {

    @Composable
    override fun ComposableContent() {
        // The 40dp horizontal padding comes before background, so it narrows the white card within
        // the screen, while the trailing 25dp padding sits inside the card and insets its content.
        Column(
            modifier = Modifier
                .padding(horizontal = 40.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    color = Color.White, shape = RoundedCornerShape(
                        size = 12.dp
                    )
                )
                .padding(25.dp)
        ) {
            Text(
                text = "发布时，请携带以下商品链接",
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xff222222),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(15.dp))
            // The status text here is fixed, so it is accurate only because show copies the URL
            // before the dialog is built.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = composePaint(resId = R.drawable.douyin_tg_ok),
                    contentDescription = "",
                    modifier = Modifier.size(16.dp)
                )
                Text(
                    text = " 当前链接已自动复制",
                    color = Color(0xff222222),
                    fontSize = 12.sp,
                )
            }
            Spacer(modifier = Modifier.height(15.dp))
            // A fixed 35dp height with 5dp padding on all sides leaves about 25dp for content,
            // which is why the product name below is kept to one line.
            Row(
                modifier = Modifier
                    .height(35.dp)
                    .fillMaxWidth()
                    .background(Color(0xfff8f8f8))
                    .padding(5.dp),
                verticalAlignment = Alignment.Top
            ) {
                Image(
                    painter = composePaint(resId = R.drawable.buy_cart),
                    contentDescription = ""
                )
                // weight(1f) gives the name only the width left after the icon and the copy
                // button, so a long name is ellipsized instead of pushing the button out of the
                // row.
                Text(
                    text = goodsVideoInfo.productName,
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = "手动复制",
                    modifier = Modifier
                        .border(1.dp, Color(0xfff0142d), RoundedCornerShape(18.dp))
                        .padding(horizontal = 10.dp, vertical = 2.dp)
                        .noRippleClick {
                            // Copies the same goodsUrl that show copied, using the dialog's
                            // context, so the user can put the link back on the clipboard while
                            // the dialog is open.
                            ViewUtils.copyData(goodsVideoInfo.goodsUrl, context)
                            ViewUtils.showToast("复制成功")
                        },
                    color = Color(0xfff0142d),
                    fontSize = 11.sp,
                )
            }
            Spacer(modifier = Modifier.height(15.dp))
            Text(
                text = "发布时如何携带商品？",
                modifier = Modifier
                    .noRippleClick {
                         // Opens the help page from the current top activity rather than from the
                         // dialog; this handler does not close the dialog.
                         WebActivity.start(MApplication.topAct() as Activity, WebUrlHelper.followLinkIntroduce(), true)
                    },
                color = Color(0xff435fa1),
                fontSize = 13.sp,
            )
            Spacer(modifier = Modifier.height(15.dp))
            Row(verticalAlignment = Alignment.Top) {
                // The cancel button calls onComplete and emits no value, so it does not pass a
                // result to the subscribe block in show.
                CommonBtn(
                    modifier = Modifier
                        .weight(1f)
                        .height(35.dp)
                        .background(color = composeColor(R.color.white))
                        .border(width = 0.5f.dp, composeColor(R.color.gray_dddddd), RoundedCornerShape(size = 22.5f.dp))
                        .noRippleClick {
                        onComplete()
                    },
                    content = {
                        Text(text = "取消", color = Color(0xff222222), fontSize = 14.sp)
                    }
                )
                Spacer(modifier = Modifier.width(14.5f.dp))
                // The confirm button emits true through onNext; this is the value the subscribe
                // block in show reacts to by running onOK.
                GradientBtn(
                    modifier = Modifier
                        .weight(1f)
                        .height(35.dp)
                        .noRippleClick {
                            onNext(true)
                    },
                    content = {
                        Text(text = "完成", color = Color.White, fontSize = 14.sp)
                    }
                )
            }
        }
    }

    companion object {
        /**
         * The order matters: copyData runs before the dialog is created, so the "already copied"
         * line is true when the dialog appears. lifecycleNor binds the subscription to the
         * activity lifecycle, and the emitted Boolean is ignored because onOK takes no argument.
         */
        fun show(fragmentActivity: FragmentActivity, goodsVideoInfo: ReleaseTikTokVM.GoodsVideoInfo, onOK: () -> Unit) {
            ViewUtils.copyData(goodsVideoInfo.goodsUrl, fragmentActivity)
            PulishDouYinCopyProductLinkDialog(goodsVideoInfo)
                .dataShow(fragmentActivity.supportFragmentManager)
                .lifecycleNor(fragmentActivity.lifecycle)
                .subscribe {
                    onOK()
                }

        }
    }
}

package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.glidePainter
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

const val RULE_CONTENT_EXAMPLE = "\u3010\u5546\u5bb6\u540d\u79f0\u3011\u5fc3\u4eea\u725b\u8089\u706b\u9505\n\n\u3010\u5546\u5bb6\u5730\u5740\u3011\u8354\u6e7e\u533a\u82b1\u5730\u5927\u9053\n\n\u3010\u4e3b\u63a8\u5957\u9910\u301188\u5143\u62a2\u62db\u724c\u7279\u8272\u725b\u4e09\u9c9c\u706b\u9505\u3001199\u5143\u517b\u751f\u732a\u809a\u9e21\u53cc\u4eba\u9910\u3001599\u51436-8\u4eba\u9e3f\u8fd0\u725b\u5934\u9910\n\n\u3010\u6587\u6848\u53c2\u8003\u3011\uff08\u4ec5\u4f9b\u5356\u70b9\u53c2\u8003\u65b9\u5411\uff0c\u7981\u6b62\u76f4\u63a5\u590d\u5236\u6587\u6848\uff09\u5728\u5e7f\u5dde\u60f3\u53bb\u6b63\u5b97\u5473\u9053\u3001\u6bd4\u8f83\u6709\u7279\u8272\u7684\u9910\u9986\uff0c\u80af\u5b9a\u662f\u5728\u8354\u6e7e\u4e86\u3002\u8fd9\u6b21\u80af\u5b9a\u5f97\u597d\u597d\u5c6f\u4e00\u6ce2\uff0c88\u5143\u53ef\u4eab\u7279\u8272\u725b\u4e09\u9c9c\u706b\u9505\uff0c199\u5143\u4eab\u53cc\u4eba\u732a\u809a\u9e21\uff0c\u7cbe\u9009\u5c0f\u9ec4\u725b\u8089 \u3001\u79d8\u5236\u914d\u65b9\u7cbe\u5fc3\u5364\u5236\uff0c\u771f\u6750\u5b9e\u6599\uff0c\u6bcf\u4e00\u5757\u8089\u90fd\u88f9\u6ee1\u9171\u6c41\uff0c\u518d\u628a\u914d\u83dc\u52a0\u8fdb\u53bb\uff0c\u597d\u5403\u53c8\u5165\u5473\u3002\u6ca1\u70b9\u771f\u672c\u4e8b\u7684\u9910\u9986\u7684\uff0c\u90fd\u4e0d\u6562\u5728\u8354\u6e7e\u5f00\uff0c6-8\u4eba\u7684\u725b\u5934\u5957\u9910599\u5143\uff0c\u5feb\u5e26\u4e0a\u4e09\u4e94\u597d\u53cb\u6765\u8fd9\u51c6\u6ca1\u9519\u4e86\u3002\n\n\u3010\u624b\u52a8\u526a\u8f91\u8981\u6c42\u3011\uff08\u5982AI\u667a\u80fd\u751f\u6210\u5219\u5ffd\u7565\u8981\u6c42\uff09\n1.\u5fc5\u987b\u6709\u53e3\u64ad/\u914d\u97f3+\u5b57\u5e55+\u80cc\u666f\u97f3\u4e50\uff0c\u7981\u6b62\u7eafBGM\uff1b\n2.\u5fc5\u987b10\u79d2\u4ee5\u4e0a\uff0c\u753b\u9762\u8272\u6cfd\u9971\u6ee1\uff0c\u6e05\u6670\u5ea6\u9ad8\uff1b\n3.\u62d2\u7edd\u4e00\u952e\u6210\u7247\uff0c\u62d2\u7edd\u4e00\u955c\u5230\u5e95\uff0c\u62d2\u7edd\u6577\u884d\u3002\n\n\u3010\u53d1\u5e03\u8981\u6c42\u3011\n1.\u5fc5\u5e26\u5b9a\u4f4d/\u5546\u54c1\u3001\u63cf\u8ff0\u8bdd\u9898\uff1b\n2.\u9700\u6536\u85cfPOI\u5e97\u94fa\u5730\u5740\u53ca\u6dfb\u52a0\u597d\u8bc4\uff1b\n3.\u53d1\u5e03\u7684\u6296\u97f3\u53f7\u9700\u4e0e\u5e73\u53f0\u7ed1\u5b9a\u7684\u6296\u97f3\u53f7\u4e00\u81f4\uff0c\u5426\u5219\u65e0\u6cd5\u63d0\u73b0\u7ea2\u5305\uff1b\n4.\u53d1\u5e03\u540e\u6c38\u4e45\u4e0d\u5141\u8bb8\u5220\u9664\u6216\u79c1\u5bc6\uff0c\u4e00\u7ecf\u5e73\u53f0\u53d1\u73b0\uff0c\u5c06\u8fdb\u884c\u8d26\u53f7\u9650\u5236"

/** 部分手机底部存在间隙，所有改用原生实现 **/
@Deprecated("个别手机底部存在间隙，所有改用原生")
@Composable
fun BindPasteGoodsLinkDialog(): () -> Unit {
    // The flag lives in remember, so it survives recomposition but resets to hidden once this
    // composable leaves the composition.
    var isShow by remember { mutableStateOf(false) }

    val showDialog: () -> Unit = {
        isShow = true
    }
    // This one closer serves the dismiss request, the backdrop tap and the close icon, so all
    // three leave the same state.
    val onCloseDialog: () -> Unit = {
        isShow = false
    }

    // While the flag is false, no Dialog is composed at all, so nothing is kept alive between
    // showings.
    if (isShow) {
        // Without usePlatformDefaultWidth = false the platform narrows the window, so the sheet
        // would not reach the screen edges.
        Dialog(
            onDismissRequest = { onCloseDialog() },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // This full-window layer turns any tap outside the bottom sheet into a close. It
            // relies on the dialog window filling the screen.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .noRippleClick(onClick = onCloseDialog),
                contentAlignment = Alignment.TopStart
            ) {
                // The empty noRippleClick consumes taps on the sheet, so they never reach the
                // outer Box, which would close the dialog. The banner keeps width/height at
                // 0.78369904, so a 360dp-wide sheet gets a banner about 459dp tall.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(alignment = Alignment.BottomCenter)
                        .background(
                            color = R.color.back_ground.composeColor(),
                            shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)
                        )
                        .noRippleClick {},
                    contentAlignment = Alignment.TopStart,
                    content = {
                        Image(
                            painter = "https://assets.example/app/images/popup/redPacketExpert_copy_hint_backup.png".glidePainter(),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
                                .aspectRatio(0.78369904f),
                            contentScale = ContentScale.FillWidth
                        )

                        Image(
                            painter = R.drawable.ic_round_close_20dp.composePaint(),
                            contentDescription = null,
                            modifier = Modifier
                                .align(alignment = Alignment.TopEnd)
                                .padding(10.dp)
                                .noRippleClick(onClick = onCloseDialog)
                        )
                    }
                )
            }
        }
    }

    // The caller must invoke this composable on every composition and call the returned lambda to
    // open the dialog. Each composition builds a new lambda, but they all write the same
    // remembered flag.
    return showDialog
}

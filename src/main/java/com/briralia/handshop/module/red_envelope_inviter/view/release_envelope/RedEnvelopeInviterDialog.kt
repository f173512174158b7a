/*
 * Compose dialogs for setting up a red envelope inviter release: a paste-link hint sheet, video
 * carrying, like ratio, numeric limits, receive-order counts and plain tips. Several entry points
 * keep their own visibility flag in remember and return a lambda that opens the dialog. Others
 * take a caller-owned MutableState<Boolean>, or an isShow flag plus a dismiss callback. The
 * editing dialogs copy values from RedEnvelopeInviterInfo or from their parameters into local
 * state when their content enters composition, so reopening starts again from those inputs. Edits
 * leave a dialog only through its confirm path, which in the validating dialogs checks the values
 * before writing back and closing.
 */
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
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.module.red_envelope_inviter.model.PoiAddressInfo
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo.VideoCarryingType
import com.briralia.handshop.module.red_envelope_inviter.vm.ReleaseRedEnvelopeInviterVM
import com.briralia.handshop.composelib.component.drawBottomLine
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType
import com.blankj.utilcode.util.ToastUtils
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.briralia.handshop.composelib.component.HorizontalDivider
import androidx.compose.foundation.BorderStroke
import androidx.compose.material.OutlinedButton
import com.briralia.handshop.compose_component.GradientButton
import com.briralia.handshop.ext.matchNum
import com.briralia.handshop.utils.DataUtil
import androidx.compose.material.ButtonDefaults
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.foundation.layout.size

/**
 * Public top-level constant written as Unicode escapes, with \n\n between sections. As a const val
 * it is inlined wherever it is referenced.
 */
const val RULE_CONTENT_EXAMPLE = "\u3010\u5546\u5bb6\u540d\u79f0\u3011\u5fc3\u4eea\u725b\u8089\u706b\u9505\n\n\u3010\u5546\u5bb6\u5730\u5740\u3011\u8354\u6e7e\u533a\u82b1\u5730\u5927\u9053\n\n\u3010\u4e3b\u63a8\u5957\u9910\u301188\u5143\u62a2\u62db\u724c\u7279\u8272\u725b\u4e09\u9c9c\u706b\u9505\u3001199\u5143\u517b\u751f\u732a\u809a\u9e21\u53cc\u4eba\u9910\u3001599\u51436-8\u4eba\u9e3f\u8fd0\u725b\u5934\u9910\n\n\u3010\u6587\u6848\u53c2\u8003\u3011\uff08\u4ec5\u4f9b\u5356\u70b9\u53c2\u8003\u65b9\u5411\uff0c\u7981\u6b62\u76f4\u63a5\u590d\u5236\u6587\u6848\uff09\u5728\u5e7f\u5dde\u60f3\u53bb\u6b63\u5b97\u5473\u9053\u3001\u6bd4\u8f83\u6709\u7279\u8272\u7684\u9910\u9986\uff0c\u80af\u5b9a\u662f\u5728\u8354\u6e7e\u4e86\u3002\u8fd9\u6b21\u80af\u5b9a\u5f97\u597d\u597d\u5c6f\u4e00\u6ce2\uff0c88\u5143\u53ef\u4eab\u7279\u8272\u725b\u4e09\u9c9c\u706b\u9505\uff0c199\u5143\u4eab\u53cc\u4eba\u732a\u809a\u9e21\uff0c\u7cbe\u9009\u5c0f\u9ec4\u725b\u8089 \u3001\u79d8\u5236\u914d\u65b9\u7cbe\u5fc3\u5364\u5236\uff0c\u771f\u6750\u5b9e\u6599\uff0c\u6bcf\u4e00\u5757\u8089\u90fd\u88f9\u6ee1\u9171\u6c41\uff0c\u518d\u628a\u914d\u83dc\u52a0\u8fdb\u53bb\uff0c\u597d\u5403\u53c8\u5165\u5473\u3002\u6ca1\u70b9\u771f\u672c\u4e8b\u7684\u9910\u9986\u7684\uff0c\u90fd\u4e0d\u6562\u5728\u8354\u6e7e\u5f00\uff0c6-8\u4eba\u7684\u725b\u5934\u5957\u9910599\u5143\uff0c\u5feb\u5e26\u4e0a\u4e09\u4e94\u597d\u53cb\u6765\u8fd9\u51c6\u6ca1\u9519\u4e86\u3002\n\n\u3010\u624b\u52a8\u526a\u8f91\u8981\u6c42\u3011\uff08\u5982AI\u667a\u80fd\u751f\u6210\u5219\u5ffd\u7565\u8981\u6c42\uff09\n1.\u5fc5\u987b\u6709\u53e3\u64ad/\u914d\u97f3+\u5b57\u5e55+\u80cc\u666f\u97f3\u4e50\uff0c\u7981\u6b62\u7eafBGM\uff1b\n2.\u5fc5\u987b10\u79d2\u4ee5\u4e0a\uff0c\u753b\u9762\u8272\u6cfd\u9971\u6ee1\uff0c\u6e05\u6670\u5ea6\u9ad8\uff1b\n3.\u62d2\u7edd\u4e00\u952e\u6210\u7247\uff0c\u62d2\u7edd\u4e00\u955c\u5230\u5e95\uff0c\u62d2\u7edd\u6577\u884d\u3002\n\n\u3010\u53d1\u5e03\u8981\u6c42\u3011\n1.\u5fc5\u5e26\u5b9a\u4f4d/\u5546\u54c1\u3001\u63cf\u8ff0\u8bdd\u9898\uff1b\n2.\u9700\u6536\u85cfPOI\u5e97\u94fa\u5730\u5740\u53ca\u6dfb\u52a0\u597d\u8bc4\uff1b\n3.\u53d1\u5e03\u7684\u6296\u97f3\u53f7\u9700\u4e0e\u5e73\u53f0\u7ed1\u5b9a\u7684\u6296\u97f3\u53f7\u4e00\u81f4\uff0c\u5426\u5219\u65e0\u6cd5\u63d0\u73b0\u7ea2\u5305\uff1b\n4.\u53d1\u5e03\u540e\u6c38\u4e45\u4e0d\u5141\u8bb8\u5220\u9664\u6216\u79c1\u5bc6\uff0c\u4e00\u7ecf\u5e73\u53f0\u53d1\u73b0\uff0c\u5c06\u8fdb\u884c\u8d26\u53f7\u9650\u5236"

/** 部分手机底部存在间隙，所有改用原生实现 **/
@Deprecated("个别手机底部存在间隙，所有改用原生")
@Composable
fun BindPasteGoodsLinkDialog(): () -> Unit {
    // Visibility flag owned by this composable. The returned showDialog lambda sets it and every
    // close path clears it, so the caller never holds the flag.
    var isShow by remember { mutableStateOf(false) }

    // Handed back to the caller. Invoking it flips the remembered flag, and the next recomposition
    // draws the dialog.
    val showDialog: () -> Unit = {
        isShow = true
    }
    // Shared by the scrim, the close icon and onDismissRequest, so all three close paths behave
    // the same way.
    val onCloseDialog: () -> Unit = {
        isShow = false
    }

    // Nothing is composed while the dialog is hidden, so the Dialog window and its remote image
    // load exist only between show and close.
    if (isShow) {
        // usePlatformDefaultWidth = false lets the full-screen Box below span the whole window
        // instead of the platform's default dialog width.
        Dialog(
            onDismissRequest = { onCloseDialog() },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // Full-window scrim: a tap anywhere outside the card closes the dialog, in addition to
            // back and outside dismissal through onDismissRequest.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .noRippleClick(onClick = onCloseDialog),
                contentAlignment = Alignment.TopStart
            ) {
                // Bottom-anchored card. Its empty noRippleClick consumes taps, so touching the
                // picture does not fall through to the scrim and close the dialog. The picture
                // keeps a width-to-height ratio of 0.78369904, so at 360dp width it is about 459dp
                // tall. The close icon overlays its top-right corner.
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

    // Callers open the sheet by invoking this lambda; the function draws nothing until then.
    return showDialog
}

/**
 * Lets the user choose whether a video carries a branch-shop POI or a window-goods link. The
 * chosen type, POI and link states are then handed to confirmVideoCarrying together with vm and
 * uiState. The three states are remembered once per entry into composition and seeded from
 * uiState, so edits stay local until confirm, and cancel only calls onDismissRequest. The dialog
 * shows whenever this function is composed, so the caller controls visibility by including or
 * skipping it.
 */
@Composable
fun VideoCarryingSettingDialog(
    vm: ReleaseRedEnvelopeInviterVM,
    uiState: RedEnvelopeInviterInfo,
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit
) {
    // Captured here because openPoiPicker and openPasteHelp run from click lambdas, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // Headquarters shops without a window-goods link start on the POI type
    val typeState = remember {
        mutableStateOf(if (uiState.showWindowGoodsUrl.isNotEmpty() || AccountHelper.getUser().isHeadquartersShop().not()) {
            VideoCarryingType.TYPE_WINDOW_GOOD.type
        } else {
            VideoCarryingType.TYPE_POI.type
        })
    }
    // Holds the POI id and shop name as one PoiAddressInfo so both can be replaced together. An
    // empty shopName makes the box below show the prompt text instead.
    val poiName = remember {
        mutableStateOf(
            PoiAddressInfo(uiState.poiId, uiState.poiShopName)
        )
    }

    // Link text edited in place by the text field. It starts from uiState and is passed to the
    // confirm step as a state object, not as a copied value.
    val windowGoodsState = remember {
        mutableStateOf(uiState.showWindowGoodsUrl)
    }

    // Back and outside dismissal go straight to the caller; this dialog keeps no visibility flag
    // of its own.
    Dialog(
        onDismissRequest = {
            onDismissRequest()
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Fixed 320dp card. With usePlatformDefaultWidth off, the width comes from this modifier
        // rather than from the platform dialog size.
        Column(
            modifier = Modifier
                .width(320.dp)
                .background(color = Color.White, shape = RoundedCornerShape(8.dp))
                .padding(25.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "视频携带设置",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        bottom = 10.dp
                    ),
                color = composeColor(id = R.color.black_222222),
                fontSize = 15.sp,
                textAlign = TextAlign.Center
            )
            // The type switcher is drawn only for headquarters shops. Other shops always start on
            // TYPE_WINDOW_GOOD and have no control to change it, so they only see the link field.
            if (AccountHelper.getUser().isHeadquartersShop()) {
                Row(
                    modifier = Modifier
                        .padding(top = 10.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The selected chip uses red text on a #FFF5F5 background. Tapping writes
                    // TYPE_POI into typeState, which recomposes the body below into the POI box.
                    Text(
                        text = "分店POI",
                        modifier = Modifier
                            .width(90.dp)
                            .background(
                                color = if (typeState.value == VideoCarryingType.TYPE_POI.type) {
                                    "#FFF5F5".composeColor()
                                } else {
                                    composeColor(id = R.color.back_ground_f8f8f8)
                                }, shape = RoundedCornerShape(14.dp)
                            )

                            .padding(vertical = 5.dp)
                            .noRippleClick {
                                typeState.value = VideoCarryingType.TYPE_POI.type
                            },
                        color = if (typeState.value == VideoCarryingType.TYPE_POI.type) {
                            composeColor(id = R.color.red_f0142d)
                        } else {
                            composeColor(id = R.color.black_222222)
                        },
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                    // Mirror of the POI chip for TYPE_WINDOW_GOOD. Both chips read the same
                    // typeState, so exactly one of them is highlighted.
                    Text(
                        text = "橱窗商品",
                        modifier = Modifier
                            .padding(start = 5.dp)
                            .width(90.dp)
                            .background(
                                color = if (typeState.value == VideoCarryingType.TYPE_WINDOW_GOOD.type) {
                                    "#FFF5F5".composeColor()
                                } else {
                                    composeColor(id = R.color.back_ground_f8f8f8)
                                }, shape = RoundedCornerShape(14.dp)
                            )

                            .padding(vertical = 5.dp)
                            .noRippleClick {
                                typeState.value = VideoCarryingType.TYPE_WINDOW_GOOD.type
                            },
                        color = if (typeState.value == VideoCarryingType.TYPE_WINDOW_GOOD.type) {
                            composeColor(id = R.color.red_f0142d)
                        } else {
                            composeColor(id = R.color.black_222222)
                        },
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }

            // The body switches on typeState: the POI box for TYPE_POI, otherwise the link field
            // and help link. Switching types keeps the other type's state, so both values still
            // reach confirmVideoCarrying.
            if(typeState.value == VideoCarryingType.TYPE_POI.type) {
                // The 35dp vertical inner padding makes the whole grey box the tap target for the
                // picker.
                Text(
                    text = poiName.value.shopName.ifEmpty {
                        "请点击选择"
                    },
                    modifier = Modifier
                        .padding(top = 10.dp, bottom = 54.5.dp)
                        .fillMaxWidth()
                        .background(
                            color = composeColor(id = R.color.back_ground_f8f8f8),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(
                            horizontal = 10.dp,
                            vertical = 35.dp
                        )
                        .noRippleClick {
                            // Passes the poiName state itself, not its current value, to
                            // openPoiPicker, together with vm and the captured context.
                            openPoiPicker(
                                vm = vm,
                                context = context,
                                poiName = poiName
                            )
                        },
                    color = composeColor(id = R.color.grey_555555),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            } else {

                // The two positional Alignment arguments follow placeholder in MTextField's
                // parameter order. Every change is written straight into windowGoodsState.
                MTextFieldObject.MTextField(
                    value = windowGoodsState.value,
                    modifier = Modifier
                        .padding(vertical = 10.dp)
                        .fillMaxWidth()
                        .height(90.dp)
                        .background(
                            color = composeColor(id = R.color.back_ground_f8f8f8),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(10.dp),
                    placeholder = buildAnnotatedString {
                        withStyle(
                            text = "请粘贴商品链接",
                            style = SpanStyle(
                                color = composeColor(id = R.color.gray_aaaaaa),
                                fontSize = 14.sp
                            )
                        )
                    },
                    Alignment.TopStart,
                    Alignment.TopStart,
                    onValueChange = {
                        windowGoodsState.value = it
                    },
                    textStyle = TextStyle(color = composeColor(id = R.color.grey_555555))
                )
                Text(
                    text = "查看如何粘贴商品链接？",
                    modifier = Modifier
                        .padding(
                            bottom = 24.5.dp
                        )
                        .noRippleClick {
                            // Only vm and the captured context are passed; the link text state is
                            // not involved.
                            openPasteHelp(
                                vm = vm,
                                context = context
                            )
                        },
                    color = "#435FA1".composeColor(),
                    fontSize = 14.sp
                )
            }
            // Confirm passes the states rather than their values, so confirmVideoCarrying reads
            // whatever was last entered in both branches, along with the selected type.
            DialogCancelConfirmButton(
                onCancel = {
                    onDismissRequest()
                },
                onConfirm = {
                    confirmVideoCarrying(
                        vm = vm,
                        uiState = uiState,
                        onConfirm = onConfirm,
                        typeState = typeState,
                        poiNameState = poiName,
                        windowGoodsUrlState = windowGoodsState
                    )
                }
            )
        }
    }
}

/**
 * Dialog asking for the minimum share of liked works, with two number fields and
 * cancel / confirm buttons. Returns a function that opens the dialog.
 */
@Composable
fun PraiseWorkPercentLimitRequireDialog(
    praiseWorkNum: Int, percentage: Int, onConfirm: (Int, Int) -> Unit
): () -> Unit {
    // Visibility lives here. The returned onShowDialog opens the dialog, and outside taps, cancel
    // and confirm all clear the flag.
    var isShowDialog by remember { mutableStateOf(false) }
    val onShowDialog = { isShowDialog = true }

    if (isShowDialog) {
        Dialog(onDismissRequest = { isShowDialog = false }) {
            // Remembered inside the Dialog content, which leaves composition when the dialog
            // hides. Each opening therefore starts again from praiseWorkNum and percentage, and
            // abandoned edits are dropped.
            val praiseWorkNumState = remember {
                mutableStateOf(praiseWorkNum)
            }
            val percentageState = remember {
                mutableStateOf(percentage)
            }

            Column(
                modifier = Modifier
                    .width(320.dp)
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(all = 25.dp)
            ) {
                Text(
                    text = "点赞作品占比的最低要求",
                    modifier = Modifier.fillMaxWidth(),
                    color = R.color.black_222222.composeColor(),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )

                // 点赞数要求
                Row(
                    modifier = Modifier
                        .padding(top = 20.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "点赞数≥",
                        color = R.color.black_222222.composeColor(),
                        fontSize = 14.sp
                    )
                    // Zero is shown as an empty field so the placeholder appears. Input keeps
                    // digits only: "12a3" becomes 123, and an empty result stores 0. A digit
                    // string too long for Int, such as "99999999999", makes toIntOrNull return
                    // null, so the previous value stays.
                    MTextFieldObject.MTextField(
                        state = if (praiseWorkNumState.value == 0) "" else praiseWorkNumState.value.toString(),
                        placeholder = buildAnnotatedString {
                            withStyle("请输入", SpanStyle(color = R.color.gray_aaaaaa.composeColor(), fontSize = 12.sp))
                        },
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .height(22.dp)
                            .width(65.dp)
                            .drawBottomLine(width = 1f, color = "#D3D3D3".composeColor()),
                        textAlignment = Alignment.Center,
                        alignment = Alignment.Center,
                        onValueChanged = {
                            val replace = it.replace(Regex("[^0-9]"), "")
                            praiseWorkNumState.value = if (replace.isEmpty()) 0 else replace.toIntOrNull() ?: praiseWorkNumState.value
                        }
                    )

                    Text(
                        text = "的作品　",
                        color = R.color.grey_555555.composeColor(),
                        fontSize = 14.sp
                    )
                }

                // 点赞占比要求
                Row(
                    modifier = Modifier
                        .padding(bottom = 23.dp, top = 15.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "占比所有作品的",
                        color = R.color.grey_555555.composeColor(),
                        fontSize = 14.sp
                    )
                    // Uses the same digit filtering as the like-count field. No upper bound is
                    // applied, so a value such as 150 is stored as typed.
                    MTextFieldObject.MTextField(
                        state = if (percentageState.value == 0) "" else percentageState.value.toString(),
                        placeholder = buildAnnotatedString {
                            withStyle("请输入", SpanStyle(color = R.color.gray_aaaaaa.composeColor(), fontSize = 12.sp))
                        },
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .height(22.dp)
                            .width(65.dp)
                            .drawBottomLine(width = 1f, color = "#D3D3D3".composeColor()),
                        textAlignment = Alignment.Center,
                        alignment = Alignment.Center,
                        onValueChanged = {
                            val replace = it.replace(Regex("[^0-9]"), "")
                            percentageState.value = if (replace.isEmpty()) 0 else replace.toIntOrNull() ?: percentageState.value
                        }
                    )

                    // The percent sign is plain text; the stored value is the whole number typed
                    // before it.
                    Text(
                        text = "%",
                        color = R.color.grey_555555.composeColor(),
                        fontSize = 14.sp
                    )
                }

                // Cancel only hides the dialog. Confirm hides it first and then passes both
                // values, which are still 0 when a field was left empty; no range check happens
                // here.
                DialogCancelConfirmButton(onCancel = {
                    isShowDialog = false
                }, onConfirm = {
                    isShowDialog = false
                    onConfirm(
                        praiseWorkNumState.value,
                        percentageState.value
                    )
                })
            }

        }
    }

    return onShowDialog
}

/**
 * 返回用于显示弹窗的回调
 */
@Composable
fun BindLimitRequireDialog(
    defaultValue: Int,
    maxValueLimit: Int,
    title: String,
    des: String,
    errorToast: String? = null,
    onConfirm: (value: Int) -> Unit
): () -> Unit {
    // Own visibility flag for FansLimitRequireSettingDialog. onShow sets it and the dialog's
    // dismiss path clears it.
    var isShow by remember {
        mutableStateOf(false)
    }
    val onShow: () -> Unit = {
        isShow = true
    }
    // All settings pass straight through. The dialog reads isShow on each recomposition, so
    // flipping the flag here is enough to show or hide it.
    FansLimitRequireSettingDialog(defaultValue, maxValueLimit,
        title, des, errorToast, isShow, onDismissRequest = {
            isShow = false
        }, onConfirm = onConfirm)
    return onShow
}

/**
 * 限制要求数值设置弹窗
 * @param defaultValue 默认值
 * @param maxValueLimit 最大值限制
 * @param title 标题
 * @param des 描述
 * @param errorToast 错误提示
 * @param onConfirm 确认回调
 */
@Composable
fun FansLimitRequireSettingDialog(
    defaultValue: Int = 0,
    maxValueLimit: Int,
    title: String,
    des: String,
    errorToast: String? = null,
    isShow: Boolean,
    onDismissRequest: () -> Unit,
    onConfirm: (value: Int) -> Unit,
) {
    // Nothing is drawn while isShow is false. The caller owns the flag and must clear it in
    // onDismissRequest for the dialog to close.
    if (isShow) {
        Dialog(onDismissRequest = onDismissRequest) {
            // Remembered inside the Dialog content, so each opening starts from defaultValue. The
            // state object also serves as a key for the remembered callbacks below.
            val valueState = remember {
                mutableStateOf(defaultValue)
            }
            var value by valueState
            Column(
                modifier = Modifier
                    .width(320.dp)
                    .background(
                        Color.White,
                        RoundedCornerShape(8.dp)
                    )
                    .padding(25.dp)
            ) {
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = composeColor(R.color.black_222222),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )

                Text(
                    text = des, modifier = Modifier.padding(top = 20.dp),
                    color = composeColor(R.color.grey_888888),
                    fontSize = 12.sp
                )

                val placeholder = buildAnnotatedString {
                    withStyle(
                        "请输入",
                        SpanStyle(
                            color = composeColor(R.color.gray_aaaaaa),
                            fontSize = 14.sp
                        )
                    )
                }
                // A value of 0 is shown as an empty field, so an empty field and zero are the same
                // state, and confirm treats both as no value.
                MTextFieldObject.MTextField(
                    text = if (value == 0) "" else "$value",
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 24.5.dp)
                        .fillMaxWidth()
                        .height(35.dp)
                        .background(composeColor(R.color.back_ground_f8f8f8)),
                    placeholder = placeholder,
                    Alignment.Center,
                    Alignment.Center,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    onValueChange = remember(maxValueLimit, valueState) {
                        { it: String ->
                            if (it.isEmpty()) {
                                // Clearing the field stores 0, which brings back the placeholder
                                // and makes confirm show the error toast.
                                value = 0
                            } else {
                                // Parsed values are clamped to maxValueLimit. With a limit of 100,
                                // typing "150" stores 100 and the field redraws as "100". Text
                                // that toInt cannot parse, such as letters or a number beyond Int
                                // range, throws and is caught, leaving the previous value in
                                // place.
                                try {
                                    it.toInt().let {
                                        if (it > maxValueLimit) {
                                            value = maxValueLimit
                                        } else {
                                            value = it
                                        }
                                    }
                                } catch (_: Exception) {
                                }
                            }
                        }
                    }
                )

                // Keys include valueState and the callbacks, so the remembered lambda is rebuilt
                // when the caller passes new ones instead of calling stale versions.
                DialogCancelConfirmButton(
                    onCancel = onDismissRequest, onConfirm = remember(
                        valueState,
                        errorToast,
                        onConfirm,
                        onDismissRequest
                    ) {
                        {
                            // Zero means nothing usable was entered. In that case the toast shows
                            // errorToast, or the default text when errorToast is null, and the
                            // dialog stays open. Otherwise the value goes to onConfirm before
                            // onDismissRequest closes the dialog.
                            if (value == 0) {
                                ToastUtils.showShort(errorToast ?: "请输入有效数值")
                            } else {
                                onConfirm(value)
                                onDismissRequest()
                            }
                        }
                    }
                )
            }
        }
    }
}

/**
 * 接单人数设置弹窗：按带货力等级、粉丝量或直接输入人数进行设置
 */
@Composable
fun ReceiveOrderNumSettingDialog(
    uiState: RedEnvelopeInviterInfo,
    isShow: MutableState<Boolean>,
    onConfirm: () -> Unit
) {
    // The caller owns isShow. Outside taps, cancel and a successful confirm all set it false,
    // which removes the dialog together with its remembered state.
    if (isShow.value) {
        Dialog(
            onDismissRequest = {
                isShow.value = false
            },
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            // Selected requirement type, seeded from uiState.orderRequire. Tapping a chip only
            // changes this local value; confirm writes it back.
            val requireType = remember { mutableStateOf(uiState.orderRequire) }
            // The direct count is seeded from uiState.orderNum only when the saved requirement is
            // TYPE_NONE. Under any other saved type the field starts at 0 and shows the
            // placeholder.
            val receivePerson = remember { mutableStateOf(if (requireType.value == RedEnvelopeInviterInfo.OrderRequireType.TYPE_NONE.type) uiState.orderNum else 0) }
            // Editable fan tiers. An empty saved list yields one blank row so there is a row to
            // fill. Otherwise each saved row is copied into fresh states, so edits do not touch
            // uiState before confirm.
            val fansNumList = remember {
                mutableStateListOf<RedEnvelopeInviterInfo.ReceiveOrderFansNum>().apply {
                    if (uiState.followerNumSettingList.isEmpty()) {
                        add(RedEnvelopeInviterInfo.ReceiveOrderFansNum())
                    } else {
                        addAll(uiState.followerNumSettingList.map {
                            RedEnvelopeInviterInfo.ReceiveOrderFansNum(
                                seq = it.seq,
                                min = mutableStateOf(it.min),
                                max = mutableStateOf(it.max),
                                orderNum = mutableStateOf(it.orderNum)
                            )
                        })
                    }
                }
            }
            // One row per CarryingCapacityLevel value in enum order, keyed by its index. Each
            // row's count comes from the saved entry with the same level, or 0 when none is saved,
            // so levels absent from sellGoodsSettingList show empty.
            val carryingCapaList = remember {
                RedEnvelopeInviterInfo.CarryingCapacityLevel.values().mapIndexed { index, level ->
                    val selectLevel =
                        uiState.sellGoodsSettingList.firstOrNull { it.level == level.level }
                    RedEnvelopeInviterInfo.ReceiveOrderCarryingCapacity(
                        key = index,
                        level = level.level,
                        orderNum = mutableStateOf(selectLevel?.orderNum ?: 0)
                    )
                }
            }
            Column(
                modifier = Modifier
                    .width(320.dp)
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(start = 15.dp, top = 25.dp, end = 15.dp, bottom = 17.5.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "接单人数设置",
                    modifier = Modifier.fillMaxWidth(),
                    color = R.color.black_222222.composeColor(),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // One chip per OrderRequireType. The chip whose type equals requireType is
                    // highlighted, and tapping any chip only updates requireType.
                    RedEnvelopeInviterInfo.OrderRequireType.values().forEach {
                        val textColor: Color
                        val bgColor: Color
                        if (requireType.value == it.type) {
                            textColor = R.color.red_f0142d.composeColor()
                            bgColor = "#FFF5F5".composeColor()
                        } else {
                            textColor = R.color.black_222222.composeColor()
                            bgColor = R.color.back_ground_f8f8f8.composeColor()
                        }
                        Text(
                            text = it.typeName,
                            modifier = Modifier
                                .background(bgColor, RoundedCornerShape(14.dp))
                                .padding(horizontal = 15.dp, vertical = 5.dp)
                                .noRippleClick { selectOrderRequireType(it, requireType) },
                            color = textColor,
                            fontSize = 12.sp
                        )
                    }

                }

                // The hint follows the selected type. Any type other than the two listed falls
                // through to the direct-count hint.
                Text(
                    text = when (requireType.value) {
                        RedEnvelopeInviterInfo.OrderRequireType.TYPE_CARRYING_CAPACITY.type -> "按达人等级指定对应的接单人数，不输入则不要求对应人数，达人如高于指定等级也可接单（例：指定Lv5要求，Lv6达人可接单）"
                        RedEnvelopeInviterInfo.OrderRequireType.TYPE_NUM_OF_FANS.type -> "按达人粉丝量指定对应的接单人数，达人如多于指定粉丝量也可接单（例：指定2000粉要求，5000粉达人可接单）"
                        else -> "接单的人数不超过设置的数值"
                    },
                    modifier = Modifier
                        .padding(top = 10.5.dp),
                    color = R.color.grey_888888.composeColor(),
                    fontSize = 13.sp,
                )

                // These are filled in only by the branch for the current type. Confirm therefore
                // validates and writes only the visible type's settings.
                var onCancelClick: (() -> Unit)? = null
                // confirmDialog treats a null validator as passing, but every branch of the when
                // below assigns both callbacks.
                var onConfirmClick: (() -> Boolean)? = null
                when (requireType.value) {
                    // Level table: confirm runs two checks over carryingCapaList, and a separate
                    // write-back copies the rows into uiState.
                    RedEnvelopeInviterInfo.OrderRequireType.TYPE_CARRYING_CAPACITY.type -> {
                        // Both checks must return true, and && skips carryingCapacityConfirm once
                        // the first one fails. The lambdas are rebuilt on each recomposition and
                        // read carryingCapaList at the moment confirm is tapped.
                        onConfirmClick = { ReceiveOrderCarryingCapacityValidator(carryingCapaList)() && carryingCapacityConfirm(carryingCapaList)() }
                        // Write-back step for this type; confirmDialog calls it only after
                        // validation passes.
                        onCancelClick = ApplyLevelDistributionSettings(uiState, carryingCapaList)
                        Column(
                            modifier = Modifier
                                .padding(top = 10.dp, bottom = 26.dp)
                                .fillMaxWidth()
                                .background(R.color.back_ground_f8f8f8.composeColor()),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = 13.5.dp, bottom = 5.dp),
                                horizontalArrangement = Arrangement.SpaceAround,
                                verticalAlignment = Alignment.Top
                            ) {
                                Text(
                                    text = "带货力等级",
                                    modifier = Modifier.weight(1f),
                                    color = R.color.black_222222.composeColor(),
                                    fontSize = 14.sp,
                                    textAlign = TextAlign.Center
                                )
                                Spacer(modifier = Modifier.width(21.dp))
                                Text(
                                    text = "接单人数",
                                    modifier = Modifier.weight(1f),
                                    color = R.color.black_222222.composeColor(),
                                    fontSize = 14.sp,
                                    textAlign = TextAlign.Center
                                )
                            }
                            // Dividers go between rows only, so n levels produce n−1 dividers.
                            carryingCapaList.forEachIndexed { index, level ->
                                if (index != 0) {
                                    HorizontalDivider()
                                }
                                CarryingCapacityLevelItem(level)
                            }
                        }
                    }

                    // Fan-count tiers are edited in ReceiveOrderFansSettingList through the shared
                    // SnapshotStateList, so added rows and field edits are visible to the
                    // validator.
                    RedEnvelopeInviterInfo.OrderRequireType.TYPE_NUM_OF_FANS.type -> {
                        // Keyed on fansNumList, which stays the same SnapshotStateList for the
                        // life of the dialog, so the validator is created once and still sees
                        // later additions.
                        onConfirmClick = remember(fansNumList) { ReceiveOrderFansNumValidator(fansNumList) }
                        onCancelClick = ApplyFansNumDistributionSettings(uiState, fansNumList)
                        ReceiveOrderFansSettingList(
                            modifier = Modifier.padding(top = 10.dp),
                            receiveOrderFansNumList = fansNumList
                        )
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 12.5.dp, bottom = 26.5.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The add link disappears at 5 tiers, so no more rows can be added
                            // from here. Each new row starts from the default ReceiveOrderFansNum.
                            if (fansNumList.size < 5)
                                Text(
                                    text = "+添加阶梯人数",
                                    modifier = Modifier.noRippleClick {
                                        fansNumList.add(RedEnvelopeInviterInfo.ReceiveOrderFansNum())
                                    },
                                    color = R.color.color_435fa1.composeColor(),
                                    fontSize = 14.sp
                                )
                        }
                    }

                    else -> {
                        // numberConfirm passes only for a value above 0, so an empty field blocks
                        // confirm. numberCancel then writes the value to uiState.orderNum.
                        onConfirmClick = remember(receivePerson) { numberConfirm(receivePerson) }
                        onCancelClick = numberCancel(uiState, receivePerson)
                        MTextFieldObject.MTextField(
                            value = if (receivePerson.value == 0) "" else receivePerson.value.toString(),
                            modifier = Modifier
                                .padding(top = 13.dp, bottom = 217.dp)
                                .fillMaxWidth()
                                .height(50.dp)
                                .background(R.color.back_ground_f8f8f8.composeColor()),
                            placeholder = buildAnnotatedString {
                                withStyle(
                                    "请输入",
                                    SpanStyle(
                                        color = R.color.grey_888888.composeColor(),
                                        fontSize = 14.sp
                                    )
                                )
                            },
                            placeholderAlignment = Alignment.Center,
                            placeholderTextAlign = Alignment.Center,
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Number
                            ),
                            singleLine = true,
                            textStyle = TextStyle(
                                color = R.color.black_222222.composeColor(),
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center
                            ),
                            onValueChange = remember(receivePerson) { numberValueChange(receivePerson) }
                        )
                    }
                }

                // Cancel only hides the dialog and leaves uiState unchanged. Confirm runs
                // confirmDialog in this order: the branch validator, then the branch write-back,
                // then uiState.orderRequire = requireType.value, then hiding. Settings of types
                // not shown stay as previously saved in uiState.
                DialogCancelConfirmButton(
                    onCancel = remember(isShow) { cancelDialog(isShow) },
                    onConfirm = confirmDialog(
                        onConfirmClick,
                        uiState,
                        onCancelClick,
                        isShow,
                        requireType
                    )
                )
            }
        }
    }
}

/**
 * 取消弹窗
 */
private fun cancelDialog(isShow: MutableState<Boolean>): () -> Unit = {
    isShow.value = false
}

/**
 * 确定接单人数设置：校验通过后写入设置并关闭弹窗
 */
private fun confirmDialog(
    onConfirmClick: (() -> Boolean)?,
    uiState: RedEnvelopeInviterInfo,
    onCancelClick: (() -> Unit)?,
    isShow: MutableState<Boolean>,
    requireType: MutableState<Int>
): () -> Unit = {
    if (onConfirmClick?.invoke() != false) {
        //写入设置记录
        onCancelClick?.invoke()
        //设置数据
        uiState.orderRequire = requireType.value
        // The dialog closes only when validation passes. A failed check leaves it open with the
        // edits kept.
        isShow.value = false
    }
}

/**
 * 点击类型 type
 */
private fun selectOrderRequireType(it: RedEnvelopeInviterInfo.OrderRequireType, requireType: MutableState<Int>) {
    // Only the local state changes here; uiState.orderRequire is written later, by confirmDialog.
    requireType.value = it.type
}

/**
 * 输入人数
 *      值改变
 */
private fun numberValueChange(receivePerson: MutableState<Int>): (String) -> Unit = {
    if (it.isEmpty() || it == "0") {
        // Empty text and "0" both store 0, which renders as an empty field.
        receivePerson.value = 0
    } else {
        // Text that toIntOrNull cannot parse, such as letters or more digits than Int holds,
        // leaves the count unchanged. "007" stores 7, and the field then redraws as "7".
        it.toIntOrNull()?.let { num ->
            receivePerson.value = num
        }
    }
}

/**
 * 校验输入的人数
 */
private fun numberConfirm(
    receivePerson: MutableState<Int>
): () -> Boolean =
    {
        receivePerson.value > 0
    }

/**
 * 写入输入的人数
 */
private fun numberCancel(
    uiState: com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo,
    receivePerson: MutableState<Int>
): () -> Unit = {
    uiState.orderNum = receivePerson.value
}

/**
 * 写入粉丝数阶梯设置
 */
private fun fansNumCancel(
    uiState: com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo,
    fansNumList: SnapshotStateList<RedEnvelopeInviterInfo.ReceiveOrderFansNum>
): () -> Unit = {
    uiState.followerNumSettingList.clear()
    uiState.followerNumSettingList.addAll(fansNumList.map {
        // Copies the rows into fresh states, so later edits in the dialog stay local. Row order
        // and seq are kept as entered.
        RedEnvelopeInviterInfo.ReceiveOrderFansNum(
            seq = it.seq,
            min = mutableStateOf(it.min),
            max = mutableStateOf(it.max),
            orderNum = mutableStateOf(it.orderNum)
        )
    })
}

/**
 * 校验粉丝数阶梯设置
 */
private fun fansNumConfirm(fansNumList: SnapshotStateList<RedEnvelopeInviterInfo.ReceiveOrderFansNum>): () -> Boolean =
    {
        fansNumList.all {
            val min = it.min
            val max = it.max
            val orderNum = it.orderNum
            // A tier is valid when min is above 0, max is open-ended (null) or above min, and the
            // order count is above 0. For example, min 2000, max null, 3 orders passes, while min
            // 5000 with max 2000 fails. An empty list passes, since all is true when there are no
            // rows.
            min > 0 && (max == null || min < max) && orderNum > 0
        }
    }

/**
 * 写入带货力设置
 */
private fun carryingCapacityCancel(
    uiState: com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo,
    carryingCapaList: List<RedEnvelopeInviterInfo.ReceiveOrderCarryingCapacity>
): () -> Unit = {
    uiState.sellGoodsSettingList.clear()
    uiState.sellGoodsSettingList.addAll(carryingCapaList.map {
        // Key, level and count go through the constructor. seq is set afterwards in also because
        // the constructor does not take it.
        RedEnvelopeInviterInfo.ReceiveOrderCarryingCapacity(
            key = it.key,
            level = it.level,
            orderNum = mutableStateOf(it.orderNum)
        ).also { copy -> copy.seq = it.seq }
    })
}

/**
 * 校验带货力设置
 */
private fun carryingCapacityConfirm(carryingCapaList: List<RedEnvelopeInviterInfo.ReceiveOrderCarryingCapacity>): () -> Boolean =
    {
        //相同人数不可同时指定给多个等级
        val levelMap = carryingCapaList.groupBy { it.orderNum }.filter { it.key > 0 }
        var valid = levelMap.none { it.value.size > 1 }
        if (valid) {
            //高等级数量不可少于低等级
            valid = carryingCapaList.withIndex().none {
                // This step is reached only when no non-zero count repeats. For example, two
                // levels both set to 5 fail earlier, while several zeros are allowed. Each row is
                // then compared against every row before it in list order, so the result depends
                // on how carryingCapaList is ordered.
                val level = it.value.level
                val orderNum = it.value.orderNum
                (0 until it.index).any { indexTop ->
                    val levelTop = carryingCapaList[indexTop]
                    val orderNumTop = levelTop.orderNum
                    // A later row conflicts with an earlier one when both counts are non-zero, its
                    // level is not above the earlier row's level, and its count is not below the
                    // earlier count. For example, with an earlier Lv5 at 10, a later Lv3 at 12
                    // fails and a later Lv3 at 8 passes. Rows with a count of 0 never take part.
                    orderNum != 0 && orderNumTop != 0 && level <= levelTop.level && orderNum >= orderNumTop
                }
            }
        }
        valid
    }

/**
 * Adapts one ReceiveOrderCarryingCapacity to the label/text/callback overload. The label is "Lv"
 * plus the level. The callback stores what matchNum yields from the input, called with 1, 999 and
 * 0, into the row's orderNum, so the table and the validators read the same object.
 */
@Composable
fun CarryingCapacityLevelItem(carryingCapacityLevel: RedEnvelopeInviterInfo.ReceiveOrderCarryingCapacity) {
    // An order count of zero is shown as an empty field
    CarryingCapacityLevelItem(
        "Lv${carryingCapacityLevel.level}",
        if (DataUtil.isZero(carryingCapacityLevel.orderNum)) "" else carryingCapacityLevel.orderNum.toString()
    ) { inputValue ->
        inputValue.matchNum(1, 999, 0) {
            carryingCapacityLevel.orderNum = it
        }
    }
}


/**
 * Shared cancel/confirm row. Both buttons take weight 1f, so they split the width equally after
 * the confirm button's 10dp start padding. The modifier parameter styles only the Row; both
 * buttons are fixed at 35dp high with 18dp corners.
 */
@Composable
fun DialogCancelConfirmButton(
    cancelStr: String = "取消",
    confirmStr: String = "确认",
    modifier: Modifier = Modifier,
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        OutlinedButton(
            onClick = onCancel,
            modifier = Modifier.height(35.dp).weight(1f),
            shape = RoundedCornerShape(18.dp),
            border = BorderStroke(0.5.dp, R.color.gray_dddddd.composeColor())
        ) {
            Text(
                text = cancelStr,
                color = R.color.grey_555555.composeColor(),
                fontSize = 14.sp
            )
        }

        // Confirm is the gradient button on the right, running from #F23F44 to #FC6B3F.
        GradientButton(
            text = confirmStr,
            modifier = Modifier.padding(start = 10.dp).weight(1f).height(35.dp),
            textColor = Color.White,
            textSize = 14.sp,
            gradientColors = listOf("#F23F44".composeColor(), "#FC6B3F".composeColor()),
            shape = RoundedCornerShape(18.dp),
            onClick = onConfirm
        )
    }
}

/**
 * Tips dialog for the release type, shown while the caller's isShow is true. Both outside taps and
 * the button set the flag false, and there is no confirm callback.
 */
@Composable
fun ReleaseTypeTipsDialog(isShow: MutableState<Boolean>) {
    if (isShow.value) {
        Dialog(onDismissRequest = { isShow.value = false }) {
            Column(
                modifier = Modifier
                    .width(320.dp)
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(horizontal = 17.5.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "云剪",
                    modifier = Modifier.padding(top = 24.5.dp, bottom = 9.5.dp),
                    fontSize = 15.sp,
                    color = R.color.black_222222.composeColor()
                )
                // ContentScale.Inside shrinks a large drawable to fit the card but leaves a
                // smaller one at its own size.
                Image(
                    painter = R.drawable.ic_release_red_packet_inviter_mode_tips.composePaint(),
                    contentDescription = null,
                    contentScale = ContentScale.Inside,
                )
                // Transparent background and content colours leave only the thin border visible.
                // The label keeps its colour because the Text sets it explicitly.
                OutlinedButton(
                    modifier = Modifier
                        .padding(top = 11.dp, bottom = 24.dp)
                        .fillMaxWidth()
                        .height(40.dp),
                    border = BorderStroke(0.5.dp, R.color.gray_dddddd.composeColor()),
                    shape = RoundedCornerShape(20.dp),
                    onClick = { isShow.value = false },
                    colors = ButtonDefaults.outlinedButtonColors(
                        backgroundColor = Color.Transparent,
                        contentColor = Color.Transparent
                    ),
                ) {
                    Text(
                        text = "知道了",
                        color = R.color.black_222222.composeColor()
                    )
                }
            }
        }
    }
}

/**
 * Wraps CommonTipsDialog with its own visibility flag and returns the opener lambda; any dismissal
 * clears the flag. Two parameters are renamed on the way through: height becomes imgSize and
 * desFontSize becomes contentSize.
 */
@Composable
fun BindCommonTipsDialog(
    painter: Painter? = null,
    height: Dp = Dp.Unspecified,
    title: String? = null,
    titleSize: TextUnit = 18.sp,
    content: String? = null,
    desFontSize: TextUnit = 14.sp
): () -> Unit {
    var isShowDialog by remember { mutableStateOf(false) }
    if (isShowDialog)
        CommonTipsDialog(
            img = painter,
            imgSize = height,
            title = title,
            titleSize = titleSize,
            content = content,
            contentSize = desFontSize,
            onDismissRequest = { isShowDialog = false }
        )
    // A fresh lambda is returned on each recomposition. Every copy sets the same remembered flag,
    // so an older copy still opens the dialog.
    return { isShowDialog = true }
}

// Common tips dialog: a centred white card with an optional picture, a title, a body text
// and an outlined button that dismisses the dialog.
@Composable
fun CommonTipsDialog(
    img: Painter? = null,
    imgSize: Dp = Dp.Unspecified,
    title: String? = null,
    titleSize: TextUnit = 18.sp,
    content: String? = null,
    contentSize: TextUnit = 14.sp,
    onDismissRequest: () -> Unit,
) {
    // The caller decides when to compose this dialog. It has no visibility flag of its own and
    // closes only through onDismissRequest.
    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .width(280.dp)
                .background(Color.White, RoundedCornerShape(8.dp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // imgSize is applied through Modifier.size, so it sets width and height alike. A
            // non-square picture is scaled to fit that square box.
            if (img != null) {
                Image(
                    modifier = Modifier
                        .padding(top = 25.dp)
                        .size(imgSize),
                    painter = img,
                    contentDescription = null,
                )
            }
            if (title != null) {
                Text(
                    modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp),
                    text = title,
                    color = composeColor(R.color.black_222222),
                    fontSize = titleSize,
                )
            }
            if (content != null) {
                Text(
                    modifier = Modifier.padding(start = 20.dp, top = 15.dp, end = 20.dp),
                    text = content,
                    color = composeColor(R.color.grey_555555),
                    fontSize = contentSize,
                    lineHeight = 20.sp,
                )
            }

            // The button is always present, even when picture, title and content are all null. It
            // uses the same onDismissRequest as outside taps.
            OutlinedButton(
                modifier = Modifier
                    .padding(top = 15.dp, bottom = 25.dp)
                    .width(156.dp)
                    .height(36.dp),
                onClick = onDismissRequest,
                shape = RoundedCornerShape(18.dp),
                border = BorderStroke(0.7.dp, composeColor(R.color.gray_eeeeee)),
                colors = ButtonDefaults.outlinedButtonColors(
                    backgroundColor = Color.Transparent,
                    contentColor = Color.Transparent
                ),
            ) {
                // The label comes from the R.string.know resource through the current Context,
                // unlike the literal button labels in the other dialogs here.
                val text = LocalContext.current.getString(R.string.know)
                Text(
                    text = text,
                    color = composeColor(R.color.black_222222),
                    fontSize = 16.sp,
                )
            }
        }
    }
}

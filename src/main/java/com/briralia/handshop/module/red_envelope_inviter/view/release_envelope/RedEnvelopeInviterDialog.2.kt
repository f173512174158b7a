package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.module.red_envelope_inviter.model.PoiAddressInfo
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo.VideoCarryingType
import com.briralia.handshop.module.red_envelope_inviter.vm.ReleaseRedEnvelopeInviterVM
import com.briralia.handshop.utils.composeColor

/**
 * Dialog for choosing what a video carries: a branch-shop POI or a window-goods link. Edits stay
 * in local state until confirm; cancel or dismiss discards them.
 */
@Composable
fun VideoCarryingSettingDialog(
    vm: ReleaseRedEnvelopeInviterVM,
    uiState: RedEnvelopeInviterInfo,
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit
) {
    // Read here because the click lambdas below are not composable and cannot read LocalContext
    // themselves.
    val context = LocalContext.current
    // Headquarters shops without a window-goods link start on the POI type
    val typeState = remember {
        // Non-headquarters shops never see the type toggle, so they must start on window goods or
        // they could not leave the POI type.
        mutableStateOf(if (uiState.showWindowGoodsUrl.isNotEmpty() || AccountHelper.getUser().isHeadquartersShop().not()) {
            VideoCarryingType.TYPE_WINDOW_GOOD.type
        } else {
            VideoCarryingType.TYPE_POI.type
        })
    }
    // Holds both id and name so the pair is replaced together. It is seeded once from uiState,
    // because remember has no keys, so later uiState changes do not reset it while the dialog is
    // open.
    val poiName = remember {
        mutableStateOf(
            PoiAddressInfo(uiState.poiId, uiState.poiShopName)
        )
    }

    val windowGoodsState = remember {
        mutableStateOf(uiState.showWindowGoodsUrl)
    }

    // Back press and outside tap go through the same path as Cancel, so neither keeps local edits.
    Dialog(
        onDismissRequest = {
            onDismissRequest()
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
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
            // The toggle exists only for headquarters shops. Everyone else stays on the initial
            // type.
            if (AccountHelper.getUser().isHeadquartersShop()) {
                Row(
                    modifier = Modifier
                        .padding(top = 10.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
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
                                // Switching type clears neither the POI nor the link state, so
                                // both values survive a round trip between tabs.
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

            if(typeState.value == VideoCarryingType.TYPE_POI.type) {
                // An empty shop name means no POI has been chosen yet, so the prompt text is shown
                // instead.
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
                            // The state holder itself is passed, not its value, so the picker
                            // result can be written back into this dialog's state.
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

                // The two Alignment arguments are positional and follow placeholder, so reordering
                // parameters here would shift their meaning.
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
                            openPasteHelp(
                                vm = vm,
                                context = context
                            )
                        },
                    color = "#435FA1".composeColor(),
                    fontSize = 14.sp
                )
            }
            // Both the POI and the link state are handed over whichever type is selected.
            // confirmVideoCarrying receives typeState to tell which one applies, and it alone
            // decides whether onConfirm runs.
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

/*
 * Shows a bottom-sheet dialog where the user sets up automatic syncing of another organization's
 * posted material. The companion's show fetches the current sync config from the server and hands
 * it to a new dialog through the fragment arguments, and the dialog builds a single
 * HeaderSyncState from it. The composable tree reads and writes that state. The checkbox changes
 * momentSyncCheck only after a VIP check and a confirm dialog, the count button opens a popup that
 * picks momentCount from numList, and the save label sends orgId, momentSyncCheck and momentCount
 * to the server. After a successful save the dialog dismisses itself and shows a follow-up confirm
 * dialog on the activity.
 */
package com.briralia.handshop.moment_center.view

import android.os.Bundle
import android.view.Gravity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.fasterxml.jackson.databind.JsonNode
import com.rxjava.rxlife.life
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.dialog.ComposeDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.ext.rememberGlidePainter
import com.briralia.handshop.ext.TextSpanHelperExt.getValue
import com.briralia.handshop.ext.TextSpanHelperExt.setValue
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.VipHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.moment_center.model.FollowSyncRequest
import com.briralia.handshop.moment_center.model.HeaderSyncData
import com.briralia.handshop.moment_center.state.HeaderSyncState
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest

/**
 * Instances are built by the companion's show, which stores the fetched config under the
 * "syncData" key that syncData reads back.
 */
class HeaderSyncDialog : ComposeDialog<Boolean>() {
    /**
     * Read once, on first access. If there are no arguments, or the key holds null, a default
     * HeaderSyncData is used instead, so this never yields null.
     */
    val syncData: HeaderSyncData by lazy {
        arguments?.getParcelable("syncData") ?: HeaderSyncData()
    }
    /**
     * Built once from syncData. Main, PopupWindowShow and onSave all read and write this same
     * instance.
     */
    val uiState: HeaderSyncState by lazy {
        HeaderSyncState.newInstanceState(syncData)
    }
    /**
     * Counts offered in the popup. The highlighted row is the one equal to momentCount, so a count
     * outside this list (say 150) leaves every row unhighlighted.
     */
    private val numList = listOf(100, 200, 300, 500)

    @Composable
    override fun ComposableContent() {
        Main()
    }

    /**
     * Bottom gravity anchors the sheet to the screen bottom, which matches the top-only rounded
     * corners of the Column in Main.
     */
    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun isShowAnimation() = false

    @Composable
    fun Main() {
        // The FragmentActivity is captured here because verifyVip and onSave both need it to show
        // their confirm dialogs.
        val fraAct = ComposeExt.getFraAct(LocalContext)
        // A count of zero is treated as unset and replaced with 200, so the button label and the
        // popup highlight show a value from numList. This runs on every composition but writes
        // only while the count is still 0.
        if (uiState.momentCount == 0) {
            uiState.momentCount = 200
        }
        // Fixed 273dp height, with only the top corners rounded so the sheet sits flush against
        // the screen bottom.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(273.dp)
                .background(
                    color = R.color.white.composeColor(),
                    shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The Box overlays the centered title and the save label pinned to the end on the same
            // line.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 19.dp, bottom = 10.dp)
            ) {
                Text(
                    text = span(
                        "同步开关设置",
                        SpanStyle(color = R.color.black_222222.composeColor(), fontSize = 16.sp)
                    ).toAnnotatedString(), modifier = Modifier.align(Alignment.Center)
                )
                Text(
                    text = span(
                        "保存",
                        SpanStyle(color = R.color.colorPrimary.composeColor(), fontSize = 15.sp)
                    ).toAnnotatedString(), modifier = Modifier
                        .padding(horizontal = 23.5.dp)
                        .align(Alignment.CenterEnd)
                        .noRippleClick {
                            // Saving goes straight to the server with the current state; there is
                            // no separate confirm step for the save itself.
                            onSave(fraAct)
                        }
                )
            }
            // The header row shows server values from headerSyncData (logo, name, counts), which
            // the dialog never edits.
            Row(
                modifier = Modifier.padding(top = 24.5.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The image is sized to 65dp and clipped with a 65dp corner radius, which on a
                // 65dp square gives a full circle.
                Image(
                    painter = rememberGlidePainter(
                        request = uiState.headerSyncData.orgLogo,
                        dpWidth = 65.dp,
                        dpHeight = 65.dp,
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 41.5.dp)
                        .size(65.dp)
                        .clip(
                            RoundedCornerShape(
                                65.dp
                            )
                        ),
                    contentScale = ContentScale.Crop,
                )
                Column(
                    modifier = Modifier
                        .padding(start = 13.dp)
                        .align(Alignment.CenterVertically),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = span(
                            uiState.headerSyncData.orgName,
                            SpanStyle(color = R.color.black_222222.composeColor(), fontSize = 15.sp)
                        ).toAnnotatedString()
                    )
                    // headerSyncData.momentCount is the merchant's total shown here. It is a
                    // separate value from uiState.momentCount, which is the number of latest items
                    // chosen for syncing.
                    Text(
                        text = "共${uiState.headerSyncData.momentCount}个素材\n累计同步${uiState.headerSyncData.syncMomentCount}个素材",
                        color = R.color.grey_555555.composeColor(),
                        fontSize = 13.sp,
                        lineHeight = 18.5.sp
                    )
                }
            }
            ConstraintLayout(modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 25.dp)) {
                // These four refs chain the sync row left to right: checkbox, label, count button,
                // trailing text. Each later item centers vertically on the checkbox.
                val (cbSync, tvSync, btnNum, tvNumDes) = createRefs()
                // The checked state comes from the int flag (1 means on). A tap does not flip it
                // directly: verifyVip runs with isGoods false, and its callback writes 1 or 0 only
                // after the VIP check and the confirm dialog.
                Checkbox(modifier = Modifier
                    .constrainAs(cbSync) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    }
                    .padding(start = 27.dp, top = 10.5.dp)
                    .size(25.dp),
                    colors = CheckboxDefaults.colors(),
                    checked = uiState.momentSyncCheck == 1,
                    onCheckedChange = {
                        verifyVip(fraAct, false, it, {}) { checked ->
                            uiState.momentSyncCheck = if (checked) 1 else 0
                        }
                    })
                Text(
                    text = span(
                        "自动同步",
                        SpanStyle(color = R.color.black_222222.composeColor(), fontSize = 14.sp)
                    ).toAnnotatedString(),
                    modifier = Modifier
                        .constrainAs(tvSync) {
                            start.linkTo(cbSync.end)
                            top.linkTo(cbSync.top)
                            bottom.linkTo(cbSync.bottom)
                        }
                        .padding(start = 5.dp)
                )

                // The button only raises popupShow; the popup itself writes the chosen count back
                // into uiState.
                Button(
                    onClick = { uiState.popupShow = true },
                    shape = CircleShape,
                    contentPadding = PaddingValues(horizontal = 0.dp),
                    elevation = ButtonDefaults.elevation(0.dp),
                    colors = ButtonDefaults.buttonColors(R.color.ff_fff2e5.composeColor()),
                    modifier = Modifier
                        .constrainAs(btnNum) {
                            start.linkTo(tvSync.end)
                            top.linkTo(cbSync.top)
                            bottom.linkTo(cbSync.bottom)
                        }
                        .requiredSize(width = 60.dp, height = 21.dp)
                ) {
                    // The label follows uiState.momentCount, so after the zero default it reads
                    // with 200.
                    Text(
                        "最新${uiState.momentCount}条",
                        color = R.color.ff9415.composeColor(),
                        fontSize = 13.sp,
                        lineHeight = 18.5.sp
                    )
                }
                Text(
                    text = "的素材和之后新发布的素材",
                    fontSize = 13.sp,
                    color = R.color.black_222222.composeColor(),
                    modifier = Modifier
                        .constrainAs(tvNumDes) {
                            start.linkTo(btnNum.end)
                            top.linkTo(cbSync.top)
                            bottom.linkTo(cbSync.bottom)
                        }
                        .padding(start = 7.5.dp)
                        .wrapContentHeight(Alignment.CenterVertically)
                )
                // Called inside this ConstraintLayout, but it renders nothing unless popupShow is
                // true.
                PopupWindowShow(uiState)

                createRefs().run {
                    // The three refs are used in order: tvT1 is pinned under the sync row, and tvT2
                    // and tvT3 stack under it.
                    val (tvT1, tvT2, tvT3) = this
                    // tvT1 is held between a 27dp start margin and a 22.5dp end margin, and
                    // preferredWrapContent lets its long text wrap inside those bounds instead of
                    // overflowing.
                    Text(
                        text = "开启后，将自动同步该商家发布的素材，以及素材所关联的商品。包括：",
                        color = R.color.grey_555555.composeColor(),
                        fontSize = 13.sp,
                        lineHeight = 18.5.sp,
                        modifier = Modifier
                            .constrainAs(tvT1) {
                                top.linkTo(cbSync.bottom)
                                start.linkTo(parent.start, 27.dp)
                                width = Dimension.preferredWrapContent
                                end.linkTo(parent.end, 22.5.dp)
                            }
                            .padding(top = 15.5.dp)
                    )
                    Text(
                        text = "（1）同步设置的最新多少条的素材",
                        color = R.color.grey_555555.composeColor(),
                        fontSize = 13.sp,
                        lineHeight = 18.5.sp,
                        modifier = Modifier
                            .constrainAs(tvT2) {
                                // tvT2 and tvT3 reuse tvT1's start and end, so all three lines
                                // share one text column.
                                top.linkTo(tvT1.bottom)
                                start.linkTo(tvT1.start)
                                end.linkTo(tvT1.end)
                                width = Dimension.preferredWrapContent
                            }
                            .padding(top = 16.5.dp)
                    )
                    Text(
                        text = "（2）以后新发布的素材",
                        color = R.color.grey_555555.composeColor(),
                        fontSize = 13.sp,
                        lineHeight = 18.5.sp,
                        modifier = Modifier
                            .constrainAs(tvT3) {
                                top.linkTo(tvT2.bottom)
                                start.linkTo(tvT1.start)
                                end.linkTo(tvT1.end)
                                width = Dimension.preferredWrapContent
                            }
                            .padding(top = 4.5.dp)
                    )
                }
            }

        }
    }

    /**
     * The default argument builds a state with popupShow already true, so calling this with no
     * argument shows the popup. Main always passes uiState.
     */
    @Composable
    fun PopupWindowShow(state: HeaderSyncState = HeaderSyncState().apply {
        popupShow = true
    }) {
        if (state.popupShow) {
            // Aligned to the top center, then shifted up by 220dp converted to pixels; at a
            // density of 3 that is an offset of -660 px. Dismissing, for example by tapping
            // outside, clears popupShow, and that removes the popup on the next composition.
            Popup(
                alignment = Alignment.TopCenter,
                offset = IntOffset(0, (-with(LocalDensity.current) { 220.dp.toPx() }).toInt()),
                onDismissRequest = { state.popupShow = false }, properties = PopupProperties()
            ) {
                ConstraintLayout {
                    createRefs().run {
                        val (llIcon, llNum) = this

                        // The triangle sits above the list, 13.5dp from the start, pointing up
                        // toward the count button.
                        Image(
                            painter = painterResource(id = R.drawable.icon_up_triangle),
                            contentDescription = "",
                            modifier = Modifier
                                .constrainAs(llIcon) {
                                    bottom.linkTo(llNum.top)
                                    start.linkTo(parent.start, 13.5.dp)
                                }
                        )
                        Column(
                            modifier = Modifier
                                .constrainAs(llNum) {
                                    top.linkTo(llIcon.bottom)
                                }
                        ) {
                            // Each option is drawn one of two ways. The currently selected count
                            // gets a grey rounded row with a check icon; the others are plain
                            // text. Tapping either one writes that count and closes the popup.
                            numList.forEach {
                                if (state.momentCount == it) {
                                    // The click modifier comes before the padding and background,
                                    // so the whole row is clickable, while the grey fill is drawn
                                    // only inside the 13.5dp/15dp padding.
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .noRippleClick {
                                                state.momentCount = it
                                                state.popupShow = false
                                            }
                                            .padding(horizontal = 13.5.dp, vertical = 15.dp)
                                            .background(
                                                color = R.color.grayColor.composeColor(),
                                                shape = RoundedCornerShape(9.dp)
                                            )
                                    ) {
                                        Text(
                                            text = "${it}条", fontSize = 13.sp,
                                            color = R.color.black_222222.composeColor(),
                                            modifier = Modifier.weight(1f)
                                        )
                                        Icon(
                                            modifier = Modifier
                                                .padding(end = 6.dp)
                                                .size(width = 10.5.dp, height = 8.dp),
                                            painter = painterResource(id = R.drawable.ic_syn_choice),
                                            contentDescription = "selected"
                                        )
                                    }
                                } else {
                                    Text(
                                        text = "${it}条", fontSize = 13.sp,
                                        color = R.color.black_222222.composeColor(),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .noRippleClick {
                                                state.momentCount = it
                                                state.popupShow = false
                                            }
                                            .padding(horizontal = 20.dp, vertical = 15.dp),
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gates a sync toggle behind a VIP check and a confirm dialog. A false result from VipHelper
     * is turned into an AppException, so only a true result reaches subscribe. The subscriber then
     * picks a title and message from isGoods and toChecked and shows a non-cancellable confirm
     * dialog. Confirming calls checkChange(toChecked) and cancelling calls
     * checkChange(!toChecked). For example, ticking an empty material box gives toChecked true:
     * confirming sets the flag to 1, and cancelling sets it to 0, so the box stays empty.
     */
    fun verifyVip(
        act: FragmentActivity,
        isGoods: Boolean,
        toChecked: Boolean,
        doOnError: () -> Unit = {},
        checkChange: (Boolean) -> Unit
    ) {
        VipHelper.verifyVip(act).map {
            if (!it) {
                throw AppException("")
            }
            it
        }.doOnError {
            doOnError()
        }.lifecycleNor(lifecycle).subscribe {
            if (!it) return@subscribe
            // Writing to message stores the text in this helper through the delegate operators
            // imported from TextSpanHelperExt.
            val helper = TextSpanHelper.newInstance()
            // the dialog message is stored in the span helper
            var message: CharSequence by helper
            // Declared without a value; each of the four branches below assigns it exactly once,
            // which Kotlin's definite-assignment check requires.
            val title: String
            if (isGoods) {
                if (toChecked) {
                    title = "开启商品自动同步？"
                    message =
                        getString(R.string.str_open_sync_good_des)
                } else {
                    title = "关闭商品自动同步？"
                    message =
                        getString(R.string.str_close_sync_good_des)
                }
            } else {
                // Turning material sync on uses an inline message that repeats the explanation
                // shown in the sheet. The other three cases load their message from string
                // resources.
                if (toChecked) {
                    title = "开启素材自动同步？"
                    message =
                        "开启后，将自动同步该商家发布的素材，以及素材所关联的商品。包括：\n" +
                                "（1）同步设置的最新多少条的素材\n" +
                                "（2）以后新发布的素材\n" +
                                "自动同步的素材默认开启加入分销中心；如同步文章将去除其包含的具体商品及其他跳转链接。"
                } else {
                    title = "关闭素材自动同步？"
                    message =
                        getString(R.string.str_close_sync_dynamic_des)
                }
            }
            val simpleDialog = SimpleDialog.buildConfirmDialog(
                title, message, "确定", "取消", act
            )
            // Set before rxShow so the dialog cannot be cancelled away; the result has to come
            // from one of its two buttons.
            simpleDialog.isCanCancel = false
            // rxShow emits the chosen button as a Boolean, and autoDisposable ties the
            // subscription to this dialog's lifecycle.
            simpleDialog.rxShow(act)
                .`as`(HttpApiService.autoDisposable(lifecycle))
                .subscribe(object : BaseObserver<Boolean>() {
                    override fun fire(isOk: Boolean) {
                        if (isOk) {
                            checkChange(toChecked)
                        } else {
                            // Cancelling reports the opposite of the requested state, so callers
                            // that set the value from this argument end up keeping the old one.
                            checkChange(!toChecked)
                        }
                    }
                })
        }
    }

    /**
     * Sends the current settings to the server. The request is bound to the lifecycle owner found
     * from contentView; if there is none, run is skipped and nothing is sent. The request carries
     * orgId from the server config, plus the flag and count as edited in uiState (after the zero
     * default, at least 200).
     */
    private fun onSave(act: FragmentActivity) {
        contentView.findViewTreeLifecycleOwner()?.run {
            HttpApiService.api.updateAutoSynDynamicSetting(
                FollowSyncRequest(
                    uiState.headerSyncData.orgId,
                    uiState.momentSyncCheck,
                    uiState.momentCount
                )
            ).composeData().life(this).baseSub(object : BaseObserver<JsonNode>() {
                override fun fire(value: JsonNode?) {
                    // The sheet is dismissed first, and the follow-up dialog is shown on the
                    // activity, since this dialog is gone by then.
                    this@HeaderSyncDialog.dismiss()

                    // The returned Boolean is subscribed with no handler, so which button is
                    // pressed has no effect here.
                    SimpleDialog.buildConfirmDialog(
                        "", "你可以通过“更多设置”修改同步总开关和设置",
                        "去设置", "确定", act
                    ).apply { isCanCancel = false }.rxShow(act).subscribe()
                }
            })
        }

    }

    companion object {
        /**
         * Fetches the sync config for topOrgId together with the current user's orgId, bound to
         * the activity's lifecycle. On success it opens a new dialog with the result in its
         * arguments. A null result is stored as null, and syncData then falls back to a default
         * HeaderSyncData.
         */
        fun show(act: FragmentActivity, topOrgId: Long) {
            HttpApiService.api.getTopOrgSyncMomentConfig(
                topOrgId,
                AccountHelper.getUser().orgId
            ).lifecycleRequest(act.lifecycle)
                .baseSub(object : BaseObserver<HeaderSyncData>() {
                    override fun fire(value: HeaderSyncData?) {
                        HeaderSyncDialog().apply {
                            // initFragment receives the Bundle before show, so the arguments are
                            // in place before syncData is first read.
                            initFragment(Bundle().apply { putParcelable("syncData", value) }).show(act)
                        }
                    }
                })
        }
    }
}

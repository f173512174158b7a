/*
 * Shows a bottom sheet with two switches that turn automatic syncing of a followed merchant's
 * materials and products on or off. The companion show first loads a FollowSyncData for a follow
 * id and only then opens the dialog with it in the arguments, where syncData reads it back. Both
 * switches run the same chain: a VIP check in verifyVip, a confirm dialog whose wording depends on
 * the switch and direction, the switch's server request, and then its onCheckChange callback,
 * which writes a 1 or 0 flag into UpstreamState. Each Switch is drawn from that state, which the
 * shown code changes only in those callbacks.
 */
package com.briralia.handshop.moment_center.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.dialog.ComposeDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.ComposeExt.getFraAct
import com.briralia.handshop.ext.TextSpanHelperExt.getValue
import com.briralia.handshop.ext.TextSpanHelperExt.setValue
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.VipHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.moment_center.model.FollowSyncData
import com.briralia.handshop.moment_center.model.FollowSyncRequest
import com.briralia.handshop.moment_center.state.UpstreamState
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.not
import io.reactivex.Observable

/**
 * Subscription results are dropped throughout; the streams are instead bound to a lifecycle
 * through lifecycleRequest, lifecycleNor and autoDisposable.
 */
@SuppressLint("CheckResult")
class UpstreamSyncDialog : ComposeDialog<FollowSyncData>() {

    /**
     * Read on first access; the !! throws if the dialog was built without a "syncData" parcelable,
     * which show always puts in.
     */
    val syncData by lazy { arguments?.getParcelable<FollowSyncData>("syncData")!! }

    @Composable
    override fun ComposableContent() {
        Main()
    }

    /**
     * By default the state is remembered from syncData, so both rows read and write the same
     * UpstreamState.
     */
    @Composable
    fun Main(
        uiState: UpstreamState = UpstreamState.rememberUiState(syncData).value
    ) {
        // Fixed-height white sheet with only the top corners rounded, matching the bottom gravity
        // set below.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(240.dp)
                .background(
                    color = composeColor(R.color.white),
                    shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
                )
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 21.dp, bottom = 10.dp)
            ) {
                Text(
                    "同步开关".span(
                        SpanStyle(
                            color = composeColor(R.color.black_222222),
                            fontSize = 16.sp
                        ),
                    ).toAnnotatedString(),
                    modifier = Modifier.align(Alignment.Center)
                )
                Image(
                    painter = composePaint(id = R.drawable.img_sync_close), contentDescription = "",
                    modifier = Modifier
                        .padding(horizontal = 15.5.dp)
                        .align(Alignment.CenterEnd)
                        .noRippleClick {
                            // The close icon only dismisses; no setting is sent.
                            dismiss()
                        }
                )
            }

            // The count shown comes from the loaded sync data and is not refreshed here after a
            // toggle.
            val subtitle = "累计同步" + uiState.syncData.syncMomentCount + "个素材"
            // Built during composition from the flag as read at that moment, passed through not(),
            // but only subscribed after the user confirms.
            val api: Observable<HttpResult<JsonNode>> =
                HttpApiService.api.updateAutoSynDynamicSetting(
                    FollowSyncRequest(
                        uiState.syncData.orgId,
                        uiState.momentSyncCheck.not()
                    )
                )
            // isGoods is false here, so verifyVip picks the material wording.
            GeneralSwitchItem(
                "开启素材自动同步：",
                subtitle,
                { uiState.momentSyncCheck == 1 },
                api,
                false,
                { uiState.momentSyncCheck = if (it) 1 else 0 }
            )

            // isGoods keeps its default of true, so the product wording is used.
            GeneralSwitchItem(
                "开启商品自动同步：",
                "累计同步" + uiState.syncData.syncProductCount + "个商品",
                { uiState.enableProductAutoSync == 1 },
                HttpApiService.api.enableProductAutoSync(uiState.syncData.orgId, uiState.enableProductAutoSync.not()),
                onCheckChange = { uiState.enableProductAutoSync = if (it) 1 else 0 }
            )
        }
    }

    /**
     * Generic text-plus-switch row. With the default null api a confirmed change does nothing,
     * because api?. stops the chain before onCheckChange can run.
     */
    @Composable
    fun GeneralSwitchItem(
        title: String = "主标题",
        subtitle: String = "副标题",
        isCheckProvider: () -> Boolean = {
            false
        },
        api: Observable<HttpResult<JsonNode>>? = null,
        isGoods: Boolean = true,
        onCheckChange: (Boolean) -> Unit = {}
    ) {
        // The activity is needed both for the VIP check and as host of the confirm dialog.
        val fraAct = LocalContext.getFraAct()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    title.span(
                        SpanStyle(
                            color = composeColor(R.color.black_222222),
                            fontSize = 14.sp
                        ),
                    ).toAnnotatedString()
                )


                Text(
                    subtitle.span(
                        SpanStyle(
                            color = composeColor(R.color.grey_555555),
                            fontSize = 14.sp
                        ),
                    ).toAnnotatedString(), modifier = Modifier
                        .padding(top = 3.dp)
                )
            }

            ConstraintLayout {
                // checked comes from the provider rather than local state, so a tap does not flip
                // the switch; it only moves once onCheckChange updates the state.
                Switch(
                    checked = isCheckProvider(),
                    onCheckedChange = { toChecked ->
                        verifyVip(fraAct, isGoods, toChecked) {
                            // Bound to the dialog's lifecycle. onCheckChange is called only from
                            // fire, so the new value is stored only when this observer delivers a
                            // result.
                            api?.lifecycleRequest(lifecycle)?.baseSub(object : BaseObserver<JsonNode>() {
                                override fun fire(value: JsonNode?) {
                                    onCheckChange(toChecked)
                                }
                            })
                        }
                    }
                )
            }
        }
    }

    fun verifyVip(
        act: FragmentActivity,
        isGoods: Boolean,
        toChecked: Boolean,
        checkChange: () -> Unit
    ) {
        // Each tap first asks VipHelper; a false result ends here, so no dialog appears and the
        // switch keeps its position.
        VipHelper.verifyVip(act).lifecycleNor(lifecycle).subscribe { b ->
            if (!b)
                return@subscribe
            val helper = TextSpanHelper.newInstance()
            // the confirm message is stored in the helper through a delegated property
            var message: CharSequence by helper
            // Assigned exactly once in each of the four branches below, so it can stay a val.
            val title: String
            if (isGoods) {
                // Example: tapping the product switch on gives toChecked true, so the open-goods
                // text and the open title are shown.
                if (toChecked) {
                    message = getString(R.string.str_open_sync_good_des)
                    title = "确定开启商品自动同步？"
                } else {
                    message = getString(R.string.str_close_sync_good_des)
                    title = "确定关闭商品自动同步？"
                }

            } else {
                // For materials the if expression yields the title as its last value while setting
                // message as a side effect; turning on uses inline text, turning off a string
                // resource.
                title = if (toChecked) {
                    message = "开启后，将自动同步该|商家发布的素材，以及素材所关联的商品。包括：\n" +
                            "（1）过去一个月发布的素材\n" +
                            "（2）以后新发布的素材自动同步的素材默认开启加入分销中心"
                    "确定开启素材自动同步？"
                } else {
                    message = getString(R.string.str_close_sync_dynamic_des)
                    "确定关闭素材自动同步？"
                }
            }
            // The confirm dialog is tied to this dialog's lifecycle; only a true result runs
            // checkChange, which starts the switch's request.
            SimpleDialog.buildConfirmDialog(title, message, "确定", "取消", act)
                .rxShow(act)
                .`as`(HttpApiService.autoDisposable(lifecycle))
                .subscribe(object : BaseObserver<Boolean>() {
                    override fun fire(isOk: Boolean) {
                        if (isOk) {
                            checkChange()
                        }
                    }
                })
        }
    }

    /**
     * Anchors the sheet to the bottom of the screen.
     */
    override fun getGravity(): Int = Gravity.BOTTOM

    override fun isShowAnimation() = false

    companion object {

        /**
         * Loads the sync info under the activity's lifecycle; a null result opens nothing, and the
         * dialog is added without a tag.
         */
        fun show(act: FragmentActivity, followId: Long) {
            HttpApiService.api.followInfoToSyncSwitch(followId)
                .lifecycleRequest(act.lifecycle)
                .baseSub(object : BaseObserver<FollowSyncData>() {
                    override fun fire(value: FollowSyncData?) {
                        value ?: return
                        UpstreamSyncDialog().apply {
                            // Stored under the same key that syncData reads.
                            arguments = Bundle().apply { putParcelable("syncData", value) }
                        }.show(act.supportFragmentManager, null)
                    }
                })
        }
    }

}

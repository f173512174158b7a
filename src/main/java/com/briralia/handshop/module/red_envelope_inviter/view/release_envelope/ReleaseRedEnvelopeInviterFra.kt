package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.lifecycle.viewmodel.compose.viewModel
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.dialog.CommonConfirmDialog
import com.briralia.handshop.dialog.CommonInputDialog
import com.briralia.handshop.module.red_envelope_inviter.model.PoiAddressInfo
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo
import com.briralia.handshop.module.red_envelope_inviter.view.envelope_template.startWebSetting
import com.briralia.handshop.module.red_envelope_inviter.vm.ReleaseRedEnvelopeInviterVM
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.startCommonResult
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import io.reactivex.Observable

/**
 * The release form of an inviter's red packet: a new one, one filled from a template's settings
 * ([KEY_INFO]), or a created one to edit ([KEY_RED_ID]).
 */
class ReleaseRedEnvelopeInviterFra : BaseComposeFragment() {

    @Composable
    override fun setContentView() {
        val vm: ReleaseRedEnvelopeInviterVM = viewModel()
        LaunchedEffect(Unit) {
            val args = arguments
            val vmId = System.identityHashCode(vm)
            if (args != null && args.containsKey(KEY_LOADED_VM) && args.getInt(KEY_LOADED_VM) == vmId) return@LaunchedEffect
            args?.putInt(KEY_LOADED_VM, vmId)
            val redId = args?.getString(KEY_RED_ID)
            val info = args?.getString(KEY_INFO)
            when {
                !redId.isNullOrEmpty() -> vm.loadRedPacket(redId)
                !info.isNullOrEmpty() -> vm.uiState.value = ObjectMapper().readValue(info, RedEnvelopeInviterInfo::class.java)
            }
        }
        ReleaseRedEnvelopeInviterScreen(
            title = if (arguments?.getString(KEY_RED_ID).isNullOrEmpty()) "创建滴滴达人任务" else "编辑红包",
            vm = vm,
            onBack = { activity?.finish() }
        )
    }

    companion object {
        const val KEY_RED_ID = "redId"
        const val KEY_INFO = "info"
        private const val KEY_LOADED_VM = "loadedVm"

        /** Edits the created red packet [redEnvelopeAlbumId]; OK comes back once it is saved. */
        fun startForResult(context: Context, redEnvelopeAlbumId: String): Observable<ActivityResultInfo> =
            ReleaseRedEnvelopeInviterFra::class.java.startCommonResult(context, bundleOf(KEY_RED_ID to redEnvelopeAlbumId))

        /** A new red packet whose form starts from [info]'s settings. */
        fun startWithInfo(context: Context, info: RedEnvelopeInviterInfo) {
            ReleaseRedEnvelopeInviterFra::class.java.startCommon(
                context, bundleOf(KEY_INFO to ObjectMapper().writeValueAsString(info.apply { redId = "" }))
            )
        }
    }
}

/** Sets the goods behind a pasted link as the video's carrier, then confirms the dialog. */
class VideoCarryingGoodsAnalyzeCallback(
    private val vm: ReleaseRedEnvelopeInviterVM,
    private val uiState: RedEnvelopeInviterInfo,
    private val onConfirm: () -> Unit,
) {
    fun onAnalyzed(link: String, goods: JsonNode?) {
        vm.resetVideoCarryingInfo()
        uiState.showWindowGoodsUrl = goods?.path("goodsUrl")?.asText()?.ifEmpty { null } ?: link
        uiState.showWindowGoodsName = goods?.path("goodsName")?.asText().orEmpty()
        onConfirm()
    }
}

/** The video carrier dialog's confirm: a branch POI or the goods of a pasted link. */
internal fun confirmVideoCarrying(
    vm: ReleaseRedEnvelopeInviterVM,
    uiState: RedEnvelopeInviterInfo,
    onConfirm: () -> Unit,
    typeState: MutableState<Int>,
    poiNameState: MutableState<PoiAddressInfo>,
    windowGoodsUrlState: MutableState<String>,
) = VideoCarryingConfirmAction(vm, uiState, onConfirm, typeState, poiNameState, windowGoodsUrlState).invoke()

/** The branch whose POI the video carries, by its name on the platform. */
internal fun openPoiPicker(vm: ReleaseRedEnvelopeInviterVM, context: Context, poiName: MutableState<PoiAddressInfo>) {
    CommonInputDialog.builder(context)
        .setTitle("分店POI")
        .setEditHint("请输入分店名称")
        .setText(poiName.value.shopName)
        .rxShow()
        .subscribe({ if (!it.isNullOrBlank()) poiName.value = PoiAddressInfo(it.trim(), it.trim()) }, { it.printStackTrace() })
}

/** How to copy a goods link from the video platform and paste it here. */
internal fun openPasteHelp(vm: ReleaseRedEnvelopeInviterVM, context: Context) {
    CommonConfirmDialog.buildKnow(context, true)
        .setAlertStr("如何粘贴商品链接")
        .setRemark("在抖音商品详情页点击分享，选择“复制链接”，回到此处粘贴到输入框即可")
        .show()
}

/** An icon-font glyph; the font is not in the app, so a plain grey mark of its size shows. */
@Composable
fun IconFont(text: String, width: Float, height: Float) {
    Box(
        Modifier
            .size(width.dp, height.dp)
            .background(composeColor(R.color.grey_888888), RoundedCornerShape(2.dp))
    )
}

/** The release form's title bar end: its rules, as a web page. */
@Composable
fun ReleaseRedEnvelopeInviterTitleContent(vm: ReleaseRedEnvelopeInviterVM, context: Context) {
    androidx.compose.material.Text(
        "规则",
        modifier = Modifier
            .padding(end = 15.dp)
            .noRippleClick { startWebSetting(context, "rule") },
        color = composeColor(R.color.grey_555555),
        fontSize = 15.sp
    )
}

package com.briralia.handshop.module.red_envelope_inviter.vm

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.mutableStateOf
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.dialog.BottomPickviewDialog
import com.briralia.handshop.dialog.CommonInputDialog
import com.briralia.handshop.helper.ImagePickHelper
import com.briralia.handshop.helper.PayHelperKt
import com.briralia.handshop.helper.TimeRangeSettingHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.module.red_envelope_inviter.model.AddRedPacketResp
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeServiceChargeInfo
import com.briralia.handshop.module.red_envelope_inviter.view.ReleaseRedEnvelopeInviterSucFra
import com.briralia.handshop.module.red_envelope_inviter.view.release_envelope.VideoCarryingGoodsAnalyzeCallback
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startCommon
import com.fasterxml.jackson.databind.JsonNode
import com.zhihu.matisse.Matisse
import io.reactivex.Observable
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The release form of an inviter's red packet ([uiState]) and the service charge its price adds.
 * Each setting row opens its picker here; [confirm] checks the form, creates the red packet (or
 * saves an edited one) and pays its total through the app's pay path.
 */
open class ReleaseRedEnvelopeInviterVM : ViewModel() {

    val uiState = MutableStateFlow(RedEnvelopeInviterInfo())

    val serviceChargeInfo = MutableStateFlow(RedEnvelopeServiceChargeInfo())

    /** "展开更多要求": once expanded the extra requirement rows stay shown. */
    val orderRequireMoreSettingExpanded = mutableStateOf(false)

    fun isAlreadyCreate(): Boolean = uiState.value.isAlreadyCreate()

    fun loadServiceChargeConfig(context: Context) = readServiceChargeConfig(serviceChargeInfo)

    /** Loads the red packet [redId] into the form, to edit it. */
    fun loadRedPacket(redId: String) {
        HttpApiService.api.redPacketDetail(redId).lifecycleRequest(this)
            .subscribe(object : RequestObserver<RedEnvelopeInviterInfo>() {
                override fun onSucceed(data: RedEnvelopeInviterInfo?) {
                    if (data != null) uiState.value = data.apply { this.redId = redId }
                }
            })
    }

    private fun pick(context: Context, title: String, items: List<String>, selected: String?): Observable<String> {
        val act = context.fragmentActivity() ?: return Observable.empty()
        return BottomPickviewDialog.getInstance(ArrayList(items), title, selected).rxShow(act)
    }

    /** The end of order taking: by hand, or at a chosen time. */
    fun showSelectEndTimeDialog(context: Context) {
        val info = uiState.value
        pick(context, "结束接单时间", listOf(MANUAL_END, CHOOSE_TIME), null)
            .flatMap { if (it == MANUAL_END) Observable.just(0L) else TimeRangeSettingHelper(context).showTimePickerDialog("结束接单时间", false) }
            .subscribe({
                info.isManualEnd = if (it == 0L) 1 else 0
                info.endTime = it
            }, { it.printStackTrace() })
    }

    /** The hours an expert has to publish the work after taking the order. */
    fun showSelectWorksTimeLimitDialog(context: Context) {
        val info = uiState.value
        pick(context, "作品发布时限", WORKS_TIME_LIMITS.map { "${it}小时" }, "${info.timeLimit}小时")
            .subscribe({ info.timeLimit = it.removeSuffix("小时").toInt() }, { it.printStackTrace() })
    }

    /** The rules of the order: what to shoot, where, how to publish. */
    fun setRuleContent(context: Context) {
        val info = uiState.value
        CommonInputDialog.builder(context)
            .setTitle("规则内容")
            .setEditHint("描述接单的规则/要求/步骤等")
            .setText(info.description)
            .rxShow()
            .subscribe({ info.description = it }, { it.printStackTrace() })
    }

    /** The cover picture, from the album. */
    fun selectPicture(context: Context) {
        val info = uiState.value
        ImagePickHelper.pickImage(context.fragmentActivity(), 1, false)
            .subscribe({ result ->
                val path = result.data?.let { Matisse.obtainPathResult(it) }?.firstOrNull()
                if (!path.isNullOrEmpty()) info.localCoverImagePath = path
            }, { it.printStackTrace() })
    }

    /** The category of the shop's works the experts may use. */
    fun selectCategoryList(context: Context) {
        val info = uiState.value
        HttpApiService.createRequest(HttpApiService.api.categoryList(AccountHelper.getUser().orgId, 1, 100))
            .map { it.data?.let { node -> if (node.isArray) node.toList() else node.path("list").toList() }.orEmpty() }
            .flatMap { categories: List<JsonNode> ->
                if (categories.isEmpty()) {
                    ViewUtils.showToast("暂无作品分类")
                    Observable.empty()
                } else {
                    pick(context, "选择作品", categories.map { it.path("name").asText() }, null)
                        .map { name -> categories.first { it.path("name").asText() == name } }
                }
            }
            .subscribe({
                info.categoryId = it.path("id").asText()
                info.categoryWorkCount = it.path("count").asInt()
            }, { it.printStackTrace() })
    }

    /** The city whose experts may take the order (same-city red packets). */
    fun showSelectAddressDialog(context: Context) {
        val info = uiState.value
        CommonInputDialog.builder(context)
            .setTitle("接单城市")
            .setEditHint("请输入城市/区县")
            .setText(info.districtName)
            .rxShow()
            .subscribe({
                info.districtName = it.orEmpty()
                info.isSameCity = if (it.isNullOrEmpty()) 0 else 1
            }, { it.printStackTrace() })
    }

    /** The lowest selling level of the experts; [value] is the current one (-1 none). */
    fun showSelectCarryCapacityLevelDialog(context: Context, value: Int) {
        val info = uiState.value
        val levels = RedEnvelopeInviterInfo.CarryingCapacityLevel.values().map { it.level }.sorted()
        pick(context, "带货力", listOf(NO_REQUIRE) + levels.map { "≥Lv$it" }, if (value < 0) NO_REQUIRE else "≥Lv$value")
            .subscribe({
                val level = if (it == NO_REQUIRE) 0 else it.removePrefix("≥Lv").toInt()
                info.isSellGoods = if (level > 0) 1 else 0
                info.sellGoodsNum = level
            }, { it.printStackTrace() })
    }

    /** Forgets the video's carrier (POI or window goods) before another is set. */
    fun resetVideoCarryingInfo() {
        val info = uiState.value
        info.poiId = ""
        info.poiShopName = ""
        info.showWindowGoodsUrl = ""
        info.showWindowGoodsName = ""
    }

    /** Reads the goods behind a pasted link; [callback] gets them. */
    fun analyzeGoodsInfo(link: String, callback: VideoCarryingGoodsAnalyzeCallback) {
        HttpApiService.api.analyzeGoodsLink(link).lifecycleRequest(this)
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    callback.onAnalyzed(link, data)
                }
            })
    }

    /** What the form still lacks, or null when it can be released. */
    fun checkForm(info: RedEnvelopeInviterInfo): String? = when {
        info.chooseFilm != 1 && info.chooseAi != 1 -> "请选择发布方式"
        info.title.isBlank() -> "请输入红包标题"
        info.orderNumByOrderRequire <= 0 -> "请设置接单人数"
        info.redEnvelopeTotalAmount <= 0 -> "请设置红包金额"
        else -> null
    }

    /**
     * Creates the red packet (an edited one is saved instead) and pays its total, service charge
     * included, through the app's pay path; a paid one opens the release success page.
     */
    open fun confirm(context: Context) {
        val info = uiState.value
        val act = context.fragmentActivity() ?: return
        checkForm(info)?.let {
            ViewUtils.showToast(it)
            return
        }
        if (info.isAlreadyCreate()) {
            HttpApiService.api.updateRedPacket(info).lifecycleRequest(this)
                .subscribe(object : RequestObserver<JsonNode>(act, true) {
                    override fun onSucceed(data: JsonNode?) {
                        ViewUtils.showToast("修改成功")
                        act.setResult(android.app.Activity.RESULT_OK)
                        act.finish()
                    }
                })
            return
        }
        info.setServiceCharge(serviceChargeInfo.value.mathServiceCharge(info))
        var created: AddRedPacketResp? = null
        HttpApiService.createRequest(HttpApiService.api.addRedPacket(info))
            .flatMap {
                created = it.data
                PayHelperKt.recharge(act, info.redEnvelopeTotalAmount, info.serviceCharge)
            }
            .flatMap { PayHelperKt.recharge(act, it.data.toString()) }
            .lifecycleRequest(this)
            .subscribe({ result ->
                if (result.isSuccess) {
                    ReleaseRedEnvelopeInviterSucFra::class.java.startCommon(act, bundleOf("data" to created))
                    act.finish()
                } else {
                    ViewUtils.showToast("支付未完成：${result.data ?: ""}")
                }
            }, { ViewUtils.showToast(it.message ?: "发布失败") })
    }

    companion object {
        const val MANUAL_END = "手动结束"
        const val CHOOSE_TIME = "选择结束时间"
        const val NO_REQUIRE = "无最低要求"
        val WORKS_TIME_LIMITS = listOf(24, 48, 72)
    }
}

/** The release form opened on a template: its settings load into the form, then pay and release. */
class RedEnvelopeTemplateDetailVM : ReleaseRedEnvelopeInviterVM() {

    fun loadTemplateDetail(context: Context, templateInfo: com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeTemplateInfo) {
        HttpApiService.api.redPacketTemplateDetail(templateInfo.id).lifecycleRequest(this)
            .subscribe(object : RequestObserver<com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeTemplateInfo>() {
                override fun onSucceed(data: com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeTemplateInfo?) {
                    val envelope = data?.redEnvelope ?: return
                    if (envelope.title.isEmpty()) envelope.title = data.title
                    envelope.amount = envelope.getRedEnvelopeTotalAmount()
                    uiState.value = envelope
                }
            })
    }

    fun release(context: Context) = confirm(context)

    /** More settings: the whole release form, filled from this template. */
    fun editTemplate(context: Context, uiState: RedEnvelopeInviterInfo) {
        com.briralia.handshop.module.red_envelope_inviter.view.release_envelope.ReleaseRedEnvelopeInviterFra
            .startWithInfo(context, uiState)
    }
}

/** The activity behind a Compose context (an activity, or a wrapper of one). */
internal fun Context.fragmentActivity(): FragmentActivity? = when (this) {
    is FragmentActivity -> this
    is ContextWrapper -> baseContext.fragmentActivity()
    else -> null
}

/** Reads the release service charge settings into [into]; what it holds stays when none come. */
internal fun ViewModel.readServiceChargeConfig(into: MutableStateFlow<RedEnvelopeServiceChargeInfo>) {
    HttpApiService.api.redPacketServiceChargeConfig().lifecycleRequest(this)
        .subscribe(object : RequestObserver<RedEnvelopeServiceChargeInfo>() {
            override fun onSucceed(data: RedEnvelopeServiceChargeInfo?) {
                if (data != null) into.value = data
            }
        })
}

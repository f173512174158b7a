/*
 * Confirms the video carrying choice by branching on the selected type. For the POI type it needs
 * a chosen POI id. It then resets the view model's carrying info, writes the POI id and shop name
 * into uiState and calls onConfirm at once. Any other type needs a non-empty goods link, which
 * goes to the view model for analysis.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.runtime.MutableState
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.module.red_envelope_inviter.model.PoiAddressInfo
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeInviterInfo
import com.briralia.handshop.module.red_envelope_inviter.vm.ReleaseRedEnvelopeInviterVM
import com.briralia.handshop.utils.ViewUtils

/**
 * 设置视频承载点信息(包含点击事件)
 *
 * @param vm [ReleaseRedEnvelopeInviterVM] 的实例
 * @param uiState 存放页面所有的状态数据
 * @param onConfirm 设置成功后的回调
 * @param type 视频承载方式
 * @param poiAddressInfo 用于记录选中的 POI 地址信息
 * @param goodsLink 商品链接
 */
internal class VideoCarryingConfirmAction(
    private val vm: ReleaseRedEnvelopeInviterVM,
    private val uiState: RedEnvelopeInviterInfo,
    private val onConfirm: () -> Unit,
    private val type: MutableState<Int>,
    private val poiAddressInfo: MutableState<PoiAddressInfo>,
    private val goodsLink: MutableState<String>,
) : () -> Unit {

    override fun invoke() {
        if (type.value == RedEnvelopeInviterInfo.VideoCarryingType.TYPE_POI.type) {
            if (poiAddressInfo.value.poiId.isNotEmpty()) {
                // The reset runs before the new POI id and shop name are written into uiState.
                vm.resetVideoCarryingInfo()
                uiState.poiId = poiAddressInfo.value.poiId
                uiState.poiShopName = poiAddressInfo.value.shopName
                onConfirm()
            } else {
                ViewUtils.showToast("请选择分店POI")
            }
        } else {
            if (goodsLink.value.isNotEmpty()) {
                // onConfirm is not called here; it is handed to the callback together with the
                // same vm and uiState.
                vm.analyzeGoodsInfo(goodsLink.value, VideoCarryingGoodsAnalyzeCallback(vm, uiState, onConfirm))
            } else {
                ViewUtils.showToast("请复制粘贴商品链接")
            }
        }
    }

}

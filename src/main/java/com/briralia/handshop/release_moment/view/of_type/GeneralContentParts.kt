package com.briralia.handshop.release_moment.view.of_type

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.activity.ImagePreviewActivity
import com.briralia.handshop.activity.PartSellSettingActivity
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.dialog.CommonInputDialog
import com.briralia.handshop.ext.rememberGlidePainter
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.DiyPageInfo
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.modle.MomentSettingInfo
import com.briralia.handshop.modle.SelectRelationActivityInfo
import com.briralia.handshop.modle.dynamic.Dynamic
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.release_moment.view.RelativeActivityView
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.view.RelatedDiyPage
import com.briralia.handshop.view.release.JoinMaterialStoreView
import com.briralia.handshop.view.release.RelatedGoodsView
import com.briralia.handshop.view.release.RelatedLiveView
import com.briralia.handshop.vm.UiState
import io.reactivex.Observable
import java.util.WeakHashMap

/*
 * What GeneralContent's sections call: the views that show the moment's relation (made by an
 * AndroidView's factory, found again by its update), the media grid's cells and the page's small
 * helpers.
 */

/** The relation views each GeneralContent made, by class, so that their updates find them. */
private val relationViews = WeakHashMap<GeneralContent, MutableMap<Class<*>, View>>()

private fun <V : View> GeneralContent.relationView(cls: Class<V>, make: (Context) -> V): V =
    make(ContextThemeWrapper(MApplication.getInstance(), R.style.AppTheme)).also {
        relationViews.getOrPut(this) { HashMap() }[cls] = it
    }

private inline fun <reified V : View> GeneralContent.shown(): V? = relationViews[this]?.get(V::class.java) as? V

fun GeneralContent.initRelativeProductView(): RelatedGoodsView = relationView(RelatedGoodsView::class.java) { RelatedGoodsView(it) }

/**
 * Shows the related product; its part-sell entry opens the product's part-sell settings and a video's
 * 0元购 row the product's zero-yuan-buy settings, which the moment is saved with (an edited one's show
 * as loaded).
 */
fun relativeProductUpdate(
    uiState: UiState, isShowVideoAutoJump: Boolean, activity: FragmentActivity?, content: GeneralContent, info: OnlineProductInfo
) {
    content.shown<RelatedGoodsView>()?.apply {
        if (zeroYuanBuy == null) setZeroYuanBuy(uiState.dynamic.zeroYuanBuy)
        setProductData(uiState.isStaff, info, null, uiState.momentType == Dynamic.MOMENT_TYPE_VIDEO, null, null) {
            activity?.let { PartSellSettingActivity.start(it, true, false, info.id ?: 0).subscribe({}, {}) }
        }
        activity?.let { zeroBuyOpenDialog(it, uiState.momentType == Dynamic.MOMENT_TYPE_VIDEO) }
        uiState.relatedGoods = this
    }
}

/** Relates the product to the moment (no call for a product's presale terms is named in the code). */
fun GeneralContent.requestPreSellInfo(info: OnlineProductInfo) {
    vm.uiState.value.dynamic.productId = info.id
}

/** The moment settings name no auto-jump switch for a video's product, so there is nothing to set. */
fun isShowVideoAutoJumpOnEvent(uiState: UiState, setting: MomentSettingInfo) {}

fun GeneralContent.initLiveShow(): RelatedLiveView = relationView(RelatedLiveView::class.java) { RelatedLiveView(it) }

fun GeneralContent.updateRelativeLiveShow(uiState: UiState) {
    shown<RelatedLiveView>()?.relatedLive(uiState.relativeInfo as? LiveShopInfo)
}

/** Relates the live to the moment. */
fun liveShowOnCheck(uiState: UiState) {
    uiState.dynamic.relateLiveId = (uiState.relativeInfo as? LiveShopInfo)?.id
}

fun GeneralContent.initDiyShow(): RelatedDiyPage = relationView(RelatedDiyPage::class.java) { RelatedDiyPage(it) }

fun GeneralContent.updateDiyShow(uiState: UiState) {
    shown<RelatedDiyPage>()?.relatedDiyPage(uiState.relativeInfo as? DiyPageInfo)
}

/** Relates the custom page to the moment. */
fun diyPageShowOnCheck(uiState: UiState) {
    uiState.dynamic.diyPageId = (uiState.relativeInfo as? DiyPageInfo)?.id?.toInt()
}

fun GeneralContent.initSelectShow(): RelativeActivityView =
    relationView(RelativeActivityView::class.java) { RelativeActivityView(it) }

fun GeneralContent.updateSelectShow(uiState: UiState) {
    shown<RelativeActivityView>()?.let { RelativeInfoConverter(uiState).invoke(it) }
}

/** Relates the activity to the moment. */
fun selectShowOnCheck(uiState: UiState) {
    uiState.dynamic.brandActivityId = (uiState.relativeInfo as? SelectRelationActivityInfo)?.id
}

fun initDynamicProviderStoreView(context: Context, uiState: UiState): JoinMaterialStoreView =
    DynamicProviderStoreViewFactory(uiState).invoke(context)

fun updateDynamicProviderStoreUpdateView(uiState: UiState) {
    uiState.joinMaterialStore?.let { DynamicProviderStoreViewUpdater(uiState).invoke(it) }
}

fun dynamicProviderStoreViewOnCheck(uiState: UiState): Boolean = DynamicProviderStoreValidator(uiState).invoke()

/** A new moment joins the material library as its category does, until the view says otherwise. */
fun dynamicProviderStoreViewOnEvent(uiState: UiState) {
    if (uiState.dynamic.enableMaterialLib == null) uiState.dynamic.enableMaterialLib = uiState.categoryData?.enableMaterialLib
}

/** A one-line input whose [placeholder] shows while it is empty. */
@Composable
fun InnerTextField(
    modifier: Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    maxLines: Int,
    placeholder: @Composable () -> Unit,
    textStyle: TextStyle,
    contentAlignment: Alignment
) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = textStyle,
        maxLines = maxLines,
        singleLine = maxLines == 1,
        decorationBox = { field ->
            Box(contentAlignment = contentAlignment) {
                if (value.isEmpty()) placeholder()
                field()
            }
        }
    )
}

/** One picture or video of the moment: tapping it previews it, its cross takes it out. */
@Composable
fun MediaContentItem(
    isImage: Boolean,
    currentImageNum: Int,
    maxImageNum: Int,
    mediaItem: MediaItem,
    onChange: () -> Unit,
    onJump: () -> Unit,
    onDelete: () -> Unit
) {
    Box(Modifier.padding(top = 8.dp, end = 5.dp)) {
        Image(
            painter = rememberGlidePainter(if (isImage) mediaItem.data else mediaItem.imgNetPath ?: mediaItem.imgLocalPath, 80.dp, 80.dp),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(80.dp)
                .background(Color(0xFFF4F4F4))
                .noRippleClick(onClick = onJump)
        )
        Text(
            "×",
            color = Color.White,
            fontSize = 14.sp,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .background(Color(0x99000000))
                .padding(horizontal = 5.dp)
                .noRippleClick {
                    onDelete()
                    // A taken-out item has no path left, so the list built from the paths drops it.
                    mediaItem.setImgLocalPath(null).setImgNetPath(null).setVideoLocalPath(null).setVideoNetPath(null)
                    onChange()
                }
        )
    }
}

/** The add tile, while fewer than [maxNum] items are picked. */
@Composable
fun AddContentItem(
    contentHint: String,
    maxNum: Int,
    currentValue: Int,
    btnPic: Int,
    modifier: Modifier,
    onClick: () -> Unit
) {
    if (currentValue >= maxNum) return
    Column(
        modifier
            .size(80.dp)
            .background(Color(0xFFF8F8F8))
            .noRippleClick(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(btnPic.composePaint(), contentDescription = null, modifier = Modifier.padding(top = 16.dp))
        Text(contentHint, color = Color(0xFF888888), fontSize = 12.sp)
    }
}

/** Uploads [list]'s files that are only on the device and hands their addresses to [onUrls]. */
fun FragmentActivity.uploadMediaList(list: List<MediaItem>, onUrls: (List<String>) -> Unit): Observable<Boolean> =
    MediaContentUpload({ list }, this) { _, urls -> onUrls(urls) }.invoke(0, DynamicInfo())

fun FragmentActivity.jumpMaterialPreview(list: List<MediaItem>, index: Int) {
    ImagePreviewActivity.start(this, ArrayList(list.map { it.data }), index, 0L, false, null, null)
}

fun String.show() = ViewUtils.showToast(this)

/** The hint, unless it is empty. */
fun String.getToastHint(): String? = takeIf { it.isNotEmpty() }

/** Whether the relation brings its own pictures (a product's), which the moment then shows as they are. */
fun Any.isRela(): Boolean = this is OnlineProductInfo

/** Imports a Douyin or Kuaishou short video by its link: the video the server reads behind the link is the moment's media. */
fun importClick(activity: FragmentActivity?, content: GeneralContent, uiState: UiState) {
    CommonInputDialog.builder(activity ?: return)
        .setTitle("导入视频")
        .setEditHint("粘贴抖音、快手视频链接")
        .setCheckValueListener { !it.isNullOrBlank() }
        .rxShow()
        .flatMap { url -> HttpApiService.createRequest(HttpApiService.api.douyinVideoInfoByLink(url.trim())) }
        .subscribe({
            val info = it.data ?: return@subscribe "未读取到该视频".show()
            uiState.imgList.add(MediaItem.fromNetworkPath(MediaItem.Type.VIDEO, info.videoUrl).setCoverImage(info.videoCoverUrl))
        }, { (it.message ?: "导入失败").show() })
}

package com.briralia.handshop.release_moment.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.dynamic.Dynamic
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.release_moment.view.of_type.GeneralContentCategoryContent4
import com.briralia.handshop.release_moment.view.of_type.GeneralContentCategoryContent5
import com.briralia.handshop.release_moment.view.of_type.GeneralContentDynamicProviderStore1
import com.briralia.handshop.release_moment.view.of_type.GeneralContentDynamicProviderStore2
import com.briralia.handshop.release_moment.view.of_type.GeneralContentDynamicProviderStore3
import com.briralia.handshop.release_moment.view.of_type.InputContentSetter
import com.briralia.handshop.release_moment.view.of_type.InputContentValidator
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommonResult
import com.briralia.handshop.vm.PageType
import com.briralia.handshop.vm.ReleaseDynamicVM
import com.briralia.handshop.vm.UiState
import io.reactivex.Observable

/**
 * The release-moment page (new, edit or sync, by [PageType]): the moment's type, its text and the
 * sections that fill it in, and the release button. On success the page closes with RESULT_OK and
 * the moment the server kept under "dynamicInfo".
 */
class ReleaseDynamicComposeFra : Fragment() {

    private val vm: ReleaseDynamicVM by lazy {
        ViewModelProvider(this)[ReleaseDynamicVM::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments ?: Bundle()
        vm.pageType = PageType.ofType(args.getInt(KEY_PAGE_TYPE))
        vm.momentId = args.getLong(KEY_MOMENT_ID).takeIf { it != 0L }
        vm.relativeLiveId = args.getLong(KEY_LIVE_ID).takeIf { it != 0L }
        vm.productId = args.getLong(KEY_PRODUCT_ID).takeIf { it != 0L }
        vm.bossOrgId = args.getLong(KEY_ORG_ID)
        vm.isTask = args.getBoolean(KEY_IS_TASK)
        return ComposeView(inflater.context).apply {
            setContent { ReleaseMain(vm.uiState.value) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = if (vm.pageType == PageType.EDIT) "编辑素材" else "发布素材"
        if (savedInstanceState == null) {
            vm.load().lifecycleNor(viewLifecycleOwner).subscribe(object : BaseObserver<UiState>() {})
        }
    }

    private fun release() {
        val act = activity ?: return
        vm.release().lifecycleNor(this).subscribe(object : BaseObserver<DynamicInfo>(act, true, true) {
            override fun fire(value: DynamicInfo) {
                super.fire(value)
                act.setResult(Activity.RESULT_OK, Intent().putExtra("dynamicInfo", value))
                act.finish()
            }
        })
    }

    @Composable
    private fun ReleaseMain(uiState: UiState) {
        Column(
            Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            Column(
                Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                if (vm.pageType == PageType.RELEASE) TypeTabs(uiState)
                vm.FunDisposableEffect(onCheck = InputContentValidator(uiState))
                BasicTextField(
                    value = uiState.content,
                    onValueChange = InputContentSetter(uiState),
                    textStyle = TextStyle(fontSize = 15.sp, color = Color(0xFF222222)),
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 120.dp)
                        .padding(15.dp),
                    decorationBox = { field ->
                        Box {
                            if (uiState.content.isEmpty()) {
                                Text("分享你的想法…", fontSize = 15.sp, color = Color(0xFFAAAAAA))
                            }
                            field()
                        }
                    }
                )
                Text(
                    "${uiState.content.length}/500",
                    fontSize = 12.sp,
                    color = Color(0xFF888888),
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(end = 15.dp)
                )
                CategoryRow(uiState)
                // Whether the moment joins the product material library (and under which
                // supply-module categories); its choice goes into the moment when it is sent.
                AndroidView(
                    factory = GeneralContentDynamicProviderStore1(uiState),
                    update = GeneralContentDynamicProviderStore2(uiState),
                    modifier = Modifier.fillMaxWidth()
                )
                vm.FunDisposableEffect(
                    onCheck = GeneralContentDynamicProviderStore3(uiState),
                    onStop = { dynamic ->
                        uiState.joinMaterialStore?.let {
                            dynamic.enableMaterialLib = it.enableMaterialLib()
                            dynamic.supplyModuleCategories = it.supplyModuleCategories()
                            dynamic.enableVipCan = it.enableVipCan()
                        }
                    }
                )
            }
            Box(
                Modifier
                    .padding(15.dp)
                    .fillMaxWidth()
                    .height(44.dp)
                    .background(Color(0xFF435FA1), RoundedCornerShape(22.dp))
                    .noRippleClick { release() },
                contentAlignment = Alignment.Center
            ) {
                Text(if (vm.pageType == PageType.EDIT) "保存" else "发布", color = Color.White, fontSize = 16.sp)
            }
        }
    }

    /** The moment's category (required): the store's categories of the moment's type. */
    @Composable
    private fun CategoryRow(uiState: UiState) {
        val category = uiState.categoryData
        Row(
            Modifier
                .fillMaxWidth()
                .height(48.dp)
                .noRippleClick { activity?.let { vm.startCategory(it, uiState) } }
                .padding(horizontal = 15.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("*", color = Color(0xFFFF5A5A), fontSize = 14.sp)
            Text("分类", color = Color(0xFF333333), fontSize = 14.sp, modifier = Modifier.weight(1f))
            Text(category?.name ?: "未分类", color = Color(0xFF888888), fontSize = 14.sp)
        }
        vm.FunDisposableEffect(
            onCheck = GeneralContentCategoryContent4(uiState),
            onStop = GeneralContentCategoryContent5(uiState)
        )
    }

    @Composable
    private fun TypeTabs(uiState: UiState) {
        Row(Modifier.padding(horizontal = 15.dp, vertical = 10.dp)) {
            listOf(Dynamic.MOMENT_TYPE_IMAGE to "图文", Dynamic.MOMENT_TYPE_VIDEO to "视频").forEach { (type, name) ->
                val chosen = uiState.momentType == type
                Box(
                    Modifier
                        .padding(end = 10.dp)
                        .background(if (chosen) Color(0xFF435FA1) else Color(0xFFF4F4F4), RoundedCornerShape(14.dp))
                        .padding(horizontal = 14.dp, vertical = 5.dp)
                        .noRippleClick { uiState.momentType = type }
                ) {
                    Text(name, fontSize = 14.sp, color = if (chosen) Color.White else Color(0xFF555555))
                }
            }
        }
    }

    companion object {
        private const val KEY_PAGE_TYPE = "pageType"
        private const val KEY_MOMENT_ID = "momentId"
        private const val KEY_LIVE_ID = "relativeLiveId"
        private const val KEY_PRODUCT_ID = "productId"
        private const val KEY_ORG_ID = "orgId"
        private const val KEY_IS_TASK = "isTask"

        /** Opens the page in CommonAct; its result carries the released moment. */
        @JvmStatic
        @JvmOverloads
        fun start(
            activity: FragmentActivity,
            pageType: PageType = PageType.RELEASE,
            momentId: Long? = null,
            relativeLiveId: Long? = null,
            productId: Long? = null,
            orgId: Long = 0L,
            isTask: Boolean = false
        ): Observable<ActivityResultInfo> {
            return ReleaseDynamicComposeFra::class.java.startCommonResult(
                activity,
                bundleOf(
                    KEY_PAGE_TYPE to pageType.type,
                    KEY_MOMENT_ID to (momentId ?: 0L),
                    KEY_LIVE_ID to (relativeLiveId ?: 0L),
                    KEY_PRODUCT_ID to (productId ?: 0L),
                    KEY_ORG_ID to orgId,
                    KEY_IS_TASK to isTask
                ),
                if (pageType == PageType.EDIT) "编辑素材" else "发布素材"
            )
        }
    }
}

/*
 * Builds the release-moment page as a Fragment hosting a ComposeView. onCreateView copies the
 * launch arguments into ReleaseDynamicVM, and onViewCreated loads the moment once per view model.
 * ReleaseMain draws the type tabs, the sections for uiState.momentType and the release button. On
 * the article path, a check callback and a stop callback are registered with the view model, and
 * the cover step is registered too. release() calls vm.release() and, when it emits, returns the
 * result to the calling activity, while start() packs the arguments into a bundle and opens the
 * page through startCommonResult.
 */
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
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
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.release_moment.view.of_type.ArticleContent
import com.briralia.handshop.release_moment.view.of_type.ArticleTopTitleValidator
import com.briralia.handshop.release_moment.view.of_type.ArticleTopTitleSetter
import com.briralia.handshop.release_moment.view.of_type.ArticleTopCoverValidator
import com.briralia.handshop.release_moment.view.of_type.ArticleTopContentSetter
import com.briralia.handshop.release_moment.view.of_type.ArticleTopContentValidator
import com.briralia.handshop.release_moment.view.of_type.ArticleTopCoverObservable
import com.briralia.handshop.release_moment.view.of_type.GeneralContent
import com.briralia.handshop.release_moment.view.of_type.VideoContent
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommonResult
import com.briralia.handshop.vm.PageType
import com.briralia.handshop.vm.ReleaseDynamicVM
import com.briralia.handshop.vm.UiState
import io.reactivex.Observable
import java.util.Collections
import java.util.WeakHashMap

/**
 * The release-moment page (new, edit or sync, by [PageType]): the moment's type, the sections of
 * that type (release_moment/view/of_type) that fill it in, and the release button. On success the page closes with RESULT_OK and
 * the moment the server kept under "dynamicInfo".
 */
class ReleaseDynamicComposeFra : Fragment() {

    /**
     * Scoped to this fragment by ViewModelProvider, so the same view model, and the moment it
     * holds, outlives a configuration change.
     */
    private val vm: ReleaseDynamicVM by lazy {
        ViewModelProvider(this)[ReleaseDynamicVM::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no arguments, every read below gets its default of 0, 0L or false.
        val args = arguments ?: Bundle()
        vm.pageType = PageType.ofType(args.getInt(KEY_PAGE_TYPE))
        // start writes a missing id as 0L, so 0 is turned back into null here; orgId keeps 0 as it
        // is.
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
        // Uses the same rule as the title start gives CommonAct: EDIT is titled as an edit, every
        // other page type as a release.
        activity?.title = if (vm.pageType == PageType.EDIT) "编辑素材" else "发布素材"
        // add returns true only for a view model not yet in the set, so the moment loads once per
        // view model. A view recreated with the same vm skips the reload, while a new vm loads
        // again.
        if (loadedVms.add(vm)) {
            vm.load().lifecycleNor(viewLifecycleOwner).subscribe(object : BaseObserver<UiState>() {})
        }
    }

    private fun release() {
        // With no attached activity there is nowhere to return the result, so the tap does
        // nothing.
        val act = activity ?: return
        vm.release().lifecycleNor(this).subscribe(object : BaseObserver<DynamicInfo>(act, true, true) {
            override fun fire(value: DynamicInfo) {
                super.fire(value)
                // setResult has to come before finish for the result to reach the caller.
                act.setResult(Activity.RESULT_OK, Intent().putExtra("dynamicInfo", value))
                act.finish()
            }
        })
    }

    @Composable
    private fun ReleaseMain(uiState: UiState) {
        // The keyboard goes down when a section asks (vm.updateKeyBoardState(false)).
        val focus = LocalFocusManager.current
        // The effect restarts when a recomposition sees a new vm.keyBoardState. A false clears
        // focus, which drops the keyboard, and the flag is set back to true so that the next
        // request changes the key again.
        LaunchedEffect(vm.keyBoardState) {
            if (!vm.keyBoardState) {
                focus.clearFocus()
                vm.keyBoardState = true
            }
        }
        Column(
            Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            // Only this inner column scrolls and takes the leftover height, so the release button
            // below stays fixed at the bottom.
            Column(
                Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                // Edit and sync pages show no tabs, so the type cannot be switched there.
                if (vm.pageType == PageType.RELEASE) TypeTabs(uiState)
                // The sections of the moment's type: its text and media, then where it shows.
                if (uiState.momentType == Dynamic.MOMENT_TYPE_VIDEO) {
                    // remember keeps one VideoContent while this branch stays in the composition;
                    // switching type and back creates a new one.
                    remember { VideoContent(vm) }.Main(uiState)
                } else if (uiState.momentType == Dynamic.MOMENT_TYPE_ARTICLE) {
                    ArticleSection(uiState)
                } else {
                    // Any type other than video or article, the image type included, falls to the
                    // general sections.
                    val content = remember { GeneralContent(vm) }
                    content.InputContent("分享你的想法…", uiState)
                    content.MediaContent(uiState)
                    content.DynamicShowFun(uiState)
                }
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

    /** An article: its title, cover and imported content, each checked, then put into the moment. */
    @Composable
    private fun ArticleSection(uiState: UiState) {
        val article = uiState.article
        val act = with(ComposeExt) { LocalContext.getFraAct() }
        // onCheck is true only when title, cover and content all pass; && stops at the first
        // failing validator, so later ones do not run.
        vm.FunDisposableEffect(
            onCheck = {
                ArticleTopTitleValidator(article)() && ArticleTopCoverValidator(article)() &&
                    ArticleTopContentValidator(article)()
            },
            onStop = {
                ArticleTopTitleSetter(article)(it)
                ArticleTopContentSetter(article)(it)
            }
        )
        vm.FunDisposableEffectOB { dynamic, index -> ArticleTopCoverObservable(article, act)(index, dynamic) }
        remember { ArticleContent(vm) }.Main(uiState)
    }

    @Composable
    private fun TypeTabs(uiState: UiState) {
        Row(Modifier.padding(horizontal = 15.dp, vertical = 10.dp)) {
            // Only the types in this fixed list can be picked; a tap sets uiState.momentType,
            // which chooses the section branch in ReleaseMain.
            listOf(Dynamic.MOMENT_TYPE_IMAGE to "图文", Dynamic.MOMENT_TYPE_VIDEO to "视频", Dynamic.MOMENT_TYPE_ARTICLE to "文章").forEach { (type, name) ->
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
        /**
         * Argument keys shared by start, which writes them, and onCreateView, which reads them.
         */
        private const val KEY_PAGE_TYPE = "pageType"
        private const val KEY_MOMENT_ID = "momentId"
        private const val KEY_LIVE_ID = "relativeLiveId"
        private const val KEY_PRODUCT_ID = "productId"
        private const val KEY_ORG_ID = "orgId"
        private const val KEY_IS_TASK = "isTask"

        // View models whose moment has been loaded; a new view model (also after the process was restored) is absent.
        private val loadedVms: MutableSet<ReleaseDynamicVM> = Collections.newSetFromMap(WeakHashMap<ReleaseDynamicVM, Boolean>())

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
            // Missing ids are written as 0L and read back as null, so an id of 0 cannot be passed;
            // the title matches the one onViewCreated sets.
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

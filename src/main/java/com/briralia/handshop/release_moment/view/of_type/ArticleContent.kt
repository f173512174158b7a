/*
 * Builds the article header of a release screen in Compose and sits above the shared dynamic body
 * that GeneralContent supplies. Main stacks ArticleTop over DynamicShowFun. ArticleTop offers a
 * title input, a cover picker and, on release pages only, an entry that imports an article. Every
 * edit, picker result and import result is written straight into the ArticleState held by the
 * UiState. Two scroll flags on that state are reset whenever their effects are disposed.
 */
package com.briralia.handshop.release_moment.view.of_type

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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.vm.ArticleState
import com.briralia.handshop.vm.PageType
import com.briralia.handshop.vm.ReleaseDynamicVM
import com.briralia.handshop.vm.UiState
import com.briralia.handshop.vm.rememberUiState

/**
 * The view model is handed to GeneralContent; the default argument builds a fresh
 * ReleaseDynamicVM, so callers that share state must pass their own.
 */
class ArticleContent(vm: ReleaseDynamicVM = ReleaseDynamicVM()) : GeneralContent(vm) {

    @WhiteBGPreviews
    @Composable
    fun Main(uiState: UiState = rememberUiState().value) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The header is composed first so that the shared dynamic body always appears below
            // the title and cover.
            ArticleTop(isStaff = uiState.isStaff, article = uiState.article)

            DynamicShowFun(state = uiState)
        }
    }

    @WhiteBGPreviews
    @Composable
    fun ArticleTop(isStaff: Boolean = false, article: ArticleState = rememberUiState().value.article) {
        val fraAct: FragmentActivity = with(ComposeExt) { LocalContext.getFraAct() }
        // Non-staff users see a 30dp banner saying articles can also be published from the
        // merchant backend on PC; staff get no banner.
        if (isStaff.not()) Box(
            modifier = Modifier
                .background(color = "#FFFFF5EA".composeColor())
                .fillMaxWidth()
                .height(30.dp)
                .padding(horizontal = 13.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                "文章还支持在PC端商户后台进行发布哦！".span(
                    SpanStyle(
                        color = "#FFB37D2C".composeColor(),
                        fontSize = 12.sp
                    )
                ).toAnnotatedString(),
                Modifier.align(Alignment.CenterStart),
                textAlign = TextAlign.Center,
            )
        }
        Column(
            modifier = Modifier
                .background(color = R.color.white.composeColor())
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title is read through a lambda and capped at 30 characters. A change that would
            // make it 31 or more is dropped whole, so the previous title stays.
            GeneralInput(
                show = true,
                prefix = "标题：",
                default = "请输入标题",
                text = { article.title },
                onValueChange = { if (it.length <= 30) article.title = it },
            )

            // On dispose this clears the cover scroll flag that the picker callback below sets to
            // true.
            vm.FunDisposableEffect(
                onDispose = { article.eventScrollCover = false },
                effect = { article.coverItem.isVideo })

            GeneralLine()

            ConstraintLayout(
                Modifier
                    .padding(15.dp)
                    .fillMaxWidth()
                    .background(R.color.grey_f4f4f4.composeColor(), RoundedCornerShape(2.dp)),
            ) {
                val textTagState = article.coverItem
                // The rich image view is narrowed to document_width minus 75dp to leave room
                // beside the cover.
                val document = imageRichDocument72x50().apply {
                    tagState = textTagState
                    documentWidth = document_width - 75.dp
                }
                /*mediaIndex  图片在数据源的下标*/
                ImageRich(document, mediaIndex = -1) {
                    // The keyboard is hidden before the cover picker opens.
                    vm.updateKeyBoardState(false)
                    // The picker gets the ratio 14f / 10f, which is 1.4, and a callback that
                    // receives the chosen uri.
                    fraAct.launcherCover.add(14f / 10f) { uri ->
                        val file = mediaFile(uri, fraAct)
                        // The copied file's absolute path goes into both url and localUrl, while
                        // the raw uri is kept separately.
                        textTagState.url = file.absolutePath
                        textTagState.localUrl = file.absolutePath
                        textTagState.asImageCoverUrl = uri
                        // Both flags change inside one updateUi call: the view should scroll to
                        // the cover, and the cover is now an image, not a video.
                        vm.updateUi {
                            article.eventScrollCover = true
                            article.isVideoCover = false
                        }
                    }
                }
            }

            // This matches the effect above but clears the title scroll flag when disposed.
            vm.FunDisposableEffect(
                onDispose = { article.eventScrollTitle = false },
                effect = { !article.isVideoCover })

            // The import entry appears only when the page type is RELEASE.
            if (vm.pageType == PageType.RELEASE) {
                importArticle(article)
            }
        }
    }

    /**
     * A tap opens importArticlePage in edit mode with the current title, cover url and content.
     * The returned bundle overwrites all three, and any missing key gives an empty string.
     */
    @Composable
    fun importArticle(article: ArticleState) {
        val fraAct: FragmentActivity = with(ComposeExt) { LocalContext.getFraAct() }
        Row(
            Modifier
                .padding(start = paddingHorizontal, bottom = 14.5.dp)
                .noRippleClick {
                    fraAct.addFragment(
                        importArticlePage,
                        WeChatState(
                            isEdit = true,
                            title = article.title,
                            coverUrl = article.coverItem.url,
                            content = article.content,
                        )
                    ) { bundle ->
                        article.title = bundle.getString(title_key, "")
                        // Only url is replaced here; localUrl and asImageCoverUrl keep their
                        // previous values.
                        article.coverItem.url = bundle.getString(coverUrl_key, "")
                        article.content = bundle.getString(content_key, "")
                    }
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The icon is decorative, so its content description is empty.
            Image(
                R.drawable.img_release_dynamic_fire.composePaint(),
                contentDescription = "",
            )
            // The label reads "Import WeChat Official Account article" and sits 6dp right of the
            // icon.
            Text(
                "导入微信公众号文章".span(
                    SpanStyle(
                        color = "#FF435FA1".composeColor(),
                        fontSize = 14.sp,
                    )
                ).toAnnotatedString(),
                modifier = Modifier.padding(start = 6.dp),
            )
        }
    }

}

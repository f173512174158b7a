/*
 * Lays out the article header in a ConstraintLayout: a tappable cover tile bound to ref1 and a
 * column bound to ref2 holding the title and a tap-to-write prompt. invoke works in a fixed order.
 * It records the helpers hash, resets the scope, creates both refs, emits the children, and then
 * reports any helper change. Both views read ArticleState directly. A cover validator and an
 * ArticleTopCoverObservable are handed to the view model's FunDisposableEffectOB.
 */
package com.briralia.handshop.release_moment.view.of_type

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.ext.isEmpty
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.judge
import com.briralia.handshop.ext.rememberGlidePainter
import com.briralia.handshop.vm.ArticleState

/**
 * Implements a composable function type, so an instance can be passed wherever composable content
 * is expected.
 */
class ArticleTopConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val changed: Int,
    private val onHelpersChanged: () -> Unit,
    private val articleContent: ArticleContent,
    private val article: ArticleState,
    private val dirty: Int,
    private val activity: FragmentActivity,
) : @Composable() () -> Unit {

    @Composable
    override fun invoke() {
      // Read before reset so the check at the end can tell whether this pass changed the scope's
      // helpers.
      val helpersHashCode = scope.helpersHashCode
      // Clears refs and helpers left from the previous pass, so createRefs starts fresh each time.
      scope.reset()
      val (ref1, ref2) = scope.createRefs()
      run {
        val modifier = with(scope) {
          // Fixed 47.5 x 50.5 dp tile; the Glide request below asks for the same size.
          Modifier.padding(6.5.dp)
            .width(47.5.dp)
            .height(50.5.dp)
            .background(composeColor(R.color.white))
            .constrainAs(ref1, ArticleContentArticleTop2_5_1())
        }.noRippleClick(onClick = ArticleContentArticleTop2_5_2(activity, articleContent, article))
        Box(modifier, Alignment.TopStart) {
          // Without a cover, shows the add icon at top with the upload label; with one, the
          // cropped image with a replace label.
          if (isEmpty(article.coverImage)) {
            Image(
              composePaint(R.drawable.img_release_dynamic_article_add),
              "",
              Modifier
                .padding(top = 10.dp)
                .align(Alignment.TopCenter)
            )
            Text(
              span("上传封面", SpanStyle(color = composeColor(R.color.gray_aaaaaa), fontSize = 10.sp)).toAnnotatedString(),
              Modifier.align(Alignment.BottomCenter)
            )
          } else {
            Image(rememberGlidePainter(article.coverImage, 47.5.dp, 50.5.dp), "", contentScale = ContentScale.Crop)
            Text(
              span("替换", SpanStyle(color = composeColor(R.color.gray_aaaaaa), fontSize = 10.sp)).toAnnotatedString(),
              Modifier.align(Alignment.BottomCenter)
            )
          }
        }
      }
      run {
        val vm = articleContent.vm
        // Keyed on article, so one validator is kept per ArticleState instance and a new article
        // yields a new key2.
        val coverCheck = remember(article) { ArticleTopCoverValidator(article) }
        vm.FunDisposableEffectOB(
            key2 = coverCheck,
            init = ArticleTopCoverObservable(article, activity)
          )
      }
      run {
        // Built from ref1, so it is remembered with ref1 as its key.
        val constrainBlock = remember(ref1) { ArticleContentArticleTop2_5_6_1(ref1) }
        val modifier = with(scope) {
          Modifier.constrainAs(ref2, constrainBlock)
        }
        Column(modifier, Arrangement.Top, Alignment.Start) {
          // An empty title shows the placeholder in gray; otherwise the title in dark text,
          // limited to one line.
          Text(
            span(
              if (article.title.isEmpty()) "标题" else article.title,
              SpanStyle(
                color = judge(isEmpty(article.title), composeColor(R.color.gray_aaaaaa), composeColor(R.color.black_222222)),
                fontSize = 14.sp
              )
            ).toAnnotatedString(), Modifier.padding(top = 6.5.dp, end = 6.5.dp), maxLines = 1
          )
          // The click handler gets the same activity, articleContent and article as the cover
          // tile's handler.
          Text(
            span("点击开始创作文章内容", SpanStyle(color = composeColor(R.color.grey_555555), fontSize = 14.sp)).toAnnotatedString(),
            Modifier
              .padding(top = 6.5.dp, end = 6.5.dp)
              .noRippleClick(onClick = ArticleContentArticleTop2_5_7_2(activity, articleContent, article)),
            maxLines = 1
          )
        }
      }
      // Calls back only when this pass changed the helpers, leaving the reaction to the owner.
      if (scope.helpersHashCode != helpersHashCode) {
        onHelpersChanged()
      }
    }
}

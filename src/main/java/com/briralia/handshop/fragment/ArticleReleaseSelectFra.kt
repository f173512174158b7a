/*
 * A screen for choosing how to publish an article. It reads a material type id from its arguments,
 * sets up a title bar whose back button closes the screen, and hosts a Compose view that lists two
 * option cards. Each card is an ItemData value drawn by Item. Choosing manual creation opens a web
 * guide page in WebActivity. The companion start helper launches the screen through startCommon
 * and passes the id under the key that initView reads back.
 */
package com.briralia.handshop.fragment

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.databinding.FraArticleReleaseBinding
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.utils.AppUtilKotlin
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon

class ArticleReleaseSelectFra : NoPresenterFragment() {
    override fun layoutId(): Int {
        return R.layout.fra_article_release
    }

    /**
     * Stays 0L unless the arguments hold a positive value under "materialTypeId".
     */
    var materialTypeId: Long = 0L

    companion object {
        /**
         * Defaults the id to 5L when the caller gives none.
         */
        fun start(materialTypeId: Long = 5L, context: Context) {
            ArticleReleaseSelectFra::class.java.startCommon(context) {
                it.putExtra("materialTypeId", materialTypeId)
            }
        }
    }

    override fun initView() {
        arguments?.let {
            // getLong returns 0 for a missing key, and takeIf drops anything not above zero. So an
            // absent key, 0 or -1 all leave the field at 0L, while 7 sets it to 7.
            it.getLong("materialTypeId").takeIf { it > 0 }?.run {
                materialTypeId = this
            }
        }
        // getBinder may return null, in which case neither the title bar nor the Compose content
        // is set up.
        content.getBinder<FraArticleReleaseBinding>(this)?.run {
            includeTitleLayout
                .apply {
                    txtTitle.text = "选择方式"
                    btnBack.onClick {
                        finish()
                    }
                }
            // The Compose content is just the option list; all layout and click handling live in
            // SelectType and Item.
            composeView.setContent {
                SelectType()
            }
        }
    }

    @Composable
    private fun Preview() {
        Box {
            // Gets a fragment activity from LocalContext through ComposeExt. If there is one, it
            // initialises AppUtilKotlin bound to that activity's lifecycle, then draws the same
            // option list.
            with(ComposeExt) { LocalContext.getFraAct() }?.run {
                AppUtilKotlin.init(this).lifecycleNor(lifecycle).subscribe {

                }
            }
            SelectType()
        }
    }

    @Composable
    private fun SelectType() {
        Column(
            modifier = Modifier.padding(horizontal = 15.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This card leaves image, title and subtitle to the ItemData defaults, which describe
            // getting an article from a link.
            Item(
                ItemData(
                    onclick = { }
                )
            )
            // The top padding on an empty Spacer leaves a 10dp gap between the two cards.
            Spacer(modifier = Modifier.padding(top = 10.dp))
            // Opens the guide URL that WebUrlHelper gives for argument 6. requireActivity throws
            // if the fragment is no longer attached when the card is clicked.
            Item(
                ItemData(
                    title = "手动创建",
                    subTitle = "手动编写文章内容",
                    imgRes = R.drawable.img_article_release_select_create,
                    onclick = {
                        WebActivity.start(
                            requireActivity(),
                            WebUrlHelper.getWebGuideUrl(6),
                            "发布文章"
                        )
                    }
                )
            )
        }
    }

    /**
     * Holds what one card shows and does when clicked. A bare ItemData() gives the link-import
     * card.
     */
    class ItemData(
        val imgRes: Int = R.drawable.img_article_release_select_link,
        val title: String = "从链接获取文章",
        val subTitle: String = "通过微信平台的公众号文章链接获取文章",
        val onclick: () -> Unit = {},
    )

    /**
     * Draws one card: icon, two-line text and a right arrow in a row, and the whole row runs
     * data.onclick with no ripple.
     */
    @Composable
    fun Item(data: ItemData) {
        // The background comes before the padding, so the white rounded fill spans the padded
        // area. The click modifier comes after both.
        Row(
            modifier = Modifier
                .background(color = Color.White, shape = RoundedCornerShape(8.dp))
                .padding(horizontal = 15.dp, vertical = 20.dp)
                .noRippleClick { data.onclick.invoke() },
            verticalAlignment = Alignment.Top
        ) {
            //icon
            Image(
                painter = painterResource(id = data.imgRes),
                contentDescription = "",
                modifier = Modifier.size(46.dp)
            )
            //title_des
            Text(
                text = data.title.span(
                    SpanStyle(
                        color = composeColor(R.color.black_222222),
                        fontSize = 15.sp
                    )
                ).apply {
                    // The newline splits title and subtitle into two lines of one AnnotatedString.
                    // Both share the Text's 21sp line height but keep their own styles: 15sp black
                    // for the title, 12sp grey for the subtitle.
                    append("\n")
                    append(
                        data.subTitle.span(
                            SpanStyle(
                                color = composeColor(R.color.grey_888888),
                                fontSize = 12.sp
                            )
                        ).toAnnotatedString()
                    )
                }.toAnnotatedString(),
                modifier = Modifier
                    .padding(start = 14.5.dp)
                    .weight(1f),
                lineHeight = 21.sp
            )
            //arrow
            Image(
                modifier = Modifier
                    .padding(start = 5.dp)
                    .align(Alignment.CenterVertically),
                painter = painterResource(id = R.drawable.ic_right_arrow_gray_7dp),
                contentDescription = ""
            )
        }
    }
}

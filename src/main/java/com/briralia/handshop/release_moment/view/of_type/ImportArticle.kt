/*
 * Runs a page that fetches a WeChat article by its link and hands the article's title, cover and
 * content back to whoever opened it. addFragment first registers a result listener under the
 * page's class name, then adds the page over the activity's content with a WeChatState in its
 * arguments. When the button is tapped, import trims the link, requests the article and reads each
 * field from the returned JSON, keeping the WeChatState value wherever the server's is missing or
 * empty. It then sets a fragment result under ImportArticleFra's class name, which the listener
 * passes on as a Bundle, and pops itself off the back stack.
 */
package com.briralia.handshop.release_moment.view.of_type

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResult
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.Data
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.showToast
import com.fasterxml.jackson.databind.JsonNode
import java.io.Serializable

/** The keys of the article the import page gives back. */
const val title_key = "title"
const val coverUrl_key = "coverUrl"
const val content_key = "content"
/**
 * Argument key under which addFragment stores the WeChatState that import reads back; being
 * private, only this file writes and reads it.
 */
private const val state_key = "weChatState"

/** The article as entered so far ([isEdit]: one is being written), which the import page opens with. */
class WeChatState(
    val isEdit: Boolean = false,
    val title: String = "",
    val coverUrl: String = "",
    val content: String = "",
) : Serializable

/**
 * Imports a WeChat public-account article by its link: the server fetches it, and the page gives
 * back its title, cover and content; what the article lacks stays as it was entered.
 */
class ImportArticleFra : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setContent {
                // remember keeps the typed link across recompositions, but it is not saved state,
                // so the link is lost when the view is recreated.
                var link by remember { mutableStateOf("") }
                Column(
                    Modifier
                        .fillMaxSize()
                        .background(Color.White)
                        .padding(15.dp)
                ) {
                    Text("导入微信公众号文章", fontSize = 16.sp, color = Color(0xFF222222))
                    // The decoration box draws the grey placeholder under the field only while
                    // link is empty.
                    BasicTextField(
                        link, { link = it },
                        Modifier
                            .padding(vertical = 15.dp)
                            .fillMaxWidth()
                            .background(Color(0xFFF4F4F4), RoundedCornerShape(4.dp))
                            .padding(10.dp),
                        decorationBox = { field ->
                            if (link.isEmpty()) Text("粘贴文章链接", color = Color(0xFFAAAAAA), fontSize = 14.sp)
                            field()
                        }
                    )
                    // Trimming before import means a link of only spaces arrives empty and gets
                    // the paste toast instead of a request.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(44.dp)
                            .background(Color(0xFF435FA1), RoundedCornerShape(22.dp))
                            .noRippleClick { import(link.trim()) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text("获取文章", color = Color.White, fontSize = 16.sp)
                    }
                }
            }
        }

    private fun import(link: String) {
        if (link.isEmpty()) {
            showToast("请粘贴文章链接")
            return
        }
        // Expects the WeChatState that addFragment put in the arguments; requireArguments throws
        // when the fragment has none.
        val state = requireArguments().getSerializable(state_key) as WeChatState
        HttpApiService.api.getWxArticle(link).composeData().lifecycleNor(this)
            .subscribe(object : BaseObserver<Data<JsonNode>>(requireContext(), true, true) {
                override fun fire(value: Data<JsonNode>) {
                    super.fire(value)
                    val article = value.data
                    // Jackson's path never returns null, and asText("") turns a missing or null
                    // node into "", so this yields entered whenever the article is null, lacks the
                    // key or has it empty; for example, an empty server title with an entered
                    // title "draft" gives "draft".
                    fun read(key: String, entered: String) =
                        article?.path(key)?.asText("")?.takeIf { it.isNotEmpty() } ?: entered
                    // The fallback here is "", not the entered content, so only content from the
                    // server lets the page finish; otherwise it toasts and stays open with no
                    // result sent.
                    if (read(content_key, "").isEmpty()) {
                        showToast("未获取到文章")
                        return
                    }
                    // The result key is ImportArticleFra's class name, which matches the listener
                    // only when addFragment was called with this class as page.
                    setFragmentResult(
                        ImportArticleFra::class.java.name, bundleOf(
                            title_key to read(title_key, state.title),
                            coverUrl_key to read(coverUrl_key, state.coverUrl),
                            content_key to read(content_key, state.content),
                        )
                    )
                    // Removes the entry that addFragment pushed, so the page closes once the
                    // result is set.
                    parentFragmentManager.popBackStack()
                }
            })
    }
}

/** The WeChat article import page. */
val importArticlePage: Class<ImportArticleFra> = ImportArticleFra::class.java

/** Opens [page] over this activity's content with [state]; what it gives back is handed to [onResult]. */
fun FragmentActivity.addFragment(page: Class<out Fragment>, state: Serializable, onResult: (Bundle) -> Unit) {
    // Registered before the transaction, keyed by page.name and tied to the activity's lifecycle,
    // so a result set while the activity is started reaches onResult.
    supportFragmentManager.setFragmentResultListener(page.name, this) { _, bundle -> onResult(bundle) }
    // The page is added over android.R.id.content and put on the back stack, so both the back key
    // and popBackStack remove it.
    supportFragmentManager.beginTransaction()
        .add(android.R.id.content, page.newInstance().apply { arguments = bundleOf(state_key to state) })
        .addToBackStack(page.name)
        .commit()
}

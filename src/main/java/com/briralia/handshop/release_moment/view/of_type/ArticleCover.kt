package com.briralia.handshop.release_moment.view.of_type

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.rememberGlidePainter
import com.briralia.handshop.helper.ImagePickHelper
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.zhihu.matisse.Matisse
import java.io.File

/** A picture the article's cover editor holds: [url] is where it shows from (a file or an address). */
class ImageTagState(urlState: MutableState<String>) {
    var url by urlState
    var localUrl: String? = null
    var asImageCoverUrl: Uri? = null
    var isVideo: Boolean = false
}

/** A rich document's picture row: [tagState]'s picture drawn [imageWidth] x [imageHeight], the row [documentWidth] wide. */
class RichDocument(val imageWidth: Dp, val imageHeight: Dp, val document_width: Dp) {
    var tagState: ImageTagState? = null
    var documentWidth: Dp = document_width
}

/** A document whose picture is 72 x 50 dp, on a row as wide as the screen. */
@Composable
fun imageRichDocument72x50(): RichDocument =
    RichDocument(72.dp, 50.dp, LocalConfiguration.current.screenWidthDp.dp)

/**
 * The document's picture, or an add tile while it has none; a tap calls [onClick].
 * [mediaIndex] is the picture's place among the moment's media (-1: the cover, not among them).
 */
@Composable
fun ImageRich(document: RichDocument, mediaIndex: Int, onClick: () -> Unit) {
    val url = document.tagState?.url.orEmpty()
    Row(
        Modifier
            .width(document.documentWidth)
            .noRippleClick(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier
                .size(document.imageWidth, document.imageHeight)
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            if (url.isEmpty()) Image(composePaint(R.drawable.img_release_dynamic_article_add), "")
            else Image(
                rememberGlidePainter(url, document.imageWidth, document.imageHeight), "",
                contentScale = ContentScale.Crop
            )
        }
        Text(
            if (url.isEmpty()) "上传封面" else "替换封面",
            Modifier.padding(start = 10.dp),
            color = composeColor(R.color.grey_555555),
            fontSize = 14.sp
        )
    }
}

/** Picks a cover picture for [activity]. */
class CoverLauncher(private val activity: FragmentActivity) {
    /** Picks one picture for a cover [ratio] (width / height) wide and hands its uri to [onPicked]. */
    fun add(ratio: Float, onPicked: (Uri) -> Unit) {
        ImagePickHelper.pickImage(activity, 1, false).subscribe({ result ->
            result.data?.let { Matisse.obtainPathResult(it) }?.firstOrNull()?.let { onPicked(Uri.fromFile(File(it))) }
        }, {})
    }
}

val FragmentActivity.launcherCover: CoverLauncher get() = CoverLauncher(this)

/** The picked picture as a file of the app's: a copy in its cache of what [uri] holds. */
fun mediaFile(uri: Uri, context: Context): File {
    val name = "cover_" + System.currentTimeMillis() + "_" + (uri.lastPathSegment ?: "")
    val file = File(context.cacheDir, name.substringAfterLast('/'))
    val input = if (uri.scheme == ContentResolver.SCHEME_FILE) File(uri.path!!).inputStream()
    else context.contentResolver.openInputStream(uri)!!
    input.use { from -> file.outputStream().use { from.copyTo(it) } }
    return file
}

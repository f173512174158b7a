package com.briralia.handshop.module.red_envelope_inviter.view.envelope_template

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.briralia.handshop.Config
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.helper.ClickEventTrackerHelper
import com.briralia.handshop.utils.composePaint

/** The red envelope pages' own paths, as [router] opens them. */
object FPath {
    /** Followed by "/" and a template's id: the release form of that template. */
    const val RED_ENVELOPE_RELEASE_FORM = "/redEnvelope/releaseForm"
}

/** The address root of the app's web pages. */
object AppHost {
    val webviewHost: String get() = Config.h5RootUrl.trimEnd('/')
}

/** The path under which [router] opens a web page. */
object WebviewPath {
    private const val PATH = "/webview"

    fun url(url: String): String = "$PATH?url=" + Uri.encode(url)

    fun of(path: String): String? =
        if (path.startsWith("$PATH?")) Uri.parse(path).getQueryParameter("url") else null
}

/** Opens the page that [path] names: a web page (WebviewPath) or a template's release form (FPath). */
fun Context.router(path: String) {
    val web = WebviewPath.of(path)
    when {
        web != null -> WebActivity.start(this, web, null)
        path.startsWith(FPath.RED_ENVELOPE_RELEASE_FORM + "/") ->
            RedEnvelopeTemplateDetailFra.start(this, path.substring(FPath.RED_ENVELOPE_RELEASE_FORM.length + 1))
    }
}

/** The names of the inviter's tracked events and their values. */
object Events {
    object inviter {
        const val CLICK_TEMPLATE = "red_envelope_inviter_click_template"
        const val CLICK_CUSTOM_LINK_SETTING = "red_envelope_inviter_click_custom_link_setting"
    }

    object Params {
        const val KEY_TEMPLATE_ID = "template_id"
        const val KEY_TEMPLATE_NAME = "template_name"
        const val KEY_ORDER = "order"
    }
}

/** Stand-in for the event tracking (an analytics service, not rebuilt): events go to the click-event log. */
object EventTracker {
    fun trackingEvent(event: String, vararg params: Pair<String, String>) {
        ClickEventTrackerHelper.onEvent(event, params.joinToString { it.first + "=" + it.second })
    }
}

/** An image filling the height of its slot, kept to the slot's end; [verticalBias] 0 top .. 1 bottom. */
@Composable
fun JustifyRightImage(res: Int, verticalBias: Float) {
    Box(Modifier.fillMaxSize(), contentAlignment = BiasAlignment(1f, verticalBias * 2 - 1)) {
        Image(res.composePaint(), null, Modifier.fillMaxHeight(), contentScale = ContentScale.Fit)
    }
}

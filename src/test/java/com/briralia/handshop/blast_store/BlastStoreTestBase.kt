package com.briralia.handshop.blast_store

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.briralia.handshop.Config
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.utils.PreferUtil
import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Blast store tests: the backend stand-in, an account signed in, the main screen. */
abstract class BlastStoreTestBase {

    @get:Rule
    val compose = createEmptyComposeRule()

    protected val phone = "13800000789"

    @Before
    fun startBackend() {
        CoreTestSupport.start()
        CoreTestSupport.signIn(phone)
    }

    @After
    fun stopBackend() {
        CoreTestSupport.stop()
    }

    /** Has the stand-in keep a record through its create call [name], as the backend's own tools would; its id. */
    protected fun seed(name: String, vararg fields: Pair<String, Any>): Long {
        val query = fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }
        val conn = URL(Config.dataBaseUrl.trimEnd('/') + "/api/app/" + name + "?" + query).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.setRequestProperty("Authorization", PreferUtil.getInstance().token)
        return ObjectMapper().readTree(conn.inputStream).path("data").path("id").asLong()
    }

    protected fun mainScreen(): YCMainActivity =
        Robolectric.buildActivity(YCMainActivity::class.java).setup().get()

    /** Builds the page that [from] started last. */
    protected fun started(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}

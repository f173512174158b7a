/*
 * Checks the 3D real scene release page. openPage launches Release3dRealSceneFragment in a
 * CommonAct, fills title and link, and feeds a temp cover file in as a picker result. It then
 * advances the clock so the submit tap is not dropped. The tests tap submit and read StubServer: a
 * valid link is kept as one 3D moment and the page finishes; a text that is not a URL raises a
 * toast and nothing is sent.
 */
package com.briralia.handshop.moments

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.Release3dRealSceneFragment
import com.briralia.handshop.moments.MomentsTestSupport.fragment
import com.briralia.handshop.modle.dynamic.Dynamic
import com.zhihu.matisse.Matisse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.File
import java.util.concurrent.TimeUnit

/** Releasing a 3D real scene: title, link and cover go to the server as a 3D moment; a bad link is refused. */
@RunWith(RobolectricTestRunner::class)
class Release3dRealSceneTest {

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    /**
     * Returns the page ready to submit; callers only tap btnSubmit.
     */
    private fun openPage(title: String, url: String): CommonAct {
        val main = MomentsTestSupport.main()
        // The error consumer keeps a failed or cancelled launch from surfacing as an unhandled Rx
        // error.
        Release3dRealSceneFragment.add(main, 3L).subscribe({}, {})
        val page = MomentsTestSupport.next(main, CommonAct::class.java)
        page.findViewById<EditText>(R.id.etTitle).setText(title)
        page.findViewById<EditText>(R.id.etUrl).setText(url)
        // A three-byte file is enough as a cover path; it is deleted when the JVM exits.
        val cover = File.createTempFile("cover", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        val picked = Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, arrayListOf(cover.path))
        // Calls onActivityResult directly with the selection path in Matisse's extra, as the
        // picture picker would return it.
        page.fragment<Release3dRealSceneFragment>().onActivityResult(10, Activity.RESULT_OK, picked)
        // The page drops a tap within 500 ms of the clock's start as a double tap (ClickProxy).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The page is returned with its fields already set; the clock has advanced past the
        // double-tap window.
        return page
    }

    @Test
    fun sceneIsReleasedAsA3dMoment() {
        val page = openPage("展厅实景", "https://example.com/vr/hall")
        MomentsTestSupport.click(page.findViewById(R.id.btnSubmit))

        // single() proves exactly one moment was sent.
        val kept = StubServer.kept(MomentsTestSupport.PHONE, "moment").single()
        assertEquals(Dynamic.MOMENT_TYPE_3D, kept.path("momentType").asInt())
        assertEquals("展厅实景", kept.path("title").asText())
        assertEquals("https://example.com/vr/hall", kept.path("content").asText())
        // The cover is only required to be non-empty, which shows the picked file produced a cover
        // value.
        assertTrue(kept.path("coverImage").asText().isNotEmpty())
        assertTrue(page.isFinishing)
    }

    @Test
    fun linkThatIsNotAUrlIsRefused() {
        // A text with spaces and no scheme, which the page must reject.
        val page = openPage("展厅实景", "not a link")
        MomentsTestSupport.click(page.findViewById(R.id.btnSubmit))
        assertEquals("请输入有效的URL链接", ShadowToast.getTextOfLatestToast())
        // The refusal happens before any request, so nothing is kept.
        assertTrue(StubServer.kept(MomentsTestSupport.PHONE, "moment").isEmpty())
    }
}

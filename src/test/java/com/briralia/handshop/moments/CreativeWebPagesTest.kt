/*
 * Robolectric tests of two web screens that show H5 pages in a web fragment.
 * AiImageTextCreateWebActivity is started with a GoodsPicture; the tests check that the fragment
 * holds the product, which URL the WebView last loaded, and the TYPE extra.
 * CreativeSquareWebActivity is started with a string of works ids, which the fragment keeps as it
 * is, and its URL is checked.
 */
package com.briralia.handshop.moments

import com.briralia.handshop.activity.AiImageTextCreateWebActivity
import com.briralia.handshop.activity.CreativeSquareWebActivity
import com.briralia.handshop.fragment.douyin.picture.model.GoodsPicture
import com.briralia.handshop.moments.MomentsTestSupport.next
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The AI image-text and creative-square pages: each opens its H5 page with what the caller handed on. */
@RunWith(RobolectricTestRunner::class)
class CreativeWebPagesTest {

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    @Test
    fun aiImageTextPageGetsTheProductAndItsSourceType() {
        val main = MomentsTestSupport.main()
        // start returns a stream, which is subscribed to here with no handlers.
        AiImageTextCreateWebActivity.start(main, GoodsPicture(id = 12L, productName = "明前龙井")).subscribe()
        val act = next(main, AiImageTextCreateWebActivity::class.java)
        // The web fragment is cast to its concrete type to reach the product it was given.
        val page = act.webFragment as AiImageTextCreateWebActivity.AiImageTextWebFragment
        assertTrue(page.goodsPicture.contains("明前龙井"))
        // The shadow of the WebView records the last URL passed to loadUrl, so the H5 address can
        // be checked without loading it.
        val url = shadowOf(page.view!!.findViewById<android.webkit.WebView>(com.briralia.handshop.R.id.webview)).lastLoadedUrl
        // A product with an id (12 here) is expected to give sourceType=2 in the URL.
        assertTrue(url, url.contains("createAiImageText") && url.contains("sourceType=2"))
    }

    @Test
    fun newProductGivesSourceTypeOne() {
        val main = MomentsTestSupport.main()
        // The GoodsPicture has no id this time, which is the case that should give TYPE 1.
        AiImageTextCreateWebActivity.start(main, GoodsPicture(productName = "新品")).subscribe()
        val act = next(main, AiImageTextCreateWebActivity::class.java)
        // The default of 0 makes a missing TYPE extra fail the check.
        assertEquals(1, act.intent.getIntExtra("TYPE", 0))
    }

    @Test
    fun creativeSquareGetsTheWorksIds() {
        val main = MomentsTestSupport.main()
        // The works ids are passed as one string, [7,8], and the fragment must hold that exact
        // string.
        CreativeSquareWebActivity.start(main, "[7,8]")
        val act = next(main, CreativeSquareWebActivity::class.java)
        val page = act.webFragment as CreativeSquareWebActivity.CreativeSquareWebFragment
        assertEquals("[7,8]", page.ideaSquare)
        val url = shadowOf(page.view!!.findViewById<android.webkit.WebView>(com.briralia.handshop.R.id.webview)).lastLoadedUrl
        assertTrue(url, url.contains("creativeSquare"))
    }
}

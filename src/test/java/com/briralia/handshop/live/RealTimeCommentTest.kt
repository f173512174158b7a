package com.briralia.handshop.live

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.dialog.BottomFunctionListNoRadiusDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.RealTimeCommentFragment
import com.briralia.handshop.helper.LiveHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/** The anchor's real-time comments of a live, as the live lists' comment button opens them: listed, and one deleted. */
@RunWith(RobolectricTestRunner::class)
class RealTimeCommentTest : LiveTestBase() {

    /** A viewer's comment on live [liveId], as the live room would post it. */
    private fun comment(name: String, content: String, liveId: Long = 77) {
        // Seeds with a JSON body rather than pairs; the default liveId of 77 is the live the test
        // opens.
        CoreTestSupport.seed("addLiveUserComment", """{"liveId":$liveId,"sendUserName":"$name","content":"$content"}""")
    }

    @Test
    fun anchorSeesTheCommentsAndDeletesOne() {
        comment("小王", "主播好")
        comment("小李", "链接在哪")
        comment("小张", "另一场的评论", 78)
        val main = mainScreen()
        RealTimeCommentFragment.start(main, 77, LiveHelper.LiveType.NOR.type, AccountHelper.getUser().orgId)
        val intent = shadowOf(main).nextStartedActivity
        val controller = Robolectric.buildActivity(
            Class.forName(intent.component!!.className).asSubclass(FragmentActivity::class.java), intent).setup()
        val screen = controller.get()
        ShadowLooper.idleMainLooper()
        val page = screen.supportFragmentManager.fragments.filterIsInstance<RealTimeCommentFragment>().single()
        // Only rows that have a view holder are read; mapNotNull drops positions that are not laid
        // out.
        fun shown() = (0 until page.adapter.itemCount).mapNotNull { page.recycleView.findViewHolderForAdapterPosition(it) }
            .map { it.itemView.findViewById<TextView>(R.id.tvCommentContent).text.toString() }
        // The comment seeded second is listed first, and the comment on live 78 is not listed.
        assertEquals(listOf("链接在哪", "主播好"), shown())

        // More on the older comment: delete this comment, confirmed.
        click(page.recycleView.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.ibMore))
        val menu = screen.supportFragmentManager.fragments.filterIsInstance<BottomFunctionListNoRadiusDialog>().single()
        // Calls the menu adapter's listener directly for position 1 with a null view, instead of
        // tapping a laid-out item.
        menu.mAdapter.onItemClickListener.onItemClick(menu.mAdapter, null, 1)
        ShadowLooper.idleMainLooper()
        click(screen.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single()
            .requireView().findViewById(R.id.simpleDialogConfirm))

        // Both other comments, including live 78's, are still kept, so only the chosen one was
        // removed.
        assertEquals(listOf("链接在哪", "另一场的评论"), StubServer.kept(phone, "liveusercomment").map { it.path("content").asText() })
        ShadowLooper.idleMainLooper()
        // Only after idling does the list drop the deleted row.
        assertEquals(listOf("链接在哪"), shown())
        // Takes the hand-built activity down, since no other code finishes it.
        controller.pause().stop().destroy()
    }
}

/*
 * Drives an administrator through the workbench's team-member tile and checks the member list, the
 * search page and the more menu against what StubServer keeps. The boss signs in first to get the
 * shop's orgId. The administrator is then given a role and a one-item menu in that shop through
 * setAdmin, and signs in again so the stored user carries it. Each next screen is built from the
 * intent the previous one started, and each RecyclerView is laid out by hand before its rows are
 * read.
 */
package com.briralia.handshop.core

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.fragment.AdminWorkbenchFragment
import com.briralia.handshop.fragment.address_book.AddressBookFragment
import com.briralia.handshop.fragment.address_book.MemberListFragment
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.OwnInfo
import com.briralia.handshop.modle.Res.StaffInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/** The team members, from an administrator's workbench tile: the shop's staff are listed and searched by name; 更多 opens the page setup's more menu, whose 邀请成员 invites into the shop's team. */
@RunWith(RobolectricTestRunner::class)
class AddressBookTest {

    @Before
    fun setUp() = CoreTestSupport.start()

    @After
    fun tearDown() = CoreTestSupport.stop()

    @Test
    fun teamMemberTileListsTheStaff() {
        // The boss's orgId is kept because the invite link at the end must carry it.
        val shop = CoreTestSupport.signIn("13800000441").orgId
        // The administrator signs in before and after setAdmin; the later sign-in is the one whose
        // login is stored through AccountHelper.setUser.
        CoreTestSupport.signIn("13800000442")
        // One menu item, so the workbench has one group holding one tile, reached below as child 0
        // of child 0.
        val menu = ObjectMapper().readTree(
            """[{"codeName":"team-member","permissionName":"团队成员","groupType":"团队","groupSort":1,"orderBy":1}]"""
        )
        StubServer.setAdmin("13800000442", "13800000441", 5, "管理员", menu)
        CoreTestSupport.signIn("13800000442")
        // Two staff seeded with the administrator's token; the list is expected to show the later
        // one, 店员小王, first and to count 员工(2).
        CoreTestSupport.seed("addStaff", "staffName" to "店员小李", "isStaff" to true)
        CoreTestSupport.seed("addStaff", "staffName" to "店员小王", "isStaff" to true)
        // The shop's reminder switch is on: a member with nothing promoted can be reminded.
        CoreTestSupport.seed("updateOrgInfo", "smartEtiketAppShowSwitch" to 1)

        val main = CoreTestSupport.mainScreen()
        main.showTab(YCMainActivity.TAB_WORKBENCH)
        ShadowLooper.idleMainLooper()
        // The outer list has one row per group; the first row's inner list holds that group's
        // tiles.
        val groups = (main.currentFragment as AdminWorkbenchFragment).requireView().findViewById<RecyclerView>(R.id.recycleView)
        layout(groups)
        val tiles = groups.getChildAt(0).findViewById<RecyclerView>(R.id.recyclerViewMenu)
        layout(tiles)
        // Tapping the only tile starts the address book's host, which started builds from the
        // recorded intent.
        CoreTestSupport.click(tiles.getChildAt(0))

        val host = CoreTestSupport.started(main) as FragmentActivity
        ShadowLooper.idleMainLooper()
        // single() fails the test unless exactly one address book fragment, and one member list
        // inside it, is found.
        val book = host.supportFragmentManager.fragments.filterIsInstance<AddressBookFragment>().single()
        val members = book.childFragmentManager.fragments.filterIsInstance<MemberListFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.recycleView)
        layout(members)
        assertEquals("店员小王", members.getChildAt(0).findViewById<TextView>(R.id.iss_tv_name).text.toString())
        // Neither seeded member has visitors or orders, so both counts read 0.
        assertEquals("访客0 | 订单数0", members.getChildAt(0).findViewById<TextView>(R.id.iss_tv_desc).text.toString())
        assertEquals("员工(2)", book.requireView().findViewById<TextView>(R.id.rbFilterStaff).text.toString())
        // The remind-all button shows because of the reminder switch seeded above.
        assertEquals(View.VISIBLE, book.requireView().findViewById<View>(R.id.btnRemindAll).visibility)

        // The search lists the members whose name holds the words typed.
        CoreTestSupport.click(book.requireView().findViewById(R.id.ibSearch))
        // The search icon starts another activity from the host; its MSearchFragment holds the
        // text field and its own list fragment.
        val search = (CoreTestSupport.started(host) as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<MemberListFragment.MSearchFragment>().single()
        search.requireView().findViewById<EditText>(R.id.searchET).setText("小李")
        CoreTestSupport.click(search.requireView().findViewById(R.id.btnSearch))
        // The result is read from the adapter's data, not from rows, so this list needs no layout.
        val found = search.listFragment.recycleView.adapter as BaseQuickAdapter<*, *>
        assertEquals(listOf("店员小李"), found.data.map { (it as StaffInfo).staffName })

        // 更多 lists the page setup's more menu; 发布公告 (a paying member's function) opens the notice release page.
        StubServer.setVip("13800000442", OwnInfo.VIP_BASIS_YEAR, System.currentTimeMillis() + 86_400_000L)
        CoreTestSupport.click(book.requireView().findViewById(R.id.ibMore))
        // The more menu is a popup window, so it is found as the application's latest popup, not
        // under the fragment's view.
        val more = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerView)
        layout(more)
        // Five entries in this order; 邀请成员 is index 2 and 发布公告 index 4, the indexes clicked below.
        assertEquals(listOf("创建团队", "扫一扫", "邀请成员", "发布任务", "发布公告"),
            (0 until more.childCount).map { more.getChildAt(it).findViewById<TextView>(R.id.tv).text.toString() })
        CoreTestSupport.click(more.getChildAt(4))
        val notice = shadowOf(host).nextStartedActivity
        assertEquals(WebActivity::class.java.name, notice.component!!.className)
        assertTrue(notice.getStringExtra(WebActivity.EXTRA_URL)!!.contains("notice/notice.html#/release"))

        // 邀请成员 invites into the shop's team, not the administrator's own org.
        CoreTestSupport.click(book.requireView().findViewById(R.id.ibMore))
        // The menu is opened again and its fresh popup fetched and laid out before picking 邀请成员.
        val again = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerView)
        layout(again)
        CoreTestSupport.click(again.getChildAt(2))
        val invite = shadowOf(host).nextStartedActivity.getStringExtra(WebActivity.EXTRA_URL)!!
        assertTrue(invite.contains("team/team.html#/inviteMember"))
        // The inviteOrgId argument must equal the boss's orgId, not the administrator's own org.
        assertEquals(shop.toString(), WebUrlHelper.getUrlArgs(invite)["inviteOrgId"])
    }

    /**
     * An exact 1080 by 1920 measure and layout binds the visible rows, so getChildAt can read
     * them.
     */
    private fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }
}

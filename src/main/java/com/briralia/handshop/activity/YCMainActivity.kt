package com.briralia.handshop.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.dialog.StaffTaskDialog
import com.briralia.handshop.dialog.YSVideoGuideDialog
import com.briralia.handshop.fragment.AdminWorkbenchFragment
import com.briralia.handshop.fragment.HomeFragment
import com.briralia.handshop.fragment.YCPersonalCenterFragment
import com.briralia.handshop.helper.PushMessageHelper
import com.briralia.handshop.helper.VipHelper
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.task.StaffTaskCenterFra
import com.briralia.handshop.task.TaskCenterFragment
import com.briralia.youshi.fragment.YSPersonalCenterFragment

/** The main screen: the app's pages as bottom tabs. */
class YCMainActivity : AppCompatActivity() {

    companion object {
        /** Extra naming the tab to show when the main screen opens. */
        const val DISPLAY_TAB = "DISPLAY_TAB"

        const val TAB_HOME = "HOME"
        /** A staff member's home tab, as the notices for staff name it. */
        const val TAB_STAFF_HOME = "STAFF_HOME"
        const val TAB_TASK_CENTER = "TASK_CENTER"
        const val TAB_PERSONAL_CENTER = "PERSONAL_CENTER"
        const val TAB_WORKBENCH = "WORKBENCH"

        @JvmStatic
        fun start(activity: Activity?, intent: Intent? = null) {
            activity ?: return
            val i = Intent(activity, YCMainActivity::class.java)
            intent?.let { i.putExtras(it) ; i.flags = it.flags }
            activity.startActivity(i)
        }

        @JvmStatic
        fun start2Tab(activity: Activity, tab: String) {
            start(activity, Intent().putExtra(DISPLAY_TAB, tab))
        }
    }

    /** One bottom tab: its key (the DISPLAY_TAB value), its title and its page. */
    class MainTab(val key: String, val title: String, val create: () -> Fragment)

    lateinit var drawerLayout: DrawerLayout
    lateinit var rightMenuLayout: FrameLayout

    private val tabs = ArrayList<MainTab>()
    private val tabViews = ArrayList<TextView>()
    private val newMsgCounts = HashMap<Int, Int>()
    var currentTab: String? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Nobody signed in: the sign-in screen comes first.
        if (!AccountHelper.isLogin()) {
            LoginActivity.start(this)
            finish()
            return
        }
        // The platform's member types, which the account's VIP checks read (VipHelper.getVipTypeInfo).
        VipHelper.loadVipTypes().lifecycleNor(lifecycle).subscribe()
        setContentView(R.layout.activity_yc_main)
        drawerLayout = ActivityCompat.requireViewById(this, R.id.drawerLayout)
        rightMenuLayout = ActivityCompat.requireViewById(this, R.id.rightMenuLayout)
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // The bosses a staff member works for, which the staff task tab starts on.
        if (AccountHelper.isFromStaff()) TaskCenterActivity.getStaffBoosList().subscribe({}, {})
        tabs.addAll(createTabs())
        val tabBar = ActivityCompat.requireViewById<LinearLayout>(this, R.id.mainTabBar)
        tabs.forEachIndexed { index, tab ->
            val tv = TextView(this).apply {
                text = tab.title
                gravity = Gravity.CENTER
                textSize = 13f
                setOnClickListener { showTab(tab.key) }
            }
            tabViews.add(tv)
            tabBar.addView(tv, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            updateTabText(index)
        }
        val restored = savedInstanceState?.getString("CURRENT_TAB")
        showTab(restored ?: intent.getStringExtra(DISPLAY_TAB) ?: tabs.first().key)
        mainStatusConfig()
        // A staff member's unread tasks, one at a time, when there are any.
        if (AccountHelper.isFromStaff()) StaffTaskDialog.needShow(this, supportFragmentManager).lifecycleNor(lifecycle)
            .subscribe({ it.fra?.show(supportFragmentManager) }, {})
        // A tapped push notice (LaunchAct hands on its extras) opens the page it names; a page of
        // this screen (a tab, the task list) is shown here rather than in a second main screen.
        intent.getBundleExtra("YC_EXTRA_DATA")?.takeIf { savedInstanceState == null }?.let { notice ->
            intent.removeExtra("YC_EXTRA_DATA")
            PushMessageHelper.getExtraIntent(this, notice)?.let { next ->
                if (next.component?.className == javaClass.name) onNewIntent(next) else startActivity(next)
            }
        }
        // The Youshi app shows its video guide when the backend has one.
        if (Config.isYouShiApp()) YSVideoGuideDialog.showGuide(this)
    }

    /**
     * The tabs of the signed-in role: shop owners and admins (admins with their workbench), or staff
     * (their home and task centre).
     */
    private fun createTabs(): List<MainTab> {
        val list = ArrayList<MainTab>()
        // The Youshi app's home tab is the shop's video list.
        list.add(MainTab(if (AccountHelper.isFromStaff()) TAB_STAFF_HOME else TAB_HOME, "首页") {
            if (Config.isYouShiApp()) com.briralia.youshi.fragment.HomeFragment() else HomeFragment()
        })
        // An admin works through the workbench: the functions the shop owner allowed.
        if (AccountHelper.getUser().isAdminClient) {
            list.add(MainTab(TAB_WORKBENCH, "工作台") { AdminWorkbenchFragment() })
        }
        // Shop owners and admins keep their task centre as a tab: task pages go back to it
        // (TaskCenterActivity.backTaskCenter) with the tab title to show.
        if (!AccountHelper.isFromStaff()) {
            list.add(MainTab(TAB_TASK_CENTER, "任务") {
                TaskCenterFragment.newInstance(needAll = false, isTitleNeedStatus = false, result = "任务中心")
            })
        } else {
            // A staff member's task centre, on the boss last picked among those loaded (BOSS_LIST).
            list.add(MainTab(TAB_TASK_CENTER, "任务") {
                StaffTaskCenterFra().apply { arguments = bundleOf("BOSS_LIST" to ArrayList(AccountHelper.bosslist)) }
            })
        }
        // The Youshi app's "me" page adds its package and video-demand entries.
        list.add(MainTab(TAB_PERSONAL_CENTER, "我的") {
            if (Config.isYouShiApp()) YSPersonalCenterFragment() else YCPersonalCenterFragment()
        })
        return list
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        val tab = intent.getStringExtra(DISPLAY_TAB)
            ?: TAB_TASK_CENTER.takeIf { intent.hasExtra("tabTitle") && hasTab(it) }
        tab?.let { showTab(it) }
        intent.getStringExtra("tabTitle")?.takeIf { it.isNotEmpty() }?.let {
            (currentFragment as? TaskCenterFragment)?.updateIndex(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("CURRENT_TAB", currentTab)
    }

    fun hasTab(key: String): Boolean = tabs.any { it.key == key }

    /**
     * Shows the tab [key]; an unknown key keeps the current tab (the first one at start).
     */
    fun showTab(key: String) {
        val tab = tabs.firstOrNull { it.key == key } ?: tabs.firstOrNull { it.key == currentTab } ?: tabs.first()
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        tabs.forEach { t ->
            val f = fm.findFragmentByTag(t.key)
            if (t.key == tab.key) {
                if (f == null) ft.add(R.id.mainContainer, t.create(), t.key) else ft.show(f)
            } else if (f != null) {
                ft.hide(f)
            }
        }
        ft.commitNowAllowingStateLoss()
        currentTab = tab.key
        tabViews.indices.forEach { updateTabText(it) }
    }

    /** The page of the tab shown now. */
    val currentFragment: Fragment?
        get() = currentTab?.let { supportFragmentManager.findFragmentByTag(it) }

    /**
     * Asked when a task page goes back to the task centre: true when this screen has no
     * task-centre tab (the task centre is then opened on its own).
     */
    fun NoneTaskCenter(): Boolean = !hasTab(TAB_TASK_CENTER)

    /** Shows or hides the bottom tab bar ([visibility] a View visibility); a web tab page asks for it. */
    fun setBottomNavigationViewVisibility(visibility: Int) {
        ActivityCompat.requireViewById<LinearLayout>(this, R.id.mainTabBar).visibility = visibility
    }

    /** Index of the message tab, -1 without one. */
    fun indexOfMessageTab(): Int = tabs.indexOfFirst { it.key == "MESSAGE" }

    /** Shows [count] new messages on the tab at [index]. */
    fun showNewMsgCount(index: Int, count: Int) {
        if (index !in tabs.indices) return
        newMsgCounts[index] = count
        updateTabText(index)
    }

    private fun updateTabText(index: Int) {
        val tv = tabViews.getOrNull(index) ?: return
        val tab = tabs[index]
        val count = newMsgCounts[index] ?: 0
        tv.text = if (count > 0) "${tab.title}($count)" else tab.title
        tv.setTextColor(if (tab.key == currentTab) Color.parseColor("#F0142D") else Color.parseColor("#666666"))
    }

    /**
     * The main screen's own status bar: white with dark icons. Tab pages that colour the status bar
     * call this when they go.
     */
    fun mainStatusConfig() {
        window.statusBarColor = Color.WHITE
        androidx.core.view.WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true
    }
}

/*
 * Hosts AllMomentsFragment inside a drawer layout that has a right-side menu. Each companion entry
 * point records a different tag through PreferUtil.setTag before it builds the intent. Only start
 * adds an "activity_title" extra.
 */
package com.briralia.handshop.activity

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.briralia.beautiful.R
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.fragment.AllMomentsFragment
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.putCommTitle

@Deprecated("BY 20211013 APP DIY5 项目改动")
class AllMomentActivity : BaseNoMvpActivity() {
    lateinit var drawerLayout: DrawerLayout
    lateinit var rightMenuLayout: FrameLayout
    override fun layoutId(): Int {
        return com.briralia.handshop.R.layout.layout_right_menu
    }

    override fun initView() {
        rightMenuLayout = findViewById(R.id.rightMenuLayout)
        drawerLayout = findViewById(R.id.drawerLayout)
        ViewUtils.initDrawerLayout(drawerLayout)
        val fragment: Fragment =
            AllMomentsFragment.newInstance(-1, AccountHelper.getUser().isStaff, title)
        addFragmentToActivity(supportFragmentManager, fragment, R.id.layoutContent)
    }


    companion object {

        fun start(activity: FragmentActivity, title: String? = null) {
            // The tag is stored before the activity is launched.
            PreferUtil.setTag("SHOW_SUPPLIER_TAB")
            var intent = Intent(activity, AllMomentActivity::class.java)
                .putExtra("activity_title", title)
            ViewUtils.startActivity(intent, activity)
        }

        /**
         * The tag is set as soon as the intent is built, even if the caller never starts it. The
         * same is true of obtainIntentDefShowMyMomentTab.
         */
        fun obtainIntentDefShowMyProductTab(context: Context): Intent {
            PreferUtil.setTag("SHOW_MY_PRODUCT_MOMNET_TAB_SRC")
            return Intent(context, AllMomentActivity::class.java)
        }
        fun obtainIntentDefShowMyMomentTab(context: Context): Intent {
            PreferUtil.setTag("SHOW_MY_MOMNET_TAB_SRC")
            return Intent(context, AllMomentActivity::class.java)
        }

        /**
         * Launches with no title extra.
         */
        fun startMaterialLive(activity: FragmentActivity) {
            PreferUtil.setTag("SHOW_MY_LIVE_TAB")
            var intent = Intent(activity, AllMomentActivity::class.java)
            ViewUtils.startActivity(intent, activity)
        }

        fun startMoment(activity: FragmentActivity) {
            PreferUtil.setTag("SHOW_MY_MOMNET_TAB")
            // Unlike start, this uses the intent helper and putCommTitle with a null title instead
            // of an "activity_title" extra.
            var intent = intent(AllMomentActivity::class.java, activity)
            putCommTitle(intent, null)
            ViewUtils.startActivity(intent, activity)
        }
    }
}

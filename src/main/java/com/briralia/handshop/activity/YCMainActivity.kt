package com.briralia.handshop.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.briralia.handshop.R

/** The main screen: the app's pages as bottom tabs. */
class YCMainActivity : AppCompatActivity() {

    companion object {
        /** Extra naming the tab to show when the main screen opens. */
        const val DISPLAY_TAB = "DISPLAY_TAB"

        @JvmStatic
        fun start(activity: Activity, intent: Intent? = null) {
            val i = Intent(activity, YCMainActivity::class.java)
            intent?.let { i.putExtras(it) ; i.flags = it.flags }
            activity.startActivity(i)
        }

        @JvmStatic
        fun start2Tab(activity: Activity, tab: String) {
            start(activity, Intent().putExtra(DISPLAY_TAB, tab))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yc_main)
    }
}
